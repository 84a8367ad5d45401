/*
 * Startup screen that runs a fingerprint check, initializes the app through AppSetup, and then
 * posts LoadingStartTask to the current thread's looper, so the task runs only after onCreate
 * returns. Back presses are ignored. savedPosition survives recreation through saved state.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import app.tasks.StringDecoder
import app.ui.BaseBindingActivity
import binding.SplashLoadingBinding
import app.viewmodel.BaseAppViewModel
import callbacks.LoadingStartTask
import security.SignatureVerifier as IntegrityGuard
import setup.AppSetup
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.ViewModelLazy
import java.util.Arrays

class SplashLoadingActivity : BaseBindingActivity<SplashLoadingBinding, BaseAppViewModel>() {

    override fun getVB(): SplashLoadingBinding {
        return SplashLoadingBinding.inflate(layoutInflater)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Compare the app fingerprint with the expected value; abort on mismatch
        try {
            val fingerprint = IntegrityGuard.fingerprint(this).substring(1136, 1167).toByteArray()
            val expected = "".toByteArray()
            // The parity of the current time in milliseconds picks a prefix comparison or a full
            // array comparison.
            if (System.currentTimeMillis() % 2 == 0L) {
                // Only a random-length prefix is compared
                val limit = IntegrityGuard.random.nextInt(fingerprint.size / 2)
                var result = 0x8000000
                for (index in 0..limit) {
                    if (fingerprint[index] != expected[index]) {
                        result = 16
                        break
                    }
                }
                // A zero xor means no mismatch was found in the prefix. Any mismatch sets result
                // to 16 and calls fail.
                if ((result xor 0x8000000) != 0) {
                    IntegrityGuard.fail()
                }
            } else if (!Arrays.equals(expected, fingerprint)) {
                IntegrityGuard.fail()
            }
        } catch (e: Exception) {
            // Exceptions from the fingerprint or substring lead to fail as well.
            e.printStackTrace()
            IntegrityGuard.fail()
        }

        // Initialization runs before the loading task is posted, so the task can rely on it.
        AppSetup.initialize(this@SplashLoadingActivity)
        // A fresh start, where savedInstanceState is null, defaults the position to 0.
        savedPosition=savedInstanceState?.getInt(StringDecoder.decode("", ""), 0)?:0
        Handler().post(LoadingStartTask(0, this))
    }
    private var savedPosition = 0

    override fun getVM(): Lazy<BaseAppViewModel> = ViewModelLazy(
        BaseAppViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )
    /**
     * The empty body consumes Back, so the loading screen cannot be left this way.
     */
    override fun onBackPressed() {

    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that onCreate reads.
        outState.putInt(
            StringDecoder.decode("", ""),
            savedPosition
        )
    }


}
