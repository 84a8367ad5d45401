/*
 * Holds fixed references to the views of one item_ai_video_todo_video row so the row can be filled
 * without repeated lookups. inflate builds the row's view tree and hands its root to bind, which
 * finds each child by id once and passes them all to the constructor; bind alone can wrap a tree
 * that already exists.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class AiVideoTodoBinding implements ViewBinding {

  public final View root;

  public final ImageView imageView;

  public final TextView dateText;

  public final TextView styleText;

  public final TextView statusText;

  public final View frame1;

  public final View frame2;

  public final TextView countdownText;

  public final TextView percentText;

  public final ProgressBar progressBar;

  public final LottieAnimationView progressAnimation;

  public final View todoToggleBtn;

  /**
   * Stores each argument as given without checks, so a view that bind could not find arrives as
   * null and stays null in its field.
   */
  public AiVideoTodoBinding(View root, ImageView imageView, TextView dateText, TextView styleText,
      TextView statusText, View frame1, View frame2, TextView countdownText, TextView percentText,
      ProgressBar progressBar, LottieAnimationView progressAnimation, View todoToggleBtn) {
    this.root = root;
    this.imageView = imageView;
    this.dateText = dateText;
    this.styleText = styleText;
    this.statusText = statusText;
    this.frame1 = frame1;
    this.frame2 = frame2;
    this.countdownText = countdownText;
    this.percentText = percentText;
    this.progressBar = progressBar;
    this.progressAnimation = progressAnimation;
    this.todoToggleBtn = todoToggleBtn;
  }

  @Override
  public View getRoot() {
    return root;
  }

  public static AiVideoTodoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root layout params from parent
    // while leaving attachment to the next step; parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_ai_video_todo_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AiVideoTodoBinding bind(View root) {
    return new AiVideoTodoBinding(root, root.findViewById(R.id.imageView),
        root.findViewById(R.id.dateText), root.findViewById(R.id.styleText),
        root.findViewById(R.id.todoToggleBtn), root.findViewById(R.id.frame1),
        root.findViewById(R.id.frame2), root.findViewById(R.id.countdownText),
        root.findViewById(R.id.percentText), root.findViewById(R.id.progressBar),
        root.findViewById(R.id.progressAnimation), root.findViewById(R.id.todoToggleBtn));
  }
}
