package app.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReleaseSaveJob(private val viewModel: SaveViewModel, private val imagePath: String) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            // Calls moveImage on Dispatchers.IO; run() suspends until it returns.
            moveImage(viewModel ,imagePath)
        }
    }
}
