/*
 * Handles page changes for the home screen's two tabs. On each page change it records the position
 * in ImageSourceUtil.lastMode, then swaps tab icons and label colors so the selected tab is
 * highlighted.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HomeActivity;

import androidx.viewpager2.widget.ViewPager2;

import app.data.ImageSourceUtil;
import app.ui.binding.ActivityHomeBinding;

public final class TabPageChangeListener extends ViewPager2.OnPageChangeCallback {
   public final HomeActivity activity;

   public TabPageChangeListener(HomeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onPageSelected(int position) {
      // The position is stored before any UI work, so positions beyond 1 are recorded too.
      ImageSourceUtil.lastMode = position;
      HomeActivity home = this.activity;
      // Position 0 highlights tab 1, position 1 highlights tab 2, and any other position leaves
      // the tab styling unchanged.
      if (position != 0) {
         if (position == 1) {
            ((ActivityHomeBinding) home.getVb()).tab1Icon.setImageResource(R.drawable.ic_tab1_normal);
            ((ActivityHomeBinding) home.getVb()).tab1Label.setTextColor(home.getColor(R.color.tab_text_normal));
            ((ActivityHomeBinding) home.getVb()).tab2Icon.setImageResource(R.drawable.ic_tab2_selected);
            ((ActivityHomeBinding) home.getVb()).tab2Label.setTextColor(home.getColor(R.color.text_main));
         }
      } else {
         ((ActivityHomeBinding) home.getVb()).tab1Icon.setImageResource(R.drawable.ic_tab1_selected);
         ((ActivityHomeBinding) home.getVb()).tab1Label.setTextColor(home.getColor(R.color.text_main));
         ((ActivityHomeBinding) home.getVb()).tab2Icon.setImageResource(R.drawable.ic_tab2_normal);
         ((ActivityHomeBinding) home.getVb()).tab2Label.setTextColor(home.getColor(R.color.tab_text_normal));
      }

   }
}
