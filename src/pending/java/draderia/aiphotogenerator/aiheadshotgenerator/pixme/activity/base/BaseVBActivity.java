/*
 * Base activity for screens that build their content from a view binding and pair it with a view
 * model. Both are created lazily: the binding through a synchronized lazy that calls the
 * subclass's getVB, and the view model through the Lazy the subclass returns from getVM. onCreate
 * registers the activity as the observer of the view model's uiState. Permission results for
 * request code 2 are reduced to one granted flag, which is passed to the view model together with
 * ConfigManager's pending callback.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.base;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm.BaseViewModel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.o_2;

import base.BaseActivity;

import common.ConfigManager;
import common.LocaleHelper;

import repository.UiState;

import kotlin.Lazy;
import kotlin.SynchronizedLazyImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import lang.LanguageConfig;

import locale.LocaleUtils;

import app.media.Logger2;
import util.PermissionUtils;

import androidx.viewbinding.ViewBinding;

public abstract class BaseVBActivity<VB extends ViewBinding, M extends BaseViewModel> extends BaseActivity implements Observer<UiState> {
    /**
     * Built on the first getVb call and cached after that; the synchronized lazy makes concurrent
     * first calls share one binding.
     */
    private final Lazy vbLazy = new SynchronizedLazyImpl<>(new VbInitializer());

    /**
     * getVM runs once, while this object is constructed, and its Lazy is kept; every getVm call
     * reads the value from that same Lazy.
     */
    private final Lazy vmLazy = getVM();

    private final class VbInitializer extends Lambda<VB> implements Function0<VB> {
        VbInitializer() {
            super(0);
        }

        @Override
        public final VB invoke() {
            return getVB();
        }
    }

    public final VB getVb() {
        return (VB) vbLazy.getValue();
    }

    public final M getVm() {
        return (M) vmLazy.getValue();
    }

    public abstract Lazy<M> getVM();

    public abstract VB getVB();

    @Override
    public void attachBaseContext(Context newBase) {
        // The current language in LocaleHelper's language flow is mapped to an index in
        // LocaleUtils.locales, and the base context is wrapped with that index; indexOf gives -1
        // when the language is not in the list.
        super.attachBaseContext(LocaleUtils.wrap(newBase, LocaleUtils.locales.indexOf(LocaleHelper.languageOf(LocaleHelper.instance, (LanguageConfig.Language) LocaleHelper.Store.languageFlow.getValue()))));
    }

    @Override
    public int getLayoutRes() {
        // No layout resource id is supplied here; getLayoutView supplies the view from the binding
        // instead.
        return -1;
    }

    @Override
    public View getLayoutView(int layoutResId) {
        // Reading getVb here builds the binding if nothing has built it before.
        return getVb().getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself is passed to uiState, which works because it implements Observer of
        // UiState.
        getVm().uiState.j(this);
        getVm().uiState.e(this, this);
        getLifecycle().a(new androidx.lifecycle.d_2() {
            @Override
            public final void q(o_2 owner) {
                BaseVBActivity.this.notchFit();
            }
        });
    }


    /**
     * Empty by default, so UiState updates get no handling unless a subclass overrides this.
     */
    @Override
    public void onChanged(UiState value) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            boolean granted = false;
            // An empty results array counts as not granted.
            if (grantResults.length <= 0) {
                Logger2.log("PermissionUtils", "verifyPermissions-failed: grantResults == null || grantResults.length <= 0.");
            } else {
                granted = true;
                for (int result : grantResults) {
                    // 0 is PackageManager.PERMISSION_GRANTED; the first other value marks the
                    // request as refused and ends the loop.
                    if (result != 0) {
                        Logger2.log("PermissionUtils", "verifyPermissions-failed: result != PackageManager.PERMISSION_GRANTED.");
                        granted = false;
                        break;
                    }
                }

                if (granted) {
                    Logger2.log("PermissionUtils", "verifyPermissions-success.");
                }
            }

            // When every result is granted the permission state is not checked again
            if (!granted && !PermissionUtils.hasPermissions(this)) {
                Object callback = ConfigManager.pendingPermissionCallback;
                if (callback != null) {
                    this.getVm().postStyle(callback, false);
                }

            } else {
                Object callback = ConfigManager.pendingPermissionCallback;
                if (callback != null) {
                    this.getVm().postStyle(callback, true);
                }

            }
        }
    }
}
