/*
 * Handles a tap on one row of the language list: it moves the highlight, saves the chosen index,
 * switches the app-wide locale, stores the resulting language code and rebuilds the screen stack
 * so screens are recreated in that language. Everything runs in one call from top to bottom. The
 * selection IntRef is shared with every other listener the fragment's adapter creates and with the
 * adapter's bind code, so the value written here is what the next rebind reads.
 */
package app.crop

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HomeActivity
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.LocaleList
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.ActivityStack
import app.core.LanguageList
import app.data.AppPrefs
import base.HostActivity
import navigation.FragmentNavigator
import app.tasks.StringDecoder
import app.text.StringUtils
import app.text.equalsText
import kotlin.jvm.internal.Ref
import java.util.Locale

class LanguageClickListener(
    val selectedRef: Ref.IntRef,
    val position: Int,
    val adapter: RecyclerView.Adapter<*>,
    val fragment: LanguageSelectFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The old index is read before the shared ref is overwritten, so both the previously and
        // the newly selected rows are rebound; tapping the row that is already selected just
        // refreshes that row twice.
        val previousIndex = selectedRef.element
        selectedRef.element = position
        adapter.notifyItemChanged(previousIndex)
        adapter.notifyItemChanged(selectedRef.element)
        val appContext: Context = fragment.requireActivity().getApplicationContext()
        StringDecoder.decode("", "")
        LanguageList.saveIndex(appContext, position)
        val appShell2: Context = fragment.requireActivity().getApplicationContext()
        StringDecoder.decode("", "")
        val parent = appShell2.getApplicationContext()
        val baseResources = parent.getResources()
        val displayMetrics = baseResources.getDisplayMetrics()
        val activeConfig = baseResources.getConfiguration()
        // The locale is pushed into the resources configuration, the default LocaleList and the
        // JVM default Locale, so string lookups through any of these routes resolve in the new
        // language.
        val localeObj = LanguageList.getLocale(appShell2, position)
        activeConfig.locale = localeObj
        val localesList = LocaleList(localeObj)
        LocaleList.setDefault(localesList)
        activeConfig.setLocales(localesList)
        parent.createConfigurationContext(activeConfig)
        Locale.setDefault(localeObj)
        baseResources.updateConfiguration(activeConfig, displayMetrics)
        MyApp.appContext = appShell2
        val defaultConfig = AppPrefs.Keys.locale.value
        val currentContext = fragment.requireActivity().getApplicationContext()
        val currentLocale =
            currentContext?.resources?.configuration?.locale ?: Locale.getDefault()
        // Keeps the bare language: an empty language falls back to the locale's full string,
        // otherwise anything from a '-' reported by StringUtils.indexOf onward is dropped before
        // it is saved.
        var localeRegion = currentLocale.getLanguage()
        if (localeRegion.equalsText("")) {
            localeRegion = currentLocale.toString()
        } else {
            val indexOf = StringUtils.indexOf(localeRegion, '-', 0, 6)
            if (indexOf != -1) {
                localeRegion = localeRegion.substring(0, indexOf)
            }
        }
        AppPrefs.setValue(defaultConfig, localeRegion)
        // The nested lock is on the same object and JVM monitors are reentrant, so it cannot
        // block; the loop stops right after the removal so the iterator is never advanced over the
        // changed collection.
        synchronized(ActivityStack.activities) {
            val localActivities = ActivityStack.activities
            val iterator = localActivities.iterator()
            while (iterator.hasNext()) {
                val obj = iterator.next() as Activity
                if (obj.javaClass == HomeActivity::class.java) {
                    synchronized(ActivityStack.activities) {
                        ActivityStack.activities.remove(obj)
                    }
                    obj.finish()
                    break
                }
            }
        }
        val fragmentNavigator = fragment.requireActivity()
        StringDecoder.decode("", "")
        // HomeActivity and a fresh copy of the current activity class are started before this
        // activity finishes, so the back stack is rebuilt under the new configuration.
        HomeActivity.Launcher.start(fragmentNavigator)
        fragment.startActivity(Intent(fragment.requireActivity(), fragment.requireActivity().javaClass))
        FragmentNavigator.navigate(fragment.activity as HostActivity?, adapter.javaClass)
        fragment.requireActivity().finish()
    }
}
