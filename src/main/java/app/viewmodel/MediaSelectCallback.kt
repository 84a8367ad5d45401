/*
 * Maps repository messages to the loading flag: a positive code shows loading, and zero or below
 * hides it.
 */
package app.viewmodel

import repository.MessageCallback

class MediaSelectCallback(
    private val viewModel: MediaSelectViewModel
) : MessageCallback {
    override fun onMessage(messageCode: Int, tag: String) {
        viewModel.isLoading.postValue(messageCode > 0)
    }
}
