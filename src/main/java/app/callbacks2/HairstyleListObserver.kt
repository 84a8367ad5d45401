package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HairstyleActivity

class HairstyleListObserver(val activity: HairstyleActivity) : (List<Any?>) -> Unit {
    override fun invoke(list: List<Any?>) {
                if (!list.isNotEmpty()) {
                    return
                }
                (activity.adapter.value as ImageGridAdapter).replaceItems(list)
            }
}
