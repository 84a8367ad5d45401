/*
 * One callback object serves several roles: an okhttp download callback, two callback interfaces
 * named CS and zv, and a builder of consent request parameters. The constructor-set kind picks the
 * branch in g and d, and the mutable fields first and second carry the context each method casts
 * them to. In onResponse, first is a destination path and second a URL. In buildConsentParams,
 * first is an Application and second a StoredValuesReader. Callers must fill first and second with
 * the types the called method expects, or its casts throw ClassCastException.
 */
package app.consent;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.DummyActivity;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.google.android.gms.internal.ads.CS;
import com.google.android.gms.internal.ads.Eb;
import com.google.android.gms.internal.ads.TD;
import com.google.android.gms.internal.ads.Wz;
import com.google.android.gms.internal.ads.bD;
import com.google.android.gms.internal.ads.dL;
import com.google.android.gms.internal.ads.eM;
import com.google.android.gms.internal.ads.iM;
import com.google.android.gms.internal.ads.lM;
import com.google.android.gms.internal.ads.ot;
import com.google.android.gms.internal.ads.qL;
import com.google.android.gms.internal.ads.rA;
import com.google.android.gms.internal.ads.su;
import com.google.android.gms.internal.ads.vb;
import com.google.android.gms.internal.ads.yv;
import com.google.android.gms.internal.ads.zv;

