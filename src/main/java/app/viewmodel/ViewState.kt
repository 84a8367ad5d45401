package app.viewmodel

/** A state a view model posts for its screen: loading, done, or failed with a message. */
sealed class ViewState {
    object Loading : ViewState()
    object Done : ViewState()
    data class Failed(val message: String?) : ViewState()
}
