/*
 * Backs media selection. It keeps the selected items, a processing flag, a bitmap result and the
 * photo and album flows. It also hands out built-in sample images by position and builds album
 * lists with a leading album that holds every cached media item.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.lifecycle.s_2;

import common.Album;
import common.MediaItem;

import data.MediaRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Triple;

import yf.q_2;
import yf.u_2;

public final class MediaSelectViewModel extends BaseViewModel {

    public final ArrayList<MediaItem> selectedItems = new ArrayList<>();
    public final s_2<Boolean> isProcessing = new s_2<>(null);
    public final u_2 currentFlow;
    public final s_2<Triple<Integer, String, Bitmap>> bitmapResult;
    public final q_2 photoFlow;
    public final q_2 photoFlowRef;
    public final q_2 albumFlow;
    public final q_2 albumFlowRef;

    public MediaSelectViewModel(Application app) {
        super(app);
        Object initial = Boolean.FALSE;
        // initial is always Boolean.FALSE here, so the flow starts at false and the null branch is
        // never taken.
        this.currentFlow = new u_2<>(initial == null ? zf.q_2.a : initial);
        this.bitmapResult = new s_2<>();
        this.photoFlow = yf.s_2.a(7);
        // Each Ref field is the same object as the flow assigned just before it.
        this.photoFlowRef = photoFlow;
        this.albumFlow = yf.s_2.a(6);
        this.albumFlowRef = albumFlow;
    }

    /**
     * Positions 0, 1 and 2 give the boy, girl and cat samples, and every other value, negative
     * ones included, gives the dog sample; each call returns a new type-1 item pointing into the
     * sample assets.
     */
    public static MediaItem getSampleMedia(int position) {
        MediaItem item;
        if (position != 0) {
            if (position != 1) {
                if (position != 2) {
                    item = new MediaItem();
                    item.type = 1;
                    item.setPath("file:///android_asset/sample/video/dog.webp");
                    item.name = "dog.webp";
                } else {
                    item = new MediaItem();
                    item.type = 1;
                    item.setPath("file:///android_asset/sample/video/cat.webp");
                    item.name = "cat.webp";
                }
            } else {
                item = new MediaItem();
                item.type = 1;
                item.setPath("file:///android_asset/sample/video/girl.webp");
                item.name = "girl.webp";
            }
        } else {
            item = new MediaItem();
            item.type = 1;
            item.setPath("file:///android_asset/sample/video/boy.webp");
            item.name = "boy.webp";
        }

        return item;
    }

    public final ArrayList<Album> buildAlbumList(List<Album> albums) {
        List list;
        // A null argument falls back to the repository's album list; the chosen list is copied,
        // not changed.
        if (albums == null) {
            list = MediaRepository.Holder.get().albumList;
        } else {
            list = albums;
        }

        Collection collection = (Collection) list;
        List result = new ArrayList(collection);
        // With no albums the result is empty; otherwise a new album, named by a string resource
        // and holding a copy of the repository's allMedia, is put first.
        if (!result.isEmpty()) {
            String name = MyApp.Companion.get().getString(2131820969);
            ArrayList allMedia = MediaRepository.Holder.get().allMedia;
            result.add(0, new Album(name, new ArrayList(allMedia)));
        }

        return (ArrayList) result;
    }
}
