package data.bean

import java.util.concurrent.ConcurrentHashMap

/** The catalogue items seen so far and the recommended ones, kept by style type. */
object EffectCache {
    private val items = ConcurrentHashMap<Int, MutableList<ImageDataBean>>()
    private val recommends = ConcurrentHashMap<Int, MutableList<ImageDataBean>>()

    @JvmStatic
    fun addItem(styleType: Int, item: ImageDataBean) {
        items.getOrPut(styleType) { java.util.Collections.synchronizedList(ArrayList()) }.add(item)
    }

    @JvmStatic
    fun getRecommendList(styleType: Int, fallback: MutableList<ImageDataBean>?): MutableList<ImageDataBean> =
        recommends.getOrPut(styleType) { fallback ?: java.util.Collections.synchronizedList(ArrayList()) }
}
