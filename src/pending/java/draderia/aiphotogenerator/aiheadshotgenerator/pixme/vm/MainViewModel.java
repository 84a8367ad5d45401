/*
 * Exposes category and style lists as observable LiveData and starts headshot generation: generate
 * checks its three string arguments for null, then launches a coroutine built from the index, the
 * view model itself and those strings, in a scope obtained for this view model.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import b0.CoroutineLauncher;

import hc.NullChecks;

import f.Category;
import f.Style;

import f0.GenerateHeadshotsCoroutine;

import l.StateHolder;

import p3.ViewModelScopes;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MainViewModel extends BaseViewModel {
    /**
     * Created with no initial value, so observers receive nothing until a list is set or posted.
     */
    public final MutableLiveData<List<Category>> categories = new MutableLiveData<>();
    public final MutableLiveData<List<Style>> styles = new MutableLiveData<>();
    /**
     * Starts false in the constructor, and nothing in this class changes it afterward.
     */
    public final AtomicBoolean generating;

    public MainViewModel(Application app) {
        super(app);
        new StateHolder<>();
        generating = new AtomicBoolean(false);
    }

    // Applies default values to the arguments selected by the bit mask.
    public static void generateDefaults$default(MainViewModel mainViewModel, int i, int i2) {
        // Bit 4 replaces i with -2; firstStyle, firstStyleId and currentImgUrl always
        // receive an empty string. For example, mask 15 calls generate(-2, "", "", "").
        mainViewModel.generate((i2 & 4) != 0 ? -2 : i, "", "", "");
    }

    public final void generate(int i, String firstStyle, String firstStyleId, String currentImgUrl) {
        NullChecks.checkParameter(firstStyle, "firstStyle");
        NullChecks.checkParameter(firstStyleId, "firstStyleId");
        NullChecks.checkParameter(currentImgUrl, "currentImgUrl");
        // The view model passes itself to the coroutine, which lets the coroutine reach the public
        // fields above.
        CoroutineLauncher.launch(ViewModelScopes.scopeOf(this), null, null, new GenerateHeadshotsCoroutine(i, this, firstStyle, firstStyleId, currentImgUrl, null), 3);
    }
}
