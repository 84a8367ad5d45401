/*
 * Works in one of two modes. Mode 0 reads a string extra from the generate-loading intent,
 * defaulting to "". Any other mode syncs the visibility of the settings screen's pro banner and
 * pro icon with AppPrefs.isPro(). The activity passed in must match the mode, because each branch
 * casts it to a specific subclass.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SettingActivity;

import android.app.Activity;
import android.view.View;

import app.data.AppPrefs;
import app.tasks.StringDecoder;
import app.ui.BaseBindingActivity;
import app.ui.binding.ToastScreenBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SettingVisibilityUpdater implements Function0 {
   public final int mode;
   public final BaseBindingActivity activity;

   public SettingVisibilityUpdater(BaseBindingActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      switch (this.mode) {
         case 0: {
            Activity loadingActivity = (GenerateLoadingActivity) this.activity;
            String extra = loadingActivity.getIntent().getStringExtra(StringDecoder.decode("", ""));
            return extra == null ? "" : extra;
         }
         default: {
            BaseBindingActivity settingActivity = (SettingActivity) this.activity;
            // Both entries are shown only while the flag is off
            View proBanner = ((ToastScreenBinding) settingActivity.getVb()).linearLayout;
            boolean pro = AppPrefs.isPro();
            // 8 is View.GONE and 0 is View.VISIBLE; the icon starts as gone and becomes visible
            // only when not pro.
            int iconVisibility = 8;
            int bannerVisibility;
            // Example: isPro() false gives the banner 0 (visible); true gives 8 (gone).
            if (!pro) {
               bannerVisibility = 0;
            } else {
               bannerVisibility = 8;
            }
            // setVisibility is called only on a change, so repeated invokes cause no redundant
            // updates.
            if (proBanner.getVisibility() != bannerVisibility) {
               proBanner.setVisibility(bannerVisibility);
            }
            View proIcon = ((ToastScreenBinding) settingActivity.getVb()).innerBinding.ivPro;
            // The icon follows the same rule as the banner.
            if (!AppPrefs.isPro()) {
               iconVisibility = 0;
            }
            if (proIcon.getVisibility() != iconVisibility) {
               proIcon.setVisibility(iconVisibility);
            }
            // This branch returns Unit while mode 0 returns a String, so callers must know which
            // mode they built.
            return Unit.INSTANCE;
         }
      }
   }
}
