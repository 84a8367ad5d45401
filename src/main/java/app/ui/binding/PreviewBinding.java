/*
 * Pairs a RelativeLayout root with the PreviewView inside it. There is no factory method, so
 * whoever creates it must find both views and call the constructor.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.PreviewView;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class PreviewBinding implements ViewBinding {

  public final PreviewView preview;

  public final RelativeLayout rootView;

  public PreviewBinding(RelativeLayout rootView, PreviewView preview) {
    this.rootView = rootView;
    this.preview = preview;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
