/*
 * Loads video entries and handles their in-app purchases. When the downloaded video_data.json
 * arrives, onDownloadResult starts a LoadVideoDataJob. parseVideoData turns a JSON object of
 * entries into VideoItem objects, ordered with the current item first, then priority items, then
 * the shuffled rest. consumePurchase and queryPurchase wrap BillingManager work as suspending
 * calls: each builds a continuation, starts one task on the billing client and returns that
 * continuation's result. Both use the process-wide BillingManager, which is created on first use
 * with autoConsume off.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm;

import ag.u_2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.emoji2.text.n_2;
import androidx.lifecycle.s_2;

import billing.BillingManager;

import client.BillingClientWrapper;
import client.ConsumeTask;

import com.android.billingclient.api.Purchase;

import core.ConsumeCallback;
import core.LoadVideoDataJob;

import data.DownloadListener;
import data.TodoListener;

import f8.d0_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.Intrinsics;

import model.TrackEvent;
import model.VideoItem;

import org.json.JSONArray;
import org.json.JSONObject;

import toast.ToastController;

import ve.a_2;

import vf.i_2;
import vf.r0_2;

public final class AiVideoViewModel extends BaseViewModel implements DownloadListener, TodoListener {

    public final s_2<List<VideoItem>> videoList = new s_2<>();
    public final s_2<Integer> progressValue = new s_2<>(null);
    public final s_2<Boolean> loadingState = new s_2<>(null);
    public final s_2<Pair<Integer, String>> errorResult = new s_2<>();

    public AiVideoViewModel(Application app) {
        super(app);
    }

    /**
     * Static form that takes the view model explicitly; ConsumeCallback receives the shared called
     * flag, the purchase and cont, so the consume outcome reaches the caller through cont.
     */
    public static final Object consumePurchase(AiVideoViewModel model, Purchase purchase, Continuation continuation) {
        AtomicBoolean called = new AtomicBoolean(false);
        i_2 cont = new i_2<>(1, u_2.c(continuation));
        cont.w();
        Context context = model.context;
        // Double-checked locking: the second null test inside the lock stops two threads from each
        // creating a manager.
        if (BillingManager.instance == null) {
            synchronized (BillingManager.class) {
                if (BillingManager.instance == null) {
                    BillingManager created = new BillingManager(context);
                    created.autoConsume = false;
                    BillingManager.instance = created;
                }
            }
        }
        BillingManager manager = BillingManager.instance;
        // autoConsume is switched off on every call, not only at creation, so an existing manager
        // is switched off too.
        manager.autoConsume = false;
        ConsumeCallback callback = new ConsumeCallback(called, purchase, cont);
        a_2.b("", "");
        // The string from purchase.c() is handed to ConsumeTask as the purchase token.
        String token = purchase.c();
        BillingClientWrapper client = manager.client;
        client.execute(new ConsumeTask(token, client, callback, 0));
        Object result = cont.v();
        // COROUTINE_SUSPENDED means no result is ready yet; returning that marker makes the caller
        // suspend until cont is resumed.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            c7.d_2.a(continuation);
        }

        return result;
    }

    public static final Activity getActivityIfAlive(AiVideoViewModel model, WeakReference<Activity> activityRef) {
        Activity activity = activityRef.get();
        // Returns null when the reference was cleared or the activity is destroyed or finishing,
        // so callers never get an activity that is going away.
        return activity != null && !activity.isDestroyed() && !activity.isFinishing() ? activity : null;
    }

    /**
     * Adds the parsed entries to outList; nothing happens when json has no data array.
     */
    public static final void parseVideoData(AiVideoViewModel model, VideoItem current, JSONObject json, ArrayList<VideoItem> outList) {
        JSONArray data = json.optJSONArray("data");
        if (data != null) {
            // orderType defaults to 0, and foldDir defaults to an empty string, which leaves each
            // url as the bare file path.
            int orderType = json.optInt("orderType", 0);
            String foldDir = json.optString("foldDir", "");
            int length = data.length();
            ArrayList<VideoItem> priorityList = new ArrayList<>();
            VideoItem currentItem = null;

            for(int i = 0; i < length; ++i) {
                JSONObject itemJson = data.optJSONObject(i);
                VideoItem item = new VideoItem(null, null, null, 0, 255);
                item.type = 4;
                item.newVersion = itemJson.optInt("newVersion", 0);
                item.priority = itemJson.optBoolean("priority", false);
                item.name = itemJson.optString("name");
                item.id = itemJson.optString("id");
                item.imageCount = itemJson.optInt("imageCount", 2);
                // optString returns an empty string for a missing id, so the name then doubles as
                // the id.
                if (item.id.length() == 0) {
                    item.id = item.name;
                }

                // Example: foldDir "v/" and no foldUrl for an entry named "cat" give the url
                // "v/cat.mp4".
                item.url = foldDir + itemJson.optString("foldUrl", item.name + ".mp4");
                boolean showPromax = false;
                // An entry's priority flag counts only when orderType is 0 or the entry has a
                // nonzero newVersion; for example, with orderType 1 and newVersion 0 a priority
                // entry is filed among the regular ones.
                if (orderType == 0 || item.newVersion != 0) {
                    showPromax = item.priority;
                }

                if (current == null) {
                    if (showPromax) {
                        priorityList.add(item);
                    } else {
                        outList.add(item);
                    }
                } else if (Intrinsics.areEqual(current.id, item.id)) {
                    currentItem = item;
                } else if (showPromax) {
                    priorityList.add(item);
                } else {
                    outList.add(item);
                }
            }

            // Shuffles the whole outList, including any entries the caller put there before this
            // call.
            Collections.shuffle(outList);
            if (!priorityList.isEmpty()) {
                // Priority entries keep their JSON order unless orderType is 2.
                if (orderType == 2) {
                    Collections.shuffle(priorityList);
                }

                outList.addAll(0, priorityList);
            }

            if (currentItem != null) {
                // Final order: the current entry, then the priority entries, then the shuffled
                // rest.
                outList.add(0, currentItem);
            }

        }
    }

    public static final void showToast(AiVideoViewModel model, Activity activity, int msgResId) {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            ToastController.show(activity.getString(msgResId));
        }

    }

    /**
     * iapType must not be null, because a string switch throws NullPointerException on null; an
     * unknown id maps to an empty plan name.
     */
    public static void trackVideoPlan(TrackEvent event, String iapType) {
        String planName;
        switch (iapType) {
            case "ai_videos_5_pro":
                planName = "ProFive";
                break;
            case "ai_videos_5":
                planName = "NormalFive";
                break;
            case "ai_video_1_pro":
                planName = "ProOne";
                break;
            case "ai_video_1":
                planName = "NormalOne";
                break;
            default:
                planName = "";
        }

        u_2.d(event, planName);
    }

    @Override
    public final void onDownloadResult(int result, String fileName) {

        // Other file names and negative results are ignored; Intrinsics.areEqual also accepts a
        // null fileName without failing.
        if (Intrinsics.areEqual(fileName, "video_data.json") && result >= 0) {
            d0_2.b(a_2.d(this), r0_2.b, null, new LoadVideoDataJob(this, null, null), 2);
        }

    }

    @Override
    public final void onStatusChange(AiVideoTodo todo) {
    }

    @Override
    public final void onListChanged(List<AiVideoTodo> list) {
    }

    public final Object queryPurchase(String iapType, Continuation<? super Pair<Integer, ? extends Purchase>> continuation) {
        AtomicBoolean called = new AtomicBoolean(false);
        i_2 cont = new i_2<>(1, u_2.c(continuation));
        cont.w();
        Context context = this.context;
        if (BillingManager.instance == null) {
            synchronized (BillingManager.class) {
                if (BillingManager.instance == null) {
                    BillingManager created = new BillingManager(context);
                    created.autoConsume = false;
                    BillingManager.instance = created;
                }
            }
        }
        BillingManager manager = BillingManager.instance;
        manager.autoConsume = false;
        // Assigning the listener replaces any listener an earlier query set; the called flag is
        // shared with it, so only its first update counts.
        manager.purchaseListener = new PurchaseQueryCallback(called, iapType, cont);
        BillingClientWrapper client = manager.client;
        // PurchaseQueryCallback holds cont and hands it the response code and the matching
        // purchase once the query reports back.
        client.execute(new n_2(1, client));
        Object result = cont.v();
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            c7.d_2.a(continuation);
        }

        return result;
    }
}
