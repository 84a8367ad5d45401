/*
 * Serves several separate roles through two untyped fields, database and adapter, whose real types
 * depend on which constructor was used. The roles are a WorkName DAO over a WorkDatabase_Impl, a
 * result callback that tints a card, a provider of StatsRepository, and a sender of JSON events.
 * Each method casts the fields to the types it needs, so calling a method on an instance built for
 * another role throws ClassCastException. The WorkDatabase_Impl constructor sets up the DAO role
 * by pairing the database with a new WorkNameInsertAdapter.
 */
package app.work.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.work.impl.WorkDatabase_Impl;
import androidx.work.impl.model.WorkName;
import androidx.work.impl.model.WorkNameDao;

import app.callbacks.ResultCallback;
import app.stats.SharedPreferencesManager;
import app.stats.StatsDatabase;
import app.stats.StatsRepository;
import app.theme.CardColorProvider;
import app.ui.CardViewHolder;

import com.google.android.gms.internal.ads.Kf;
import com.google.android.gms.internal.ads.Sb;
import com.google.android.gms.internal.ads.Vm;
import com.google.android.gms.internal.ads.dM;
import com.google.android.gms.internal.ads.pF;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkNameDao_Impl implements WorkNameDao, ResultCallback, dM, B7.b_2 {
    public final Object database;
    public final Object adapter;

    public WorkNameDao_Impl(WorkDatabase_Impl workDatabase) {
        this.database = workDatabase;
        this.adapter = new WorkNameInsertAdapter(workDatabase);
    }

    public WorkNameDao_Impl(com.android.billingclient.api.a_2 adapter, ArrayList list) {
        this.database = list;
        this.adapter = adapter;
    }

    public WorkNameDao_Impl(Object database, Object adapter) {
        this.database = database;
        this.adapter = adapter;
    }

    @Override
    public void a() {
        pF listener = (pF) database;
        Sb item = (Sb) adapter;
        listener.a.G2(item);
    }

    @Override
    public void onResult(int i) {
        // Only a nonzero result tints the card, and a null color from getColor(true) leaves the
        // background as it was. database must be a CardColorProvider and adapter a CardViewHolder.
        if (i != 0) {
            Integer color = ((CardColorProvider) database).getColor(true);
            if (color != null) {
                ((CardViewHolder) adapter).cardView.setCardBackgroundColor(color.intValue());
            }
        }
    }

    @Override
    public void insert(WorkName name) {
        // Runs the insert inside a transaction. setTransactionSuccessful is reached only if the
        // insert returns normally, so a thrown error makes endTransaction roll back.
        RoomDatabase db = (WorkDatabase_Impl) database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            ((WorkNameInsertAdapter) adapter).insert(name);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public ArrayList getNamesForWorkSpecId(String s) {
        RoomDatabase db = (WorkDatabase_Impl) database;
        // The single argument is s, bound as NULL when s is null. A NULL matches no rows, because
        // work_spec_id = NULL is never true in SQL.
        RoomSQLiteQuery query = RoomSQLiteQuery.o(1, "SELECT name FROM workname WHERE work_spec_id=?");
        if (s == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, s);
        }
        db.assertNotSuspendingTransaction();
        Cursor cursor = db.query(query, null);
        ArrayList list;
        try {
            // The list is pre-sized to the row count, and each row adds its first column, the
            // name; no rows gives an empty list. The cursor is closed and the query released even
            // when reading throws.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    public void notifyError(String s) {
        try {
            // Here adapter must be a String naming the action. The event is sent only when
            // database is non-null, and a JSONException is logged rather than thrown.
            JSONObject object = new JSONObject().put("message", s).put("action", (String) adapter);
            Kf listener = (Vm) database;
            if (listener != null) {
                listener.r("onError", object);
            }
        } catch (JSONException e) {
            S4.m_2.e("Error occurred while dispatching error event.", e);
        }
    }

    public void notifyScreenInfoChanged(int width, int height, int maxSizeWidth, int maxSizeHeight, int rotation, float density) {
        try {
            // Packs all six values into one JSON object and sends it through database as
            // onScreenInfoChanged; a JSON failure is logged, not thrown.
            JSONObject object = new JSONObject().put("width", width).put("height", height).put("maxSizeWidth", maxSizeWidth)
                    .put("maxSizeHeight", maxSizeHeight).put("density", density).put("rotation", rotation);
            ((Vm) database).r("onScreenInfoChanged", object);
        } catch (JSONException e) {
            S4.m_2.e("Error occurred while obtaining screen information.", e);
        }
    }

    @Override
    public Object get() {
        // Both fields must be F9.a_2 instances. Their get results are cast to StatsDatabase and
        // SharedPreferencesManager and combined into a new StatsRepository on every call.
        StatsDatabase statsDatabase = (StatsDatabase) ((F9.a_2) database).get();
        SharedPreferencesManager preferencesManager = (SharedPreferencesManager) ((F9.a_2) adapter).get();
        return new StatsRepository(statsDatabase, preferencesManager);
    }

    public void notifySizeChanged(int x, int y, int width, int height) {
        try {
            // Sends the position and size as one onSizeChanged event; a JSON failure is logged,
            // not thrown.
            JSONObject object = new JSONObject().put("x", x).put("y", y).put("width", width).put("height", height);
            ((Vm) database).r("onSizeChanged", object);
        } catch (JSONException e) {
            S4.m_2.e("Error occurred while dispatching size change.", e);
        }
    }

    public void notifyStateChanged(String state) {
        try {
            // Sends the state string as one onStateChanged event; a JSON failure is logged, not
            // thrown.
            JSONObject object = new JSONObject().put("state", state);
            ((Vm) database).r("onStateChanged", object);
        } catch (JSONException e) {
            S4.m_2.e("Error occurred while dispatching state change.", e);
        }
    }
}
