/*
 * Runs the photo pick for one style. The style's image goes on a card, and then either the gallery
 * opens under an expand animation or a given photo goes straight to face detection. Face results
 * go to ActivityResultHandler, and a saved face path opens the crop screen. Previews, the crop
 * screen and the tip dialog all stack on this activity.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.callbacks2.ActivityResultHandler
import app.callbacks2.GalleryBackKeyListener
import app.callbacks2.GalleryLoadingCallback
import app.crop.CropFragment
import app.crop.ScreenPreviewFragment
import app.data.AppPaths
import app.data.MediaItem2
import app.gallery.GalleryAllFragment
import app.tasks.StringDecoder
import app.ui.BaseBindingActivity
import app.ui.binding.CircleCardBinding
import app.viewmodel.FaceDetViewModel
import app.viewmodel.GalleryExpandRunnable
import app.viewmodel.GalleryViewModel
import com.bumptech.glide.Glide
import data.bean.ImageDataBean
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import repository.MessageCallback
import repository.ResourceDownloader

/** The headshot photo picker: the chosen style on a card, the gallery below it, then crop or face choice. */
class GalleryActivity : BaseBindingActivity<CircleCardBinding, GalleryViewModel>() {
    @JvmField val tag = "GalleryActivity"
    @JvmField val faceDetViewModel: Lazy<FaceDetViewModel> = viewModels()
    @JvmField var galleryAllFragment: GalleryAllFragment? = null
    /**
     * The style the photo is picked for; null when the intent carried none, which makes
     * getSourceType 0.
     */
    @JvmField var imageBean: ImageDataBean? = null
    /**
     * The photo in hand, set from a pick or from the path given at start.
     */
    @JvmField var selectedMedia: MediaItem2? = null
    /**
     * The tip dialog now showing. It is cleared as its exit begins, so it is dismissed only once.
     */
    @JvmField var tipDialog: DialogFragment? = null
    @JvmField var isClosing = false
    @JvmField var pauseUpdates = false
    @JvmField var pendingRefresh = false
    @JvmField var photoTaken = false
    @JvmField var isForeground = false
    @JvmField var animating = false
    @JvmField var cardTop = 0

    override fun getVB(): CircleCardBinding = CircleCardBinding.inflate(layoutInflater)

