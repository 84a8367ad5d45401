/*
 * Persists a switch's checked state to the app preferences under a boolean setting key each time
 * the user toggles it.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SettingActivity;

import android.widget.CompoundButton;

import app.data.AppPrefs;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = SettingActivity.DEFAULT_VALUE;
        AppPrefs appPrefs = AppPrefs.INSTANCE;
        androidx.datastore.preferences.core.Preferences.Key<Boolean> key = AppPrefs.Keys.settingKey.getValue();
        Boolean value = z;
        appPrefs.getClass();
        // Each toggle writes at once, so the stored value follows the last checked state.
        AppPrefs.setValue(key, value);
    }
}
