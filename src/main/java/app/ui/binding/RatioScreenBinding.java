/*
 * Holds the crop screen's views as the caller hands them in: the crop editor and the frame around
 * it, the nested toolbar binding, the generate area with its Lottie animation, the ratio list and
 * the description text.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.crop.CropEditorView;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

/** The ratio crop screen; CropFragment inflates its layout and looks the views up itself. */
public final class RatioScreenBinding implements ViewBinding {

  public final ConstraintLayout rootView;

  public final CropEditorView cropEditor;

  public final FrameLayout cropContainer;

  public final ToolbarBinding toolbar;

  public final ConstraintLayout llGenerate;

  public final LottieAnimationView lottieView;

  public final RecyclerView rvRatio;

  public final TextView tvDesc;

  /**
   * All eight arguments are stored as given, with no lookup or null check. llGenerate has the same
   * ConstraintLayout type as rootView, so the compiler does not catch the two being swapped.
   */
  public RatioScreenBinding(ConstraintLayout rootView, CropEditorView cropEditor,
      FrameLayout cropContainer, ToolbarBinding toolbar, ConstraintLayout llGenerate,
      LottieAnimationView lottieView, RecyclerView rvRatio, TextView tvDesc) {
    this.rootView = rootView;
    this.cropEditor = cropEditor;
    this.cropContainer = cropContainer;
    this.toolbar = toolbar;
    this.llGenerate = llGenerate;
    this.lottieView = lottieView;
    this.rvRatio = rvRatio;
    this.tvDesc = tvDesc;
  }

  /**
   * Returns the screen's outermost ConstraintLayout, which is the view the ViewBinding contract
   * expects as the root.
   */
  @Override
  public final View getRoot() {
    return rootView;
  }
}