    override fun getVM(): Lazy<GalleryViewModel> = viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before any branch, since both the card image and the detection source type come
        // from it.
        imageBean = intent.getSerializableExtra(EXTRA_BEAN) as ImageDataBean?
        val resultHandler = ActivityResultHandler(this, 0)
        // Both observers are registered before the direct-detection branch returns, so that route
        // still gets its face result and crop.
        faceDetViewModel.value.faceResult.observe(this) { resultHandler.invoke(it) }
        vm.savedFacePath.observe(this) { path -> openItem(this, MediaItem2().apply { setPath(path) }) }
        imageBean?.let { Glide.with(this).load(AppPaths.resolveUrl(it.imageUrl)).into(vb.circleImage) }
        val path = intent.getStringExtra(EXTRA_PATH)
        // The path is used only when picking is off (the extra defaults to on) and the path is
        // non-empty. This route skips the gallery and its animation.
        if (!intent.getBooleanExtra(EXTRA_PICK, true) && !path.isNullOrEmpty()) {
            selectedMedia = MediaItem2().apply { setPath(path) }
            showDialogLoading()
            faceDetViewModel.value.detFacePic(getSourceType(), selectedMedia)
            return
        }
        // Reuses a gallery fragment the manager restored after recreation instead of adding a
        // second one. commitNow attaches a new one at once.
        val fragment = supportFragmentManager.findFragmentById(R.id.frame3) as GalleryAllFragment?
            ?: GalleryAllFragment().also { supportFragmentManager.beginTransaction().replace(R.id.frame3, it).commitNow() }
        galleryAllFragment = fragment
        animating = true
        vm.scaleFrom = 1.1f
        vm.scaleTo = 0.6f
        // Posted so the card is laid out and its measured height, not 0, becomes the animation's
        // end height.
        vb.card.post {
            vm.endHeight = vb.card.height
            GalleryExpandRunnable(vm, vb.frame1, this, vb.card, vb.frame2, vb.frame4, vb.circleImage).run()
        }
    }

    override fun onResume() {
        super.onResume()
        isForeground = true
    }

    override fun onPause() {
        isForeground = false
        super.onPause()
    }

    override fun finish() {
        isClosing = true
        super.finish()
    }

    fun getSourceType(): Int = imageBean?.styleType ?: 0

    /** The expand animation has begun: the gallery frame waits hidden until it ends. */
    fun onExpandStart() {
        vb.frame3.visibility = View.INVISIBLE
    }

    /** The face models are needed before detection; without them they are fetched first. */
    fun onPhotoSelected(photo: MediaItem2) {
        selectedMedia = photo
        val callback = GalleryLoadingCallback(this)
        // When the model is ready, the pick goes on at once. Otherwise the callback waits on the
        // model's listener, where a code above 0 counts as success, and it runs on the main
        // thread.
        if (ResourceDownloader.ensurePersonDetectionModel(this, null)) {
            callback.invoke(true)
        } else {
            ResourceDownloader.addListener("person_detection.model", MessageCallback { code, _ -> runOnUiThread { callback.invoke(code > 0) } })
        }
    }

    fun previewMedia(item: MediaItem2) {
        val fragment = ScreenPreviewFragment().apply { arguments = Bundle().apply { putParcelable(StringDecoder.decode("", ""), item) } }
        // Added over the whole content with a back-stack entry, so Back removes the preview and
        // leaves the picker showing.
        supportFragmentManager.beginTransaction().add(R.id.content, fragment).addToBackStack(null).commit()
    }

    fun handleNoFace() {
        AlertDialog.Builder(this).setMessage(R.string.face_not_found).setPositiveButton(android.R.string.ok, null).show()
    }

    fun showBars() {
        // Fades the bar frame in over 200 ms; hideBars fades it out the same way.
        vb.frame4.animate().alpha(1f).setDuration(200L).start()
    }

    fun hideBars() {
        vb.frame4.animate().alpha(0f).setDuration(200L).start()
    }

    fun showGuideView() {
        // Showing the dialog after the state is saved would throw, so the tip is skipped then.
        if (supportFragmentManager.isStateSaved) return
        val dialog = TipDialog()
        tipDialog = dialog
        dialog.show(supportFragmentManager, "gallery_tip")
    }

    fun tipDialogExitAnim(view: View?) {
        // Taking and clearing the field first makes any repeated call do nothing.
        val dialog = tipDialog ?: return
        tipDialog = null
        // Without a view the dialog goes at once; with one, it fades for 200 ms first. The
        // state-loss dismiss does not throw if the state was saved in the meantime.
        if (view == null) {
            dialog.dismissAllowingStateLoss()
            return
        }
        view.animate().alpha(0f).setDuration(200L).withEndAction { dialog.dismissAllowingStateLoss() }.start()
    }

    /** The hint shown once: a clear, front-facing portrait gives the best result. */
    class TipDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Works only when hosted by GalleryActivity. The OK button ends through the host's
            // tipDialogExitAnim, with this fragment's view.
            val host = requireActivity() as GalleryActivity
            return AlertDialog.Builder(host).setMessage(R.string.gallery_guide_tip)
                .setPositiveButton(android.R.string.ok) { _, _ -> host.tipDialogExitAnim(view) }
                .setOnKeyListener(GalleryBackKeyListener(host))
                .create()
        }
    }

    companion object {
        const val INITIAL_FLAG = 0
        const val STATE = 0
        const val INITIAL_STATE = 0
        const val EXTRA_BEAN = "image_bean"
        const val EXTRA_PICK = "pick"
        const val EXTRA_PATH = "path"

        /** Opens the picker for [bean]; with [pick] false the photo at [path] goes straight to face detection. */
        @JvmStatic
        @JvmOverloads
        fun start(activity: Activity, pick: Boolean, bean: ImageDataBean?, path: String? = null, finish: Boolean = false) {
            val intent = Intent(activity, GalleryActivity::class.java)
                .putExtra(EXTRA_PICK, pick)
                .putExtra(EXTRA_BEAN, bean)
                .putExtra(EXTRA_PATH, path)
            activity.startActivity(intent)
            // With finish set to true, the caller closes right after launching the picker.
            if (finish) activity.finish()
        }

        /** The chosen photo goes to the ratio crop, over the picker (its argument keys are hidden and collide: the item is the one it gets). */
        @JvmStatic
        fun openItem(activity: GalleryActivity, item: MediaItem2) {
            // Hides the loading that the direct-detection route showed.
            activity.hideDialogLoading()
            val fragment = CropFragment().apply {
                arguments = Bundle().apply { putParcelable(StringDecoder.decode("", ""), item) }
            }
            // Commits while allowing state loss, so a result that arrives after the state is saved
            // still adds the crop instead of throwing.
            activity.supportFragmentManager.beginTransaction().add(R.id.content, fragment).addToBackStack(null).commitAllowingStateLoss()
        }
    }
}
