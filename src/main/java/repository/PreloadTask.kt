/*
 * Runs the album scan ahead of time by collecting dataFlow and discarding its emission.
 */
package repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect

/**
 * 预加载相册数据
 */
class PreloadTask(
    private val repository: PickerRepository,
) {
        suspend fun invoke(scope: CoroutineScope) {
            repository.dataFlow.collect()
        }
}
