/*
 * Supplies the concrete Room database for the video_todos table. It lazily creates a single
 * AiVideoDao_Impl, clears or observes that table, and gives Room an open delegate that creates,
 * drops, checks and tracks the schema. Room drives the delegate when it opens the file:
 * createAllTables on a fresh database, onValidateSchema to compare the table found on disk with
 * the expected column layout, and onOpen to start invalidation tracking. The table definition in
 * createAllTables and the column map in onValidateSchema describe the same 17 columns, so they
 * must be changed together.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDataBase_Impl extends AppDataBase {
   /**
    * Cached DAO, volatile so that a thread reading it outside the lock sees a fully built
    * instance.
    */
   private volatile AiVideoDao _aiVideoDao;

   @Override
   public AiVideoDao aiVideoDao() {
      if (_aiVideoDao != null) {
         return _aiVideoDao;
      } else {
         // The second null check inside the lock stops two threads that both saw null from
         // building two DAOs on this database.
         synchronized(this) {
            if (_aiVideoDao == null) {
               _aiVideoDao = new AiVideoDao_Impl(this);
            }

            return _aiVideoDao;
         }
      }
   }

   @Override
   public void clearAllTables() {
      // The false flag matches the empty foreign-key set declared for this table, and video_todos
      // is the only table cleared.
      performClear(false, "video_todos");
   }

   @Override
   public InvalidationTracker createInvalidationTracker() {
      HashMap _shadowTablesMap = new HashMap<>(0);
      HashMap _viewTables = new HashMap<>(0);
      // There are no shadow or view tables, so only video_todos is tracked for change
      // notifications.
      return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "video_todos");
   }

   @Override
   public RoomOpenDelegate createOpenDelegate() {
      // Schema version 1; Room compares the first hash string with the one stored in the database
      // to detect a changed schema.
      return new RoomOpenDelegate(1, "ac5111850be1233cad6678ca533cb60d", "ce4499d6b44abc2dfeb25c6f98ab78f6") {
         // Creates the schema and stores its identity hash
         @Override
         public final void createAllTables(SQLiteConnection connection) {
            // Every column is NOT NULL and id autoincrements. A column change here needs the same
            // change in onValidateSchema, or every freshly created database fails validation.
            SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `video_todos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `taskId` TEXT NOT NULL, `status` TEXT NOT NULL, `buyToken` TEXT NOT NULL, `productId` TEXT NOT NULL, `styleId` TEXT NOT NULL, `styleName` TEXT NOT NULL, `styleFold` TEXT NOT NULL, `styleImgCount` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `localPath` TEXT NOT NULL, `uploadPath` TEXT NOT NULL, `downloadUrl` TEXT NOT NULL, `savePath` TEXT NOT NULL, `failedCode` INTEGER NOT NULL)");
            SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Row 42 is the fixed key under which Room keeps the identity hash it reads back on
            // later opens; INSERT OR REPLACE keeps exactly one such row.
            SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ac5111850be1233cad6678ca533cb60d')");
         }

         // Drops the table
         @Override
         public final void dropAllTables(SQLiteConnection connection) {
            SQLite.execSQL(connection, "DROP TABLE IF EXISTS `video_todos`");
         }

         @Override
         public final void onCreate(SQLiteConnection connection) {}

         @Override
         public final void onOpen(SQLiteConnection connection) {
            // Starts change tracking on each open, so observers of video_todos get invalidation
            // callbacks.
            AppDataBase_Impl.this.internalInitInvalidationTracker(connection);
         }

         @Override
         public final void onPreMigrate(SQLiteConnection connection) {}

         @Override
         public final void onPostMigrate(SQLiteConnection connection) {
            // Removes any full-text-search sync triggers left after a migration; this schema
            // declares none.
            DBUtil.dropFtsSyncTriggers(connection);
         }

         // Compares the expected table layout with the one found in the database
         @Override
         public final RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
            // The expected layout: each Column gives the name, SQL type, not-null flag,
            // primary-key position (1 only for id, 0 for the rest), default value and origin.
            HashMap _columnsVideoTodos = new HashMap<>(17);
            _columnsVideoTodos.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVideoTodos.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVideoTodos.put("taskId", new TableInfo.Column("taskId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVideoTodos.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVideoTodos.put("buyToken", new TableInfo.Column("buyToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVideoTodos.put("productId", new TableInfo.Column("productId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVideoTodos.put("styleId", new TableInfo.Column("styleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVideoTodos.put("styleName", new TableInfo.Column("styleName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVideoTodos.put("styleFold", new TableInfo.Column("styleFold", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVideoTodos.put("styleImgCount", new TableInfo.Column("styleImgCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVideoTodos.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVideoTodos.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVideoTodos.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVideoTodos.put("uploadPath", new TableInfo.Column("uploadPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVideoTodos.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVideoTodos.put("savePath", new TableInfo.Column("savePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVideoTodos.put("failedCode", new TableInfo.Column("failedCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // No foreign keys or indices are expected for this table.
            HashSet _foreignKeysVideoTodos = new HashSet<>(0);
            HashSet _indicesVideoTodos = new HashSet<>(0);
            TableInfo _infoVideoTodos = new TableInfo("video_todos", _columnsVideoTodos, _foreignKeysVideoTodos, _indicesVideoTodos);
            TableInfo _existingVideoTodos = TableInfo.read(connection, "video_todos");
            // Any difference yields a failed result whose message carries both layouts, and Room
            // refuses to open the database with that message.
            if (!_infoVideoTodos.equals(_existingVideoTodos)) {
               return new RoomOpenDelegate.ValidationResult(false, "video_todos(draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo).\n Expected:\n"
                     + _infoVideoTodos + "\n Found:\n" + _existingVideoTodos);
            }
            return new RoomOpenDelegate.ValidationResult(true, null);
         }
      };
   }

   @Override
   public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
      // No auto-migrations are declared, so no AutoMigrationSpec is required either.
      return new ArrayList<>();
   }

   @Override
   public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      return new HashSet<>();
   }

   @Override
   public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      HashMap _typeConvertersMap = new HashMap();
      // Type converters are collected per DAO from the list that AiVideoDao_Impl's companion
      // returns.
      _typeConvertersMap.put(AiVideoDao.class, AiVideoDao_Impl.Companion.getRequiredConverters());
      return (Map)_typeConvertersMap;
   }
}
