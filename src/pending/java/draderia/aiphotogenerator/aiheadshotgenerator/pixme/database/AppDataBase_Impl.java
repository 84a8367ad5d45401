package draderia.aiphotogenerator.aiheadshotgenerator.pixme.database;

import F5.k0_2;

import androidx.room.InvalidationTracker;
import androidx.room.y;

import i2.i_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import z5.w_2;

public final class AppDataBase_Impl extends AppDataBase {
   private volatile AiVideoDao _aiVideoDao;

   @Override
   public AiVideoDao aiVideoDao() {
      // Double-checked locking. The volatile field makes a DAO built inside the lock visible to
      // threads taking the unlocked fast path.
      if (_aiVideoDao != null) {
         return _aiVideoDao;
      } else {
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
      // Lists every table. A new table must also be added here and to the invalidation tracker
      // below.
      performClear(false, "video_todos");
   }

   @Override
   public InvalidationTracker createInvalidationTracker() {
      HashMap _shadowTablesMap = new HashMap<>(0);
      HashMap _viewTables = new HashMap<>(0);
      return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "video_todos");
   }

   @Override
   public y createOpenDelegate() {
      // The first hash must equal the one written into room_master_table below. Room compares the
      // stored value on open, so any schema change needs new hashes and a new version.
      return new y("ac5111850be1233cad6678ca533cb60d", "ce869a26149cd96e65b23af692db3c50", 1) {
         // Creates the schema and stores its identity hash
         @Override
         public final void a(k2.a_2 connection) {
            w_2.b("CREATE TABLE IF NOT EXISTS `video_todos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `taskId` TEXT NOT NULL, `status` TEXT NOT NULL, `buyToken` TEXT NOT NULL, `productId` TEXT NOT NULL, `styleId` TEXT NOT NULL, `styleName` TEXT NOT NULL, `styleFold` TEXT NOT NULL, `styleImgCount` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `localPath` TEXT NOT NULL, `uploadPath` TEXT NOT NULL, `downloadUrl` TEXT NOT NULL, `savePath` TEXT NOT NULL, `failedCode` INTEGER NOT NULL)", connection);
            w_2.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)", connection);
            // Row 42 is the single identity row. INSERT OR REPLACE keeps exactly one row however
            // often creation runs.
            w_2.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ac5111850be1233cad6678ca533cb60d')", connection);
         }

         // Drops the table
         @Override
         public final void b(k2.a_2 connection) {
            w_2.b("DROP TABLE IF EXISTS `video_todos`", connection);
         }

         @Override
         public final void c(k2.a_2 connection) {}

         @Override
         public final void d(k2.a_2 connection) {
            AppDataBase_Impl.this.internalInitInvalidationTracker(connection);
         }

         @Override
         public final void e(k2.a_2 connection) {}

         @Override
         public final void f(k2.a_2 connection) {
            k0_2.e(connection);
         }

         // Compares the expected table layout with the one found in the database
         @Override
         public final y.a_2 g(k2.a_2 connection) {
            // Capacity 17 matches the 17 columns. Each entry must mirror the CREATE TABLE above in
            // name and type, or the check below fails.
            HashMap _columnsVideoTodos = new HashMap<>(17);
            // Only id carries 1 as its first argument, matching its place as the sole primary key
            // column.
            _columnsVideoTodos.put("id", new i_2.a_2(1, 1, "id", "INTEGER", null, true));
            _columnsVideoTodos.put("uuid", new i_2.a_2(0, 1, "uuid", "TEXT", null, true));
            _columnsVideoTodos.put("taskId", new i_2.a_2(0, 1, "taskId", "TEXT", null, true));
            _columnsVideoTodos.put("status", new i_2.a_2(0, 1, "status", "TEXT", null, true));
            _columnsVideoTodos.put("buyToken", new i_2.a_2(0, 1, "buyToken", "TEXT", null, true));
            _columnsVideoTodos.put("productId", new i_2.a_2(0, 1, "productId", "TEXT", null, true));
            _columnsVideoTodos.put("styleId", new i_2.a_2(0, 1, "styleId", "TEXT", null, true));
            _columnsVideoTodos.put("styleName", new i_2.a_2(0, 1, "styleName", "TEXT", null, true));
            _columnsVideoTodos.put("styleFold", new i_2.a_2(0, 1, "styleFold", "TEXT", null, true));
            _columnsVideoTodos.put("styleImgCount", new i_2.a_2(0, 1, "styleImgCount", "INTEGER", null, true));
            _columnsVideoTodos.put("createTime", new i_2.a_2(0, 1, "createTime", "INTEGER", null, true));
            _columnsVideoTodos.put("startTime", new i_2.a_2(0, 1, "startTime", "INTEGER", null, true));
            _columnsVideoTodos.put("localPath", new i_2.a_2(0, 1, "localPath", "TEXT", null, true));
            _columnsVideoTodos.put("uploadPath", new i_2.a_2(0, 1, "uploadPath", "TEXT", null, true));
            _columnsVideoTodos.put("downloadUrl", new i_2.a_2(0, 1, "downloadUrl", "TEXT", null, true));
            _columnsVideoTodos.put("savePath", new i_2.a_2(0, 1, "savePath", "TEXT", null, true));
            _columnsVideoTodos.put("failedCode", new i_2.a_2(0, 1, "failedCode", "INTEGER", null, true));
            HashSet _foreignKeysVideoTodos = new HashSet<>(0);
            HashSet _indicesVideoTodos = new HashSet<>(0);
            i_2 _infoVideoTodos = new i_2("video_todos", _columnsVideoTodos, _foreignKeysVideoTodos, _indicesVideoTodos);
            i_2 _existingVideoTodos = i_2.b_2.a("video_todos", connection);
            // On mismatch, opening fails with both layouts in the message, so a changed entity
            // needs a new version rather than a silent reuse.
            if (!_infoVideoTodos.equals(_existingVideoTodos)) {
               return new y.a_2("video_todos(draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo).\n Expected:\n"
                     + _infoVideoTodos + "\n Found:\n" + _existingVideoTodos, false);
            }
            return new y.a_2(null, true);
         }
      };
   }

   @Override
   public List<g2.a_2> getAutoMigrations(Map<Class<Object>, Object> autoMigrationSpecs) {
      // No automatic migrations; a schema change must be handled another way.
      return new ArrayList<>();
   }

   @Override
   public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
      return new HashSet<>();
   }

   @Override
   public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      HashMap _typeConvertersMap = new HashMap();
      _typeConvertersMap.put(AiVideoDao.class, AiVideoDao_Impl.getRequiredConverters());
      return (Map)_typeConvertersMap;
   }
}
