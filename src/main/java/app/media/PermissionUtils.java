package app.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import app.ui.BaseActivity;
import androidx.core.content.PermissionChecker;

/**
 * Utility class for handling storage and media access permissions.
 * <p>
 *     Provides helper methods to check the appropriate storage permission and to request it from an
 *     Activity if necessary. Uses version-specific permission strings due to the changes introduced
 *     in Android 13 ({@code READ_MEDIA_*} permissions)
 * </p>
 *
 * @see ActivityCompat
 * @see PermissionChecker
 */
public final class PermissionUtils {

    /**
     * Checks if the app has permission to access media or external storage based on Android version.
     * <ul>
     *     <li>On API 33+, checks {@code READ_MEDIA_IMAGES}</li>
     *     <li>On API 30+, checks {@code READ_EXTERNAL_STORAGE}</li>
     *     <li>On older versions, checks {@code WRITE_EXTERNAL_STORAGE}</li>
     * </ul>
     *
     * @param context The application or activity context.
     * @return  {@code true} if the permission is granted, {@code false} otherwise.
     */
    public static boolean hasStoragePermission(Context context) {
        // Greater than 32 means API 33 and up; greater than 29 means API 30 to 32. These
        // thresholds must stay in step with requestStoragePermission so that the permission
        // checked is the one requested.
        if(Build.VERSION.SDK_INT > 32) {
            return PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT > 29) {
            return PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Checks if the app is using partial media access granted by the user on Android 14+.
     *
     * @param context The application or activity context.
     * @return {@code true} if only selected media is accessible, {@code false} otherwise.
     */
    public static boolean isPartialMediaAccess(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            boolean userSelectedPermission = (PermissionChecker.checkSelfPermission(
                context, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == PackageManager.PERMISSION_GRANTED
            );
            boolean allPermission = (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED);

            Logger2.log("PermissionUtils", "user_selected_permission=" + userSelectedPermission + ", allPermission=" + allPermission);

            // Partial access means the user granted only selected media and not full
            // READ_MEDIA_IMAGES. Both granted counts as full access.
            return userSelectedPermission && !allPermission;
        }

        return false;
    }

    /**
     * Requests the storage permission matching the Android version, unless it is already granted.
     *
     * @param callingActivity The activity initiating the request.
     */
    public static void requestStoragePermission(final BaseActivity callingActivity) {
        Logger2.logAt("PermissionUtils", "Request storage permission.", 4);

        if (hasStoragePermission(callingActivity)) {
            Logger2.logAt("PermissionUtils", "Storage permission has already been granted.", 4);

            return;
        }

        Logger2.logAt("PermissionUtils", "Storage permission has NOT been granted. Requesting permission.", 4);
        // The rationale result is only logged. The request below is made either way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(callingActivity, (Build.VERSION.SDK_INT >= 33) ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger2.logAt("PermissionUtils", "storage permission rationale to provide additional context.", 4);
        }

        String[] permissions;
        // The branches are ordered from newest API level down, and the first match wins. API 34
        // and up asks for both permissions so the user can choose between limited and full photo
        // access.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Since android 14 for limited access on photos
            permissions = new String[] {
                Manifest.permission.READ_MEDIA_IMAGES,
                "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
            };
        } else if (Build.VERSION.SDK_INT > 32) {
             permissions = new String[] {Manifest.permission.READ_MEDIA_IMAGES};
        } else if (Build.VERSION.SDK_INT > 29) {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        // The result is delivered to the activity with request code 2.
        ActivityCompat.requestPermissions(callingActivity, permissions, 2);

    }
}
