package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo
import app.core.ImageCache
import app.crop.AiVideoFragment
import app.data.AppPaths
import app.viewmodel.MediaSelectViewModel
import data.bean.ImageDataBean
import android.content.Intent
import android.graphics.Bitmap

class ResultObserver(val kind: Int, val target: Any) : (Any?) -> Unit {
    override fun invoke(value: Any?): Unit = when (kind) {
        0 -> cb(value as Pair<*, *>)
        1 -> cb2(value as Triple<*, *, *>?)
        else -> cb3(value as List<AiVideoTodo>)
    }

    private inline fun cb(apply: Pair<*, *>) {
        val generateResultActivity = target as GenerateResultActivity
        generateResultActivity.updateImage(apply.first as ImageDataBean)
    }

    private inline fun cb2(receipt: Triple<*, *, *>?) {
    with(target as MediaSelectActivity) {
        receipt ?: return@with
        // A first element of 0 means work is running; any other value ends it.
        when ((receipt.first as Number).toInt()) {
            0 -> showDialogLoading()
            else -> {
                hideDialogLoading()
                val mediaPayload = mediaItem
                // mediaItem is cleared before use so the pending item is added to recents at most
                // once, and only if its path is valid.
                mediaItem = null
                mediaPayload?.takeIf { AppPaths.isValidPath(it.pathString) }?.let { (vm as MediaSelectViewModel).addToRecent(selectMode, it) }
                val imgCache = ImageCache.tempBitmaps
                if (isDestroyed || isFinishing) return@with
                val uri = receipt.second as String?
                val bitmap = receipt.third as Bitmap?
                if (uri.isNullOrEmpty()) setResult(0)
                else {
                    bitmap?.let { imgCache.put(uri, it) }
                    setResult(-1, Intent().apply { putExtra("path", uri) })
                }
                finish()
            }
        }
    }
    }

    private inline fun cb3(targetList: List<AiVideoTodo>) {
        val aiVideoFragment = target as AiVideoFragment
        // An empty list also triggers reopenSelf, since no uuid can match.
        val foundTodo = targetList.find { it.uuid == aiVideoFragment.uuid }
        if (foundTodo == null) {
            aiVideoFragment.reopenSelf()
        }
    }
}
