package app.signing

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

// The app's first signing certificate, as the text PackageManager gives.
object SignatureHelper {
    @Suppress("DEPRECATION")
    fun signature(context: Context): String {
        val pm = context.packageManager
        val signatures = if (Build.VERSION.SDK_INT >= 28) {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo?.apkContentsSigners
        } else {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        }
        return signatures?.firstOrNull()?.toCharsString().orEmpty()
    }
}
