/*
 * Supplies a value on demand through invoke(), chosen by type. Type 0 returns the video DAO from
 * the database held by AiVideoRepository.lazyHelper. Types 1 and above each return a new f_2.a_2
 * built from a decoded string, and the two branches do the same thing.
 */
package repository;

import app.tasks.StringDecoder;

import androidx.datastore.preferences.core.Preferences;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.database.AppDataBase;

import kotlin.jvm.functions.Function0;

// Lazy value provider; `type` selects the value.
public final class DaoProvider implements a_2 {
    public final int type;

    public DaoProvider(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                // Each call asks the database for its DAO again rather than keeping one here.
                return ((AppDataBase) AiVideoRepository.lazyHelper.getValue()).aiVideoDao();
            case 1:
                String str = StringDecoder.decode("", "");
                return new f_2.a_2<>(str);
            default:
                String str2 = StringDecoder.decode("", "");
                return new f_2.a_2<>(str2);
        }
    }
}
