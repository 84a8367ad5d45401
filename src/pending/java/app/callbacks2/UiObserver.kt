/*
 * Observers for three screens, picked by kind. Kind 0 fills GenerateResultActivity's card list.
 * Kind 1 handles face-detection results in MediaSelectActivity: it either moves to the next screen
 * or shows a reusable bottom sheet explaining why the photo cannot be used, and for camera shots
 * it inserts the new file into PickerRepository's lists. Other kinds load an AiVideoFragment's
 * video from the local file or the mapped download path. Each handler casts target itself, so kind
 * must match the target's type.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo
import app.billing.ui.SheetConfig
import app.billing.ui.SheetDialogFragment
import app.crop.AiVideoFragment
import app.data.AppPaths
import app.data.FaceData
import app.data.MediaFolder
import app.media.FileNames
import app.tasks.FirebaseEventLogger
import app.tasks.SheetAction
import app.tasks.StringDecoder
import app.ui.binding.FragmentAiVideoBinding
import app.ui.binding.GenerateResultBinding
import app.ui.binding.SheetBinding
import app.viewmodel.MediaSelectViewModel
import data.bean.ImageDataBean
import repository.PickerRepository
import android.view.View

class UiObserver(val kind: Int, val target: Any) : (Any?) -> Unit {
    override fun invoke(o: Any?): Unit = when (kind) {
        0 -> cb(o as List<ImageDataBean>)
        1 -> cb2(o as FaceData?)
        else -> cb3(o as Pair<*, *>?)
    }

    /**
     * The result view is hidden when the list is empty. Otherwise highlighted becomes true only if
     * the first new item matches currentImage() on both styleId and gender; the same styleId with
     * a different gender gives false. The adapter's items are then replaced with the whole list.
     */
    private inline fun cb(images: List<ImageDataBean>) {
    with(target as GenerateResultActivity) {
        val a1 = adapterLazy
        val currentList = images
        if (currentList.isNotEmpty()) {
            val newSelectedItem = currentList[0]
            val currentTrackedItem = currentImage()
            (a1.value as ImageCardAdapter).highlighted = (currentTrackedItem?.styleId == newSelectedItem.styleId &&
                    currentImage()?.gender == newSelectedItem.gender
                    )
            (a1.value as ImageCardAdapter).replaceItems(currentList)
            (vb as GenerateResultBinding).resultView.visibility = View.VISIBLE
        } else {
            (vb as GenerateResultBinding).resultView.visibility = View.GONE
        }
    }
    }

    private inline fun cb2(faceData: FaceData?) {
        val generateActivity = target as MediaSelectActivity
        // Loading is hidden before any check, so a null faceData or a missing fileInfo still ends
        // the spinner and then stops.
        generateActivity.hideDialogLoading()
        faceData?.also { mediaData ->
            val faceInfoTake = mediaData.faceInfo
            val fileInformation = mediaData.fileInfo ?: return@also
            val faceCount = faceInfoTake?.num
            val dialog = generateActivity.secondaryDialog
            // Outside single mode the face result is not checked and the preview opens directly.
            if (!generateActivity.isSingleMode()) {
                generateActivity.showPreviewFragment(fileInformation)
            } else {
                // if wardrobeEnable is true, navigate on, else show dialog
                if (faceInfoTake?.wardrobeEnable == true) {
                    generateActivity.navigateToNext(fileInformation)
                } else if (faceInfoTake?.wardrobeEnable != true) {
                    val fragment = generateActivity
                    // The sheet and its binding are built once and kept on the activity for reuse.
                    // It cannot be cancelled, fills the screen, and sends clicks on the close
                    // button, close icon and title to SheetAction(4).
                    if (dialog == null) {
                        val inflater = fragment.layoutInflater
                        val frag = SheetBinding.inflate(inflater)
                        val binding = frag
                        StringDecoder.b("", "")
                        fragment.sheetHelper = binding
                        fragment.secondaryDialog = SheetDialogFragment().apply {
                            config = SheetConfig().apply {
                                contentView = binding.root
                                clickableIds = intArrayOf(R.id.closeBtn, R.id.closeIcon, R.id.sheetTitle)
                                cancelable = false
                                onEvent = SheetAction(4)
                                fullScreen = true
                            }
                        }
                    }
                    val shownDialog = fragment.secondaryDialog
                    // Text is chosen and the sheet shown only when there is no dialog or y()
                    // returns false.
                    if (shownDialog == null || !shownDialog.y()) {
                        // Not single mode gives the multiple-faces text. A face count above 1, for
                        // example 3, gives the invalid-multiple-faces text. A count of 1 or a null
                        // count gives the invalid-wardrobe text.
                        if (!fragment.isSingleMode()) {
                            fragment.sheetHelper?.titleText?.setText(R.string.multiple_faces_title)
                            fragment.sheetHelper?.subtitleText?.setText(R.string.multiple_faces_msg)
                            fragment.sheetHelper?.iconView?.setImageResource(R.drawable.wardrobe_dialog_face_multiple)
                        } else if (faceCount != null && faceCount > 1) {
                            fragment.sheetHelper?.titleText?.setText(R.string.invalid_multiple_faces)
                            fragment.sheetHelper?.subtitleText?.setText(R.string.multiple_faces_noti_msg)
                            fragment.sheetHelper?.iconView?.setImageResource(R.drawable.wardrobe_dialog_face_single)
                        } else {
                            fragment.sheetHelper?.titleText?.setText(R.string.invalid_wardrobe)
                            fragment.sheetHelper?.subtitleText?.setText(R.string.invalid_wardrobe_noti_msg)
                            fragment.sheetHelper?.iconView?.setImageResource(R.drawable.wardrobe_dialog_face_single)
                        }

                        // The page view is logged with selectMode before the sheet is shown.
                        FirebaseEventLogger.logPageView(
                            fragment.selectMode,
                            StringDecoder.b("", "")
                        )
                        fragment.secondaryDialog?.show(fragment.supportFragmentManager)
                    }
                }
            }
            // This runs after the navigation or sheet branch, whichever mode applies.
            if (mediaData.isCameraBack) {
                val faceNumber = faceInfoTake?.num ?: 0
                val mediaSelectViewModel = generateActivity.vm as MediaSelectViewModel
                // the new photo goes to the front of the first folder and of its own folder
                val folders = PickerRepository.getInstance().folders
                // If no folders exist yet, an "all photos" folder is created so that index 0 is
                // valid.
                if (folders.isEmpty()) {
                    val folderName = generateActivity.getString(R.string.allPhotosStr)
                    folders.add(MediaFolder(folderName, ArrayList()))
                }
                folders[0].items.add(0, fileInformation)
                // The file also goes to the front of the first folder that da.r_2.r matches
                // against its folderName.
                folders.firstOrNull { da.r_2.r(fileInformation.folderName, it.name) }?.items?.add(0, fileInformation)
                // A null face count becomes 0, so only files with at least one detected face join
                // faceItems.
                if (faceNumber > 0) {
                    PickerRepository.getInstance().faceItems.add(0, fileInformation)
                }
                // After the repository lists change, the media list is reloaded with
                // loadMedia(null).
                generateActivity.showMediaList(mediaSelectViewModel.loadMedia(null), true)
            }
        }
    }

    private inline fun cb3(eventParams: Pair<*, *>?) {
        val aiVideoFragment = target as AiVideoFragment
        eventParams ?: return
        aiVideoFragment.todo = eventParams.second as AiVideoTodo? ?: return aiVideoFragment.reopenSelf()
        val fileExists = FileNames.exists(aiVideoFragment.todo.savePath)
        // A saved file at savePath is preferred; otherwise downloadUrl is mapped to a local path
        // by AppPaths.toLocalPath. The exists flag is passed to loadVideo with the view's current
        // size.
        val videoPlaybackUrl = if (fileExists) aiVideoFragment.todo.savePath else AppPaths.toLocalPath(aiVideoFragment.todo.downloadUrl)
        (aiVideoFragment.binding as FragmentAiVideoBinding).videoView.loadVideo((aiVideoFragment.binding as FragmentAiVideoBinding).videoView.width, (aiVideoFragment.binding as FragmentAiVideoBinding).videoView.height, videoPlaybackUrl, fileExists)
        (aiVideoFragment.binding as FragmentAiVideoBinding).videoView.takeIf { it.mediaItem != null }?.player?.apply {
            // The player is prepared only if loadVideo set a mediaItem, and playWhenReady is set
            // first so playback begins once preparation completes.
            playWhenReady = true
            prepare()
        }
    }
}
