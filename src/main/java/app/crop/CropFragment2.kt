/*
 * Shows a crop screen that reads an image path and two flags from its arguments, checks the app
 * signature when its view is created, and then wires up the toolbar, crop editor and result
 * button. When the closable argument is false, onCreate builds a back callback. onViewCreated
 * registers it against the view lifecycle and onDestroyView removes it. Whether it exists also
 * decides whether the back button goes to the main screen or to the activity. The result button
 * resets cropResult in the activity-scoped MediaSelectViewModel and runs SaveFaceCoroutine on the
 * IO dispatcher.
 */
package app.crop

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import android.os.Bundle
import android.view.View
import data.bean.AnalyticsEvent
import app.listener.cropAreaListener
import navigation.FragmentNavigator
import app.data.AppPrefs
import security.SignatureVerifier as TamperCheck
import app.callbacks2.LayoutSizeRunnable
import app.ui.binding.CropBinding
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import security.SignatureVerifier as VerifyGuard
import app.viewmodel.MediaSelectViewModel
import app.viewmodel.SaveFaceCoroutine
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CropFragment2 : BaseFragment<CropBinding, MediaSelectViewModel>(), View.OnClickListener {

    private var imagePath: String = ""
    private var flag = false
    var backCallback: OnBackPressedCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments the fields keep their defaults: an empty path, flag false and no back
        // callback.
        val arguments = this.arguments ?: return
        imagePath = arguments.getString(ARG_PATH) ?: ""
        flag = arguments.getBoolean(ARG_FLAG, false)
        val closable = arguments.getBoolean(ARG_CLOSABLE, true)

        // closable defaults to true, so the callback is created only when the argument explicitly
        // sets false.
        if (closable) return

        backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Disabling itself before calling onBackPressed stops the dispatcher from routing
                // the same press back here, so the activity's other back handling runs.
                isEnabled = false
                activity?.onBackPressed()
            }
        }
    }



    override fun onDestroyView() {
        super.onDestroyView()
        backCallback?.remove()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val errCon = requireHostActivity()

        VerifyGuard.prepare(errCon)

        try
        {
            // A fixed character range of the signature is compared with the expected bytes. When
            // the current millisecond is even, only a prefix of random length is compared; when it
            // is odd, the whole arrays are compared.
            val stringRuleFromSigningKey = TamperCheck.readSignature(errCon).substring(2299, 2330)
            val actual = stringRuleFromSigningKey.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                // stays 0x08000000 only when every compared byte matches
                var count = 0x08000000
                var index = 0;
                // nextInt(n) returns 0 to n-1, and the loop runs while index <= len. For a 31-byte
                // slice this gives nextInt(15), so 1 to 15 leading bytes are checked.
                val len = TamperCheck.bounds.nextInt(actual.size / 2);

                while (index<=len) {
                    if (actual[index] != expected[index])  {
                        count = 1 shl 4
                        break
                    }
                    index++
                }
                // XOR with the starting value is zero only if count was never set to 16, so any
                // mismatch calls fail().
                if((count xor 0x08000000)!=0)TamperCheck.fail()
            }
            else if (!Arrays.equals(expected, actual)) TamperCheck.fail()

        }
        catch (e: Exception)
        {e.printStackTrace()
            // Any exception, such as a signature shorter than the range read, is also treated as
            // failure.
            TamperCheck.fail()
        }

        binding.toolbar.btnBack.setOnClickListener(this)
        binding.btnResult.setOnClickListener(this)
        binding.toolbar.btnNext.visibility = View.GONE



        // The stored header height, 0 if never saved, sizes the toolbar header, and requestLayout
        // applies the new height.
        AppPrefs.getValue<Int>(AppPrefs.Keys.headerHeight, 0).let { value ->
            binding.toolbar.headerContainer.apply {
                layoutParams.height = value
                requestLayout()
            }
        }

        binding.cropEditor.setOnDrawCompleteListener(cropAreaListener(this))

        // Posting defers LayoutSizeRunnable to a later turn of the UI thread's queue instead of
        // running it inside onViewCreated.
        binding.container.post(LayoutSizeRunnable(1, this))


      // The event is logged only when openCount is 1 (also the default when unset) and
      // firstCropFlag is still true. The flag is cleared first so later visits do not log it
      // again.
      if(AppPrefs.getIntOrDefault(AppPrefs.Keys.openCount, 1) == 1) {
            if (AppPrefs.getBooleanOrDefault(AppPrefs.Keys.firstCropFlag.value, true)) {
                AppPrefs.setValue(AppPrefs.Keys.firstCropFlag.value, false)
                FirebaseEventLogger.logEvent(AnalyticsEvent.UserFlow, StringDecoder.decode("", ""))
            }
        }

        // Tying the callback to viewLifecycleOwner limits it to this view's lifetime. It is null,
        // and nothing is added, when the screen is closable.
        backCallback?.let { requireHostActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, it) }
    }


    



    override fun getLogTag(): String {
        return StringDecoder.decode("","")
    }

    
    override fun createBinding(): CropBinding {
        return CropBinding.inflate(layoutInflater,null,false)
    }

    override fun createViewModel() = activityViewModels<MediaSelectViewModel>()

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnBack -> {
                FirebaseEventLogger.logEvent(AnalyticsEvent.ClickEvent, StringDecoder.decode("", ""))
                // Without a callback the button goes straight to the main screen. With one it goes
                // through the activity, whose dispatcher reaches the callback.
                if(backCallback == null) {
                    FragmentNavigator.navigateToMainScreen(requireHostActivity())
                }else{
                    activity?.onBackPressed()
                }
            }
            R.id.btnResult -> {
                val viewModel = viewModel

                val cropEditor = binding.cropEditor

                val isMale = flag
                // cropResult is set on the main thread before the IO work begins.
                viewModel.cropResult.value = Triple(0, null, null)


                    // Because it runs in viewModelScope, the save outlives this fragment's view
                    // and stops only when the activity-scoped view model is cleared.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        SaveFaceCoroutine(cropEditor, viewModel, isMale)()
                    }

            }
        }
    }

    /**
     * These decoded keys are the ones onCreate uses to read the path, flag and closable arguments.
     */
    companion object {
        private val ARG_PATH: String = StringDecoder.decode("","")

        init {
            StringDecoder.decode("","")
        }

        private val ARG_FLAG: String = StringDecoder.decode("","")

        private val ARG_CLOSABLE: String = StringDecoder.decode("","")
    }

}
