/*
 * Runs the AI video task list screen. onCreate performs the signature checks, clears the shop
 * badge and notification 100, warns when no usable network is present, wires the toolbar and
 * adapter, and subscribes to three view model LiveData streams. It also adds the view model to
 * AiVideoRepository.listeners, and onDestroy undoes each of these registrations. A network
 * callback posts AiVideoCancelUploadRunnable whenever a network is lost. onPause and onResume pass
 * the countdown timer state between them through the view model's isCountingDown and isPaused
 * flags.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

import repository.AiVideoRepository
import toast.ToastController
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import app.core.App
import app.core.AppNotificationManager
import app.viewmodel.AiVideoShopViewModel
import security.SignatureVerifier as Integrity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import androidx.media3.common.util.UnstableApi
import security.SignatureVerifier as SignatureVerifier
import app.callbacks2.AiVideoCancelUploadRunnable
import app.callbacks2.AiVideoShopResultHandler
import app.callbacks2.AiVideoTodoAdapter
import app.callbacks2.ShopResultHandler
import app.callbacks2.ShopTodoRefresher
import app.callbacks2.TodoUpdateFunction
import app.callbacks2.VideoItemClickListener
import app.ui.BaseBindingActivity
import kotlinx.coroutines.cancel
import app.data.AppPrefs
import app.ui.binding.AiVideoShopBinding
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference
import java.util.Arrays

@UnstableApi
class AiVideoShopActivity : BaseBindingActivity<AiVideoShopBinding, AiVideoShopViewModel>(), View.OnClickListener {
    /**
     * Stays null unless onCreate reaches the notification permission branch, where it keeps the
     * launcher registered there.
     */
    @JvmField
    var permissionRequest: ActivityResultLauncher<Array<String>>? = null

    /**
     * Built on first read in onCreate; onDestroy removes the two child click listeners registered
     * on it.
     */
    val adapter: AiVideoTodoAdapter by lazy { AiVideoTodoAdapter(this) }

    /**
     * A safe cast, so if the service is not a ConnectivityManager, both registering and
     * unregistering the callback are skipped.
     */
    val connectivityManager: ConnectivityManager? by lazy {
        getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    /**
     * Reacts only to onLost, for any network matched by the request, and hands cancellation to
     * AiVideoCancelUploadRunnable through App.post.
     */
    class NetworkLostCallback : ConnectivityManager.NetworkCallback() {
        override fun onLost(network: Network) {
            super.onLost(network)
            App.post(AiVideoCancelUploadRunnable())
        }
    }

    /**
     * Lazy so that registerNetworkCallback and unregisterNetworkCallback receive the very same
     * instance, which unregistering requires.
     */
    val networkCallback by lazy {
        NetworkLostCallback()
    }

    override fun getVB(): AiVideoShopBinding {
        return AiVideoShopBinding.inflate(layoutInflater)
    }

    override fun getVM(): Lazy<AiVideoShopViewModel> {
        return viewModels<AiVideoShopViewModel>()
    }

    /**
     * When this activity was opened with fromNotify=true and is the task root, finishing it would
     * leave the task empty, so DummyActivity is started after the normal back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (intent?.getBooleanExtra("fromNotify", false) == true && isTaskRoot) {
            this@AiVideoShopActivity.startActivity(
                Intent(this@AiVideoShopActivity, DummyActivity::class.java)
            )
        }
    }

    /**
     * The back icon goes through onBackPressed so the fromNotify rule above also applies to it.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            vb.toolbar.ivBack.id -> {
                onBackPressed()
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Integrity.check(this)
        // Integrity check: compare a slice of the returned data against the expected bytes
        try {
            // Takes the 31 characters from index 1185 up to 1216; a shorter string throws and ends
            // in fail() in the catch block.
            val signature = SignatureVerifier.getSignature(this).substring(1185, 1216)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // On even millisecond timestamps only bytes 0..limit are compared. The loop exits with
            // 134217728 (0x8000000) only if every compared byte matches, which makes the xor zero
            // and skips fail(); a mismatch leaves 16 and fail() runs. On odd timestamps the whole
            // arrays are compared.
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = SignatureVerifier.random.nextInt(actual.size / 2)
                var index = 0
                var result = 0
                while (true) {
                    if (index > limit) {
                        result = 134217728
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureVerifier.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.fail()
        }
        // Opening the screen clears the shop badge flag and cancels the notification posted with
        // id 100.
        AppPrefs.setValue(AppPrefs.Keys.SHOP_BADGE, false)
        AppNotificationManager.notificationManager.value.cancel(100)

        // Toasts when there is no active network, no capabilities, or none of the five listed
        // transports. This is only a warning, and setup continues either way.
        val manager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = manager.activeNetwork
        val capabilities = activeNetwork?.let { manager.getNetworkCapabilities(it) }
        if (capabilities == null
            || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
        ) {
            ToastController.showText(getString(R.string.no_network_toast))
        }

        vb.toolbar.tvTitle.text = getString(R.string.ai_video_shop_title)
        vb.toolbar.ivBack.setOnClickListener(this)

        // 初始化列表
        vb.rvTodo.apply {
            setHasFixedSize(true)
            adapter = this@AiVideoShopActivity.adapter
        }

        // Each helper wraps this activity and handles the value in its invoke. They are bound to
        // this lifecycle and also removed explicitly in onDestroy.
        vm.countdownLiveData.observe(this, ShopTodoRefresher(this)::invoke)
        vm.todoUpdateLiveData.observe(this, TodoUpdateFunction(0, this)::invoke)
        vm.todoListLiveData.observe(this, ShopResultHandler(this, 0)::invoke)

        val itemClickListener = VideoItemClickListener(this)
        if (adapter.childClickListeners == null) {
            adapter.childClickListeners = SparseArray(2)
        }
        adapter.childClickListeners!!.put(R.id.todoCard, itemClickListener)
        if (adapter.childClickListeners == null) {
            adapter.childClickListeners = SparseArray(2)
        }
        adapter.childClickListeners!!.put(R.id.todoToggleBtn, itemClickListener)

        // Logs a page view with id 4 and a label decoded at runtime.
        FirebaseEventLogger.logPageView(
            4,
            StringDecoder.decode("", "")
        )

        // 监听网络状态变化
        connectivityManager?.registerNetworkCallback(
            NetworkRequest.Builder()
                .build(),
            networkCallback,
        )

        // Inserts the view model at index 0. It must be removed in onDestroy, otherwise the
        // repository keeps a reference to it after the screen is gone.
        AiVideoRepository.listeners.add(0, vm)
        AiVideoRepository.scheduleHandleMessage(0L, true)

        // On recreation, such as a configuration change, the tip or permission prompt below is
        // skipped, so it runs only on a fresh launch.
        if (savedInstanceState != null) return

        // The extra key is decoded at runtime. Any non-null value enters the notification flow.
        val buidle = intent?.getStringExtra(StringDecoder.decode("PWU0VRFJRA==", "syh9DSXV"))
        if (buidle != null) {
            val sdkInt = Build.VERSION.SDK_INT
            // True below Android 13, or when POST_NOTIFICATIONS is granted (checkSelfPermission
            // returns 0). For example, on Android 14 with the permission denied it is false.
            val showNotify = !(sdkInt >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0)
            val canShow = AppNotificationManager.canShowNotification()
            if (showNotify && canShow) {
                ToastController.showTextRes(R.string.ai_video_shop_notify_tip)
            } else {
                // Stored values 0, 1 and 2 pass and become 1, 2 and 3; at 3 nothing happens, so
                // this branch runs at most three times. If only canShowNotification failed, the
                // counter still advances but no request is launched.
                var time = AppPrefs.getIntOrDefault(AppPrefs.Keys.notificationPromptCount.value, 0)
                if (time <= 2) {
                    AppPrefs.setValue(AppPrefs.Keys.notificationPromptCount.value, ++time)
                    if (!showNotify) {
                        val callback = AiVideoShopResultHandler(this, time)
                        var request: ActivityResultLauncher<Array<String>>? = null
                        // Registers during onCreate, before the activity is started. The
                        // WeakReference keeps the result lambda from holding the activity. The
                        // callback receives 0 when every requested permission was granted,
                        // otherwise -2; an empty result map also gives 0.
                        if (!isFinishing && !isDestroyed) {
                            val activityRef = WeakReference(this)
                            // Register ActivityResult handler
                            val requestMultiplePermissions = registerForActivityResult(
                                RequestMultiplePermissions()
                            ) { granted -> activityRef.get()?.let { callback.invoke(if (granted.values.all { it }) 0 else -2) } }
                            // Holds the ungranted POST_NOTIFICATIONS permission on Android 13 and
                            // above, otherwise null. Launch is skipped when it is null or empty.
                            val permissionsToRequest =
                                if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                                    arrayOf("android.permission.POST_NOTIFICATIONS").filter {
                                        ContextCompat.checkSelfPermission(
                                            this@AiVideoShopActivity,
                                            it
                                        ) != 0
                                    }.toTypedArray()
                                } else null
                            request = requestMultiplePermissions.also {
                                if (!permissionsToRequest.isNullOrEmpty()) it.launch(permissionsToRequest)
                            }
                        }
                        permissionRequest = request
                    }
                }
            }
        }
    }

    /**
     * Resets both timer flags, unregisters the view model and stops its timer. viewModelScope is
     * cancelled only when finishing, so a configuration change keeps the scope alive. Observers,
     * click listeners, the network callback and longerToast are released afterwards.
     */
    override fun onDestroy() {
        vm.apply {
            isCountingDown = false
            isPaused = false
            AiVideoRepository.listeners.remove(this)
            countDownTimer.cancel()
            if (isFinishing) viewModelScope.cancel()
        }

        vm.countdownLiveData.removeObservers(this)
        vm.todoUpdateLiveData.removeObservers(this)
        vm.todoListLiveData.removeObservers(this)
        adapter.childClickListeners?.remove(R.id.todoCard)
        adapter.childClickListeners?.remove(R.id.todoToggleBtn)
        connectivityManager?.unregisterNetworkCallback(networkCallback)
        vb.longerToast.cancelToast()
        super.onDestroy()
    }

    /**
     * isPaused is true while this screen runs the timer, so isCountingDown records whether it was
     * running before the timer is cancelled.
     */
    override fun onPause() {
        super.onPause()
        vm.apply {
            isCountingDown = isPaused
            isPaused = false
            countDownTimer.cancel()
        }
    }

    /**
     * Media permission is rechecked only when AppPrefs.hasAccess() is true.
     */
    override fun onResume() {
        super.onResume()
        if (AppPrefs.hasAccess()) {
            vm.checkMediaPermission(this, null)
        }

        // Trace: onPause leaves isCountingDown=true and isPaused=false; here the timer restarts
        // and isPaused becomes true. If isPaused is already true, the early return still leaves
        // isCountingDown cleared.
        vm.apply {
            val countDown = isCountingDown
            isCountingDown = false
            if (isPaused) return@apply
            if (countDown) {
                isPaused = true
                countDownTimer.start()
            }
        }
    }

    companion object {
        @JvmField
        val DEFAULT_VALUE: Int = 0
    }
}
