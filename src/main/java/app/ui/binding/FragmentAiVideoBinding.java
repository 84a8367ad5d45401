/*
 * Wraps the fragment_ai_video_video layout: a title bar, a video player with its Lottie loading
 * view, and edit and save controls. The constructor performs every lookup from the root it is
 * given, so inflate only builds the tree and passes its root in, and any already-built tree can be
 * wrapped the same way.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.player.CustomVideoView;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class FragmentAiVideoBinding implements ViewBinding {

  /** The status-bar spacer above the title bar. */
  public static final class StatusBar {
    public final View root;

    public StatusBar(View root) {
      this.root = root;
    }
  }

  /** The title bar: back button, title and the action button (another template). */
  public static final class Toolbar {
    public final StatusBar statusBar;
    public final ImageView backButton;
    public final TextView titleText;
    public final View actionButton;

    public Toolbar(StatusBar statusBar, ImageView backButton, TextView titleText, View actionButton) {
      this.statusBar = statusBar;
      this.backButton = backButton;
      this.titleText = titleText;
      this.actionButton = actionButton;
    }
  }

  public final View rootView;
  public final Toolbar toolbar;
  public final CustomVideoView videoView;
  public final LottieAnimationView loadingView;
  public final View editButton;
  public final View saveButton;
  public final TextView saveText;
  public final ImageView saveIcon;
  public final View actionButton;

  public FragmentAiVideoBinding(View rootView) {
    this.rootView = rootView;
    // Toolbar is built first because actionButton below is read from it; backButton comes from the
    // view with id one and actionButton from gooTemplate.
    this.toolbar = new Toolbar(new StatusBar(rootView.findViewById(R.id.statusBar)),
        rootView.findViewById(R.id.one), rootView.findViewById(R.id.titleText),
        rootView.findViewById(R.id.gooTemplate));
    this.videoView = rootView.findViewById(R.id.videoView);
    this.loadingView = rootView.findViewById(R.id.loadingView);
    this.editButton = rootView.findViewById(R.id.editButton);
    this.saveButton = rootView.findViewById(R.id.saveButton);
    this.saveText = rootView.findViewById(R.id.saveText);
    this.saveIcon = rootView.findViewById(R.id.saveIcon);
    // The same instance as toolbar.actionButton rather than a second lookup, so either name
    // reaches one view.
    this.actionButton = toolbar.actionButton;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static FragmentAiVideoBinding inflate(LayoutInflater inflater) {
    // Inflated with no parent, so the caller attaches the returned root itself.
    return new FragmentAiVideoBinding(inflater.inflate(R.layout.fragment_ai_video_video, null, false));
  }
}
