/*
 * Extends AppGlideModule without overrides, so Glide keeps its default configuration.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.glide;

import com.bumptech.glide.module.AppGlideModule;

public final class GlideModule extends AppGlideModule {
   public GlideModule() {
      super();
   }
}
