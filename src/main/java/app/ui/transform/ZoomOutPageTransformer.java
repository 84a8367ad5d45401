/*
 * Scales ViewPager2 pages linearly with their offset pos, from 1 at pos 0 down to MIN_SCALE at pos
 * -1 or 1, and holds MIN_SCALE beyond that. pivotX slides between the centre and the page's inner
 * edge, so a shrinking page stays against its neighbour.
 */
package app.ui.transform;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * ViewPager2 翻页缩放动画：两侧页面缩小，并以靠近当前页的一侧为缩放中心。
 */
public final class ZoomOutPageTransformer implements ViewPager2.PageTransformer {
    /**
     * Scale for pages one or more widths away; in between, the scale is interpolated.
     */
    private static final float MIN_SCALE  = 0.85f;

    @Override
    public final void transformPage(View view, float pos) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        // pivotY stays centred for every position; the pivotX set on the next line is replaced by
        // every branch below.
        view.setPivotY(pageHeight / 2f);
        view.setPivotX(pageWidth / 2f);
        // Pages further left than one width copy the pos -1 state, a right-edge pivot at scale
        // 0.85, so there is no jump at the boundary.
        if (pos < -1) {
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setPivotX(pageWidth);
        } else if (pos <= 1) {
            if (pos < 0) {
                // Example: pos -0.5 gives 0.5 × 0.15 + 0.85 = 0.925, with rate 0.75 putting the
                // pivot at three quarters of the width; pos -1 gives 0.85 with the pivot at the
                // right edge.
                float scaleFactor = (1 + pos) * (1 - MIN_SCALE) + MIN_SCALE;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                float rate = (-pos*0.5f+0.5f);
                view.setPivotX(pageWidth * rate);
            } else {
                // Example: pos 0.5 gives 0.925 with the pivot at a quarter of the width; pos 1
                // gives 0.85 with the pivot at x 0.
                float scaleFactor = (1 - pos) * (1 - MIN_SCALE) + MIN_SCALE;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(pageWidth * ((1 - pos) * 0.5f));
            }
        } else {
            // Pages beyond one width to the right match the pos 1 state: left-edge pivot, scale
            // 0.85.
            view.setPivotX(0);
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        }
    }
}
