package app.callbacks2;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Gives the header row four spans and every other position one span.
 */
public final class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    @Override
    public final int getSpanSize(int position) {
        return (position != 0 ? 0 : 3) + 1;
    }
}
