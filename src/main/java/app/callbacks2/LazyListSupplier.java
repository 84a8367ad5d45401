/*
 * Works in one of two modes. Mode 0 resolves the loading screen's current image path; any other
 * mode builds the hairstyle screen's image grid adapter, seeded with placeholder items.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HairstyleActivity;

import app.ui.BaseBindingActivity;
import ui.adapter.BindingAdapter;
import app.data.AppPaths;
import data.bean.ImageDataBean;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

public final class LazyListSupplier implements Function0 {
   public final int mode;
   public final BaseBindingActivity activity;

   public LazyListSupplier(BaseBindingActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      switch (this.mode) {
         case 0: {
            GenerateLoadingActivity loadingActivity = (GenerateLoadingActivity) this.activity;
            List items = loadingActivity.getPathList();
            String path;
            // Example: index 2 with a three-item list takes items[2]; with a two-item list it
            // falls back to getPath().
            if (items != null && items.size() > loadingActivity.getIndex()) {
               // Plain concatenation, with no separator added between the base path and the entry.
               path = AppPaths.getBasePath() + items.get(loadingActivity.getIndex());
            } else {
               path = loadingActivity.getPath();
            }
            return path;
         }
         default: {
            HairstyleActivity hairstyleActivity = (HairstyleActivity) this.activity;
            // Each call builds a new adapter.
            BindingAdapter adapter = new ImageGridAdapter(hairstyleActivity);
            ArrayList list = new ArrayList<>();
            // Six empty placeholder items
            for (int i = 0; i < 6; i++) {
               list.add(new ImageDataBean(0));
            }
            // The adapter returned already holds the six placeholders.
            adapter.replaceItems(list);
            return adapter;
         }
      }
   }
}
