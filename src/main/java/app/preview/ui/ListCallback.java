/*
 * Receives an untyped ArrayList result once a list is ready.
 */
package app.preview.ui;

import java.util.ArrayList;

public interface ListCallback { void onListReady(ArrayList result); }
