package draderia.aiphotogenerator.aiheadshotgenerator.pixme.glide;

import y3.a_2;

/**
 * Declares no members of its own; all behaviour is inherited.
 */
public final class GlideModule extends a_2 {
   public GlideModule() {
      super();
   }
}
