/*
 * Shows the faces detected in an image, lets the user pick one from a thumbnail strip, and saves
 * the chosen face. The face view reports its detected crops through FaceOverListener, which fills
 * the adapter and focuses face 0, or clears imagePath and shows a not-found dialog. Taps on
 * thumbnails go through FaceClickListener, which moves the selection and refocuses the face view.
 * The action button then hands the selected bitmap to the gallery view model. Before wiring the
 * views, onViewCreated runs two integrity checks, and an observer on faceResult forwards results
 * to an ActivityEventHandler.
 */
package app.crop

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.ChooseFaceView
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import app.callbacks2.ActivityEventHandler
import app.data.AppPrefs
import app.preview.ui.ListCallback
import security.SignatureVerifier as IntegrityGuard
import security.SignatureVerifier as IntegrityProbe
import navigation.FragmentNavigator
import app.tasks.CompareUtils
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import app.ui.binding.FaceChooserBinding
import app.viewmodel.FaceDetViewModel
import app.viewmodel.GalleryViewModel
import data.bean.AnalyticsEvent
import ui.adapter.ItemClickListener

class FaceChooserFragment : BaseFragment<FaceChooserBinding, GalleryViewModel>(), View.OnClickListener {

    /**
     * Filled from the fragment arguments in onCreate and reset to empty when detection finds no
     * face.
     */
    var imagePath: String = ""

    /**
     * Scoped to the host activity, so results posted there by other screens of the same activity
     * reach this fragment's observer.
     */
    private val faceDetViewModel: FaceDetViewModel by activityViewModels()

    /**
     * Built lazily because requireActivity only works once the fragment is attached; onViewCreated
     * sets the click listener again with the same adapter and fragment.
     */
    private val adapter: CropThumbnailAdapter by CompareUtils.lazy {
        CropThumbnailAdapter(requireActivity()).apply {
            itemClickListener = FaceClickListener(this,this@FaceChooserFragment)
        }
    }

    class FaceClickListener(
        private val adapter: CropThumbnailAdapter,
        private val fragment: FaceChooserFragment
    ) : ItemClickListener<Bitmap> {
        /**
         * The selection is kept on the adapter and mirrored in the face view; notifyDataSetChanged
         * redraws every thumbnail so the old highlight clears.
         */
        override fun onItemClick(view: View, position: Int, item: Bitmap) {
            val bitmap = item as Bitmap?
            adapter.selectedPosition = position
            fragment.binding.faceView.focusFace(position)
            adapter.notifyDataSetChanged()
        }
    }

    private class FaceOverListener(
        private val fragment: FaceChooserFragment
    ) : ListCallback {

        /**
         * A null or empty result means no face was found; otherwise each element is treated as a
         * Bitmap, and the first face is selected so selectedPosition points at a real item when
         * the action button is pressed.
         */
        override fun onListReady(result: ArrayList<*>?) {
            if (!result.isNullOrEmpty()) {
                @Suppress("UNCHECKED_CAST")
                fragment.adapter.replaceItems(result as ArrayList<Bitmap>)
                fragment.adapter.selectedPosition = 0
                fragment.binding.faceView.focusFace(0)
            } else {
                fragment.imagePath = ""
                ShowDialogFragment(
                    message = fragment.resources.getString(R.string.face_not_found),
                    cancelable = ShowDialogFragment.Cancelable.NOT_TOUCH_OUTSIDE
                ).show(fragment.requireActivity())
            }
        }
    }

    override fun getLogTag(): String {
        return StringDecoder.decode("", "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            imagePath = bundle.getString(StringDecoder.decode("", "")).orEmpty()
            bundle.getString(StringDecoder.decode("", ""))
        }
    }

    override fun createBinding(): FaceChooserBinding {
        return FaceChooserBinding.inflate(layoutInflater)
            .also { StringDecoder.decode("", "") }
    }

    override fun createViewModel(): Lazy<GalleryViewModel> {
        return activityViewModels()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireHostActivity()
        // Integrity checks: a slice of each source is compared with the expected value, either fully
        // or, depending on the clock, only up to a random index; a mismatch or any error calls fail().
        try {
            val actual = IntegrityGuard.sourceOf(activity).substring(1628, 1659).toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // For a 31-byte slice, nextInt(15) yields a lastIndex from 0 to 14, so the
            // even-millisecond branch compares only the first one to fifteen bytes.
            if (System.currentTimeMillis() % 2 == 0L) {
                val lastIndex = IntegrityGuard.random.nextInt(actual.size / 2)
                for (index in 0..lastIndex) {
                    if (actual[index] != expected[index]) {
                        // The loop does not stop at a mismatch, so several differing bytes can
                        // call fail more than once.
                        IntegrityGuard.fail()
                    }
                }
            } else if (!expected.contentEquals(actual)) {
                IntegrityGuard.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            IntegrityGuard.fail()
        }
        try {
            // Same scheme as the first check, applied to a different 31-character slice of the
            // second source.
            val actual = IntegrityProbe.sourceOf(activity).substring(1390, 1421).toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val lastIndex = IntegrityProbe.random.nextInt(actual.size / 2)
                for (index in 0..lastIndex) {
                    if (actual[index] != expected[index]) {
                        IntegrityProbe.fail()
                    }
                }
            } else if (!expected.contentEquals(actual)) {
                IntegrityProbe.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            IntegrityProbe.fail()
        }

        // The stored height sizes the toolbar image, and requestLayout is needed because changing
        // layoutParams in place does not by itself start a new layout pass.
        val safeAreaHeight = AppPrefs.getIntValue(AppPrefs.Keys.KEY_I)
        binding.toolbar.imageContainer.imageView.let { iv ->
            iv.layoutParams.height = safeAreaHeight
            iv.requestLayout()
        }
        with(binding){
            toolbar.backButton.setOnClickListener(this@FaceChooserFragment)
            toolbar.divider.visibility = View.GONE
            actionLayout.setOnClickListener(this@FaceChooserFragment)
            recyclerView.adapter = adapter.apply {
                itemClickListener = FaceClickListener(this,this@FaceChooserFragment)
            }
            faceView.apply {
                // Detection results come back through this listener, which is the only path that
                // fills the adapter.
                faceDetOverListener = FaceOverListener(this@FaceChooserFragment)
            }
        }

        // Tied to viewLifecycleOwner, so observation stops when the view is destroyed and restarts
        // with a new view.
        faceDetViewModel.faceResult.observe(viewLifecycleOwner, FunctionObserver(ActivityEventHandler(2, this))
        )

        // Logs a page-view event each time the view is created.
        FirebaseEventLogger.logEvent(AnalyticsEvent.PV, StringDecoder.decode("", ""))
    }

    /**
     * Each handled branch logs a click event before acting; any other id does nothing.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        val logEvent = AnalyticsEvent.ClickEvent
        when (id) {
            R.id.back_button ->{
                FirebaseEventLogger.logEvent(logEvent, StringDecoder.decode("", ""))
                FragmentNavigator.navigateBack(requireHostActivity())
            }
            R.id.action_layout -> {
                FirebaseEventLogger.logEvent(logEvent, StringDecoder.decode("", ""))
                // With no faces loaded there is nothing to save, so the action behaves like back;
                // otherwise the bitmap at selectedPosition, set to 0 when the list arrived, is
                // saved.
                if(adapter.items.isEmpty()){
                    FragmentNavigator.navigateBack(requireHostActivity())
                }else{
                    viewModel.saveFaceToLocal(adapter.items[adapter.selectedPosition])
                }
            }
        }
    }
}
