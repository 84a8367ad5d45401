// Stand-in for Flutter's FlutterEngine (not served): owns a DartExecutor whose channels keep their handlers; it runs no Dart.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public final class FlutterEngine {
    private final DartExecutor dartExecutor;

    public FlutterEngine(Context context) {
        dartExecutor = new DartExecutor(new FlutterJNI(), context.getApplicationContext().getAssets());
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
