/*
 * Function0 whose invoke returns a new object chosen by index. Index 0 gives an empty
 * MutableLiveData. Index 1 gives a RecyclerView view pool that recycler views can share for item
 * views. Any other index gives a preferences key named by the decoded string.
 */
package app.viewmodel;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HomeActivity;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;
import androidx.datastore.preferences.core.Preferences;
import app.tasks.StringDecoder;

public final class ViewModelProviders implements Function0 {
    public final int index;

    public ViewModelProviders(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0: {
                return new androidx.lifecycle.MutableLiveData<>();
            }
            case 1: {
                int initialPage = HomeActivity.INITIAL_PAGE;
                RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
                return pool;
            }

            default: {
                String tag = StringDecoder.decode("", "");
                return new Preferences.Key<>(tag);
            }
        }
    }
}
