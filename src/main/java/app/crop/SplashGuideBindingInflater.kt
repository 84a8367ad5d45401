package app.crop

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.FragmentSplashGuideBinding as SplashGuideItemBinding

/**
 * Inflates a [SplashGuideItemBinding] into the given parent, attaching it when requested.
 */
class SplashGuideBindingInflater : Function3<LayoutInflater, ViewGroup, Boolean, SplashGuideItemBinding> {
    override fun invoke(
        p1: LayoutInflater,
        p2: ViewGroup,
        p3: Boolean,
    ): SplashGuideItemBinding = SplashGuideItemBinding.inflate(p1, p2, p3)
}
