/*
 * A serializable, mutable record for one image or style entry. Every field defaults to an empty
 * string, zero, false or null, and the secondary constructor only presets styleType. The alias
 * properties type, mode, url, headUrl, name and category have no storage of their own: they read
 * and write the fields above, so a value set through one is seen through the other. Equality and
 * hashing use only imageUrl, styleName, styleId and imageName, so two entries that differ only in
 * other fields count as equal, including in hash-based sets and maps.
 */
package data.bean

import java.io.Serializable

class ImageDataBean() : Serializable {
    /**
     * styleType is assigned after the primary constructor's property initializers run, so it
     * replaces the default 0.
     */
    constructor(type: Int) : this() {
        styleType = type
    }

    var bannerImageUrl: String = ""
        get() = field

    var bannerStyle: String = ""
        get() = field

    var bannerOrder: Int = 0
        get() = field

    var imageUrl: String = ""
        get() = field

    var originalHeadUrl: String = ""
        get() = field

    /*样式分类名称*/
    var styleName: String = ""
        get() = field

    /*样式ID*/
    var styleId: String = ""
        get() = field

    //样式名称
    var imageName: String = ""

    /*样式性别*/
    var gender: String = ""
        get() = field

    //样式类型
    var styleType: Int = 0
        get() = field

    var newPeriod: String = ""
        get() = field

    //样式是否新
    var newVersion: Int = 0
        get() = field

    var priority: Boolean = false
        get() = field

    var singleGender: Boolean = false
        get() = field

    var recommendStyle: String = ""
        get() = field

    /*发型图片地址*/
    var hairStyleImgUrl: String = ""
        get() = field

    var isPro: Boolean = false
        get() = field

    var title: String = ""

    var inputPath: String = ""

    /**
     * enhanceOption stays null until set and is left out of equals, hashCode and toString.
     */
    var enhanceOption: Int? = null

    // the names callers also use for the fields above
    var type: Int
        get() = styleType
        set(value) { styleType = value }
    /**
     * Both mode and type map to styleType, so they always hold the same value.
     */
    var mode: Int
        get() = styleType
        set(value) { styleType = value }
    var url: String
        get() = imageUrl
        set(value) { imageUrl = value }
    var headUrl: String
        get() = originalHeadUrl
        set(value) { originalHeadUrl = value }
    var name: String
        get() = imageName
        set(value) { imageName = value }
    var category: String
        get() = styleName
        set(value) { styleName = value }


    /**
     * Two beans are equal when their classes match exactly and imageUrl, styleName, styleId and
     * imageName all match; gender, isPro and the other fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because the class must match exactly, a subclass instance never equals an ImageDataBean.
        // A null other also returns false here, since its javaClass is null.
        if (javaClass != other?.javaClass) return false

        other as ImageDataBean

        if (imageUrl != other.imageUrl) return false
        if (styleName != other.styleName) return false
        if (styleId != other.styleId) return false
        if (imageName != other.imageName) return false

        return true
    }

    /**
     * The fields that equals compares are folded in with multiplier 31. For two fields a and b the
     * result is 31 * a.hashCode() + b.hashCode(); Int overflow wraps around, which is harmless for
     * hashing.
     */
    override fun hashCode(): Int {
        // Uses the same four fields as equals, so equal beans always get equal hashes.
        var result = imageUrl.hashCode()
        result = 31 * result + styleName.hashCode()
        result = 31 * result + styleId.hashCode()
        result = 31 * result + imageName.hashCode()
        return result
    }

    override fun toString(): String {
        // The text starts with ImageData and leaves out title, inputPath, enhanceOption and the
        // alias properties.
        return "ImageData(bannerImageUrl=$bannerImageUrl, bannerStyle=$bannerStyle, bannerOrder=$bannerOrder, imageUrl=$imageUrl, originalHeadUrl=$originalHeadUrl, styleName=$styleName, styleId=$styleId, imageName=$imageName, gender=$gender, styleType=$styleType, newPeriod=$newPeriod, newVersion=$newVersion, priority=$priority, singleGender=$singleGender, recommendStyle=$recommendStyle, hairStyleImgUrl=$hairStyleImgUrl, isPro=$isPro)"
    }

}
