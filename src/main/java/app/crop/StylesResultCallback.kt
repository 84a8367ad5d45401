package app.crop

import app.support.ProStateTask
import data.bean.EffectImageDataBean

/** New style groups for a home page: rebuilds its style tabs and grids. */
class StylesResultCallback(private val fragment: HomeFragment) : (List<EffectImageDataBean>) -> Unit {
    override fun invoke(list: List<EffectImageDataBean>) {
        ProStateTask(fragment, 4, list).run()
    }
}
