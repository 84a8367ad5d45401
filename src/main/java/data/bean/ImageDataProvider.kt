package data.bean

import android.content.Context

/** The style entries that Home starts without a chosen template. */
object ImageDataProvider {
    val items = ArrayList<ImageDataBean>()

    fun getImageData(context: Context): ImageDataBean = ImageDataBean(0)
}
