// Stand-in for Flutter's BinaryMessenger: messages stay in process as objects, as no Dart runs to decode them.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    interface TaskQueue {}

    void setMessageHandler(String channel, BasicMessageChannel.MessageHandler<?> handler, TaskQueue taskQueue);

    <T> void send(String channel, T message, BasicMessageChannel.Reply<T> callback);
}
