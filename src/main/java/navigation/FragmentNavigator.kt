package navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Shows and removes the screens' fragments. Each fragment is added under its class name as tag, so
 * it can be found and removed by its class.
 */
object FragmentNavigator {

    /** Adds a new [cls] fragment with [args] over [containerId], on the back stack. */
    @JvmStatic
    @JvmOverloads
    fun addFragment(
        activity: FragmentActivity?,
        cls: Class<out Fragment>,
        args: Bundle? = null,
        containerId: Int = android.R.id.content,
    ) {
        val fm = usable(activity) ?: return
        val fragment = fm.fragmentFactory.instantiate(cls.classLoader!!, cls.name)
        fragment.arguments = args
        fm.beginTransaction().add(containerId, fragment, cls.name).addToBackStack(cls.name).commitAllowingStateLoss()
    }

    /** Adds a new [cls] fragment over the activity's content, on the back stack. */
    @JvmStatic
    fun openFragment(activity: FragmentActivity?, cls: Class<out Fragment>) = addFragment(activity, cls)

    /** Adds [fragment] (tag: [cls]'s name) over the activity's content. */
    @JvmStatic
    @JvmOverloads
    fun showFragment(
        activity: FragmentActivity?,
        fragment: Fragment,
        cls: Class<out Fragment>,
        addToBackStack: Boolean = true,
        animate: Boolean = false,
    ) = put(activity, fragment, cls, addToBackStack, animate, false)

    /** Replaces what the activity's content shows with [fragment]. */
    @JvmStatic
    @JvmOverloads
    fun replaceFragment(
        activity: FragmentActivity?,
        fragment: Fragment,
        cls: Class<out Fragment>,
        addToBackStack: Boolean = true,
        animate: Boolean = false,
    ) = put(activity, fragment, cls, addToBackStack, animate, true)

    /** [addFragment] with arguments into [containerId]. */
    @JvmStatic
    fun navigate(activity: FragmentActivity?, cls: Class<out Fragment>, args: Bundle?, containerId: Int) =
        addFragment(activity, cls, args, containerId)

    /** Removes the [cls] fragment that is shown, if any. */
    @JvmStatic
    fun navigate(activity: FragmentActivity?, cls: Class<*>) = handleDetached(activity, cls)

    /** Removes the [cls] fragment that is shown, if any. */
    @JvmStatic
    fun handleDetached(activity: FragmentActivity?, cls: Class<*>) {
        val fm = usable(activity) ?: return
        val fragment = fm.findFragmentByTag(cls.name) ?: return
        if (fm.backStackEntryCount > 0 && fm.getBackStackEntryAt(fm.backStackEntryCount - 1).name == cls.name) {
            fm.popBackStack()
        } else {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    /** Goes back one fragment. */
    @JvmStatic
    fun navigateBack(activity: FragmentActivity?) {
        usable(activity)?.popBackStack()
    }

    @JvmStatic
    fun goBack(activity: FragmentActivity?) = navigateBack(activity)

    /** Goes back to the activity's own screen, closing every fragment on the back stack. */
    @JvmStatic
    fun navigateToMainScreen(activity: FragmentActivity?) {
        usable(activity)?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    @JvmStatic
    fun <T> addBackStackListener(activity: T) where T : FragmentActivity, T : FragmentManager.OnBackStackChangedListener {
        activity.supportFragmentManager.addOnBackStackChangedListener(activity)
    }

    @JvmStatic
    fun <T> removeBackStackListener(activity: T) where T : FragmentActivity, T : FragmentManager.OnBackStackChangedListener {
        activity.supportFragmentManager.removeOnBackStackChangedListener(activity)
    }

    /** Drops what the activity registered here, when it goes away. */
    @JvmStatic
    fun release(activity: FragmentActivity?) {
        if (activity is FragmentManager.OnBackStackChangedListener) {
            activity.supportFragmentManager.removeOnBackStackChangedListener(activity)
        }
    }

    private fun put(
        activity: FragmentActivity?, fragment: Fragment, cls: Class<out Fragment>,
        addToBackStack: Boolean, animate: Boolean, replace: Boolean,
    ) {
        val fm = usable(activity) ?: return
        val tx = fm.beginTransaction()
        if (animate) tx.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
        if (replace) tx.replace(android.R.id.content, fragment, cls.name) else tx.add(android.R.id.content, fragment, cls.name)
        if (addToBackStack) tx.addToBackStack(cls.name)
        tx.commitAllowingStateLoss()
    }

    private fun usable(activity: FragmentActivity?): FragmentManager? =
        activity?.takeUnless { it.isFinishing || it.isDestroyed }?.supportFragmentManager
}
