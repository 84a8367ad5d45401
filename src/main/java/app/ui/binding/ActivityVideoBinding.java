/*
 * Keeps typed references to the views of the AI video screen, each looked up once by id from the
 * root given to the constructor. The screen has two parallel picture slots, numbered 1 and 2, and
 * each has an add card, an image, a mask and a delete button. It also has a generate button with
 * its texts and a loading layer with an animation.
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

public final class ActivityVideoBinding implements ViewBinding {

  public final View rootView;
  public final ImageView ivBack;
  public final TextView tvTitle;
  public final TextView tvDesc;
  public final View parentLayout;
  public final View imageContainer;
  public final View overlay;
  /**
   * videoView has the app's own video view type. The view under this id in the layout must be of
   * that type, or the assignment throws ClassCastException.
   */
  public final CustomVideoView videoView;
  public final View cardAdd1;
  public final View cardAdd2;
  public final ImageView ivImage1;
  public final ImageView ivImage2;
  public final View viewMask1;
  public final View viewMask2;
  public final ImageView ivDelete1;
  public final ImageView ivDelete2;
  public final View btnGenerate;
  public final TextView tvGenerate;
  public final TextView tvTimes;
  public final View flLoading;
  public final LottieAnimationView lottieLoading;

  /**
   * Takes any View as root, without a cast. An id not present in the layout leaves its field null.
   */
  public ActivityVideoBinding(View rootView) {
    this.rootView = rootView;
    this.ivBack = rootView.findViewById(R.id.ivBack);
    this.tvTitle = rootView.findViewById(R.id.tvTitle);
    this.tvDesc = rootView.findViewById(R.id.tvDesc);
    this.parentLayout = rootView.findViewById(R.id.parentLayout);
    this.imageContainer = rootView.findViewById(R.id.imageContainer);
    this.overlay = rootView.findViewById(R.id.overlay);
    this.videoView = rootView.findViewById(R.id.videoView);
    this.cardAdd1 = rootView.findViewById(R.id.cardAdd1);
    this.cardAdd2 = rootView.findViewById(R.id.cardAdd2);
    this.ivImage1 = rootView.findViewById(R.id.ivImage1);
    this.ivImage2 = rootView.findViewById(R.id.ivImage2);
    this.viewMask1 = rootView.findViewById(R.id.viewMask1);
    this.viewMask2 = rootView.findViewById(R.id.viewMask2);
    this.ivDelete1 = rootView.findViewById(R.id.ivDelete1);
    this.ivDelete2 = rootView.findViewById(R.id.ivDelete2);
    this.btnGenerate = rootView.findViewById(R.id.btnGenerate);
    this.tvGenerate = rootView.findViewById(R.id.tvGenerate);
    this.tvTimes = rootView.findViewById(R.id.tvTimes);
    this.flLoading = rootView.findViewById(R.id.flLoading);
    this.lottieLoading = rootView.findViewById(R.id.lottieLoading);
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static ActivityVideoBinding inflate(LayoutInflater inflater) {
    // The tree is inflated without a parent and left unattached, so the caller must attach
    // getRoot().
    return new ActivityVideoBinding(inflater.inflate(R.layout.activity_ai_video_video, null, false));
  }
}
