/*
 * The mode picks both the source activity and the result type. Mode 0 reads an ImageDataBean extra
 * from the generate-loading intent; any other mode reads a string extra from the save-result
 * intent. Neither branch throws on a missing extra.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SaveResultActivity;

import android.app.Activity;

import data.bean.ImageDataBean;
import app.tasks.StringDecoder;

import app.ui.BaseBindingActivity;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;

public final class ExtraSupplier implements Function0 {
   /**
    * Must match the activity's concrete type, since each branch casts activity to a specific
    * subclass.
    */
   public final int mode;
   public final BaseBindingActivity activity;

   public ExtraSupplier(BaseBindingActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      switch (this.mode) {
         case 0: {
            Activity loadingActivity = (GenerateLoadingActivity) this.activity;
            Serializable extra = loadingActivity.getIntent().getSerializableExtra(StringDecoder.decode("", ""));
            // instanceof covers both a missing extra and one of another type, giving null in
            // either case.
            return extra instanceof ImageDataBean ? (ImageDataBean) extra : null;
         }
         default: {
            Activity saveActivity = (SaveResultActivity) this.activity;
            String extra = saveActivity.getIntent().getStringExtra(StringDecoder.decode("", ""));
            // A missing string becomes "", so this branch always returns a non-null value.
            return extra == null ? "" : extra;
         }
      }
   }
}
