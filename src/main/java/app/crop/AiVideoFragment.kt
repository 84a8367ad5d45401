package app.crop

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HomeActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import data.bean.AiVideoItem
import data.bean.AnalyticsEvent
import app.core.App
import app.data.AppPrefs
import app.ui.binding.FragmentAiVideoBinding
import security.SignatureVerifier as SignatureCheck
import app.media.FileNames
import app.media.Logger2
import navigation.FragmentNavigator
import repository.ResourceDownloader
import security.SignatureVerifier as CertificateCheck
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import toast.ToastController
import app.viewmodel.AiVideoShopViewModel

@UnstableApi
class AiVideoFragment : BaseFragment<FragmentAiVideoBinding,AiVideoShopViewModel>(), View.OnClickListener {
    /**
     * Entry from the view model's list whose uuid matches this fragment's; it stays null until the
     * list observer finds it, and the edit and save clicks do nothing while it is null.
     */
    var todo: AiVideoTodo? = null
    private var title="";
    var uuid="";
    companion object{
        val KEY_TITLE = StringDecoder.decode("", "")
        val KEY_UUID = StringDecoder.decode("","")

        /**
         * The title and uuid go in under the companion keys, and onViewCreated reads them back
         * with the same keys.
         */
        fun newInstance(title: String, uuid: String) = AiVideoFragment().apply {
            arguments = Bundle().apply { putString(KEY_TITLE, title); putString(KEY_UUID, uuid) }
        }
    }
    /**
     * The view model is shared with the activity and outlives this view, so the query and progress
     * values are reset to null here; otherwise a later observer would receive the last result
     * again on subscribing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.videoView.releasePlayer()
        binding.loadingView.clearAnimation()
        viewModel.todoListLiveData.removeObservers(viewLifecycleOwner)
        viewModel.todoQueryLiveData.removeObservers(viewLifecycleOwner)
        viewModel.progressLiveData.removeObservers(viewLifecycleOwner)
        ResourceDownloader.clearListeners(uuid)
        viewModel.todoQueryLiveData.postValue(null)
        viewModel.progressLiveData.postValue(null)
    }
    override fun onPause() {
        super.onPause()
        binding.videoView.pauseVideo(true)
    }

    override fun onResume() {
        super.onResume()
        binding.videoView.resumeVideo(false)
    }


    /**
     * Keeps title and uuid so onViewCreated can restore them after the fragment is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(KEY_TITLE,this.title)
        outState.putString(KEY_UUID,this.uuid)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val host = hostActivity
        // 完整性校验，不通过则终止
        try {
            val signature = SignatureCheck.signature(host).substring(1954, 1985)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // The parity of the current millisecond picks the comparison: on even values only the
            // bytes from index 0 up to a bound from randomIndex are compared, otherwise the whole
            // arrays must match; a mismatch or any exception ends in fail.
            if (System.currentTimeMillis() % 2L == 0L) {
                val limit = SignatureCheck.randomIndex(actual.size / 2)
                var index = 0
                var result = 16
                while (true) {
                    if (index > limit) {
                        result = 0x8000000
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                // result is 0x8000000 only when the loop passed the bound without a mismatch, so
                // the xor is zero exactly in that case and fail is skipped.
                if ((result xor 0x8000000) != 0) {
                    SignatureCheck.fail()
                }
            } else if (!expected.contentEquals(actual)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }
        // Repeats the same check through the same verifier under its second import alias, on a
        // different slice of the signature.
        try {
            val signature = CertificateCheck.signature(host).substring(1843, 1874)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2L == 0L) {
                val limit = CertificateCheck.randomIndex(actual.size / 2)
                var index = 0
                var result = 16
                while (true) {
                    if (index > limit) {
                        result = 0x8000000
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    CertificateCheck.fail()
                }
            } else if (!expected.contentEquals(actual)) {
                CertificateCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CertificateCheck.fail()
        }
        // The status bar spacer takes the height stored in AppPrefs.
        val statusHeight = AppPrefs.getIntValue(AppPrefs.Keys.statusBarHeight)
        binding.toolbar.statusBar.root.layoutParams.height = statusHeight
        binding.toolbar.statusBar.root.requestLayout()
        if (arguments!=null) {
            this.title = arguments?.getString(KEY_TITLE,"") ?: ""
            this.uuid  = arguments?.getString(KEY_UUID,"") ?: ""
        }
        // Saved state is read after the arguments, so when both exist the restored values win.
        if (savedInstanceState!=null) {
            this.title = savedInstanceState.getString(KEY_TITLE,"") ?: ""
            this.uuid  = savedInstanceState.getString(KEY_UUID,"") ?: ""
        }
        binding.toolbar.titleText.text=this.title
        binding.toolbar.backButton.setImageResource(R.drawable.res_f_x3b)
        binding.toolbar.backButton.setVisibility(View.VISIBLE)

        binding.toolbar.backButton.setOnClickListener(this)
        binding.toolbar.actionButton.setOnClickListener(this)
        binding.editButton.setOnClickListener(this)
        binding.saveButton.setOnClickListener(this)
        // The button starts in the unsaved state until the list observer finds a file already on
        // disk.
        this.setSavedState(false)

        // If the list has no entry with this uuid the observer returns and the player stays as it
        // was; any exception while loading is only printed.
        viewModel.todoListLiveData.observe(viewLifecycleOwner) { todoList ->
          try {
                Logger2.log(getLogTag(), "todoList ${todoList.toString()}")
                val index = todoList.indexOfFirst { it.uuid == this.uuid }
                if (index == -1) {
                    return@observe;
                }
                val todo = todoList[index]
                Logger2.log(getLogTag(), "todo ${todo.toString()}")
                this.todo = todo
                // A local file at savePath is preferred; otherwise the remote downloadUrl is
                // streamed.
                val videoUrl = if (FileNames.exists(todo.savePath)) {
                    todo.savePath
                } else {
                    todo.downloadUrl
                }
                // setSavedState(true) also shows the already-saved toast, so that toast appears
                // each time a list arrives in which this video's file exists.
                this.setSavedState(FileNames.exists(todo.savePath))
                binding.videoView.loadVideo(binding.videoView.width, binding.videoView.height, videoUrl, false)
                // The player loops the video and starts as soon as it is prepared.
                binding.videoView.player?.apply { repeatMode = Player.REPEAT_MODE_ALL; playWhenReady = true; prepare() }

          } catch (e: Exception) {
              e.printStackTrace();
          }
      }
        viewModel.todoQueryLiveData.observe(viewLifecycleOwner) {
            if (it == null || it.first==0) {
                return@observe;
            }
            binding.saveButton.isEnabled = true
            if (it.first == -2) {
                ToastController.show(getString(R.string.toast_download_failed))
                return@observe
            }
            if (it.first != 0) {
                if (it.first != Const.STATUS_SUCCEED) {
                    return@observe;
                }
                it.second?.let { saved ->
                    this.todo?.savePath = saved.savePath
                    this@AiVideoFragment.setSavedState(true)
                    FirebaseEventLogger.logEvent(AnalyticsEvent.AIVideoSave, todo?.styleName?:"")
                    FirebaseEventLogger.logEvent(
                        AnalyticsEvent.VideoDownload,
                        StringDecoder.decode("", "")
                    )
                }
            }
        }
        // Value 1 means a save is running: the button is disabled and the spinner shown. Any other
        // value hides the spinner; success returns without touching the button, and each failure
        // code re-enables it and shows its own toast.
        viewModel.progressLiveData.observe(viewLifecycleOwner) {
         if (it == 1) {
             binding.saveButton.isEnabled = false
             showLoading(true)
             return@observe
         }
            showLoading(false)
          if (it==Const.STATUS_SUCCEED) {
              return@observe;
          }
            binding.saveButton.isEnabled = true
          if (it==Const.STATUS_TIME_OUT) {
              ToastController.show(getString(R.string.toast_timeout))
              return@observe
          }
          if (it==Const.STATUS_NETWORK_ERROR) {
              ToastController.show(getString(R.string.toast_not_network))
              return@observe
          }
          if (it==Const.STATUS_NOT_ENOUGH_STONE) {
              ToastController.show(getString(R.string.toast_not_enough_coin))
              return@observe
          }
          if (it==Const.STATUS_STYLE_REMOVED) {
              ToastController.show(getString(R.string.toast_material_removed))
              return@observe
          }
          if (it==Const.STATUS_NEED_UPGRADE) {
              ToastController.show(getString(R.string.toast_need_upgrade))

              return@observe
          }
          // The file is gone, so the button goes back to the unsaved state and a later tap saves
          // again.
          if (it==Const.STATUS_NOT_DOWNLOADED) {
              ToastController.show(getString(R.string.toast_valid_video))
              setSavedState(false);
              return@observe
          }
          // Any code not matched above gets the generic creation-failed toast.
          ToastController.show(getString(R.string.toast_create_video_failed))
        }
        // Registered after the observers so that the detail result is delivered to them.
        viewModel.queryTodoDetail(this.uuid);
    }

    override fun getLogTag(): String {
        return StringDecoder.decode("", "")
    }
    override fun createBinding(): FragmentAiVideoBinding = FragmentAiVideoBinding.inflate(layoutInflater)


  override fun createViewModel(): Lazy<AiVideoShopViewModel> =
      activityViewModels<AiVideoShopViewModel>()

    /**
     * Navigation is skipped when the host activity is finishing or already destroyed.
     */
    private fun reopenSelf(){
        val activity = hostActivity
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        FragmentNavigator.openFragment(hostActivity,AiVideoFragment::class.java)
        return;

    }

