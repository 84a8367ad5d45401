/*
 * Casts an untyped result to a list of image beans. When the list is not empty, it submits the
 * list to the fragment through runWhenResumed.
 */
package app.crop

import app.viewmodel.AiVideoShopViewModel2
import data.bean.ImageDataBean

internal class ResultListHandler(private val fragment: HomeFragment) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        val list = data as List<ImageDataBean>
        if (list.isNotEmpty()) {
            AiVideoShopViewModel2.runWhenResumed(fragment.viewLifecycleOwner) {
                fragment.submitList(list)
            }
        }
    }
}
