/*
 * Base activity whose layout comes from a view binding and which observes a view model's state.
 * Subclasses supply both through getVB and getVM; the binding is built lazily on first use, and
 * getLayoutView hands its root to the base class. It also applies the saved language to the
 * context, pads the root for the navigation bar, and reports the result of permission request code
 * 2 back to the view model.
 */
package app.ui

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import app.core.LanguageList
import app.data.AppPaths
import app.data.AppPrefs
import app.media.Logger2
import app.media.PermissionUtils
import app.viewmodel.BaseViewModel
import app.viewmodel.ViewState

abstract class BaseBindingActivity<out VB : ViewBinding, out M : BaseViewModel> :
    BaseActivity(),
    Observer<ViewState> {

    /**
     * Built on first access, so getVB runs at most once per activity.
     */
    val vb by lazy { vbOf() }

    val vm by getVM()

    fun vbOf(): VB {
        return getVB()
    }

    abstract fun getVM(): Lazy<M>

    abstract fun getVB(): VB

    // Wraps the base context with the language saved in the preferences.
    public override fun attachBaseContext(newBase: Context) {
        val languages = LanguageList.languages
        val language = AppPrefs.getString(AppPrefs.Keys.language)
        // indexOf gives -1 when the saved language is not in the list, and that index is passed on
        // unchanged.
        super.attachBaseContext(LanguageList.wrapContext(newBase, languages.indexOf(language)))
    }

    override fun getLayoutRes(): Int {
        return -1
    }

    /**
     * Ignores layoutId and returns the binding's root, which creates the binding if it does not
     * exist yet.
     */
    override fun getLayoutView(layoutId: Int): View {
        return vb.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removing observers already registered for this activity keeps this activity from
        // observing the state more than once.
        vm.stateLiveData.removeObservers(this)
        vm.stateLiveData.observe(this, this)
    }

    override fun onChanged(value: ViewState) {

    }

    override fun onNavigationBar(bottom: Int) {
        super.onNavigationBar(bottom)
        vb.root.apply {
            // Only the bottom padding changes; for example, with bottom 48 the root keeps its
            // left, top and right padding and gets 48 below.
            setPadding(paddingLeft, paddingTop, paddingRight, bottom)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 2) {
            var granted = false
            if (grantResults.isNotEmpty()) {
                // An empty result array counts as denied, and every entry must be granted for
                // success.
                if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    Logger2.log("PermissionUtils", "verifyPermissions-success.")
                    granted = true
                } else {
                    Logger2.log(
                        "PermissionUtils",
                        "verifyPermissions-failed: result != PackageManager.PERMISSION_GRANTED.",
                    )
                }
            } else {
                Logger2.log(
                    "PermissionUtils",
                    "verifyPermissions-failed: grantResults == null || grantResults.length <= 0.",
                )
            }
            // A denial still counts as a grant when partial media access is in place; otherwise
            // any pending request is passed false and the method returns.
            if (!granted && !PermissionUtils.isPartialMediaAccess(this)) {
                AppPaths.pendingRequest?.apply {
                    vm.agreePermission(this, false)
                }
                return
            }
            // Reached when the request was granted or partial media access applies.
            AppPaths.pendingRequest?.apply {
                vm.agreePermission(this, true)
            }
        }
    }
}
