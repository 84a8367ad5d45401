package app.media;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.StatFs;

/**
 * Utility class for retrieving information about device storage.
 *
 * <p>
 *     Provides helper methods to measure available space on both internal and external storage.
 *     Falls back to the older {@link StatFs} calls when the long variants are unavailable.
 * </p>
 *
 */
public final class StorageUtils {

    /**
     * Returns the available space on the external storage in megabytes.
     * <p>
     *      If the value cannot be obtained, a fallback value of 100 MB is returned.
     * </p>
     *
     * @return Available space in MB on the external storage volume.
     */
    public static float getExternalAvailableSpaceMb() {
        // The result is converted to KB with integer division before it becomes MB. For example,
        // 4096-byte blocks times 262144 blocks gives 1048576 KB, which is 1024.0 MB.
        long availableSpaceKb;
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = getBlockSizeBytes(statFs);
            long availableBlocks;
            try {
                // The long variants may be missing on older platforms, so a Throwable there falls
                // back to the int variants.
                availableBlocks = statFs.getAvailableBlocksLong();
            } catch (Throwable th) {
                th.printStackTrace();
                availableBlocks = statFs.getAvailableBlocks();
            }
            availableSpaceKb = (blockSize * availableBlocks) / 1024;
        } catch (VerifyError e) { // Handle VerifyError gracefully
            e.printStackTrace();

            return 100.0f;
        } catch (Exception e2) {
            e2.printStackTrace();

            return 100.0f;
        } catch (Error e3) {
            e3.printStackTrace();

            return 100.0f;
        }

        float availableSpaceMb = (((float)availableSpaceKb) / 1024.0f);

        // Zero or negative results are also replaced by 100 MB.
        if (availableSpaceMb > 0.0f) {
            return availableSpaceMb;
        }

        return 100.0f;
    }

    /**
     * Returns the number of available bytes in the given filesystem path.
     * <p>
     *     Returns {@code 0L} if the path is invalid.
     * </p>
     *
     * @param path The file system path to query.
     * @return Number of available bytes at the given path.
     */
    public static long getAvailableBytes(String path) {
        StatFs statFs;
        long blockSize, availableBlocks;

        // Invalid paths report 0 without touching StatFs.
        if (!FileNames.isValidPath(path)) {
            return 0;
        }

        try {
            statFs = new StatFs(path);
            blockSize = getBlockSizeBytes(statFs);
            try {
                availableBlocks = statFs.getAvailableBlocksLong();
            } catch (Throwable th) {
                th.printStackTrace();
                availableBlocks = statFs.getAvailableBlocks();
            }

            return availableBlocks * blockSize;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();

            return 0L;
        }
    }

    @SuppressLint("NewApi")
    public static long getBlockSizeBytes(StatFs statFs) {
        try {
            return statFs.getBlockSizeLong();
        } catch (Throwable th) {
            th.printStackTrace();

            return statFs.getBlockSize();
        }
    }
}
