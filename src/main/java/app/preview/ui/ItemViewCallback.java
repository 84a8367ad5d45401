/*
 * Receives a position together with the item view bound for it.
 */
package app.preview.ui;

import android.view.View;

public interface ItemViewCallback { void onViewBound(int position, View itemView); }
