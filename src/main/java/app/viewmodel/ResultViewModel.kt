package app.viewmodel

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData

/**
 * Holds a result bitmap and path; both are null until set.
 */
class ResultViewModel(application: Application) : BaseViewModel(application) {
  val bitmapLiveData = MutableLiveData<Bitmap?>()
  val pathLiveData = MutableLiveData<String?>()
}
