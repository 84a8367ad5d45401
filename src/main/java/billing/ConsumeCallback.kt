package billing

// Told whether a purchase was consumed.
fun interface ConsumeCallback {
    fun onConsumed(success: Boolean)
}