import app.tasks.MiscUtils;
import app.tasks.TaskHandler;
import net.sydalor.ResponseBody;
import repository.ResourceDownloader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class ConsentCallback implements okhttp3.Callback, CS, zv {
    /**
     * Only g and d read this: 2 takes their second case and every other value takes the default
     * case.
     */
    public final int kind;
    /**
     * Holds a download path, an event, a string, a TD or an Application, depending on which method
     * will use this object.
     */
    public Object first;
    /**
     * Holds the download URL, an iM, an rA, a bD or a StoredValuesReader, matching whatever first
     * holds for the same method.
     */
    public Object second;

    /**
     * Leaves first and second null, so they must be assigned before any method that casts them
     * runs.
     */
    public ConsentCallback(int kind) {
        this.kind = kind;
    }

    public ConsentCallback(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    // The first argument is stored in second and the second in first.
    public ConsentCallback(Object second, Object first, int kind, boolean marker) {
        // The boolean only separates this overload from the three-argument one and is never
        // stored.
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response response) {
        // The URL is the key for every notifyProgress and postResult call, so listeners can match
        // the result to their request.
        String url = (String) this.second;
        // On an unsuccessful response the body is never read and the file is never touched; only a
        // false result is posted.
        if (response.rawResponse.isSuccessful()) {
            ResourceDownloader downloader = ResourceDownloader.INSTANCE;
            ResponseBody body = (ResponseBody) response.body;
            // A null body yields a null stream, which is still handed to copyStreamToFile.
            InputStream inputStream = body != null ? body.getSource().inputStream() : null;
            String destinationPath = (String) this.first;
            boolean success = false;
            try {
                File destinationFile = new File(destinationPath);
                // An existing file is reused as the copy target. If creation fails, for example
                // because a parent directory is missing, the IOException reaches the catch below
                // and a failure is posted.
                if (!destinationFile.exists()) {
                    destinationFile.createNewFile();
                }
                // On success, progress 100 is reported before the true result, so listeners see
                // completion before the final outcome.
                boolean copied = MiscUtils.copyStreamToFile(destinationFile, inputStream);
                if (copied) {
                    ResourceDownloader.notifyProgress(100, url);
                    success = true;
                    ResourceDownloader.postResult(downloader, url, success);
                } else {
                    // A failed copy deletes the file so that no partial download stays at the
                    // destination path.
                    destinationFile.delete();
                    ResourceDownloader.postResult(downloader, url, false);
                }
            } catch (Exception e) {
                // Any exception is reported as a failure, but this path leaves any file already
                // created in place.
                e.printStackTrace();
                ResourceDownloader.postResult(downloader, url, false);
            }
        } else {
            ResourceDownloader.postResult(ResourceDownloader.INSTANCE, url, false);
        }
    }

    @Override
    public void onFailure(okhttp3.Call call, Throwable t) {
        // A transport-level failure gets the same false result as a bad status, keyed by the same
        // URL.
        String url = (String) this.second;
        ResourceDownloader.postResult(ResourceDownloader.INSTANCE, url, false);
    }

    @Override
    public void g(Throwable throwable) {
        // For kind 2 the throwable is ignored. Otherwise it is paired with the eM from first in a
        // new lM, which is passed to G0 on the object reached through second's f.c.
        switch (this.kind) {
            case 2:
                break;
            default:
                su executor = ((iM) this.second).f.c;
                eM event = (eM) this.first;
                executor.G0(new lM(event, throwable));
                break;
        }
    }

    @Override
    public void d(Object obj) {
        // For kind 2, obj must be a Wz: its H is set true and the string in first is passed to b
        // on the rA's x. Otherwise an AdCallbackTask with code 3 wrapping the eM in first goes to
        // G0, reached the same way as in g.
        switch (this.kind) {
            case 2:
                Wz wz = (Wz) obj;
                wz.H = true;
                rA rq = (rA) this.second;
                String type = (String) this.first;
                rq.x.b(type);
                break;
            default:
                su executor = ((iM) this.second).f.c;
                eM event = (eM) this.first;
                executor.G0(new adtasks.AdCallbackTask(3, event));
                break;
        }
    }

    @Override
    public void h(boolean immersiveMode, Context context, final ot consumer) throws yv {
        // Requires first to be a TD and second a bD. The adapter's b is called with immersiveMode
        // before either branch is chosen.
        TD td = (TD) this.first;
        bD bd = (bD) this.second;
        try {
            ((qL) bd.b).b(immersiveMode);
            int version = td.c.w;
            vb flagKey = Eb.z0;
            // The branch is chosen by comparing td.c.w with the integer stored under Eb.z0. For
            // example, w = 5 and a threshold of 10 calls I(), while w = 10 calls T3 with the
            // context wrapped in an ObjectHolder.
            final int threshold = ((Integer) adflags.FlagRegistry.INSTANCE.flags.get(flagKey)).intValue();
            if (version < threshold) {
                final qL adapter = (qL) bd.b;
                try {
                    adapter.a.I();
                } catch (Throwable e) {
                    // Any throwable from the adapter call is wrapped in dL so that the single
                    // catch below handles both branches.
                    throw new dL(e);
                }
            } else {
                final qL adapter = (qL) bd.b;
                try {
                    adapter.a.T3(new wrappers.ObjectHolder<>(context));
                } catch (Throwable e) {
                    throw new dL(e);
                }
            }
        } catch (dL e2) {
            adlog.AdLog.error("Cannot show interstitial.");
            throw new yv(e2.getCause());
        }
    }

    /**
     * Requires first to be an Application and second a StoredValuesReader. The outer catch
     * rethrows every throwable unchanged, including the checked ConsentException, without
     * declaring it.
     */
    public consentsdk.ConsentRequestParams buildConsentParams(DummyActivity dummyActivity, common.CoroutineBuilders coroutineBuilders) {
        try {
            Context application = (Application) this.first;
            // The list is always empty, so contains never matches and debugMode is 1 exactly when
            // isEmulator is true. The device hash is computed only when it is false.
            ArrayList testDeviceHashes = new ArrayList<>();
            Context applicationContext = application.getApplicationContext();
            int debugMode = !consentsdk.EmulatorCheck.isEmulator() && !testDeviceHashes.contains(consentsdk.DeviceIdHasher.hashedDeviceId(applicationContext)) ? 0 : 1;
            consentsdk.ConsentRequestParams params = new consentsdk.ConsentRequestParams();
            // These defaults are replaced later in this method, except on paths that throw first.
            params.storedValues = Collections.EMPTY_MAP;
            params.debugFlags = Collections.EMPTY_LIST;
            String missingLabel = null;
            String appId;
            // TextUtils.isEmpty(null) is true, so this branch is never taken and appId always
            // comes from the manifest meta-data.
            if (!TextUtils.isEmpty(null)) {
                appId = null;
            } else {
                BaseBundle metaData = null;
                try {
                    // NameNotFoundException leaves metaData null, which leads to a null appId and
                    // the exception below.
                    metaData = application.getPackageManager().getApplicationInfo(application.getPackageName(), 128).metaData;
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (metaData != null) {
                    appId = metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
                } else {
                    appId = null;
                }
                if (TextUtils.isEmpty(appId)) {
                    // A missing or empty ID aborts the build with code 3, and the exception
                    // escapes through sneakyThrow.
                    throw new consentsdk.ConsentException(3,
                            "The UMP SDK requires a valid application ID in your AndroidManifest.xml through a com.google.android.gms.ads.APPLICATION_ID meta-data tag.\nExample AndroidManifest:\n    <meta-data\n        android:name=\"com.google.android.gms.ads.APPLICATION_ID\"\n        android:value=\"ca-app-pub-0000000000000000~0000000000\">");
                }
            }
            params.appId = appId;
            List debugFlags;
            // On an emulator the list holds exactly PREVIEWING_DEBUG_MESSAGES; otherwise it is
            // empty.
            if (debugMode == 0) {
                debugFlags = Collections.EMPTY_LIST;
            } else {
                ArrayList flags = new ArrayList<>();
                debugFlags = flags;
                flags.add(consentsdk.DebugFlag.PREVIEWING_DEBUG_MESSAGES);
            }
            params.debugFlags = debugFlags;
            // Replaces the empty-map default with everything the reader returns.
            params.storedValues = ((consentsdk.StoredValuesReader) this.second).readAll();
            params.underAge = Boolean.FALSE;
            params.languageTag = Locale.getDefault().toLanguageTag();
            consentsdk.DeviceInfo deviceInfo = new consentsdk.DeviceInfo();
            deviceInfo.osType = 1;
            int sdkInt = Build.VERSION.SDK_INT;
            deviceInfo.apiLevel = sdkInt;
            deviceInfo.model = Build.MODEL;
            // This overwrites the 1 set above, so osType always ends as 2.
            deviceInfo.osType = 2;
            params.deviceInfo = deviceInfo;
            Configuration configuration = application.getResources().getConfiguration();
            application.getResources().getConfiguration();
            consentsdk.ScreenInfo screenInfo = new consentsdk.ScreenInfo();
            // The cutout list stays empty unless the API level is at least 28 and a display cutout
            // is found.
            List cutouts = Collections.EMPTY_LIST;
            screenInfo.cutouts = cutouts;
            screenInfo.widthDp = configuration.screenWidthDp;
            screenInfo.heightDp = configuration.screenHeightDp;
            screenInfo.density = (double) application.getResources().getDisplayMetrics().density;
            // Walks window, decor view, root insets and display cutout. A null at any step leaves
            // the cutout list empty, which also happens when the activity's view is not yet
            // attached.
            if (sdkInt >= 28) {
                Window window = dummyActivity.getWindow();
                View view;
                if (window == null) {
                    view = null;
                } else {
                    view = window.getDecorView();
                }
                WindowInsets insets;
                if (view == null) {
                    insets = null;
                } else {
                    insets = view.getRootWindowInsets();
                }
                DisplayCutout cutout;
                if (insets == null) {
                    cutout = null;
                } else {
                    cutout = insets.getDisplayCutout();
                }
                if (cutout != null) {
                    support.NullChecks.requireNonNull(cutout);
                    ArrayList rects = new ArrayList<>();
                    cutouts = rects;
                    // Null rects are skipped. Each remaining rect is copied edge for edge into a
                    // CutoutRect, keeping the platform's order.
                    for (Rect rect : cutout.getBoundingRects()) {
                        if (rect != null) {
                            consentsdk.CutoutRect cutoutRect = new consentsdk.CutoutRect();
                            cutoutRect.left = rect.left;
                            cutoutRect.right = rect.right;
                            cutoutRect.top = rect.top;
                            cutoutRect.bottom = rect.bottom;
                            rects.add(cutoutRect);
                        }
                    }
                }
            }
            screenInfo.cutouts = cutouts;
            params.screenInfo = screenInfo;
            PackageInfo packageInfo = null;
            try {
                // NameNotFoundException leaves packageInfo null, and then appInfo.version is never
                // set.
                packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            consentsdk.AppInfo appInfo = new consentsdk.AppInfo();
            appInfo.packageName = application.getPackageName();
            CharSequence applicationLabel = application.getPackageManager().getApplicationLabel(application.getApplicationInfo());
            // A null label falls back to missingLabel, which is null, so label may be null.
            appInfo.label = applicationLabel != null ? applicationLabel.toString() : missingLabel;
            if (packageInfo != null) {
                // On API 28 and above the long version code is used, before that the int
                // versionCode; both become decimal strings, so 42 becomes "42".
                appInfo.version = Long.toString(Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode);
            }
            params.appInfo = appInfo;
            params.handler = new TaskHandler(5);
            return params;
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this return-like throw never completes normally.
            throw sneakyThrow(thrown);
        }
    }

    private final void ignoreError(Throwable error) {
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so the original throwable is rethrown as-is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
