/*
 * A single dismiss notification with no arguments and no return value.
 */
package app.preview.ui;

public interface SimpleCallback { void onDismiss(); }
