/*
 * Groups ImageDataBean entries under a style name and an order type.
 */
package data.bean

data class EffectImageDataBean(var styleName: String = "",
    var orderType:Int = 0,
    val effectImgList:MutableList<ImageDataBean> = mutableListOf()
){
}
