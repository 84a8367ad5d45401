/*
 * Extends the AndroidX FileProvider without changing its setup, and adds UriHelper, which calls
 * the library's static getUriForFile after asserting that context and file are non-null, so a null
 * argument throws NullPointerException.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.data

import base.HostActivity

import android.content.Context
import android.content.pm.ProviderInfo
import android.net.Uri

import java.io.File

class FileProvider : androidx.core.content.FileProvider() {

    companion object {
        @JvmField
        val initialValue: Int = 0
    }

    override fun attachInfo(context: Context, info: ProviderInfo) {
        super.attachInfo(context, info)
    }

    object UriHelper {
        // Builds a content Uri for the file under the given provider authority.
        fun getUriForFile(context: HostActivity?, authority: String, file: File?): Uri =
            androidx.core.content.FileProvider.getUriForFile(context!!, authority, file!!)
    }
}
