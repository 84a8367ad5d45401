package app.tasks

import android.view.View
import androidx.viewbinding.ViewBindings

/** Finds the view with an id among the descendants of a binding's root (the root itself excluded). */
object ViewBinder {
    @JvmStatic fun findChildViewById(id: Int, rootView: View): View? = ViewBindings.findChildViewById(rootView, id)
    @JvmStatic fun find(id: Int, rootView: View): View? = findChildViewById(id, rootView)
    @JvmStatic fun findChildView(id: Int, rootView: View): View? = findChildViewById(id, rootView)
    @JvmStatic fun findById(id: Int, rootView: View): View? = findChildViewById(id, rootView)
}
