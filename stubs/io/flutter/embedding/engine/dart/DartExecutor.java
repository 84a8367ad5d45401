// Stand-in for Flutter's DartExecutor: the messenger of the engine stand-in. With no Dart side, no message
// reaches a channel's handler, and a message sent to Dart gets the null reply Flutter gives when nothing listens.
package io.flutter.embedding.engine.dart;

import android.content.res.AssetManager;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;

public final class DartExecutor implements BinaryMessenger {
    public final FlutterJNI flutterJNI;
    public final AssetManager assetManager;
    public boolean isApplicationRunning;

    public DartExecutor(FlutterJNI flutterJNI, AssetManager assetManager) {
        this.flutterJNI = flutterJNI;
        this.assetManager = assetManager;
    }

    @Override
    public void setMessageHandler(String channel, BasicMessageChannel.MessageHandler<?> handler, TaskQueue taskQueue) {
    }

    @Override
    public <T> void send(String channel, T message, BasicMessageChannel.Reply<T> callback) {
        if (callback != null) callback.reply(null);
    }

    public static final class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }
}
