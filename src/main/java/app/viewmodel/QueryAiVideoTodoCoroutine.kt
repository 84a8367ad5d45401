/*
 * Looks up one AI video task by id, only among records newer than nine hours ago, and posts it
 * tagged with 1.
 */
package app.viewmodel

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo
import repository.AiVideoRepository

internal suspend fun queryAiVideoTodoCoroutine(
    videoId: String,
    viewModel: AiVideoShopViewModel
) {
    val videoRepository = AiVideoRepository
    val dao = videoRepository.getDao()
    // 只查询最近9小时内的记录
    val sinceMillis = System.currentTimeMillis() - 32400000L
    val todo = dao.getTodo(videoId, sinceMillis)
    val pair: Pair<Int, AiVideoTodo?> = Pair(1, todo)
    viewModel.todoQueryLiveData.postValue(pair)
}
