/*
 * Draws a star bitmap centred in the view and animates the change to its checked state.
 * animateCheck with animation starts three animators together: the unchecked star shrinks and
 * fades, the checked star grows in with overshoot, and a yellow radial ripple expands. onDraw
 * reads each animator's current value while its field is non-null, so clearing a field ends that
 * effect. The animator listeners live in other classes, and setCheck cancels and clears all three
 * animators.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.rate.star;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import staranim.BounceListener;
import staranim.BounceUpdateListener;
import staranim.ShrinkListener;

public class StarCheckView extends View {
  public final Paint bitmapPaint = new Paint();
  public final Paint ripplePaint = new Paint();

  /**
   * Both state bitmaps are decoded from resources once per instance, at construction.
   */
  public final Bitmap defaultBitmap = BitmapFactory.decodeResource(getContext()
      .getResources(), R.drawable.ic_cheer_consistency);

  public final Bitmap checkedBitmap = BitmapFactory.decodeResource(getContext()
      .getResources(), R.drawable.ic_cheer_consistency_ed);

  public Bitmap currentBitmap = defaultBitmap;
  public Bitmap initStarBitmap;

  public AnimationEndListener animationEndListener;

  public boolean checked = false;

  public ValueAnimator bounceAnimator;
  public ValueAnimator shrinkAnimator;
  public ValueAnimator rippleAnimator;

  public StarCheckView(Context context, AttributeSet attrs) {
    super(context, attrs);
    ripplePaint.setAntiAlias(true);
    ripplePaint.setStyle(Paint.Style.FILL_AND_STROKE);
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Skips drawing until layout has given the view a size.
    if (getWidth() <= 0 || getHeight() <= 0) {
      return;
    }
    float centerX = getWidth() / 2.0f;
    float centerY = getHeight() / 2.0f;

    if (rippleAnimator != null) {
      float pct = (float) rippleAnimator.getAnimatedValue();
      // The radius is the animated fraction times half the shorter side; for a 200×100 view it is
      // 60 at 1.2 and 20 at 0.4.
      float radius = pct * (float)(getWidth() > getHeight() ? getHeight() : getWidth()) / 2;
      // The ripple fades as the fraction rises: at 0.9, 0.3/1.2×255 truncates to 63 and doubles to
      // 126, and at 1.2 it reaches 0.
      ripplePaint.setAlpha((int)((1.2f - pct)
          / 1.2f * 255) * 2);
      RadialGradient radialGradient = new RadialGradient(centerX, centerY, radius, new int[] {
          0x66FFDA21,
          0x66FFDA21,
          0xCCFFDA21 }, null,
          Shader.TileMode.CLAMP);
      ripplePaint.setShader(radialGradient);
      canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, ripplePaint);
    }

    int defaultAlpha = 255;
    boolean isScaled = false;
    // save and restore confine the shrink scale to the unchecked star, so the checked star drawn
    // after it is unaffected.
    if (shrinkAnimator != null) {
      canvas.save();
      float value = (float) shrinkAnimator.getAnimatedValue() * 1f;
      // Alpha follows the scale, so a value of 0.4 gives 102.
      defaultAlpha = (int)(255 * value);
      canvas.scale(value, value, centerX, centerY);
      isScaled = true;
    }
    if (!checked) {
      drawStar(canvas, currentBitmap, defaultAlpha);
    }
    if (isScaled) {
      canvas.restore();
    }

    int checkedAlpha = 255;
    if (bounceAnimator != null) {
      float value = (float) bounceAnimator.getAnimatedValue();
      checkedAlpha = (int)(255 * value);
      // The overshoot interpolator can push the value above 1.0, which gives an alpha above 255
      // that drawStar clamps.
      canvas.scale(value, value, centerX, centerY);
    }
    if (checked) {
      drawStar(canvas, checkedBitmap, checkedAlpha);
    }
  }

  /**
   * Centres the bitmap with integer offsets; a bitmap larger than the view gets negative offsets.
   */
  public final void drawStar(Canvas canvas, Bitmap bitmap, int alpha) {
    if (bitmap == null || canvas == null) {
      return;
    }
    if (alpha > 255) {
      alpha = 255;
    }
    int left = (getWidth() - bitmap.getWidth()) / 2;
    int top = (getHeight() - bitmap.getHeight()) / 2;
    bitmapPaint.setAlpha(alpha);
    canvas.drawBitmap(bitmap, left, top, bitmapPaint);
  }

  public void setPosition(int progress) {}

  // 三个属性动画：一个放大，一个缩小并与放大重合，一个波纹。
  public final void animateCheck(boolean checked, boolean withAnimation) {
    // The flag is set before any animator starts, so the next frame already draws the bitmap for
    // the new state.
    this.checked = checked;
    if (checked && withAnimation) {
      // Bounce runs 1200 ms, the same length as the ripple, while shrink finishes after 400 ms.
      bounceAnimator = ValueAnimator.ofFloat(0.4f, 1.0f);
      bounceAnimator.addUpdateListener(new BounceUpdateListener(this));
      bounceAnimator.setDuration(1200);
      bounceAnimator.addListener(new BounceListener(this));
      bounceAnimator.setInterpolator(new OvershootInterpolator(2.0f));
      bounceAnimator.start();

      shrinkAnimator = ValueAnimator.ofFloat(1.0f, 0.4f);
      shrinkAnimator.setDuration(400);
      shrinkAnimator.addListener(new ShrinkListener(this));
      shrinkAnimator.setInterpolator(new OvershootInterpolator(2.0f));
      shrinkAnimator.start();

      rippleAnimator = ValueAnimator.ofFloat(0.4f, 1.2f);
      rippleAnimator.setDuration(1200);
      rippleAnimator.addListener(new RippleEndListener(this));
      rippleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
      rippleAnimator.start();
    } else {
      // Without animation, any running animators are cancelled and cleared, so onDraw shows the
      // static bitmap for the new state; postInvalidate allows this from any thread.
      if (bounceAnimator != null) {
        bounceAnimator.cancel();
        bounceAnimator = null;
      }
      if (shrinkAnimator != null) {
        shrinkAnimator.cancel();
        shrinkAnimator = null;
      }
      if (rippleAnimator != null) {
        rippleAnimator.cancel();
        rippleAnimator = null;
      }
      this.postInvalidate();
    }
  }

  public void setCheck(boolean check) {
    animateCheck(check, false);
  }

  /**
   * Decodes the resource only when no usable bitmap is cached, so a later call with a different id
   * keeps the first bitmap.
   */
  public synchronized void setInitStarDrawable(int id) {
    if (initStarBitmap == null || this.initStarBitmap.isRecycled()) {
      initStarBitmap = BitmapFactory.decodeResource(getContext().getResources(), id);
    }
    currentBitmap = initStarBitmap;
    this.postInvalidate();
  }

  public void setOnAnimationEnd(AnimationEndListener listener) {
    this.animationEndListener = listener;
  }

  public interface AnimationEndListener {}
}
