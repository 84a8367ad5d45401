/*
 * Groups the card, title text and preview player of one video-list item as fields, and getRoot
 * returns the card itself.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.player.CustomPlayerView;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/** One template of the video list: its title and its preview player. */
public final class ItemVideoBinding implements ViewBinding {

  public final CardView root;
  public final TextView titleText;
  public final CustomPlayerView playerView;

  /**
   * Nothing is looked up or null-checked here: the caller passes views it has already found in the
   * inflated item.
   */
  public ItemVideoBinding(CardView root, TextView titleText, CustomPlayerView playerView) {
    this.root = root;
    this.titleText = titleText;
    this.playerView = playerView;
  }

  @Override
  public View getRoot() {
    return root;
  }
}
