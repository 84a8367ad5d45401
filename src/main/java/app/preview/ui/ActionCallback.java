/*
 * Listener pair for hide and show notifications; callers decide when each fires.
 */
package app.preview.ui;

public interface ActionCallback { void onHide(); void onShow(); }
