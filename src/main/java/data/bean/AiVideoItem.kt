package data.bean

import java.io.Serializable

/**
 * One AI-video template of `video_data.json`: `id`, `name`, `imageCount` (faces it takes) and `url` (its video,
 * `foldDir` + `foldUrl`). The style names a task keeps (`styleId`, `styleName`, `styleImgCount`, `styleFold`) and
 * the names the screens read (`title`, `personCount`, `videoUrl`, `videoPath`, `previewPath`) are the same values.
 */
class AiVideoItem() : Serializable {
    var type: Int = 0
    var newVersion: Int = 0
    var priority: Boolean = false
    var id: String = ""
    var name: String = ""
    var imageCount: Int = 2
    var url: String = ""
    var productId: String = ""

    constructor(styleId: String, styleName: String, styleImgCount: Int, styleFold: String) : this() {
        id = styleId
        name = styleName
        imageCount = styleImgCount
        url = styleFold
    }

    var styleId: String
        get() = id
        set(value) { id = value }
    var styleName: String
        get() = name
        set(value) { name = value }
    var styleImgCount: Int
        get() = imageCount
        set(value) { imageCount = value }
    var styleFold: String
        get() = url
        set(value) { url = value }

    val title: String get() = name
    val personCount: Int get() = imageCount
    val videoUrl: String get() = url
    val videoPath: String get() = url
    val previewPath: String get() = url
}
