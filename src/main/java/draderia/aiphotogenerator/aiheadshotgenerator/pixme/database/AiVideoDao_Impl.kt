/*
 * Stores and reads AiVideoTodo records in the video_todos table through Room's SQLite driver API.
 * Every method runs its SQL inside performSuspending: reads run read-only and outside a
 * transaction, and writes run in a write transaction. Inserts fill 17 positional parameters
 * through one shared insert adapter, while reads look up column indexes by name and rebuild each
 * AiVideoTodo field by field. Updates and deletes find rows by uuid, and the startTime and
 * createTime columns drive lookup and pruning. Each prepared statement is closed in finally or use
 * before its block returns.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.database

import androidx.room.util.getColumnIndexOrThrow

import androidx.room.util.appendPlaceholders
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo

import androidx.room.RoomDatabase
import androidx.room.EntityInsertAdapter

import java.util.Collections

import androidx.sqlite.SQLiteStatement

/**
 * db is handed to performSuspending in every method; apart from the single insert adapter the
 * class keeps no state of its own, so each result depends only on what is in the table at call
 * time.
 */
class AiVideoDao_Impl(
    private val db: RoomDatabase,
) : draderia.aiphotogenerator.aiheadshotgenerator.pixme.database.AiVideoDao {
    /**
     * Binds an AiVideoTodo to the 17 parameters of the insert statement; the positions follow the
     * column list in createQuery, so adding, removing or reordering a column means changing the
     * SQL text and bind together.
     */
    class AiVideoTodoInsertAdapter : androidx.room.EntityInsertAdapter<draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo>() {
        override fun createQuery(): String = "INSERT OR ABORT INTO `video_todos` (`id`,`uuid`,`taskId`,`status`,`buyToken`,`productId`,`styleId`,`styleName`,`styleFold`,`styleImgCount`,`createTime`,`startTime`,`localPath`,`uploadPath`,`downloadUrl`,`savePath`,`failedCode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        /**
         * Nullable string fields bind SQL NULL instead of text; numeric fields are bound as longs,
         * so the Int fields styleImgCount and failedCode are widened with toLong, and the Long
         * time fields are bound as they are.
         */
        public override fun bind(
            statement: SQLiteStatement,
            entity: draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo,
        ) {
            // Position 1 is the id, which nullif in the SQL maps from 0 to NULL; any other value,
            // say 42, is stored as the key 42.
            statement.bindLong(1, entity.id)
            if (entity.uuid == null) {
                statement.bindNull(2)
            } else {
                statement.bindText(2, entity.uuid)
            }
            if (entity.taskId == null) {
                statement.bindNull(3)
            } else {
                statement.bindText(3, entity.taskId)
            }
            if (entity.status == null) {
                statement.bindNull(4)
            } else {
                statement.bindText(4, entity.status)
            }
            if (entity.buyToken == null) {
                statement.bindNull(5)
            } else {
                statement.bindText(5, entity.buyToken)
            }
            if (entity.productId == null) {
                statement.bindNull(6)
            } else {
                statement.bindText(6, entity.productId)
            }
            if (entity.styleId == null) {
                statement.bindNull(7)
            } else {
                statement.bindText(7, entity.styleId)
            }
            if (entity.styleName == null) {
                statement.bindNull(8)
            } else {
                statement.bindText(8, entity.styleName)
            }
            if (entity.styleFold == null) {
                statement.bindNull(9)
            } else {
                statement.bindText(9, entity.styleFold)
            }
            // Positions 10 to 12 are the non-null numeric columns styleImgCount, createTime and
            // startTime, placed between styleFold and localPath to match the column list order.
            statement.bindLong(10, entity.styleImgCount.toLong())
            statement.bindLong(11, entity.createTime)
            statement.bindLong(12, entity.startTime)
            if (entity.localPath == null) {
                statement.bindNull(13)
            } else {
                statement.bindText(13, entity.localPath)
            }
            if (entity.uploadPath == null) {
                statement.bindNull(14)
            } else {
                statement.bindText(14, entity.uploadPath)
            }
            if (entity.downloadUrl == null) {
                statement.bindNull(15)
            } else {
                statement.bindText(15, entity.downloadUrl)
            }
            if (entity.savePath == null) {
                statement.bindNull(16)
            } else {
                statement.bindText(16, entity.savePath)
            }
            // failedCode is the last parameter, position 17, and is bound as a number on every
            // call, never as NULL.
            statement.bindLong(17, entity.failedCode.toLong())
        }
    }

    /**
     * Created once per DAO and reused by insertTodo only for binding; the adapter has no fields,
     * so one instance serves every call.
     */
    private val __insertAdapterOfAiVideoTodo: AiVideoTodoInsertAdapter =
        AiVideoTodoInsertAdapter()

    /**
     * Returns every row as an AiVideoTodo, newest startTime first, and an empty table gives an
     * empty list; rows with equal startTime come back in whatever order SQLite yields them, since
     * the query sorts on nothing else.
     */
    override suspend fun getAllTodos(): List<draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo> =
        performSuspending(
            db,
            true,
            false,
        ) { _connection ->
            val _sql: String = "SELECT * FROM video_todos ORDER BY startTime DESC"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Indexes are resolved by column name once, before stepping, so the physical
                // column order behind SELECT * does not matter; a column missing from the result
                // makes getColumnIndexOrThrow throw instead of reading the wrong slot.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfBuyToken: Int = getColumnIndexOrThrow(_stmt, "buyToken")
                val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
                val _columnIndexOfStyleId: Int = getColumnIndexOrThrow(_stmt, "styleId")
                val _columnIndexOfStyleName: Int = getColumnIndexOrThrow(_stmt, "styleName")
                val _columnIndexOfStyleFold: Int = getColumnIndexOrThrow(_stmt, "styleFold")
                val _columnIndexOfStyleImgCount: Int = getColumnIndexOrThrow(_stmt, "styleImgCount")
                val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
                val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
                val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
                val _columnIndexOfUploadPath: Int = getColumnIndexOrThrow(_stmt, "uploadPath")
                val _columnIndexOfDownloadUrl: Int = getColumnIndexOrThrow(_stmt, "downloadUrl")
                val _columnIndexOfSavePath: Int = getColumnIndexOrThrow(_stmt, "savePath")
                val _columnIndexOfFailedCode: Int = getColumnIndexOrThrow(_stmt, "failedCode")
                val _result: MutableList<draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo> =
                    ArrayList<draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo>()
                // Each step moves to the next row until it returns false, and one AiVideoTodo is
                // built and appended per row, so the list keeps the query's order.
                while (_stmt.step()) {
                    val _item: draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    // Each text column is tested with isNull before getText, so a SQL NULL becomes
                    // a Kotlin null in the temporary instead of being read as text.
                    val _tmpUuid: String?
                    if (_stmt.isNull(_columnIndexOfUuid)) {
                        _tmpUuid = null
                    } else {
                        _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    }
                    val _tmpTaskId: String?
                    if (_stmt.isNull(_columnIndexOfTaskId)) {
                        _tmpTaskId = null
                    } else {
                        _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
                    }
                    val _tmpStatus: String?
                    if (_stmt.isNull(_columnIndexOfStatus)) {
                        _tmpStatus = null
                    } else {
                        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    }
                    val _tmpBuyToken: String?
                    if (_stmt.isNull(_columnIndexOfBuyToken)) {
                        _tmpBuyToken = null
                    } else {
                        _tmpBuyToken = _stmt.getText(_columnIndexOfBuyToken)
                    }
                    val _tmpProductId: String?
                    if (_stmt.isNull(_columnIndexOfProductId)) {
                        _tmpProductId = null
                    } else {
                        _tmpProductId = _stmt.getText(_columnIndexOfProductId)
                    }
                    val _tmpStyleId: String?
                    if (_stmt.isNull(_columnIndexOfStyleId)) {
                        _tmpStyleId = null
                    } else {
                        _tmpStyleId = _stmt.getText(_columnIndexOfStyleId)
                    }
                    val _tmpStyleName: String?
                    if (_stmt.isNull(_columnIndexOfStyleName)) {
                        _tmpStyleName = null
                    } else {
                        _tmpStyleName = _stmt.getText(_columnIndexOfStyleName)
                    }
                    val _tmpStyleFold: String?
                    if (_stmt.isNull(_columnIndexOfStyleFold)) {
                        _tmpStyleFold = null
                    } else {
                        _tmpStyleFold = _stmt.getText(_columnIndexOfStyleFold)
                    }
                    val _tmpStyleImgCount: Int
                    // styleImgCount is read as a long and narrowed with toInt, so a stored value
                    // outside the Int range wraps, e.g. 2147483648 becomes -2147483648; failedCode
                    // below is read the same way.
                    _tmpStyleImgCount = _stmt.getLong(_columnIndexOfStyleImgCount).toInt()
                    val _tmpCreateTime: Long
                    _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
                    val _tmpStartTime: Long
                    _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime)
                    val _tmpLocalPath: String?
                    if (_stmt.isNull(_columnIndexOfLocalPath)) {
                        _tmpLocalPath = null
                    } else {
                        _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
                    }
                    val _tmpUploadPath: String?
                    if (_stmt.isNull(_columnIndexOfUploadPath)) {
                        _tmpUploadPath = null
                    } else {
                        _tmpUploadPath = _stmt.getText(_columnIndexOfUploadPath)
                    }
                    val _tmpDownloadUrl: String?
                    if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
                        _tmpDownloadUrl = null
                    } else {
                        _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
                    }
                    val _tmpSavePath: String?
                    if (_stmt.isNull(_columnIndexOfSavePath)) {
                        _tmpSavePath = null
                    } else {
                        _tmpSavePath = _stmt.getText(_columnIndexOfSavePath)
                    }
                    val _tmpFailedCode: Int
                    _tmpFailedCode = _stmt.getLong(_columnIndexOfFailedCode).toInt()
                    // Every text field is passed with !!, so a row holding NULL in any of these
                    // columns makes the read throw NullPointerException, and the whole call fails,
                    // not just that row.
                    _item =
                        draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo(
                            _tmpId,
                            _tmpUuid!!,
                            _tmpTaskId!!,
                            _tmpStatus!!,
                            _tmpBuyToken!!,
                            _tmpProductId!!,
                            _tmpStyleId!!,
                            _tmpStyleName!!,
                            _tmpStyleFold!!,
                            _tmpStyleImgCount,
                            _tmpCreateTime,
                            _tmpStartTime,
                            _tmpLocalPath!!,
                            _tmpUploadPath!!,
                            _tmpDownloadUrl!!,
                            _tmpSavePath!!,
                            _tmpFailedCode,
                        )
                    _result.add(_item)
                }
                // The list is the block's value, which performSuspending hands back to the caller
                // after the finally below has closed the statement.
                _result
            } finally {
                // Closing in finally releases the prepared statement even when a column lookup or
                // a !! throws partway through the rows.
                _stmt.close()
            }
        }

    override suspend fun getTodo(
        uuid: String?,
        startTime: Long,
    ): draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo? =
        performSuspending(
            db,
            true,
            false,
        ) { _connection ->
            val _sql: String = "SELECT * FROM video_todos WHERE uuid = ? AND startTime > ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // A null uuid binds SQL NULL, and uuid = NULL is never true in SQL, so the query
                // finds no row and the method returns null.
                if (uuid == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, uuid)
                }
                _argIndex = 2
                // Parameters are numbered from 1 in the order the ? marks appear in the SQL: uuid
                // at 1, then the startTime bound at 2.
                _stmt.bindLong(_argIndex, startTime)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfBuyToken: Int = getColumnIndexOrThrow(_stmt, "buyToken")
                val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
                val _columnIndexOfStyleId: Int = getColumnIndexOrThrow(_stmt, "styleId")
                val _columnIndexOfStyleName: Int = getColumnIndexOrThrow(_stmt, "styleName")
                val _columnIndexOfStyleFold: Int = getColumnIndexOrThrow(_stmt, "styleFold")
                val _columnIndexOfStyleImgCount: Int = getColumnIndexOrThrow(_stmt, "styleImgCount")
                val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
                val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
                val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
                val _columnIndexOfUploadPath: Int = getColumnIndexOrThrow(_stmt, "uploadPath")
                val _columnIndexOfDownloadUrl: Int = getColumnIndexOrThrow(_stmt, "downloadUrl")
                val _columnIndexOfSavePath: Int = getColumnIndexOrThrow(_stmt, "savePath")
                val _columnIndexOfFailedCode: Int = getColumnIndexOrThrow(_stmt, "failedCode")
                val _result: draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo?
                if (_stmt.step()) {
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpUuid: String?
                    if (_stmt.isNull(_columnIndexOfUuid)) {
                        _tmpUuid = null
                    } else {
                        _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    }
                    val _tmpTaskId: String?
                    if (_stmt.isNull(_columnIndexOfTaskId)) {
                        _tmpTaskId = null
                    } else {
                        _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
                    }
                    val _tmpStatus: String?
                    if (_stmt.isNull(_columnIndexOfStatus)) {
                        _tmpStatus = null
                    } else {
                        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    }
                    val _tmpBuyToken: String?
                    if (_stmt.isNull(_columnIndexOfBuyToken)) {
                        _tmpBuyToken = null
                    } else {
                        _tmpBuyToken = _stmt.getText(_columnIndexOfBuyToken)
                    }
                    val _tmpProductId: String?
                    if (_stmt.isNull(_columnIndexOfProductId)) {
                        _tmpProductId = null
                    } else {
                        _tmpProductId = _stmt.getText(_columnIndexOfProductId)
                    }
                    val _tmpStyleId: String?
                    if (_stmt.isNull(_columnIndexOfStyleId)) {
                        _tmpStyleId = null
                    } else {
                        _tmpStyleId = _stmt.getText(_columnIndexOfStyleId)
                    }
                    val _tmpStyleName: String?
                    if (_stmt.isNull(_columnIndexOfStyleName)) {
                        _tmpStyleName = null
                    } else {
                        _tmpStyleName = _stmt.getText(_columnIndexOfStyleName)
                    }
                    val _tmpStyleFold: String?
                    if (_stmt.isNull(_columnIndexOfStyleFold)) {
                        _tmpStyleFold = null
                    } else {
                        _tmpStyleFold = _stmt.getText(_columnIndexOfStyleFold)
                    }
                    val _tmpStyleImgCount: Int
                    _tmpStyleImgCount = _stmt.getLong(_columnIndexOfStyleImgCount).toInt()
                    val _tmpCreateTime: Long
                    _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
                    val _tmpStartTime: Long
                    _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime)
                    val _tmpLocalPath: String?
                    if (_stmt.isNull(_columnIndexOfLocalPath)) {
                        _tmpLocalPath = null
                    } else {
                        _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
                    }
                    val _tmpUploadPath: String?
                    if (_stmt.isNull(_columnIndexOfUploadPath)) {
                        _tmpUploadPath = null
                    } else {
                        _tmpUploadPath = _stmt.getText(_columnIndexOfUploadPath)
                    }
                    val _tmpDownloadUrl: String?
                    if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
                        _tmpDownloadUrl = null
                    } else {
                        _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
                    }
                    val _tmpSavePath: String?
                    if (_stmt.isNull(_columnIndexOfSavePath)) {
                        _tmpSavePath = null
                    } else {
                        _tmpSavePath = _stmt.getText(_columnIndexOfSavePath)
                    }
                    val _tmpFailedCode: Int
                    _tmpFailedCode = _stmt.getLong(_columnIndexOfFailedCode).toInt()
                    // The same !! rule as in getAllTodos applies: a NULL in any text column of the
                    // matched row throws instead of returning null.
                    _result =
                        draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo(
                            _tmpId,
                            _tmpUuid!!,
                            _tmpTaskId!!,
                            _tmpStatus!!,
                            _tmpBuyToken!!,
                            _tmpProductId!!,
                            _tmpStyleId!!,
                            _tmpStyleName!!,
                            _tmpStyleFold!!,
                            _tmpStyleImgCount,
                            _tmpCreateTime,
                            _tmpStartTime,
                            _tmpLocalPath!!,
                            _tmpUploadPath!!,
                            _tmpDownloadUrl!!,
                            _tmpSavePath!!,
                            _tmpFailedCode,
                        )
                } else {
                    // Null here means no row passed the filter, which is distinct from the
                    // exception thrown for a row holding NULL text.
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }

    // Returns the id of the inserted row, or -1 when no row was inserted.
    override suspend fun insertTodo(todo: draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo): Long =
        performSuspending(
            db,
            false,
            true,
        ) { _connection ->
            val _adapter: AiVideoTodoInsertAdapter =
                this.__insertAdapterOfAiVideoTodo
            // The insert and the last_insert_rowid query run in one write transaction on the same
            // connection, so the rowid read below is the one produced by this insert.
            var _result: Long = -1
            if (todo != null) {
                // The SQL text repeats the adapter's createQuery, and only bind is taken from the
                // adapter, so the two strings must stay identical for the 17 positions to line up.
                _connection.prepare(
                    "INSERT OR ABORT INTO `video_todos` (`id`,`uuid`,`taskId`,`status`,`buyToken`,`productId`,`styleId`,`styleName`,`styleFold`,`styleImgCount`,`createTime`,`startTime`,`localPath`,`uploadPath`,`downloadUrl`,`savePath`,`failedCode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                ).use { _stmt ->
                    _adapter.bind(_stmt, todo)
                    // Under OR ABORT a constraint conflict makes step throw, so the change check
                    // below runs only after the statement has executed.
                    _stmt.step()
                }
                // getTotalChangedRows reports the changes made by the last statement on this
                // connection; a count of 0 leaves the result at -1 and skips the rowid lookup.
                if (getTotalChangedRows(_connection) != 0) {
                    _connection.prepare("SELECT last_insert_rowid()").use { _stmt ->
                        _stmt.step()
                        _result = _stmt.getLong(0)
                    }
                }
            }
            _result
        }

    /**
     * Sets status, downloadUrl and failedCode on every row with the given uuid in a write
     * transaction; nothing is returned, so a uuid that matches no row, including a null uuid,
     * leaves zero rows changed and no signal to the caller.
     */
    override suspend fun updateTodo(
        uuid: String?,
        status: String?,
        downloadUrl: String?,
        failedCode: Int,
    ): Unit =
        performSuspending(
            db,
            false,
            true,
        ) { _connection ->
            val _sql: String =
                "UPDATE video_todos SET status = ?, downloadUrl = ?, failedCode = ? WHERE uuid = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Bind order follows the SET list and then WHERE: status 1, downloadUrl 2,
                // failedCode 3, uuid 4; a null status or downloadUrl stores SQL NULL, which
                // getAllTodos and getTodo then refuse through their !! checks.
                var _argIndex: Int = 1
                if (status == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, status)
                }
                _argIndex = 2
                if (downloadUrl == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, downloadUrl)
                }
                _argIndex = 3
                _stmt.bindLong(_argIndex, failedCode.toLong())
                _argIndex = 4
                if (uuid == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, uuid)
                }
                // One step runs the UPDATE; no row count is read back.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

    /**
     * Writes taskId, status, uploadPath, startTime and failedCode for the uuid; because startTime
     * is rewritten, the row also moves in getAllTodos ordering and changes which getTodo and
     * delExpireTodos calls match it.
     */
    override suspend fun updateTodo(
        uuid: String?,
        taskId: String?,
        status: String?,
        uploadPath: String?,
        startTime: Long,
        failedCode: Int,
    ): Unit =
        performSuspending(
            db,
            false,
            true,
        ) { _connection ->
            val _sql: String =
                "UPDATE video_todos SET taskId = ?, status = ?, uploadPath = ?, startTime = ?, failedCode = ? WHERE uuid = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Positions: taskId 1, status 2, uploadPath 3, startTime 4, failedCode 5, uuid 6;
                // a null string argument stores NULL, which the reading methods reject later.
                var _argIndex: Int = 1
                if (taskId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, taskId)
                }
                _argIndex = 2
                if (status == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, status)
                }
                _argIndex = 3
                if (uploadPath == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, uploadPath)
                }
                _argIndex = 4
                _stmt.bindLong(_argIndex, startTime)
                _argIndex = 5
                _stmt.bindLong(_argIndex, failedCode.toLong())
                _argIndex = 6
                if (uuid == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, uuid)
                }
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

    /**
     * Sets only savePath on rows with the given uuid; a null savePath is stored as NULL, and a
     * null uuid matches no row.
     */
    override suspend fun updateTodo(
        uuid: String?,
        savePath: String?,
    ): Unit =
        performSuspending(
            db,
            false,
            true,
        ) { _connection ->
            val _sql: String = "UPDATE video_todos SET savePath = ? WHERE uuid = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                if (savePath == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, savePath)
                }
                _argIndex = 2
                if (uuid == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, uuid)
                }
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

    /**
     * Deletes rows with the given uuid and returns how many were removed; 0 means no row matched,
     * which is also the result for a null uuid.
     */
    override suspend fun delTodo(uuid: String?): Int =
        performSuspending(
            db,
            false,
            true,
        ) { _connection ->
            val _sql: String = "DELETE FROM video_todos WHERE uuid = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                if (uuid == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, uuid)
                }
                _stmt.step()
                // The count is read straight after step because getTotalChangedRows reflects only
                // the most recent change on the connection.
                val _result: Int = getTotalChangedRows(_connection)
                _result
            } finally {
                _stmt.close()
            }
        }

    /**
     * Deletes every row whose uuid is in the list and returns the number removed. The SQL is built
     * before performSuspending because its placeholder count depends on the list size.
     */
    override suspend fun delTodos(uuidList: List<String?>): Int {
        val _stringBuilder: StringBuilder = StringBuilder("DELETE FROM video_todos WHERE uuid IN (")
        val _inputSize: Int = uuidList.size
        // appendPlaceholders writes one ? per element separated by commas, so three uuids give
        // DELETE FROM video_todos WHERE uuid IN (?,?,?).
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        return performSuspending(
            db,
            false,
            true,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // Items bind in list order from position 1, one per placeholder; a null item binds
                // NULL and matches no row, and a uuid listed twice still deletes its rows only
                // once.
                for (_item: String? in uuidList) {
                    if (_item == null) {
                        _stmt.bindNull(_argIndex)
                    } else {
                        _stmt.bindText(_argIndex, _item)
                    }
                    _argIndex++
                }
                _stmt.step()
                // The result counts deleted rows, not uuids given; two uuids where only one exists
                // and owns one row give 1.
                val _result: Int = getTotalChangedRows(_connection)
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes rows whose status equals the given value and whose startTime is at or before the
     * cutoff, returning the count; with startTime 1000, rows at 999 and 1000 go while 1001 stays.
     * In SQLite == means the same as =, so a null status matches nothing.
     */
    override suspend fun delExpireTodos(
        status: String?,
        startTime: Long,
    ): Int =
        performSuspending(
            db,
            false,
            true,
        ) { _connection ->
            val _sql: String = "DELETE FROM video_todos WHERE status == ? AND startTime <= ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                if (status == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, status)
                }
                _argIndex = 2
                _stmt.bindLong(_argIndex, startTime)
                _stmt.step()
                val _result: Int = getTotalChangedRows(_connection)
                _result
            } finally {
                _stmt.close()
            }
        }

    /**
     * Same pruning as delExpireTodos but on createTime, which insertTodo sets and none of the
     * updateTodo overloads change, so the cutoff applies to when the row was created rather than
     * to its latest startTime.
     */
    override suspend fun delFailTodos(
        status: String?,
        createTime: Long,
    ): Int =
        performSuspending(
            db,
            false,
            true,
        ) { _connection ->
            val _sql: String = "DELETE FROM video_todos WHERE status == ? AND createTime <= ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                if (status == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, status)
                }
                _argIndex = 2
                // createTime at position 2 is an inclusive bound: a row created exactly at the
                // cutoff is deleted.
                _stmt.bindLong(_argIndex, createTime)
                _stmt.step()
                val _result: Int = getTotalChangedRows(_connection)
                _result
            } finally {
                _stmt.close()
            }
        }

    /**
     * Lists the type converter classes this DAO relies on; it is empty, in line with the bind and
     * read code, which uses only text and integer accessors.
     */
    public companion object {
        public fun getRequiredConverters(): List<Class<*>> = Collections.emptyList()
    }
}
