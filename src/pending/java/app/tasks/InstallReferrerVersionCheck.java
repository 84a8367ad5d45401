/*
 * Decides whether the installed Play Store package is new enough for Install Referrer by reading
 * its version code. Any failure to look the code up is logged as an error and treated as
 * incompatible.
 */
package app.tasks;

import packages.PackageInfoSource;
import packages.PackageSources;

public final class InstallReferrerVersionCheck {
    public final MeasurementService app;

    public InstallReferrerVersionCheck(ServiceConfig config) {
        this.app = config.service;
    }
    
    public final boolean isPlayStoreCompatible() {
        MeasurementService app = this.app;
        int versionCode;
        try {
            PackageInfoSource packageManager = PackageSources.forContext(app.context);
            // With no package source for the service's context there is nothing to query, so the
            // check answers false.
            if (packageManager == null) {
                MeasurementLogger logger = app.logger;
                MeasurementService.ensureInitialized(logger);
                logger.error.log("Failed to get PackageManager for Install Referrer Play Store compatibility check");
                return false;
            }
            versionCode = packageManager.getPackageInfo(128, "com.android.vending").versionCode;
        } catch (Exception e) {
            MeasurementLogger logger = app.logger;
            MeasurementService.ensureInitialized(logger);
            logger.error.log("Failed to retrieve Play Store version for Install Referrer", e);
            return false;
        }
        // lowest Play Store version code accepted for Install Referrer
        return versionCode >= 80837300;
    }
}
