/*
 * Finds the activities that accept PROCESS_TEXT for plain text and maps each activity's class name
 * to its display label. The first call to getProcessTextLabels queries the package manager and
 * caches the ResolveInfo records. Later calls reuse those records but load every label again. The
 * constructor takes the package manager from the given context and registers this object as that
 * context's handler.
 */
package app.textaction;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.List;

import handler.ResultHandler;
import provider.ActionProvider;
import textcontext.ProcessTextContext;

/**
 * 查询能处理 PROCESS_TEXT 的 Activity，并提供 className -> label 映射。
 */
public final class ProcessTextResolver implements ResultHandler, ActionProvider {
    /**
     * Taken from the context at construction and used both for the query and for loading labels.
     */
    public final PackageManager packageManager;
    /**
     * Null until the first label request. It is keyed by activity class name, so when two matches
     * share a class name only the last one is kept.
     */
    public HashMap<String, ResolveInfo> labelMap;

    public ProcessTextResolver(final ProcessTextContext inputView) {
        super();
        // 创建后未保存；labelMap 保持为 null，首次查询时才填充
        new HashMap<String, ResolveInfo>();
        this.packageManager = inputView.packageManager;
        // Replaces any handler already set on the given context.
        inputView.handler = this;
    }

    @Override
    public final void onResult(final ResultHandler.Result result) {
    }

    /* 返回能处理 PROCESS_TEXT 的 Activity（className -> label）。
     * 查询结果只在第一次调用时获取并缓存。
     */
    public final HashMap<String, String> getProcessTextLabels() {
        // The query runs once per instance, even when it found nothing, because an empty map is
        // not null.
        if (labelMap == null) {
            labelMap = new HashMap<String, ResolveInfo>();
            final Intent intent = new Intent()
                    .setAction("android.intent.action.PROCESS_TEXT")
                    .setType("text/plain");
            List<ResolveInfo> canHandle;
            if (Build.VERSION.SDK_INT >= 33) {
                // Android 13+：使用 ResolveInfoFlags 重载
                canHandle = packageManager.queryIntentActivities(intent, ResolveFlags.createResolveFlags());
            } else {
                // Android 12 及以下：使用 int flags 的旧签名
                canHandle = packageManager.queryIntentActivities(intent, 0);
            }

            for (final ResolveInfo value : canHandle) {
                final String className = value.activityInfo.name;
                final String label = value.loadLabel(packageManager).toString();
                // 直接保存完整的 ResolveInfo，避免后续再次查询
                labelMap.put(className, value);
            }
        }

        // Each call builds a new map, so callers can change the result without touching the cache.
        final HashMap<String, String> labels = new HashMap<String, String>();
        for (final String key : labelMap.keySet()) {
            final ResolveInfo info = labelMap.get(key);
            final String label = info.loadLabel(packageManager).toString();
            labels.put(key, label);
        }
        return labels;
    }
}
