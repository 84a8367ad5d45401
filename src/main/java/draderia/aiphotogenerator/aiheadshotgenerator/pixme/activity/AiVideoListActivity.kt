/*
 * Shows a list of AI videos in a RecyclerView whose rows play video, and keeps those players in
 * step with the activity lifecycle. onCreate wires the toolbar, scroll listener and adapter,
 * observes the view model's video list, requests the list and a task sync, then follows a stored
 * flag for the shop badge. onPause stops the players in the adapter's play list and records which
 * should resume, and onResume restarts only those. onDestroy detaches observers, cancels requests,
 * then releases the players held by bound rows and by the adapter's pool.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import app.tasks.StringDecoder

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

import app.ui.BaseBindingActivity

import app.callbacks2.AiVideoListAdapterSupplier
import app.callbacks2.AiVideoListScroller
import app.callbacks2.ItemViewHolder
import app.callbacks2.ResultHandler
import app.callbacks2.VideoAdapter

import app.core.SelectionStore as ImageCache

import app.data.AppPrefs

import app.ui.binding.ActivityVideoListBinding

import security.SignatureVerifier as ActivityGuard

import security.SignatureVerifier as SignatureGuard

import app.tasks.FirebaseEventLogger

import toast.ToastController

import app.viewmodel.AiVideoViewModel

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.common.util.UnstableApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import java.util.Arrays

@UnstableApi
class AiVideoListActivity :
    BaseBindingActivity<ActivityVideoListBinding, AiVideoViewModel>(),
    View.OnClickListener {

    /**
     * Handler on the main looper; onDestroy passes a null token to removeCallbacksAndMessages,
     * which drops every pending callback and message on it.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Built lazily on first access, which happens in onCreate before the adapter is attached to
     * the RecyclerView.
     */
    val adapter: VideoAdapter by lazy(AiVideoListAdapterSupplier(this))

    override fun getVB(): ActivityVideoListBinding = ActivityVideoListBinding.inflate(layoutInflater)

    override fun getVM(): Lazy<AiVideoViewModel> = viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ActivityGuard and SignatureGuard are both aliases of the same SignatureVerifier class.
        ActivityGuard.check(this)

        // Integrity check: part of the app fingerprint must match the expected bytes.
        try {
            // If the signature is shorter than 348 characters, substring throws, and the catch
            // below also ends in fail().
            val signature = SignatureGuard.getSignature(this).substring(317, 348)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val end = SignatureGuard.random.nextInt(actual.size / 2)
                var result = 0x8000000
                for (i in 0..end) {
                    if (actual[i] != expected[i]) {
                        result = 16
                        break
                    }
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureGuard.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureGuard.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureGuard.fail()
        }

        // A device counts as online only with an active network that reports capabilities and at
        // least one of the five listed transports; here being offline only shows a toast and setup
        // carries on.
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork
        val capabilities = network?.let { cm.getNetworkCapabilities(it) }

        if (network == null || capabilities == null ||
            (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                    !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                    !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) &&
                    !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_USB) &&
                    !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
        ) {
            ToastController.showText(getString(R.string.no_internet))
        }

        vb.toolbar.titleTxt.text = getString(R.string.my_avatar)

        vb.toolbar.shopBtn.isVisible =
            true

        vb.toolbar.shopBtn
            .setOnClickListener(this)


        vb.toolbar.back
            .setOnClickListener(this)

        vb.recyclerView
            .addOnScrollListener(
                AiVideoListScroller(this)
            )

        // The adapter gets its activity holder before the RecyclerView starts binding rows.
        adapter.activity = ActivityHolder(this)

        vb.recyclerView.apply {
            setHasFixedSize(true)
            adapter = this@AiVideoListActivity.adapter
        }

        // Every emission of the list goes to a new ResultHandler for this activity; the observer
        // is registered before the list is requested below.
        vm.videoList
            .observe(this) { ResultHandler(this, 0).invoke(it) }

        FirebaseEventLogger.logPageView(4, StringDecoder.b("", ""))

        vm.getVideoList()

        vm.syncTasks()

        // Show the toolbar badge while the stored flag is set.
        lifecycleScope.launch(
            Dispatchers.Main
        ) {
            // Collection runs only while the activity is at least STARTED and restarts on each
            // return, so the badge is refreshed when the screen comes back; collectLatest drops a
            // stale value if a newer one arrives.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                AppPrefs.flow(AppPrefs.Keys.SHOP_BADGE).collectLatest { rightNow ->
                    if (rightNow == true) vb.toolbar.badge.visibility = View.VISIBLE
                    else vb.toolbar.badge.visibility = View.GONE
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and nothing happens.
        when (v?.id) {
            vb.toolbar.back.id -> {
                onBackPressed()
            }

            vb.toolbar.shopBtn.id -> {
                val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

                val network = cm.activeNetwork

                val capabilities = network?.let {
                    cm.getNetworkCapabilities(it)
                }

                // Same online test as in onCreate, but here being offline stops the click before
                // logging or navigation.
                if (network == null || capabilities == null ||
                    (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                            !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                            !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) &&
                            !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_USB) &&
                            !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
                ) {
                    ToastController.showRes(R.string.no_internet)
                    return
                }

                FirebaseEventLogger.logPageView(4, StringDecoder.b("", ""))

                val intent = Intent(this, AiVideoShopActivity::class.java)
                // The extra is put with a null String value, so the key is present but carries no
                // value.
                intent.putExtra(
                    StringDecoder.b("", ""),
                    null as String?
                )
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {

        // The observer is removed and requests cancelled before the players are torn down, so no
        // late result rebinds rows being released.
        vm.videoList.removeObservers(this)

        vm.cancelRequests()

        adapter.apply {
            val layoutManager = vb.recyclerView

            // findViewHolderForAdapterPosition returns null for positions that are not laid out,
            // so only bound rows are released here; the pooled players are handled in the loop
            // below.
            for (i in 0 until items.size) {
                val vh = layoutManager.findViewHolderForAdapterPosition(i)

                if (vh is ItemViewHolder) {
                    val playerView = vh.binding.playerView
                    // Each row has its own try, so one failing player does not stop the others
                    // from being released.
                    try {
                        playerView.wasPlaying = false
                        playerView.mediaItem = null
                        playerView.lastState = -1
                        playerView.listener = null
                        val player = playerView.player
                        if (player != null) {
                            // The listener is removed and the surface detached before release, so
                            // the released player no longer calls back into the view or renders to
                            // it.
                            player.removeListener(playerView)
                            player.setVideoSurfaceView(null)
                            player.playWhenReady = false
                            player.stop()
                            player.release()
                            playerView.player = null
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            val players = playerPool.players
            for (player in players) {
                try {
                    player.setVideoSurfaceView(null)
                    player.stop()
                    player.release()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Emptying the pool keeps released players from being reused.
            players.clear()
        }

        mainHandler.removeCallbacksAndMessages(null)
        // super.onDestroy runs last, after every player has been released.
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }


    override fun onPause() {
        super.onPause()
        adapter.toPlayList.forEach {
            val playerView = (it as ItemViewHolder).binding.playerView
            try {
                // Rows without a player are skipped.
                val player = playerView.player ?: return@forEach
                // The fold image is shown while the player is stopped.
                playerView.binding.imageFold.visibility = View.VISIBLE
                // shouldResume is true only when the player is playing now and the view's
                // wasPlaying flag is set; onResume reads it.
                playerView.shouldResume = player.isPlaying && playerView.wasPlaying
                // Playback is turned off first, and stop() then returns the player to the idle
                // state.
                player.playWhenReady = false
                player.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The media permission check runs only when AppPrefs.hasAccess() is true.
        if (AppPrefs.hasAccess()) {
            vm.checkMediaPermission(this, null)
        }
        adapter.toPlayList.forEach {
            (it as ItemViewHolder).binding.playerView.run {
                try {
                    if (shouldResume) {
                        // The flag is cleared first, so a later resume does nothing unless onPause
                        // sets it again.
                        shouldResume = false
                        player
                            ?.run {
                                if (wasPlaying) {
                                    playWhenReady = true
                                    // prepare() is needed because the stop() in onPause left the
                                    // player idle; playWhenReady makes it start once ready.
                                    prepare()
                                }
                            }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // ImageCache.recycleAll() runs on every resume, after the players have been restarted.
        ImageCache.recycleAll()
    }
}
