// Stand-in for Flutter's FlutterJNI: there is no native engine, so a run only records the entrypoint and its arguments.
package io.flutter.embedding.engine;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.List;

public final class FlutterJNI {
    public String bundlePath;
    public String entrypointFunctionName;
    public final List<String> entrypointArgs = new ArrayList<>();

    public void runBundleAndSnapshotFromLibrary(String bundlePath, String entrypointFunctionName,
            String pathToEntrypointFunction, AssetManager assetManager, List<String> entrypointArgs) {
        this.bundlePath = bundlePath;
        this.entrypointFunctionName = entrypointFunctionName;
        this.entrypointArgs.clear();
        if (entrypointArgs != null) this.entrypointArgs.addAll(entrypointArgs);
    }
}
