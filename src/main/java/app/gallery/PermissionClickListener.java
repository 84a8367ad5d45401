/*
 * Click listener that checks MediaPermissionHelper for the fragment's context. When that check
 * passes, it asks the fragment's launchers to request permissions, with a callback that calls
 * loadContent on the fragment's host.
 */
package app.gallery;

import app.tasks.StringDecoder;

import app.core.MediaPermissionHelper;

import android.content.Context;
import android.view.View;

import kotlin.Unit;

public final class PermissionClickListener implements View.OnClickListener {
    public final GalleryPickerFragment fragment;

    public PermissionClickListener(GalleryPickerFragment galleryPickerFragment) {
        this.fragment = galleryPickerFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String[] mediaPermissions = MediaPermissionHelper.MEDIA_PERMISSIONS;
        GalleryPickerFragment galleryPickerFragment = this.fragment;
        Context contextRequireContext = galleryPickerFragment.requireContext();
        StringDecoder.decode("", "");
        // When hasNoPartialAccess returns false, the click does nothing.
        if (MediaPermissionHelper.MediaAccess.hasNoPartialAccess(contextRequireContext)) {
            galleryPickerFragment.launchers.requestPermissions(() -> {
                galleryPickerFragment.getHost().loadContent();
                return Unit.INSTANCE;
            });
        }
    }
}
