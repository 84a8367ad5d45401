/*
 * start prints whatever LocalServer.start returns and stops the server in a finally block, even
 * when run throws. run resolves the first Intent and then loops: it builds the activity, idles up
 * to four seconds, prints and renders the screen, and takes the next started intent from the
 * application's shadow. The loop stops after at most eight screens. show renders the decor view
 * offscreen, and texts walks the view tree for visible text.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.Duration

/**
 * The start: plays the Android host under Robolectric. It starts the local server stand-in (stubs/server),
 * Robolectric creates the manifest's Application;
 * this launches the manifest's launcher activity (or `-Dscreen=NAME`), follows each activity that is
 * started next, prints each screen's class and visible texts and saves a PNG under target/screens/.
 * Run with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        println("server: ${server.LocalServer.start()}")
        try { run() } finally { server.LocalServer.stop() }
    }

    private fun run() {
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name}")
        // A -Dscreen value containing a dot is used as a full class name; otherwise it goes under
        // the app package's activity subpackage. For example, "MainActivity" becomes
        // "<packageName>.activity.MainActivity". A blank or missing property falls back to the
        // launcher intent.
        var intent = System.getProperty("screen")?.takeIf { it.isNotBlank() }?.let { name ->
            Intent().setClassName(app, if ('.' in name) name else "${app.packageName}.activity.$name")
        } ?: app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (intent == null) {
            println("the manifest names no launcher activity yet"); return
        }
        val seen = mutableListOf<String>()
        // The cap of eight keeps two screens that start each other from looping forever.
        while (intent != null && seen.size < 8) {
            val name = intent.component!!.className
            // A class that cannot be found ends the run with a message instead of failing the
            // test.
            val cls = try {
                Class.forName(name).asSubclass(Activity::class.java)
            } catch (e: ClassNotFoundException) {
                println("screen $name is not built yet"); return
            }
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            // Runs the main-looper work due within the next four seconds of simulated time,
            // including delayed messages, before the screen is captured.
            ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS)
            seen += name
            show(seen.size, activity)
            // Takes the next activity started through the application; null ends the loop.
            intent = shadowOf(app).nextStartedActivity
        }
        println("screens: ${seen.joinToString(" -> ") { it.substringAfterLast('.') }}")
    }

    private fun show(n: Int, activity: Activity) {
        val root = activity.window.decorView
        println("== screen $n: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
        texts(root).forEach { println("   \"$it\"") }
        // A fixed phone-sized frame; EXACTLY specs make the root take that size whatever its
        // layout params say.
        val w = 1080; val h = 1920
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        // For example, the third screen MainActivity is saved as
        // target/screens/03-MainActivity.png, relative to the working directory.
        val file = File("target/screens/%02d-%s.png".format(n, activity.javaClass.simpleName))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   saved ${file.path}")
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE hides its whole subtree, and a
     * TextView with blank text adds nothing. The TextView case comes before ViewGroup, so Buttons
     * and other TextView subclasses count as text.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
