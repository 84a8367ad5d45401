// Stand-in for Flutter's DartExecutor: the messenger of the engine stand-in. It keeps each channel's handler;
// with no Dart side, a message sent to Dart gets the null reply Flutter gives when nothing listens.
package io.flutter.embedding.engine.dart;

import android.content.res.AssetManager;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;

public final class DartExecutor implements BinaryMessenger {
    public final FlutterJNI flutterJNI;
    public final AssetManager assetManager;
    public boolean isApplicationRunning;
    private final Map<String, BasicMessageChannel.MessageHandler<?>> handlers = new HashMap<>();

    public DartExecutor(FlutterJNI flutterJNI, AssetManager assetManager) {
        this.flutterJNI = flutterJNI;
        this.assetManager = assetManager;
    }

    @Override
    public void setMessageHandler(String channel, BasicMessageChannel.MessageHandler<?> handler, TaskQueue taskQueue) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    public BasicMessageChannel.MessageHandler<?> getMessageHandler(String channel) {
        return handlers.get(channel);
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
