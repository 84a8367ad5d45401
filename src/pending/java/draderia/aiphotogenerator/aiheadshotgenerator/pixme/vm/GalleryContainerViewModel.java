/*
 * Holds the selected media and two flows, and builds the album list with an extra leading album
 * that holds every cached media item from MediaRepository.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp;

import android.app.Application;

import common.Album;
import common.MediaItem;

import data.MediaRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import yf.q_2;
import yf.s_2;

public final class GalleryContainerViewModel extends BaseViewModel {

    public final q_2 photoFlow = s_2.a(7);
    /**
     * photoFlowRef and albumsFlowRef are the same objects as photoFlow and albumsFlow, not copies.
     */
    public final q_2 photoFlowRef = photoFlow;
    public final ArrayList<MediaItem> selectedItems = new ArrayList<>();
    public final q_2 albumsFlow;
    public final q_2 albumsFlowRef;

    public GalleryContainerViewModel(Application app) {
        super(app);
        new ArrayList<>();
        this.albumsFlow = s_2.a(6);
        this.albumsFlowRef = albumsFlow;
    }

    public final ArrayList<Album> getAlbumListWithAll() {
        Collection albums = (Collection) MediaRepository.Holder.get().albumList;

        List list = new ArrayList(albums);
        // An empty album list stays empty; otherwise a new album, named by a string resource and
        // holding a copy of allMedia, goes in at index 0 of a copy of the repository list.
        if (!list.isEmpty()) {
            String name = MyApp.Companion.get().getString(2131820969);
            ArrayList allMedia = this.getAlbumsFromCache();
            list.add(0, new Album(name, new ArrayList(allMedia)));
        }

        return (ArrayList) list;
    }

    public final ArrayList getAlbumsFromCache() {
        return MediaRepository.Holder.get().allMedia;
    }
}
