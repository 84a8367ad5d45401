package draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm;

import android.app.Application;

public final class NoViewModel extends BaseViewModel {


    public NoViewModel(Application application) {
        super(application);
    }


}
