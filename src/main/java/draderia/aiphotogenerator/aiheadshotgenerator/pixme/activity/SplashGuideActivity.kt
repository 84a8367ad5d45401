/*
 * Hosts a four-page guide in a pager with a page indicator, a next button and a skip link.
 * onCreate runs two fingerprint checks, restores the step index, fills the pager with
 * SplashGuideFragment pages, styles the indicator and wires the listeners; changes on the step
 * LiveData go to ActivityEventHandler. While the next button is disabled, dispatchTouchEvent
 * swallows forward swipes, so the button's enabled state decides whether the user can move ahead.
 * onDestroy stops the animation, resets shared registry and selection state, and empties the
 * working directory. The step index is written in onSaveInstanceState and read back in onCreate
 * under the same key.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

import app.adapter.FragmentTabAdapter
import app.callbacks2.ActivityEventHandler
import callbacks.GuidePageArgs
import app.callbacks2.SplashDismissAction
import app.callbacks2.SplashGuideNextButtonListener
import app.callbacks2.SplashGuideSkipListener
import app.callbacks2.SplashPageChangeListener
import app.crop.SplashGuideFragment
import security.SignatureVerifier as SignatureGuard
import state.SelectionState
import storage.FileStore
import storage.TaskRegistry
import app.tasks.CompareUtils
import app.tasks.StringDecoder
import text.Strings as TextConcat
import app.ui.BaseBindingActivity
import app.ui.binding.SplashGuideBinding
import security.SignatureVerifier as SignatureVerifier
import app.viewmodel.StepViewModel
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.activity.addCallback
import androidx.lifecycle.ViewModelLazy
import java.util.Arrays

class SplashGuideActivity : BaseBindingActivity<SplashGuideBinding, StepViewModel>() {

    override val TAG: String = StringDecoder.decode("", "")

    /**
     * The adapter is created once, on first use, and is filled with pages in onCreate.
     */
    val pagerAdapter by CompareUtils.lazy {
        FragmentTabAdapter(this)
    }


    /**
     * X position of the last ACTION_DOWN; move events measure their delta from it.
     */
    private var touchDownX = 0f
    /**
     * The pager's layout direction, read on the first blocked move and then reused.
     */
    private var layoutDirection: Int? = null

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While the next button is disabled, swipes toward the next page are swallowed
        if (!vb.btnNext.isEnabled) {
            when (ev?.action) {
                MotionEvent.ACTION_DOWN -> touchDownX = ev.x
                MotionEvent.ACTION_MOVE -> {
                    val delta = ev.x - touchDownX
                    val direction = layoutDirection ?: vb.viewPager.getLayoutDirection().also {
                        layoutDirection = it
                    }

                    // Forward means the finger moves left in LTR and right in RTL. For example, a
                    // down at x=300 and a move to x=250 gives delta -50, which is swallowed in
                    // LTR. Returning true consumes the event before any child sees it; all other
                    // events pass through.
                    if (if (direction == View.LAYOUT_DIRECTION_RTL) delta > 0f else delta < 0f) {
                        return true
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun getVB(): SplashGuideBinding = SplashGuideBinding.inflate(layoutInflater)

    override fun getVM(): Lazy<StepViewModel> = ViewModelLazy(
        StepViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Compare the app fingerprint with the expected value; abort on mismatch
        try {
            val fingerprint = SignatureGuard.fingerprint(this).substring(161, 192).toByteArray()
            val expected = "".toByteArray()
            // The parity of the current time in milliseconds picks either a prefix comparison or a
            // full array comparison.
            if (System.currentTimeMillis() % 2 == 0L) {
                // Only a random-length prefix is compared
                val limit = SignatureGuard.random.nextInt(fingerprint.size / 2)
                var result = 0x8000000
                for (index in 0..limit) {
                    if (fingerprint[index] != expected[index]) {
                        result = 16
                        break
                    }
                }
                // result keeps 0x8000000 only if the loop ends without a mismatch, and then the
                // xor gives 0. A mismatch sets result to 16, the xor is nonzero, and fail is
                // called.
                if ((result xor 0x8000000) != 0) {
                    SignatureGuard.fail()
                }
            } else if (!Arrays.equals(expected, fingerprint)) {
                SignatureGuard.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureGuard.fail()
        }

        // Second fingerprint comparison against another source
        try {
            val fingerprint = SignatureVerifier.fingerprint(this).substring(2774, 2805).toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                // Only a random-length prefix is compared
                val limit = SignatureVerifier.random.nextInt(fingerprint.size / 2)
                var result = 0x8000000
                for (index in 0..limit) {
                    if (fingerprint[index] != expected[index]) {
                        result = 16
                        break
                    }
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.fail()
                }
            } else if (!Arrays.equals(expected, fingerprint)) {
                SignatureVerifier.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.fail()
        }

        // Back presses go to SplashDismissAction instead of the default finish.
        onBackPressedDispatcher.addCallback(this) { SplashDismissAction()(this) }

        // Only on recreation: this reads back the step index that onSaveInstanceState stored.
        savedInstanceState?.let {
            vm.stepIndex =
                it.getInt(StringDecoder.decode("", ""), 0)
        }

        vb.viewPager.apply {
            // DEFAULT_INDEX is 0, so the limit is 1 and one page on each side stays loaded.
            offscreenPageLimit = DEFAULT_INDEX + 1
            adapter = pagerAdapter.apply {
                // Each page gets a tag built from its index and GuidePageArgs carrying that index.
                // The count of 4 matches mPageSize below.
                for (i in 0 until 4) {
                    addFragment(
                        SplashGuideFragment::class.java,
                        TextConcat.concat(i, "SplashGuideFragment"),
                        GuidePageArgs(i)
                    )
                }
            }
        }
        vb.indicator.apply {
            // A configuration layoutDirection of 1 (RTL) gives indicator orientation 3; any other
            // value gives 0.
            val orientation =
                if (this@SplashGuideActivity.resources.configuration.layoutDirection == 1) 3 else 0
            setOrientation(orientation)

            // Current options of the indicator
            val mIndicatorOptions = mIndicatorOptions


            mIndicatorOptions.apply {
                mSlideMode = 4
                mIndicatorStyle = 4

                mSliderWidth = resources.getDimension(R.dimen.guide_indicator_size)

                mSliderHeight = resources.getDimension(R.dimen.guide_indicator_size)

                mSliderGap = resources.getDimension(R.dimen.guide_indicator_gap)
                mPageSize = 4

            }

            // Applies the options set above to the indicator.
            notifyDataChanged()
        }
        vb.viewPager.overScrollMode = View.OVER_SCROLL_NEVER
        vb.viewPager.registerOnPageChangeCallback(SplashPageChangeListener(this))
        vb.btnNext.setOnClickListener(SplashGuideNextButtonListener(this))
        vb.tvSkip.setOnClickListener(SplashGuideSkipListener(this))
        // Each new step value is handed to ActivityEventHandler, created with code 1 and this
        // activity.
        this.vm.stepLiveData.observe(
            this,
            { ActivityEventHandler(1, this).invoke(it) }
        )


    }

    override fun onDestroy() {
        vb.lottieView.apply {
            removeAllAnimatorListeners()
            cancelAnimation()
        }

        vb.lottieView.clearAnimation()
        // Clears shared static state so it does not carry over past this activity; the tracker is
        // set to -1.
        TaskRegistry.items.clear()
        SelectionState.instance.tracker.update(-1)
        val dir= FileStore.get(this@SplashGuideActivity).workDir()
        if(dir.exists()){
            // listFiles returns null when the path cannot be listed. Only direct children are
            // deleted, and File.delete returns false for a directory that is not empty.
            val files = dir.listFiles()
            if(files!=null&&files.size>0){
                for(f in files){
                    f.delete()
                }
            }
            dir.delete()
        }
        super.onDestroy()
    }

    /**
     * Starts ProActivity with an int extra of 1 and no transition animation, then finishes so Back
     * does not return to the guide.
     */
    fun openProActivity(){
        startActivity(Intent(this, ProActivity::class.java).apply {
            putExtra(StringDecoder.decode("", ""), 1)
        })

      overridePendingTransition(0, 0)
        finish()

    }
    /**
     * The key must match the one read in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(
            StringDecoder.decode("", ""),
            vm.stepIndex
        )
    }


    companion object {
        const val DEFAULT_INDEX = 0

    }

}
