/*
 * A Function0 that creates a new TemplateAdapter bound to the SaveResultActivity on every invoke.
 * Any single-instance behaviour has to come from whatever holds this supplier, such as a lazy
 * delegate.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SaveResultActivity;

import app.crop.TemplateAdapter;

import kotlin.jvm.functions.Function0;

/**
 * Creates the template adapter for the save-result screen.
 */
public final class SaveResultAdapterSupplier implements Function0 {
    public final SaveResultActivity activity;

    public SaveResultAdapterSupplier(SaveResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int flag = SaveResultActivity.DEFAULT_MODE;
        TemplateAdapter adapter = new TemplateAdapter(activity);
        return adapter;
    }
}
