/*
 * Serves two callback roles depending on what data holds. As a file callback it reads a packed
 * weight file into named float tensors, renames keys through a shared name table, builds a config
 * from them and then, for each task entry, either downloads that entry's rule file or hands the
 * existing file straight to a per-entry listener. As an item-click callback it forwards the
 * clicked thumbnail's media item to the media-select screen.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity
import android.view.View
import app.data.MediaItem2
import org.json.JSONObject
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays

class ModelFileLoader(private val data: Any) : G3.d_2.b_2, b4.l_2.a_2 {
    override fun a(file: File) {
        // Here data must be the task list; the click path casts it to the activity instead, so an
        // instance can only serve one role.
        val tasks = data as ArrayList<c4.f_2.b_2>

        // Try parsing the unified weight file
        val rawMap = readModelMap(file)
        val mappedMap = rawMap?.let { remapModelKeys(it) }
        val config = mappedMap?.let {
            try {
                c4.b_2(it)
            } catch (e: Exception) {
                null
            }
        }

        // Any failure to read, remap or build the config leaves config null and skips every task
        // without notice.
        if (config != null) {
            for (entry in tasks) {
                // Rule file names join two entry fields, e.g. face and 3 give face_3_rule.
                val ruleFileName = "${entry.a}_${entry.d}_rule"
                val url = entry.c
                val listener = C4.k_2(entry, config)
                val targetFile = File(c4.h_2.a(), ruleFileName)
                // A download runs only when a URL exists and the file is absent; otherwise the
                // listener receives the file directly, even a missing one when the URL is null.
                if (url != null && !targetFile.exists()) {
                    b4.l_2(url, targetFile, listener).execute()
                } else {
                    listener.a(targetFile)
                }
            }
        }
    }

    // Layout: 4-byte little-endian header length, JSON header of tensor shapes, then the float data
    private fun readModelMap(file: File): HashMap<String, c4.a_2>? {
        if (m4.a_2.b(c4.h_2::class.java)) return null
        return try {
            val fis = FileInputStream(file)
            val totalSize = fis.available()
            val dis = DataInputStream(fis)
            // The buffer is sized by available(), and readFully fills it in one pass before any
            // parsing.
            val buffer = ByteArray(totalSize)
            dis.readFully(buffer)
            dis.close()
            // Files shorter than the length prefix are rejected.
            if (totalSize < 4) return null
            var off = 0

            val headerLenBuf = ByteBuffer.wrap(buffer, off, 4)
            headerLenBuf.order(ByteOrder.LITTLE_ENDIAN)
            val headerLen = headerLenBuf.int
            off += 4
            // A header running past the end returns null rather than throwing: headerLen 100 needs
            // at least 104 bytes.
            if (totalSize < off + headerLen) return null

            val jsonStr = kotlin.text.String(buffer, off, headerLen, kotlin.text.Charsets.UTF_8)
            off += headerLen
            val header = JSONObject(jsonStr)
            val names = header.names()!!
            val sortedNames = arrayOfNulls<String>(names.length())
            for (i in sortedNames.indices) sortedNames[i] = names.getString(i)
            // Float blocks are consumed in sorted-name order while the offset only advances, so
            // the file must store them in that order.
            if (sortedNames.size > 1) Arrays.sort(sortedNames)

            val modelMap = HashMap<String, c4.a_2>()
            for (name in sortedNames) {
                if (name == null) continue
                val metaArr = header.getJSONArray(name)
                val n = metaArr.length()
                val shape = IntArray(n)
                // The element count is the product of the shape, e.g. [2, 3] gives 6 floats or 24
                // bytes; an empty shape gives 1.
                var numElements = 1
                for (i in 0 until n) {
                    shape[i] = metaArr.getInt(i)
                    numElements *= shape[i]
                }
                val byteLen = numElements * 4
                // Truncated tensor data returns null instead of a partial map.
                if (off + byteLen > totalSize) return null
                val dataBuf = ByteBuffer.wrap(buffer, off, byteLen)
                dataBuf.order(ByteOrder.LITTLE_ENDIAN)
                val tensor = c4.a_2(shape)
                dataBuf.asFloatBuffer().get(tensor.c, 0, numElements)
                modelMap[name] = tensor
                off += byteLen
            }
            modelMap
        } catch (e: Exception) {
            null
        } catch (e: Throwable) {
            m4.a_2.a(c4.h_2::class.java, e)
            null
        }
    }

    private fun remapModelKeys(modelMap: HashMap<String, c4.a_2>): HashMap<String, c4.a_2>? {
        val result = HashMap<String, c4.a_2>()
        val nameMapData = if (!m4.a_2.b(c4.b_2::class.java)) {
            try {
                c4.b_2.m
            } catch (e: Throwable) {
                m4.a_2.a(c4.b_2::class.java, e)
                null
            }
        } else null

        for ((key, value) in modelMap) {
            // Keys in the table are renamed and others keep their name; a key mapped to null
            // aborts the whole remap with null, and two keys mapped to one name leave only one
            // tensor.
            val mappedKey = if (nameMapData!!.containsKey(key)) {
                nameMapData[key] ?: return null
            } else key
            result[mappedKey] = value
        }
        return result
    }

    /**
     * On the click path, data must be the media-select activity; a position outside the thumbnail
     * list or a null item is ignored.
     */
    override fun c(adapter: G3.d_2, view: View, position: Int) {
        val activity = data as MediaSelectActivity
        val mediaAdapter = activity.thumbnailAdapter
        (mediaAdapter?.a?.getOrNull(position) as MediaItem2?)?.let { item -> activity.onItemClicked(item) }
    }
}
