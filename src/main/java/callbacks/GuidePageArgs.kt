package callbacks

import android.os.Bundle
import app.crop.SplashGuideFragment

/** Makes the guide page of the given index. */
class GuidePageArgs(private val index: Int) : () -> SplashGuideFragment {
    override fun invoke(): SplashGuideFragment = SplashGuideFragment().apply {
        arguments = Bundle().apply { putInt(SplashGuideFragment.ARG_INDEX, index) }
    }
}
