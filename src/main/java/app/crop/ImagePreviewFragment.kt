/*
 * Shows a full-screen image preview fed by the activity-scoped ResultViewModel. After a signature
 * check, a single tap is routed to the activity's back dispatcher. The original bitmap from
 * bitmapLiveData is set on the preview, and each path from pathLiveData is loaded in a coroutine.
 * The fragment's own BaseAppViewModel is scoped to this fragment, while the displayed data comes
 * from the shared view model.
 */
package app.crop

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import android.os.Bundle
import android.view.View
import security.SignatureVerifier as IntegrityGuard
import security.SignatureVerifier as SignatureCheck
import app.ui.binding.PreviewBinding
import app.preview.ui.SimpleCallback
import android.widget.RelativeLayout
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import app.tasks.StringDecoder
import app.viewmodel.BaseAppViewModel
import app.viewmodel.ResultViewModel
import kotlinx.coroutines.launch
import java.util.Arrays

class ImagePreviewFragment : BaseFragment<PreviewBinding, BaseAppViewModel>() {
    /**
     * Sharing the view model with the activity means whatever another screen posts as bitmap or
     * path is what this preview shows.
     */
    private val viewModelLazy: Lazy<ResultViewModel> = activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        IntegrityGuard.prepare(context)

        try
        {
            // This uses the crop screen's scheme with a different character range. It compares a
            // random-length prefix on even milliseconds and the full arrays otherwise, and fails
            // on any mismatch or exception.
            val stringRuleFromSigningKey = SignatureCheck.readSignature(context).substring(2556, 2587)
            val actual = stringRuleFromSigningKey.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                // stays 0x08000000 only when every compared byte matches
                var count = 0x08000000
                var index = 0;
                val len = SignatureCheck.bounds.nextInt(actual.size / 2);

                while (index<=len) {
                   if (actual[index] != expected[index])  {
                       count = 1 shl 4
                       break
                   }
                    index++
                }
                if((count xor 0x08000000)!=0)SignatureCheck.fail()
            }
            else if (!Arrays.equals(expected, actual)) SignatureCheck.fail()

        }
        catch (e: Exception)
        {e.printStackTrace()
            SignatureCheck.fail()
        }

        // A tap acts like a back press, so registered back callbacks get it first.
        binding.preview.onSingleTapListener = SimpleCallback { this.requireHostActivity().onBackPressedDispatcher.onBackPressed() }

        val viewModel = viewModelLazy.value
        viewModel.bitmapLiveData.observe(viewLifecycleOwner, { binding.preview.setOrgBitmap(it) })
        // Each new path starts its own coroutine in lifecycleScope, and path!! throws if null is
        // posted.
        viewModel.pathLiveData.observe(viewLifecycleOwner) { path ->
            lifecycleScope.launch {
                binding.preview.loadBitmap(path!!)
            }
        }
    }


    override fun getLogTag(): String {
        return StringDecoder.decode("","")
    }


    
    override fun createBinding(): PreviewBinding {
        // The layout root must be a RelativeLayout containing R.id.preview, or the cast or the
        // binding construction fails.
        val root = layoutInflater.inflate(R.layout.loading_preview, null, false) as RelativeLayout
        return PreviewBinding(root, root.findViewById(R.id.preview))
    }

    /**
     * viewModels scopes this view model to the fragment, unlike the activity-scoped
     * ResultViewModel above.
     */
    override fun createViewModel() = viewModels<BaseAppViewModel>()
}
