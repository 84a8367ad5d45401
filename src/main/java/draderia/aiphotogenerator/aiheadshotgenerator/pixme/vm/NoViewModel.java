/*
 * Minimal view model that adds nothing to BaseViewModel and only passes the Application up to its
 * constructor.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm;

import android.app.Application;

import app.viewmodel.BaseViewModel;

public final class NoViewModel extends BaseViewModel {


    public NoViewModel(Application application) {
        super(application);
    }


}
