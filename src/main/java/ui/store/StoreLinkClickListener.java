/*
 * Click handler for a dialog button that sends the user to a stored URL and then ends the app. The
 * intent is built and started inside one try block. A failed package lookup or a missing activity
 * is only printed, and the process kill after it runs on every path.
 */
package ui.store;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import app.ui.BaseActivity;

public final class StoreLinkClickListener implements DialogInterface.OnClickListener {

    public final BaseActivity context;
    public final String url;

    public StoreLinkClickListener(String url, BaseActivity context) {
        this.url = url;
        this.context = context;
    }

    // Opens the link (in the Play Store app when it is installed), then ends the app's process.
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String url = this.url;

        // An empty or null URL skips the launch but still falls through to the process kill below.
        if (!TextUtils.isEmpty(url)) {
            Context context = this.context;

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // The target runs in its own task, apart from this app's task, which is about to
                // end.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PackageInfo packageInfo = null;
                try {
                    // A missing package throws here. The exception is printed and packageInfo
                    // stays null, so the intent stays open to any app that handles the URL.
                    packageInfo = context.getPackageManager().getPackageInfo("com.android.vending", PackageManager.GET_UNINSTALLED_PACKAGES);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (packageInfo != null) {
                    intent.setPackage("com.android.vending");
                }
                context.startActivity(intent);

            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
            }
        }
        // Both shutdown calls run even when the launch failed or was skipped, so pressing this
        // button always ends the app.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
