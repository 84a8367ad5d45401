// Stand-in for Flutter's FlutterApplicationInfo: where the Dart bundle's assets would lie.
package io.flutter.embedding.engine.loader;

public final class FlutterApplicationInfo {
    public final String flutterAssetsDir;

    public FlutterApplicationInfo(String flutterAssetsDir) {
        this.flutterAssetsDir = flutterAssetsDir;
    }
}
