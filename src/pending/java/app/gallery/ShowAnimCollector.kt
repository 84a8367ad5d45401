package app.gallery

internal class ShowAnimCollector(
    private val fragment: GalleryFragment
) {
    fun handle(value: Boolean?) {
        if (value == true) {
            fragment.apply {
                // Reading the lateinit property fails fast when it was never initialized
                galleryAdapter
                reloadContent()
            }
        }
    }
}
