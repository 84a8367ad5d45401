package app.media;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Utility for scanning files into the Android MediaStore.
 *
 * <p>
 *     This class provides methods for scanning files and notifying the system of changes.
 * </p>
 *
 */
public final class MediaScanner {

    /**
     * Scans a single file to notify the media store of changes.
     *
     * @param context The application context
     * @param filePath The absolute path to the file
     */
    public static void scanFile(final Context context, final String filePath) {

        try{
            // An empty or null path is reported to Crashlytics and analytics and then skipped; no
            // scan or broadcast is sent for it.
            if (TextUtils.isEmpty(filePath)) {
                FirebaseCrashlytics.getInstance().recordException(
                        new IllegalArgumentException("mediaScannerScanFile:filePath=null")
                );
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
                Bundle params = new Bundle();
                params.putString("Content", "mediaScannerScanFile:filePath=null");
                analytics.logEvent("Error", params);

                return;
            }

            // The listener runs later, when the scan completes. A null uri or an empty path there
            // counts as a failed scan and falls back to the broadcast for the original filePath.
            MediaScannerConnection.scanFile(context,
                new String[] { filePath },
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        if (uri == null || TextUtils.isEmpty(path)) {
                            broadcastScanFile(context, filePath);
                            Logger2.log("MediaLibraryUtils", "scannerFile failed: use send broadcast scan file");
                        }
                    }
                }
            );
        } catch (Exception e) {
            e.printStackTrace();

            Logger2.log("MediaLibraryUtils", "scannerFile occur exception: use send broadcast scan file");

            // Any exception while starting the scan falls back to the broadcast path.
            broadcastScanFile(context, filePath);
        }
    }

    /**
     * Broadcasts a scan request for a specific file path.
     *
     * @param context The application context
     * @param filePath Path to the file to be scanned
     */
    public static void broadcastScanFile(Context context, String filePath) {
        try {
            Uri fileUri = Uri.parse("file://" + filePath);
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
            context.sendBroadcast(scanFileIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
