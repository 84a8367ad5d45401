package app.crop

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.createViewModelLazy
import app.data.AppPrefs
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import app.ui.binding.FragmentSplashGuideBinding
import app.viewmodel.StepViewModel
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import data.bean.AnalyticsEvent

/**
 * Splash guide page showing Lottie animations.
 * Page 1 lets the user pick one of three goals, which is shared through [StepViewModel].
 */
class SplashGuideFragment : BaseFragment<FragmentSplashGuideBinding, StepViewModel>(), View.OnClickListener {

    companion object {
        @JvmField
        val ARG_INDEX = StringDecoder.decode("", "")
    }

    /** The page index (step) this fragment represents. */
    @JvmField
    var pageIndex: Int = 0
    // Hold the last processed state to avoid re-processing if LiveData emits same value
    @JvmField
    var lastState: Int = 0

    /**
     * Initializes the fragment with the page index from the arguments bundle.
     *
     * @param savedInstanceState The saved instance state bundle, if any
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            pageIndex = it.getInt(ARG_INDEX,0)
        }
    }

    /**
     * Stops observing the step and releases the Lottie animations when the view is destroyed.
     */
    override fun onDestroyView() {
        viewModel.stepLiveData.removeObservers(viewLifecycleOwner)
        binding.mainAnimation.removeAllAnimatorListeners()
        binding.mainAnimation.cancelAnimation()
        binding.mainAnimation.clearAnimation()
        if(binding.secondAnimation.isVisible) {
            binding.secondAnimation.removeAllAnimatorListeners()
            binding.secondAnimation.cancelAnimation()
            binding.secondAnimation.clearAnimation()
        }
        if(binding.footerAnimation.isVisible) {
            binding.footerAnimation.cancelAnimation()
            binding.footerAnimation.clearAnimation()
        }
        super.onDestroyView()
    }

    /**
     * Pauses all Lottie animations when the fragment leaves the foreground
     * and rewinds them to the first frame.
     */
    override fun onPause() {
        super.onPause()
        pauseAnimations(true)
    }

    /**
     * Resumes paused animations when the fragment returns to the foreground,
     * and logs the first view of each page when logging is enabled.
     */
    override fun onResume() {
        super.onResume()
        resumeAnimations(true)
        val vm = viewModel
        val index = pageIndex
        val stepFlag = when (index) {
            0 -> 1
            1 -> 2
            2 -> vm.getGoalOptionCode(index)
            else -> vm.getGoalOptionCode(index)
        }

        if (stepFlag != 0) {
            if ((stepFlag and vm.stepIndex) == 0) {
                // This block is entered exactly once for this step.

                // 1. Update the ViewModel's state
                vm.stepIndex = vm.stepIndex or stepFlag

                // 2. Log the analytics event
                val logFlag = AppPrefs.getIntOrDefault(AppPrefs.Keys.onboardingLogFlagKey(), 1)
                if (logFlag == 1) {
                    when (index) {
                        0 -> {
                            FirebaseEventLogger.logEvent(AnalyticsEvent.UserFlow, "Welcome")
                        }
                        1 -> {
                            FirebaseEventLogger.logEvent(AnalyticsEvent.UserFlow, "GoalPage")
                        }
                        2 -> {
                            vm.logStepView(index)
                        }
                        3 -> {
                            vm.logStepView(index)
                        }
                    }
                }
            }
        }
    }

    /**
     * Custom analytics tag for this fragment's screen view events.
     */
    override fun getLogTag(): String =
        StringDecoder.decode("", "")

