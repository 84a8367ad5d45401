/*
 * Gives the item at adapter position 0 a span size of 4 and every other item a span of 1, so the
 * first item fills a row of a 4-column grid.
 */
package app.gallery;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    @Override // androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
    public final int getSpanSize(int i) {
        return i == 0 ? 4 : 1;
    }
}
