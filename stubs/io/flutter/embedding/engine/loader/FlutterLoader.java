// Stand-in for Flutter's FlutterLoader: there is no Dart bundle here, only the default assets folder name.
package io.flutter.embedding.engine.loader;

public final class FlutterLoader {
    public final FlutterApplicationInfo flutterApplicationInfo = new FlutterApplicationInfo("flutter_assets");
}
