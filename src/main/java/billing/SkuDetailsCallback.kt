package billing

// Told when a product-details query has ended, with its product type and whether it succeeded.
interface SkuDetailsCallback {
    fun onProductsLoaded(productType: String?, allProductsLoaded: Boolean)
}

typealias ProductsLoadedListener = SkuDetailsCallback

// The same callback under the name the credit store uses.
interface EventListener : SkuDetailsCallback {
    fun onEvent(event: String?, paid: Boolean)

    override fun onProductsLoaded(productType: String?, allProductsLoaded: Boolean) = onEvent(productType, allProductsLoaded)
}
