package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoShopActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo
import app.crop.SplashGuideFragment
import app.tasks.StringDecoder
import app.viewmodel.StepViewModel

class TodoUpdateFunction(val kind: Int, val target: Any) : (Any?) -> Unit {
    override fun invoke(it: Any?): Unit = when (kind) {
        0 -> cb(it as Pair<String, AiVideoTodo>)
        else -> cb2(it as Int?)
    }

    private inline fun cb(todoUpdate: Pair<String, AiVideoTodo>) {
        val activity = target as AiVideoShopActivity
        val adapter = activity.adapter
        val (_, newTodo) = todoUpdate
        val uuidNow = todoUpdate.first
        var targetIndex = -1
        adapter.items.forEachIndexed { index, any ->
            val item = any as AiVideoTodo
            if (item.uuid == uuidNow) {
                targetIndex = index
                item.uuid = newTodo.uuid
                item.taskId = newTodo.taskId
                item.status = newTodo.status
                item.startTime = newTodo.startTime
                item.downloadUrl = newTodo.downloadUrl
            }
        }
        var targetIndex2 = -1
        val sortedTodos = adapter.items.sortedWith(AiVideoStartTimeComparator())
        sortedTodos.forEachIndexed { index, todo ->
            if (todo.uuid == uuidNow) targetIndex2 = index
        }
        if (targetIndex > -1) {
            if (targetIndex2 == targetIndex) adapter.notifyItemChanged(targetIndex, StringDecoder.b("", ""))
            else adapter.submitList(sortedTodos)
        }
    }

    /**
     * Acts only when the code is null or differs from lastState, and isNonZeroStep accepts it. On
     * pages above 1 the footer animation turns on only for code 2 on page 2, and codes 1 or 2 on
     * page 2 use fixed keys. Other cases build a key: code 3 on page 4 gives "test3_4". Page 1
     * updates the indicators instead.
     */
    private inline fun cb2(stateCode: Int?) {
        val fragment = target as SplashGuideFragment
        val n = stateCode
        val lastState = fragment.lastState
        if (n == null || lastState != n) {
            val stepViewModel = fragment.viewModel
            stepViewModel as StepViewModel
            if (StepViewModel.isNonZeroStep(n)) {
                fragment.lastState = n!!
                if (fragment.pageIndex > 1) {
                    fragment.toggleFooterAnimation(n == 2 && fragment.pageIndex == 2)
                    val c = when {
                        n == 1 && fragment.pageIndex == 2 -> StringDecoder.b("", "")
                        n == 2 && fragment.pageIndex == 2 -> StringDecoder.b("", "")
                        else -> "test${n}_${fragment.pageIndex}"
                    }
                    fragment.loadPageAnimations(c)
                } else if (fragment.pageIndex == 1) fragment.updateIndicators(n)
            }
        }
    }
}
