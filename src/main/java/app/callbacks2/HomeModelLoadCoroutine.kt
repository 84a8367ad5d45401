/*
 * Waits 50 ms, then on the main thread calls the resource downloader's ensure routines for the
 * face-attribute and person-detection models, passing the application context and a null second
 * argument.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import repository.ResourceDownloader

suspend fun HomeActivity.loadHomeModel() {
    delay(50)
    withContext(Dispatchers.Main) {
        ResourceDownloader.ensureFaceAttrModel(this@loadHomeModel.applicationContext, null)
        ResourceDownloader.ensurePersonDetectionModel(this@loadHomeModel.applicationContext, null)
    }
}