    /**
     * Sets up the page: the goal cards on page 1, the Lottie animations on the
     * other pages, and starts observing step changes.
     *
     * @param view The inflated fragment view
     * @param savedInstanceState The saved instance state bundle, if any
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        when (pageIndex) {
            0 -> {
                binding.goalContent.isVisible = false
                binding.guideContent.isVisible = true
                val isGoal = pageIndex == 2
                toggleFooterAnimation(isGoal)
                loadPageAnimations("index${pageIndex}")
            }
            1 -> {
                binding.goalCard1.setOnClickListener(this@SplashGuideFragment)
                binding.goalCard2.setOnClickListener(this@SplashGuideFragment)
                binding.goalCard3.setOnClickListener(this@SplashGuideFragment)
                binding.guideContent.isVisible = false
                binding.goalContent.isVisible = true
                // Restore appearance immediately based on current state
                val currentState = viewModel.stepLiveData.value
                currentState?.let {
                    if (viewModel.isNonZeroStep(it) && lastState != it) {
                        lastState = it
                        updateIndicators(it)
                    }
                }
                binding.goalCard1.post(StartAnimationsTask(this))
            }
            else -> {
                binding.goalContent.isVisible = false
                binding.guideContent.isVisible = true
                val currentState = viewModel.stepLiveData.value
                currentState?.let {
                    if (viewModel.isNonZeroStep(it) && lastState != it) {
                        lastState = it
                        val isGoal = it == 2 && pageIndex == 2
                        toggleFooterAnimation(isGoal)
                        val index = if (it == 1 && pageIndex == 2) {
                            StringDecoder.decode("", "")
                        } else if (it == 2 && pageIndex == 2) {
                            StringDecoder.decode("", "")
                        } else {
                            "test${it}_$pageIndex"
                        }
                        loadPageAnimations(index)
                    }
                }
            }
        }

        viewModel.stepLiveData.observe(viewLifecycleOwner) { step ->
            // Applies a newly selected goal to the page while it is shown
            if (step != null && viewModel.isNonZeroStep(step) && lastState != step) {
                lastState = step
                if (pageIndex == 1) {
                    updateIndicators(step)
                } else if (pageIndex != 0) {
                    toggleFooterAnimation(step == 2 && pageIndex == 2)
                    val index = if (step == 1 && pageIndex == 2) {
                        StringDecoder.decode("", "")
                    } else if (step == 2 && pageIndex == 2) {
                        StringDecoder.decode("", "")
                    } else {
                        "test${step}_$pageIndex"
                    }
                    loadPageAnimations(index)
                }
            }
        }
    }

    /**
     * Inflates the typed ViewBinding with the fragment's layout inflater.
     *
     * @return The created FragmentSplashGuideBinding
     */
    override fun createBinding(): FragmentSplashGuideBinding {
        // Inflate binding manually
        val inflater: LayoutInflater = layoutInflater
        val binding = FragmentSplashGuideBinding.inflate(inflater, null, false)
        return binding
    }

    /**
     * Shares the [StepViewModel] of the host activity.
     *
     * @return A lazy-initialized [StepViewModel]
     */
    override fun createViewModel(): Lazy<StepViewModel> {
        return createViewModelLazy(
            StepViewModel::class,
            { requireActivity().viewModelStore },
            { requireActivity().defaultViewModelCreationExtras },
            { requireActivity().defaultViewModelProviderFactory }
        )
    }

    /**
     * Configures a Lottie animation view with the given JSON path and
     * image assets folder, using infinite repeat for the first page.
     *
     * @param animationView The Lottie view to configure
     * @param jsonPath Path to the Lottie JSON animation file
     * @param imageFolder Path to the Lottie asset images folder
     */
    fun setupAnimation(
        animationView: LottieAnimationView,
        jsonPath: String,
        imageFolder: String
    ) {
        if (animationView.isAnimating) {
            animationView.clearAnimation()
        }
        animationView.repeatCount = if (pageIndex == 0) {
            LottieDrawable.INFINITE
        } else {
            0
        }
        animationView.setAnimation(jsonPath)
        animationView.setImageAssetsFolder(imageFolder)
    }

    /**
     * Loads the Lottie animations from the given folder under lottie/splash_guide,
     * showing the second animation only for some folders.
     *
     * @param pageIndex Name of the animation folder
     */
    fun loadPageAnimations(pageIndex: String) {
        setupAnimation(
            binding.mainAnimation,
            "lottie/splash_guide/${pageIndex}/data.json",
            "lottie/splash_guide/${pageIndex}/images"
        )

        val hasSecondAnimation = pageIndex.endsWith(StringDecoder.decode("", ""), false) ||
            pageIndex.endsWith(StringDecoder.decode("", ""), false)

        if(hasSecondAnimation) {
            setupAnimation(
                binding.secondAnimation,
                "lottie/splash_guide/${pageIndex}/data2.json",
                "lottie/splash_guide/${pageIndex}/images"
            )
            binding.secondAnimation.isVisible = true
        } else {
            if(binding.secondAnimation.isAnimating) {
                binding.secondAnimation.clearAnimation()
            }
            binding.secondAnimation.isVisible = false
        }
    }

