package app.callbacks2;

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
      ImageSourceUtil.lastMode = position;
      HomeActivity home = this.activity;
      if (position != 0) {
         if (position == 1) {
            ((ActivityHomeBinding) home.getVb()).tab1Icon.setImageResource(2131231058);
            ((ActivityHomeBinding) home.getVb()).tab1Label.setTextColor(home.getColor(2131099735));
            ((ActivityHomeBinding) home.getVb()).tab2Icon.setImageResource(2131231062);
            ((ActivityHomeBinding) home.getVb()).tab2Label.setTextColor(home.getColor(2131099746));
         }
      } else {
         ((ActivityHomeBinding) home.getVb()).tab1Icon.setImageResource(2131231059);
         ((ActivityHomeBinding) home.getVb()).tab1Label.setTextColor(home.getColor(2131099746));
         ((ActivityHomeBinding) home.getVb()).tab2Icon.setImageResource(2131231060);
         ((ActivityHomeBinding) home.getVb()).tab2Label.setTextColor(home.getColor(2131099735));
      }

   }
}
