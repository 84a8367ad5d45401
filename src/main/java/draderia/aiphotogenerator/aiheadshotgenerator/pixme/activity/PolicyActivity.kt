/*
 * Shows either the privacy policy or the terms of use in a WebView, chosen by an integer intent
 * extra. onCreate first runs two SignatureVerifier checks. It then sets the toolbar title, builds
 * the URL and passes it to initView, which wires the WebView clients and loads the page. Whenever
 * a page finishes or reaches full progress, updateStatus pushes a JSON object into the page
 * through a setStyle JavaScript call, and page scripts can call back into StatusBridge.getStatus.
 * The lifecycle overrides forward pause and resume to the WebView and tear it down on destroy.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelLazy
import app.data.AppPaths
import security.SignatureVerifier as IntegrityCheckViewModel
import security.SignatureVerifier as IntegrityCheck
import app.tasks.StringDecoder
import app.ui.BaseBindingActivity
import app.ui.binding.PolicyBinding
import app.viewmodel.BaseAppViewModel
import org.json.JSONObject
import java.util.Arrays

class PolicyActivity : BaseBindingActivity<PolicyBinding, BaseAppViewModel>() {

    /**
     * Read once when the activity is constructed; used as the path appended to the base URL for
     * the privacy page and in the navigation title check.
     */
    private val policyUrl = AppPaths.policyUrl()

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    private fun initView(url: String) {
        val webView = vb.webView
        webView.setBackgroundColor(getColor(R.color.bg_color))
        with(webView.settings) {
            javaScriptEnabled = true
        }
        // Registers StatusBridge so page scripts can call getStatus, which works only because
        // JavaScript is enabled just above.
        webView.addJavascriptInterface(StatusBridge(), StringDecoder.decode("", ""))
        webView.webViewClient = object : WebViewClient() {
            // Every navigation is loaded in this same WebView, and the title may switch to terms
            // of use when policyUrl is non-empty.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (!TextUtils.isEmpty(policyUrl)) {
                    val host = policyUrl.substring(policyUrl.indexOf(StringDecoder.decode("", "")))
                    if (policyUrl.endsWith(host)) {
                        vb.toolbar.tvTitle.setText(getString(R.string.term_of_use))
                    }
                }
                view.loadUrl(url)
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                vb.progressBar.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }

            // Hiding the bar and re-running updateStatus here means each loaded page receives the
            // style object.
            override fun onPageFinished(view: WebView, url: String) {
                vb.progressBar.visibility = View.GONE
                super.onPageFinished(view, url)
                updateStatus()
            }

            // A Resources.NotFoundException from the base handler is logged and swallowed so the
            // activity keeps running.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                try {
                    super.onReceivedError(view, request, error)
                } catch (e: Resources.NotFoundException) {
                    Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
            }

        }
        webView.webChromeClient = object : WebChromeClient() {
            // Below 100 the value drives the bar; at 100 the bar hides and updateStatus runs, so a
            // page may get the status twice, once here and once from onPageFinished.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    vb.progressBar.visibility = View.GONE
                    updateStatus()
                } else {
                    vb.progressBar.visibility = View.VISIBLE
                    vb.progressBar.progress = newProgress
                }
            }
        }
        webView.loadUrl(url)
    }

    /**
     * Builds a one-key JSON object and inlines its string form as the argument of the page's
     * setStyle function, e.g. {"k":"v"} becomes javascript:setStyle({"k":"v"}); failures are
     * printed, not thrown.
     */
    private fun updateStatus() {
        try {
            val status = JSONObject()
            status.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            vb.webView.loadUrl("javascript:setStyle($status)")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class StatusBridge {
        @JavascriptInterface
        fun getStatus(status: String?) {
            Log.e(StringDecoder.decode("", ""), status!!)
            try {
                // Parses the page's string as JSON and reads one key; malformed JSON or a missing
                // key is caught and printed.
                val jsonObject = JSONObject(status)
                val statusBar = jsonObject.getString(StringDecoder.decode("", ""))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getVB(): PolicyBinding {
        return PolicyBinding.inflate(layoutInflater)
    }

    /**
     * Scopes BaseAppViewModel to this activity's ViewModelStore, so it survives configuration
     * changes.
     */
    override fun getVM(): Lazy<BaseAppViewModel> {
        return ViewModelLazy(
            BaseAppViewModel::class,
            { viewModelStore },
            { defaultViewModelProviderFactory },
            { defaultViewModelCreationExtras }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Integrity check: compares a slice of the app's check string with the expected bytes,
        // either partly (random length) or fully
        try {
            // Takes characters 1397 until 1428, 31 characters; a shorter string throws and the
            // catch below calls fail.
            val actual = IntegrityCheck.signatureString(this).substring(1397, 1428).toByteArray()
            val expected = "".toByteArray()
            // On an even millisecond only a random-length prefix is checked: for a 31-byte slice
            // nextInt(15) gives 0 to 14, and the inclusive loop compares 1 to 15 bytes, calling
            // fail on each mismatch; on an odd millisecond the whole arrays must match.
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = IntegrityCheck.random.nextInt(actual.size / 2)
                for (i in 0..limit) {
                    if (actual[i] != expected[i]) {
                        IntegrityCheck.fail()
                    }
                }
            } else if (!Arrays.equals(expected, actual)) {
                IntegrityCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            IntegrityCheck.fail()
        }
        try {
            // Same check as above over characters 1155 until 1186.
            val actual = IntegrityCheckViewModel.signatureString(this).substring(1155, 1186).toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = IntegrityCheckViewModel.random.nextInt(actual.size / 2)
                for (i in 0..limit) {
                    if (actual[i] != expected[i]) {
                        IntegrityCheckViewModel.fail()
                    }
                }
            } else if (!Arrays.equals(expected, actual)) {
                IntegrityCheckViewModel.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            IntegrityCheckViewModel.fail()
        }
        var url: String
        // Value 0, also the default when the extra is absent, selects the privacy page at baseUrl
        // plus policyUrl; any other value selects terms of use with the package name as a pkg
        // query parameter.
        when (intent.getIntExtra(StringDecoder.decode("", ""), 0)) {
            0 -> {
                vb.toolbar.tvTitle.setText(getString(R.string.privacy_policy))
                url = AppPaths.baseUrl() + policyUrl
            }
            else -> {
                vb.toolbar.tvTitle.setText(getString(R.string.term_of_use))
                url = "${AppPaths.termsOfUseUrl()}?pkg=$packageName"
            }
        }
        if (!url.startsWith(StringDecoder.decode("", ""))) {
            url.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        }
        try {
            vb.toolbar.btnBack.setOnClickListener {
                finish()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Only Resources.NotFoundException is caught, e.g. from getColor in initView; other
        // exceptions propagate out of onCreate.
        try {
            initView(url)
        } catch (e: Resources.NotFoundException) {
            Log.e(StringDecoder.decode("", ""), "init WebView Exception: ${e.message}")
        }
    }

    override fun onDestroy() {
        // Clears and destroys the WebView before super.onDestroy; any failure is printed and
        // destruction still continues.
        try {
            with(vb.webView) {
                removeAllViews()
                tag = null
                clearCache(true)
                clearHistory()
                destroy()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        try {
            // Pausing the WebView with the activity stops page timers and media until onResume
            // restarts it.
            vb.webView.onPause()
        } catch (e: Exception) {
            Log.e(StringDecoder.decode("", ""), "onPause WebView Exception: ${e.message}")
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            vb.webView.onResume()
        } catch (e: Exception) {
            Log.e(StringDecoder.decode("", ""), "onResume WebView Exception: ${e.message}")
        }
    }
}
