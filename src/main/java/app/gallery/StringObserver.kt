package app.gallery

/** A stored folder name selects that folder in the gallery's folder list. */
class StringObserver(private val fragment: GalleryFragment, @Suppress("UNUSED_PARAMETER") unused: Any?) :
    suspend (String?) -> Unit {
    override suspend fun invoke(value: String?) {
        val adapter = fragment.albumAdapter ?: return
        if (value.isNullOrBlank() || fragment.albums.none { it.name == value }) return
        adapter.selectedKey = value
        adapter.notifyDataSetChanged()
    }
}
