/*
 * Keeps the splash guide pager in step with its page fragments, indicator, navigation and header.
 * The first scroll movement pauses the current SplashGuideFragment's animations. The next idle
 * state resumes the animations of whichever page is current by then, and pendingScroll links these
 * two callbacks. Selecting a page cancels the running child coroutines of the activity's
 * lifecycleScope and then updates the indicator, navigation container, next button and title for
 * that position. A fragment is found by the tag built from the adapter's item id, so if no
 * fragment was added under that tag, nothing is paused or resumed.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SplashGuideActivity
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.crop.SplashGuideFragment
import app.ui.binding.SplashGuideBinding as ActivitySplashGuideBinding
import app.viewmodel.StepViewModel
import kotlinx.coroutines.Job

internal class SplashPageChangeListener(private val activity: SplashGuideActivity) : ViewPager2.OnPageChangeCallback() {
    /**
     * Stays true from the first scroll frame until the pager settles, so the animations are paused
     * only once per gesture.
     */
    private var pendingScroll = false

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            // The flag is cleared before resuming so that the next drag can pause again.
            val shouldResume = pendingScroll
            pendingScroll = false
            if (shouldResume) {
                val fragment = with(SplashGuideActivity.DEFAULT_INDEX) {
                    val tag = "${activity.pagerAdapter.getItemId((activity.vb as ActivitySplashGuideBinding).viewPager.currentItem)}"
                    activity.supportFragmentManager.findFragmentByTag(tag)
                }
                
                if (fragment != null && fragment is SplashGuideFragment) {
                    with(SplashGuideFragment) {
                        fragment.resumeAnimations(false)
                    }
                }
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        
        // positionOffset is 0 only when a page rests exactly in place, so any fraction marks a
        // drag or a settle in progress.
        if (!pendingScroll && positionOffset > 0f) {
            pendingScroll = true
            
            val fragment = with(SplashGuideActivity.DEFAULT_INDEX) {
                val tag = "${activity.pagerAdapter.getItemId((activity.vb as ActivitySplashGuideBinding).viewPager.currentItem)}"
                activity.supportFragmentManager.findFragmentByTag(tag)
            }
            if (fragment != null && fragment is SplashGuideFragment) {
                with(SplashGuideFragment) {
                    fragment.pauseAnimations(false)
                }
            }
        }
        with(SplashGuideActivity.DEFAULT_INDEX) {
            (activity.vb as ActivitySplashGuideBinding).indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        // Cancel the running child jobs of the activity scope
        activity.lifecycleScope.coroutineContext[Job]?.children?.forEach { 
            it.cancel(null)
        }

        // After the indicator is updated, the navigation container is shown only for positions
        // above 1 (for example 2 and 3) and hidden on pages 0 and 1.
        with(SplashGuideActivity.DEFAULT_INDEX) {
            (activity.vb as ActivitySplashGuideBinding).indicator.onPageSelected(position)
        }

        (activity.vb as ActivitySplashGuideBinding).navContainer.setVisibility(
            if (position > 1) View.VISIBLE else View.GONE
        )
        
        (activity.vb as ActivitySplashGuideBinding).nextButton.setEnabled(
            if (position == 1) {
                // On page 1 the next button is enabled only when isNonZeroStep accepts the current
                // step value; on every other page it is enabled.
                activity.vm.isNonZeroStep(activity.vm.stepLiveData.value)
            } else {
                true
            }
        )

        // Page 0 uses a fixed intro string and pages 2 and 3 ask the view model; page 1 and any
        // other position get an empty title.
        val title = when (position) {
            0 -> activity.getString(R.string.intro_tip_1)
            2 -> activity.vm.getStepTitle(activity, position)
            3 -> activity.vm.getStepTitle(activity, position)
            else -> ""
        }

        // An empty title hides the subtitle as well, so page 1 shows no header.
        if (title.isEmpty()) {
            with(SplashGuideActivity.DEFAULT_INDEX) {
                (activity.vb as ActivitySplashGuideBinding).titleView.setVisibility(View.GONE)
                (activity.vb as ActivitySplashGuideBinding).subtitleView.setVisibility(View.GONE)
            }
        } else {
            (activity.vb as ActivitySplashGuideBinding).titleView.setText(title)
            with(SplashGuideActivity.DEFAULT_INDEX) {
                (activity.vb as ActivitySplashGuideBinding).titleView.setVisibility(View.VISIBLE)
                (activity.vb as ActivitySplashGuideBinding).subtitleView.setVisibility(View.VISIBLE)
            }
        }
    }
}
