/*
 * Shows one image passed in through the fragment arguments, with a loading layout over it until
 * Glide finishes. onCreate sets up the host activity with StatusBarHelper, runs a signature check
 * and then reads the MediaItem2 argument. onViewCreated shows the loading layout and loads that
 * argument's uri, hiding the layout on success or failure. pageArgs is the only state the two
 * share, so it must be set in onCreate before the view exists.
 */
package app.crop

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import app.data.MediaItem2
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import security.SignatureVerifier as SignatureChecker
import app.tasks.StringDecoder
import app.ui.binding.CropPageBinding
import statusbar.StatusBarHelper as ActivityInit
import app.viewmodel.BaseAppViewModel
import com.bumptech.glide.Glide

class ScreenPreviewFragment : BaseFragment<CropPageBinding, BaseAppViewModel>() {
    override fun getLogTag() = StringDecoder.decode("", "")
    /**
     * Stays null if the arguments lack the entry, and the null uri then goes to Glide unchanged.
     */
    private var pageArgs: MediaItem2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ctx = requireHostActivity()
        ActivityInit.setup(ctx)
        try {
            // Takes the 31 characters from index 542 up to 573. A shorter signature string throws,
            // and the catch below handles it.
            val signature = SignatureChecker.getSignature(ctx).substring(542, 573)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // Whether the current millisecond count is even picks the comparison on each creation:
            // either a byte loop up to a bound or a full contentEquals.
            if (System.currentTimeMillis() % 2 == 0L) {
                // Only a leading part of the signature bytes is compared on this path
                val lastIndex = SignatureChecker.checkBound(actual.size / 2)
                var matches = true
                // The bound is inclusive, and the loop stops at the first byte that differs.
                for (i in 0..lastIndex) {
                    if (actual[i] != expected[i]) {
                        matches = false
                        break
                    }
                }
                if (!matches) {
                    SignatureChecker.fail()
                }
            } else if (!expected.contentEquals(actual)) {
                SignatureChecker.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureChecker.fail()
        }
        // The argument is read after the check, so pageArgs is set before onViewCreated runs.
        pageArgs = arguments?.getParcelable(StringDecoder.decode("", ""))
    }

    override fun createBinding(): CropPageBinding {
        return CropPageBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding as CropPageBinding
        val loadingLayout = binding.loadingLayout
        // The loading layout is shown again on every view creation, including when the view is
        // rebuilt for the same fragment.
        if (loadingLayout.visibility != View.VISIBLE) {
            loadingLayout.visibility = View.VISIBLE
        }

        val ctx = requireHostActivity()
        // An empty path falls back to the uri; a missing path loads nothing
        val imageUri = pageArgs?.getUri()
        // Both callbacks read the fragment's binding property when the load completes, rather than
        // the captured local.
        Glide.with(ctx).load(imageUri).listener(object : RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                val loadingLayout = (this@ScreenPreviewFragment.binding as CropPageBinding).loadingLayout
                if (loadingLayout.visibility != View.GONE) {
                    loadingLayout.visibility = View.GONE
                }
                // Returning false lets Glide go on to set the drawable into the image view.
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                val loadingLayout = (this@ScreenPreviewFragment.binding as CropPageBinding).loadingLayout
                if (loadingLayout.visibility != View.GONE) {
                    loadingLayout.visibility = View.GONE
                }
                // Returning true marks the failure as handled, so Glide does not pass it on to the
                // target.
                return true
            }
        }).into(binding.imageView)
    }

    /**
     * The viewModels delegate scopes the view model to this fragment.
     */
    override fun createViewModel(): Lazy<BaseAppViewModel> {
        return viewModels()
    }
}
