/*
 * Wraps another PagerAdapter and forwards page creation, destruction, counting, state saving and
 * observer registration to it. It also relays the delegate's change notices to this instance's
 * base-class observers. The constructor attaches a DelegateObserver to the delegate, so a change
 * the delegate reports comes back through onDelegateChanged into PagerAdapter.notifyDataSetChanged
 * for this adapter.
 */
package app.preview.ui;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class DelegatingPagerAdapter extends PagerAdapter {
    public final PagerAdapter delegate;

    public DelegatingPagerAdapter(PagerAdapter delegate) {
        this.delegate = delegate;

        // Register observer for dataset changes from delegate
        delegate.registerDataSetObserver(new DelegateObserver(this));
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) { delegate.destroyItem(container, position, object); }

    @Override
    public final void finishUpdate(ViewGroup container) { delegate.finishUpdate(container); }

    @Override
    public final int getCount() { return delegate.getCount(); }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) { return delegate.instantiateItem(container, position); }

    @Override
    public final boolean isViewFromObject(View view, Object object) { return delegate.isViewFromObject(view, object); }

    /**
     * Trace: calling this notifies the delegate, whose DelegateObserver then calls
     * onDelegateChanged, so this adapter's base observers are told as well and no second call is
     * needed here.
     */
    @Override
    public final void notifyDataSetChanged() { delegate.notifyDataSetChanged(); }

    /**
     * Observers registered here are added to the delegate, not to the base class, so they hear the
     * delegate's changes directly.
     */
    @Override
    public final void registerDataSetObserver(DataSetObserver observer) { delegate.registerDataSetObserver(observer); }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) { delegate.restoreState(state, loader); }

    @Override
    public final Parcelable saveState() { return delegate.saveState(); }

    @Override
    public final void startUpdate(ViewGroup container) { delegate.startUpdate(container); }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) { delegate.unregisterDataSetObserver(observer); }

    // Notifies this adapter's own observers without forwarding to the delegate
    public final void onDelegateChanged() { super.notifyDataSetChanged(); }

    /**
     * Keeps a reference to the wrapping adapter. An invalidation is handled exactly like a change,
     * so either one leads to the same base-class notification.
     */
    public static final class DelegateObserver extends DataSetObserver {
        public final DelegatingPagerAdapter owner;

        public DelegateObserver(DelegatingPagerAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final void onChanged() {
            if (owner != null) {
                owner.onDelegateChanged();
            }
        }

        @Override
        public final void onInvalidated() {
            onChanged();
        }
    }
}
