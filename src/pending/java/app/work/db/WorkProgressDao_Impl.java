/*
 * Implements WorkProgressDao over a WorkDatabase_Impl, pairing one insert adapter with two
 * reusable delete statements built at construction. A second constructor takes a qo instead and
 * leaves the other three fields null to be set later. build then reads those same fields as a
 * Context, a String and a j1_2 to create an in. Each database method first checks it is not inside
 * a suspending transaction, then writes in a transaction that commits only if the write returns.
 */
package app.work.db;

import O4.j1_2;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.WorkDatabase_Impl;
import androidx.work.impl.model.WorkProgress;
import androidx.work.impl.model.WorkProgressDao;

import com.google.android.gms.internal.ads.Ny;
import com.google.android.gms.internal.ads.in;
import com.google.android.gms.internal.ads.qo;

public final class WorkProgressDao_Impl implements WorkProgressDao {
    public final Object database;
    public Object insertAdapter;
    public Object deleteAdapter;
    public Object deleteAllAdapter;

    public WorkProgressDao_Impl(WorkDatabase_Impl workDatabase) {
        this.database = workDatabase;
        this.insertAdapter = new WorkProgressInsertAdapter(workDatabase);
        this.deleteAdapter = new WorkProgressDeleteQuery(workDatabase);
        this.deleteAllAdapter = new WorkProgressDeleteAllQuery(workDatabase);
    }

    public in build() {
        // Each field is passed with its expected class to Ny.e before use; a field holding another
        // type fails at the cast.
        Ny.e(Context.class, (Context) this.insertAdapter);
        Ny.e(String.class, (String) this.deleteAdapter);
        Ny.e(j1_2.class, (j1_2) this.deleteAllAdapter);
        qo source = (qo) this.database;
        Object obj = this.insertAdapter;
        Object obj2 = this.deleteAdapter;
        Object obj3 = this.deleteAllAdapter;
        return new in(source, (Context) obj, (String) obj2, (j1_2) obj3);
    }

    public WorkProgressDao_Impl(qo source) {
        this.database = source;
    }

    @Override
    public final void delete(String str) {
        WorkDatabase_Impl workDatabase = (WorkDatabase_Impl) this.database;
        workDatabase.assertNotSuspendingTransaction();
        WorkProgressDeleteQuery workProgressDeleteQuery = (WorkProgressDeleteQuery) this.deleteAdapter;
        // The shared statement is acquired, bound with str or NULL, and run in a transaction. It
        // is released in finally, after endTransaction, so it can be reused even when execution
        // throws.
        SupportSQLiteStatement statement = workProgressDeleteQuery.acquire();
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        workDatabase.beginTransaction();
        try {
            statement.executeUpdateDelete();
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
            workProgressDeleteQuery.release(statement);
        }
    }

    @Override
    public final void deleteAll() {
        WorkDatabase_Impl workDatabase = (WorkDatabase_Impl) this.database;
        workDatabase.assertNotSuspendingTransaction();
        WorkProgressDeleteAllQuery workProgressDeleteAllQuery = (WorkProgressDeleteAllQuery) this.deleteAllAdapter;
        // There is no argument to bind, and a single executeUpdateDelete removes every
        // WorkProgress row.
        SupportSQLiteStatement statement = workProgressDeleteAllQuery.acquire();
        workDatabase.beginTransaction();
        try {
            statement.executeUpdateDelete();
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
            workProgressDeleteAllQuery.release(statement);
        }
    }

    @Override
    public final void insert(WorkProgress workProgress) {
        WorkDatabase_Impl workDatabase = (WorkDatabase_Impl) this.database;
        workDatabase.assertNotSuspendingTransaction();
        workDatabase.beginTransaction();
        try {
            ((WorkProgressInsertAdapter) this.insertAdapter).insert(workProgress);
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }
    }
}
