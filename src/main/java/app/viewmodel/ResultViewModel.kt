package app.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialog.Resettable
import base.HostActivity
import data.bean.EffectImageDataBean
import data.bean.ImageDataBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds a result bitmap and path; both are null until set.
 */
class ResultViewModel(application: Application) : BaseViewModel(application) {
  val bitmapLiveData = MutableLiveData<Bitmap?>()
  val pathLiveData = MutableLiveData<String?>()

  // The result page's "more styles" tabs and hairstyle list are read by the catalogue loaders.
  private val catalogue by lazy { AiVideoShopViewModel2(application) }
  private var imageData: ImageDataBean? = null
  val resultEvent = MutableLiveData<ImageDataBean?>()
  val hairstyles: LiveData<List<ImageDataBean>> get() = catalogue.hairstyleItemsLiveData
  val results: LiveData<List<EffectImageDataBean>> get() = catalogue.effectStylesLiveData
  val styleResults: LiveData<List<EffectImageDataBean>> get() = catalogue.cartoonStylesLiveData

  fun setImageData(data: ImageDataBean?) {
    imageData = data
    catalogue.loadSelectedItem(data)
  }

  fun loadHairstyles(data: ImageDataBean?) {
    viewModelScope.launch(Dispatchers.IO, block = HairstyleCoroutine(catalogue, data, null))
  }

  /** Access may have changed (e.g. back from the paywall): the page shows its result again. */
  fun refreshUserInfo(context: Context, callback: (() -> Unit)?) {
    resultEvent.value = imageData
    callback?.invoke()
  }

  /** A style with no free use left: the offer to go Pro shows. */
  fun requestUnlock(activity: HostActivity, permissionType: Int, callback: Resettable) {
    showPermissionDialog(activity, permissionType, callback)
  }
}