    /**
     * Highlights the card and label of the selected goal and resets the others.
     *
     * @param state The selected goal (1, 2 or 3)
     */
    fun updateIndicators(state: Int) {
        val cards = arrayListOf(binding.goalCard1, binding.goalCard2, binding.goalCard3)
        val labels = arrayListOf(binding.goalLabel1, binding.goalLabel2, binding.goalLabel3)

        val index = when (state) {
            1 -> 0
            2 -> 1
            else -> 2
        }

        cards.forEachIndexed { position, card ->
            card.setCardBackgroundColor(if (position == index) androidx.core.content.ContextCompat.getColor(requireContext(), R.color.accent) else androidx.core.content.ContextCompat.getColor(requireContext(), android.R.color.transparent))
        }
        labels.forEachIndexed { position, label ->
            label.setBackgroundColor(if (position == index) androidx.core.content.ContextCompat.getColor(requireContext(), R.color.accent) else androidx.core.content.ContextCompat.getColor(requireContext(), R.color.goal_label_bg))
            label.setTextColor(if (position == index) androidx.core.content.ContextCompat.getColor(requireContext(), R.color.text_on_accent) else androidx.core.content.ContextCompat.getColor(requireContext(), R.color.accent))
        }
    }

    /**
     * Shows or hides the footer Lottie animation.
     *
     * @param show Whether the footer animation should be displayed
     */
    fun toggleFooterAnimation(show: Boolean) {
        if (show) {
            with(binding.footerAnimation) {
                setAnimation(StringDecoder.decode("", ""))
                setImageAssetsFolder(StringDecoder.decode("", ""))
                isVisible = true
            }
        } else {
            with(binding.footerAnimation) {
                if (isAnimating) {
                    clearAnimation()
                }
                isVisible = false
            }
        }
    }

    /**
     * Pauses all Lottie animations, capturing which animations were
     * playing so they can be resumed later via [resumeAnimations].
     *
     * @param resetProgress Whether to reset animation progress to the beginning
     */
    fun pauseAnimations(resetProgress: Boolean) {
        // Main animations
        if (binding.guideContent.isVisible) {
            // Save which animations were playing
            resumeAnimation = binding.mainAnimation.isAnimating

            if (resumeAnimation) {
                binding.mainAnimation.pauseAnimation()
            }

            if (binding.secondAnimation.isVisible && binding.secondAnimation.isAnimating) {
                binding.secondAnimation.pauseAnimation()
            }

            if (binding.footerAnimation.isVisible && binding.footerAnimation.isAnimating) {
                binding.footerAnimation.pauseAnimation()
            }

            // Optionally rewind to beginning
            if (resetProgress) {
                binding.mainAnimation.setFrame(0)
                binding.secondAnimation.setFrame(0)
                binding.footerAnimation.setFrame(0)
            }
        }
    }

    @JvmField
    var resumeAnimation: Boolean = false

    /**
     * Resumes Lottie animations that were paused earlier via [pauseAnimations].
     * Only resumes if animations were playing when paused.
     *
     * @param forceResume Forces animation resume regardless of previous state
     */
    fun resumeAnimations(forceResume: Boolean) {
        if (binding.guideContent.isVisible && (resumeAnimation || forceResume)) {
            resumeAnimation = false

            binding.mainAnimation.resumeAnimation()

            if (binding.secondAnimation.isVisible) {
                binding.secondAnimation.resumeAnimation()
            }

            if (binding.footerAnimation.isVisible) {
                binding.footerAnimation.resumeAnimation()
            }
        }
    }

    /**
     * Handles click events on the goal cards,
     * dispatching the corresponding goal to the ViewModel.
     *
     * @param view The clicked goal card
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.goal_card_1 -> {
                // goal card 1
                viewModel.stepLiveData.setValue(1)
            }
            R.id.goal_card_2 -> {
                // goal card 2
                viewModel.stepLiveData.setValue(2)
            }
            R.id.goal_card_3 -> {
                // goal card 3
                viewModel.stepLiveData.setValue(3)
            }
        }
    }
}
