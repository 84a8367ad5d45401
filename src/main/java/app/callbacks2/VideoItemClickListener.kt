package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoShopActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo
import app.crop.AiVideoFragment
import app.media.Throttler
import navigation.FragmentNavigator
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import toast.ToastController
import app.ui.binding.AiVideoShopBinding
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter4.BaseQuickAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repository.AiVideoRepository

class VideoItemClickListener(val activity: AiVideoShopActivity) : BaseQuickAdapter.OnItemChildClickListener<AiVideoTodo> {
    override fun onItemClick(adapter: BaseQuickAdapter<AiVideoTodo, *>, v: View, index: Int) {
        val s = StringDecoder.b("", "")
        val s1 = StringDecoder.b("", "")
        // The clicked view is used if it is the toggle button itself; otherwise the button is
        // looked up inside it, and without one the click is dropped. Comparing btn with v later
        // tells a direct button tap from a tap elsewhere on the row.
        val btn = v.takeIf { it.id == R.id.todoToggleBtn } ?: v.findViewById<View>(R.id.todoToggleBtn) ?: return
        if (btn.visibility != View.VISIBLE) return
        if (!Throttler.acquire(1000, StringDecoder.b("", ""))) return
        val mActivity = activity
        val connMgr = mActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null activeNetwork or null capabilities counts as no connection, so the toast is shown
        // and the handler returns.
        val currentNetwork = connMgr.activeNetwork ?: return ToastController.showToastOption(mActivity.getString(R.string.notNetworkStr))
        val capabilities = connMgr.getNetworkCapabilities(currentNetwork) ?: return ToastController.showToastOption(mActivity.getString(R.string.notNetworkStr))
        if (!(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))) {
            ToastController.showToastOption(mActivity.getString(R.string.notNetworkStr)); return
        }
        val todo = adapter.items[index]
        when {
            btn.isSelected -> {
                if (!AiVideoRepository.canOfferDismissalDialog(todo)) return
                FirebaseEventLogger.logPageView(4, StringDecoder.b("", ""))
                FragmentNavigator.replaceFragment(mActivity, AiVideoFragment.newInstance(todo.styleName, todo.uuid), AiVideoFragment::class.java, true, true)
            }
            btn == v -> {
                if (todo.failedCode == 1026) {
                    // Runs on Dispatchers.IO inside the activity's lifecycleScope, so the work is
                    // cancelled when the activity is destroyed.
                    @Suppress("UNCHECKED_CAST") mActivity.lifecycleScope.launch(Dispatchers.IO, block = AiVideoTodoClickCoroutine(adapter, null, mActivity, todo) as suspend CoroutineScope.() -> Unit)
                    return
                }
                if (!AiVideoRepository.enqueueTodo(todo, false)) {
                    FirebaseEventLogger.logPageView(4, StringDecoder.b("", ""))
                    (mActivity.vb as AiVideoShopBinding).toast.showMessage(mActivity.getString(R.string.generateSubStr), null, 5000L)
                    AiVideoRepository.startTodoNow(todo)
                } else ToastController.showToastOption(mActivity.getString(R.string.pleaseWaitStr))
            }
        }
    }
}
