/*
 * Builds a HomeFragment for one page index and passes it the index plus a value from the home
 * activity as int arguments. Each call also records the new fragment in the activity's fragment
 * list.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HomeActivity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.crop.HomeFragment;
import app.tasks.StringDecoder;

import kotlin.jvm.functions.Function0;

public final class FragmentCreator implements Function0<HomeFragment> {
   public final int index;
   public final HomeActivity activity;

   public FragmentCreator(int index, HomeActivity activity) {
      this.index = index;
      this.activity = activity;
   }

   @Override
   public final HomeFragment invoke() {
      HomeActivity home = this.activity;
      // Whatever getAppBarHeight returns is stored as the second argument.
      int pageType = home.getAppBarHeight();
      HomeFragment fragment = new HomeFragment();
      Bundle bundle = new Bundle();
      bundle.putInt(StringDecoder.decode("", ""), index);
      bundle.putInt(StringDecoder.decode("", ""), pageType);
      fragment.setArguments(bundle);
      // Each invoke appends, so calling it twice for one index leaves two entries in the list.
      home.getFragments().add((HomeFragment) fragment);
      return fragment;
   }
}
