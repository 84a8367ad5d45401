// Stand-in for Flutter's MessageCodec: the messenger stand-in passes objects without encoding them.
package io.flutter.plugin.common;

public interface MessageCodec<T> {}