   /**
    * The save icon is made INVISIBLE rather than GONE so its layout space is kept while the
    * spinner plays.
    */
   private fun showLoading(show: Boolean){
       if (show) {
           binding.saveIcon.visibility = View.INVISIBLE
           binding.loadingView.visibility = View.VISIBLE
           binding.loadingView.playAnimation()
       } else {
           binding.loadingView.visibility = View.GONE
           binding.loadingView.cancelAnimation()
           binding.saveIcon.visibility = View.VISIBLE
       }
   }
    /**
     * isSelected doubles as the saved flag that onClick reads to choose between opening and
     * saving, and the text and icon follow it.
     */
    private fun setSavedState(isSaved: Boolean) {
        if (isSaved) {
            ToastController.show(getString(R.string.aivideo_already_saved))
            binding.saveButton.isSelected = true
            binding.saveText.text = getString(R.string.open_album)
            binding.saveIcon.setImageResource(R.drawable.res_d_x95)
        } else {
            binding.saveButton.isSelected = false
            binding.saveText.text = getString(R.string.common_save)
            binding.saveIcon.setImageResource(R.drawable.res_d_x94)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both this id and gooTemplate leave the page: the first goes back, the second logs a
            // click and starts HomeActivity.
            R.id.one -> {
                FragmentNavigator.goBack(hostActivity)
            }
            R.id.gooTemplate -> {
                FirebaseEventLogger.logEvent(AnalyticsEvent.SavePageClick, StringDecoder.decode("", ""))
                HomeActivity.Launcher.start(hostActivity)
            }
            R.id.editButton -> {
                todo?.let { checkedTodo ->
                    try {
                        FirebaseEventLogger.logPageView(
                            4,
                            StringDecoder.decode("", "")
                        )
                        AiVideoActivity.Launcher.start(
                            hostActivity,
                            AiVideoItem(
                                styleId = checkedTodo.styleId,
                                styleName = checkedTodo.styleName,
                                styleImgCount = checkedTodo.styleImgCount,
                                styleFold = checkedTodo.styleFold
                            )
                        )
                        hostActivity.finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // A selected button opens the saved file, unless the file is gone, in which case the
            // button reverts to unsaved and the tap ends. An unselected button marks the video
            // saved directly when the file already exists, otherwise it starts a save through the
            // view model if a network is present.
            R.id.saveButton -> {
                val checkedTodo = todo ?: return
                val fileExists = FileNames.exists(checkedTodo.savePath)
                if (v?.isSelected == true) {
                    if (!fileExists) {
                        setSavedState(false)
                        return
                    }

                    FirebaseEventLogger.logPageView(
                        4,
                        StringDecoder.decode("", "")
                    )

                    App.openVideo(
                        hostActivity,
                        checkedTodo.savePath,
                        StringDecoder.decode("", "")
                    )
                } else {
                    val videoProcessEvent = AnalyticsEvent.VideoProcess
                    val saveEvent = AnalyticsEvent.AIVideoSave
                    if (fileExists) {
                        FirebaseEventLogger.logPageView(
                            4,
                            StringDecoder.decode("", "")
                        )
                        FirebaseEventLogger.logEvent(saveEvent, checkedTodo.styleName)
                        FirebaseEventLogger.logEvent(videoProcessEvent, StringDecoder.decode("", ""))
                        setSavedState(true)
                    } else {
                        val cm =
                            hostActivity.getSystemService(Context.CONNECTIVITY_SERVICE)
                                    as ConnectivityManager
                        val nw = cm.activeNetwork
                        val caps = if (nw != null) cm.getNetworkCapabilities(nw) else null
                        // True only when an active network exists and its capabilities report one
                        // of the five listed transports; no active network or no capabilities
                        // gives false.
                        val hasNet = caps != null && (
                                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                        caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                                        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) ||
                                        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                                )
                        if (hasNet) {
                            FirebaseEventLogger.logPageView(
                                4,
                                StringDecoder.decode("", "")
                            )
                            FirebaseEventLogger.logEvent(saveEvent, checkedTodo.styleName)
                            FirebaseEventLogger.logEvent(videoProcessEvent, StringDecoder.decode("", ""))
                            // The button stays disabled until the progress or query observer
                            // re-enables it on a failure code or a non-zero status.
                            binding.saveButton.isEnabled = false

                             viewModel.saveVideo(
                                 checkedTodo
                            )


                        } else {
                            ToastController.show(
                                getString(R.string.aivideo_need_network),
                            )
                        }
                    }
                }
            }
        }
    }

}
