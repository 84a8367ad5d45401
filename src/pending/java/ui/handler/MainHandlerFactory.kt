package ui.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

internal object MainHandlerFactory {

    /**
     * If any reflection step throws, mainHandler becomes null instead of failing object
     * initialization.
     */
    private val mainHandler =
        runCatching { HandlerContext(createAsyncHandler(Looper.getMainLooper()), false) }.getOrNull()

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Creates an async [Handler] for [mainLooper]: through the reflected Handler.createAsync
     * on API 28+, otherwise through the hidden Handler(Looper, Callback, boolean) constructor,
     * falling back to a plain [Handler] if that constructor is absent.
     *
     * @param mainLooper The looper the handler runs on.
     */
    @JvmStatic
    fun createAsyncHandler(mainLooper: Looper): Handler {
        // The async flag lets this handler's messages pass synchronization barriers on the looper.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, mainLooper) as Handler
        } else {
            // Only a missing constructor is caught. Other reflection failures propagate, and with
            // them mainHandler ends up null.
            try {
                // Async fallback for API < 28, hidden Handler.Handler(Looper, Callback, boolean)
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                ).newInstance(mainLooper, null, true)
            } catch (ignored: NoSuchMethodException) {
                // Hidden constructor absent. Fall back to non-async Handler.
                Handler(mainLooper)
            }
        }
    }
}
