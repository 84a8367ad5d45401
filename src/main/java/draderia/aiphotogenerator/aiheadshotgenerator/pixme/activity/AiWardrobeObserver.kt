package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import androidx.lifecycle.Observer
import data.bean.ImageDataBean

/** Puts the loaded wardrobe styles into the wardrobe screen's list. */
class AiWardrobeObserver(val activity: AiWardrobeActivity, val kind: Int) : Observer<List<ImageDataBean>> {
    override fun onChanged(value: List<ImageDataBean>) {
        if (value.isNotEmpty()) activity.adapterLazy.value.replaceItems(value)
    }
}
