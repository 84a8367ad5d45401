/*
 * Stands in for the app's servers, which can't be had here: the content CDN (catalogue JSON, model
 * files, catalogue pictures and videos), the file store behind Firebase Storage, the AI server
 * (headshot, anime, enhance, hairstyle, wardrobe, video) and the subscription, pay and redeem-code
 * servers. One HTTP server on 127.0.0.1; `start()` sets the `pixme.server` property that
 * app.data.AppPaths reads every base URL from.
 *
 * Catalogues and models come from stubs/server/data. Every AI result is computed from the uploaded
 * picture; a video task moves from queued to processing to done as it is polled; subscription,
 * purchase-token, pay and redeem-code checks always refuse.
 */
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

object LocalServer {
    const val PROPERTY = "pixme.server"

    private var http: HttpServer? = null

    /** The base URL while running, e.g. http://127.0.0.1:40123 */
    @JvmStatic
    var baseUrl: String = ""
        private set

    /** Uploaded files by storage path, and generated results by server path. */
    private val files = ConcurrentHashMap<String, ByteArray>()
    private val tasks = ConcurrentHashMap<String, VideoTask>()

    class VideoTask(val images: List<String>, val style: String) {
        @Volatile var state = "queued"
        @Volatile var url = ""
    }

    /** Starts the server (once) on a free port of 127.0.0.1 and points `pixme.server` at it. */
    @JvmStatic
    @Synchronized
    fun start(): String {
        if (http == null) {
            val s = HttpServer.create(InetSocketAddress("127.0.0.1", Integer.getInteger("pixme.server.port", 0)), 0)
            s.createContext("/") { ex -> handle(ex) }
            s.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "local-server").apply { isDaemon = true } }
            s.start()
            http = s
            baseUrl = "http://127.0.0.1:${s.address.port}"
        }
        System.setProperty(PROPERTY, baseUrl)
        return baseUrl
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        http?.stop(0)
        http = null
        files.clear()
        tasks.clear()
        System.clearProperty(PROPERTY)
    }

    /** The stored bytes of an upload (its storage path, a gs:// address or a URL of this server). */
    @JvmStatic
    fun uploaded(name: String): ByteArray? = files[key(name)]

    private fun key(name: String): String {
        var k = URLDecoder.decode(name, "UTF-8")
        if (k.startsWith("gs://")) k = k.substring(5).substringAfter('/')
        if (k.startsWith(baseUrl) && baseUrl.isNotEmpty()) k = k.substring(baseUrl.length)
        k = k.trimStart('/')
        if (k.startsWith("files/")) k = k.substring(6)
        return k
    }

    private fun dataDir(): File {
        System.getProperty("pixme.server.data")?.let { return File(it) }
        var dir: File? = File(System.getProperty("user.dir")).absoluteFile
        while (dir != null) {
            val d = File(dir, "stubs/server/data")
            if (d.isDirectory) return d
            dir = dir.parentFile
        }
        return File("stubs/server/data")
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = URLDecoder.decode(ex.requestURI.rawPath, "UTF-8")
            val body = ex.requestBody.readBytes()
            route(ex, path, body)
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, "application/json", json("500", e.toString(), JSONObject()).toString().toByteArray())
        } finally {
            ex.close()
        }
    }

    private fun route(ex: HttpExchange, path: String, body: ByteArray) {
        val post = ex.requestMethod == "POST" || ex.requestMethod == "PUT"
        when {
            path.startsWith("/upload/") && post -> {
                val k = key(path.removePrefix("/upload"))
                files[k] = body
                sendJson(ex, JSONObject().put("path", k))
            }
            path.startsWith("/files/") || path.startsWith("/result/") -> {
                val bytes = files[key(path)] ?: files[path.trimStart('/')]
                if (bytes == null) send(ex, 404, "text/plain", "not found".toByteArray())
                else send(ex, 200, if (path.endsWith(".png")) "image/png" else "application/octet-stream", bytes)
            }
            path == "/headshot/real/predict/v2/" -> sendJson(ex, headshot(JSONObject(body.text()), anime = false))
            path == "/headshot/anime/predict/v2/" -> sendJson(ex, headshot(JSONObject(body.text()), anime = true))
            path == "/snap/enhance/v2/" -> sendJson(ex, enhance(JSONObject(body.text())))
            path == "/pixme/video_generation/v2/" -> sendJson(ex, submitVideo(JSONObject(body.text())))
            path == "/snap/query/video_generation/v2/" -> sendJson(ex, queryVideo(JSONObject(body.text())))
            path == "/common/code/verify/v2/" ->
                sendJson(ex, json("200", "This code is not valid", JSONObject().put("is_super", 0)))
            path.startsWith("/sub/") || path.startsWith("/pay/") || path.contains("subscription") || path.contains("/meta/") ->
                send(ex, 403, "application/json", json("403", "refused",
                    JSONObject().put("is_valid", false).put("is_super", 0)).toString().toByteArray())
            else -> {
                val f = File(dataDir(), path.trimStart('/'))
                when {
                    f.isFile && f.canonicalPath.startsWith(dataDir().canonicalPath) -> send(ex, 200, type(path), f.readBytes())
                    path.endsWith(".mp4") -> send(ex, 200, "image/png", catalogueVideo(path))
                    isImage(path) -> send(ex, 200, "image/png", Pixels.png(Pixels.placeholder(path.hashCode(), 240, 300)))
                    else -> send(ex, 404, "text/plain", "not found".toByteArray())
                }
            }
        }
    }

    // ---- the AI server ----

    /** Headshot, anime, hairstyle and wardrobe: `bs` pictures, each the upload cropped to the ratio and recoloured by style. */
    private fun headshot(req: JSONObject, anime: Boolean): JSONObject {
        val src = uploaded(req.optString("image_name"))?.let { Pixels.decode(it) }
            ?: return json("404", "image not found", JSONObject())
        val count = req.optString("bs", "1").toIntOrNull()?.coerceIn(1, 8) ?: 1
        val style = req.optString("style_id")
        val base = Pixels.fit(Pixels.cropToRatio(src, ratio(req.optString("ratio"))), 512)
        val taskId = UUID.randomUUID().toString()
        val urls = JSONArray()
        for (i in 0 until count) {
            val tint = ("$style#$i#${req.optString("gender")}").hashCode() or 0x404040
            var img = Pixels.recolour(base, tint, 0.35f + 0.1f * (i % 3))
            if (anime) img = Pixels.posterize(img, 4)
            urls.put(store("result/${taskId}_$i.png", Pixels.png(img)))
        }
        return json("200", "success", JSONObject().put("task_id", taskId).put("image_url", urls))
    }

    private fun enhance(req: JSONObject): JSONObject {
        val src = uploaded(req.optString("image_name"))?.let { Pixels.decode(it) }
            ?: return json("404", "image not found", JSONObject())
        val taskId = UUID.randomUUID().toString()
        val url = store("result/${taskId}_enhance.png", Pixels.png(Pixels.enhance(Pixels.fit(src, 1024), 1024)))
        return json("200", "success", JSONObject().put("task_id", taskId).put("image_url", url))
    }

    private fun submitVideo(req: JSONObject): JSONObject {
        val names = req.optString("image_name").split(',', ';').map { it.trim() }.filter { it.isNotEmpty() }
        if (names.isEmpty() || names.any { uploaded(it) == null }) {
            return json("200", "image not found", JSONObject().put("base_resp", JSONObject().put("status_code", 1004)))
        }
        val id = UUID.randomUUID().toString()
        tasks[id] = VideoTask(names, req.optString("style_name"))
        return json("200", "success", JSONObject().put("task_id", id).put("base_resp", JSONObject().put("status_code", 0)))
    }

    /** Each poll moves the task one step: queued, then processing, then done (the video is made then). */
    private fun queryVideo(req: JSONObject): JSONObject {
        val task = tasks[req.optString("task_id")]
            ?: return json("200", "no such task", JSONObject().put("status", "Fail")
                .put("base_resp", JSONObject().put("status_code", 1004)))
        synchronized(task) {
            when (task.state) {
                "queued" -> task.state = "Processing"
                "Processing" -> {
                    val faces = task.images.mapNotNull { uploaded(it)?.let(Pixels::decode) }
                    if (faces.isEmpty()) task.state = "Fail" else {
                        task.url = baseUrl + store("result/video_${req.optString("task_id")}.mp4", video(faces, task.style))
                        task.state = "Success"
                    }
                }
            }
        }
        val data = JSONObject().put("status", task.state).put("base_resp", JSONObject().put("status_code", if (task.state == "Fail") 1005 else 0))
        if (task.state == "Success") data.put("download_url", task.url)
        return json("200", "success", data)
    }

    /** The faces as the frames of a small animated picture, each faded in with the style's colour. */
    private fun video(faces: List<Img>, style: String): ByteArray {
        val first = Pixels.fit(Pixels.cropToRatio(faces[0], 0.75f), 192)
        val frames = ArrayList<Img>()
        faces.forEach { face ->
            val f = Pixels.scale(Pixels.cropToRatio(face, 0.75f), first.w, first.h)
            for (step in 0 until 3) frames += Pixels.recolour(f, style.hashCode() or 0x404040, step * 0.2f)
        }
        return Pixels.apng(frames, 250)
    }

    /** A catalogue video preview: frames drawn from its name. */
    private fun catalogueVideo(path: String): ByteArray =
        Pixels.apng((0 until 4).map { Pixels.placeholder(path.hashCode() + it * 4099, 120, 160) }, 250)

    // ---- helpers ----
    private fun ratio(value: String): Float {
        val parts = value.split(':', '/', 'x', '_')
        return if (parts.size == 2) {
            val a = parts[0].trim().toFloatOrNull(); val b = parts[1].trim().toFloatOrNull()
            if (a != null && b != null && b > 0) a / b else 0f
        } else value.toFloatOrNull() ?: 0f
    }

    /** Keeps a result and gives the path the app puts after the base URL. */
    private fun store(key: String, bytes: ByteArray): String {
        files[key] = bytes
        return "/$key"
    }

    private fun json(status: String, message: String, data: JSONObject) =
        JSONObject().put("status", status).put("code", status.toIntOrNull() ?: 0).put("message", message).put("data", data)

    private fun ByteArray.text() = if (isEmpty()) "{}" else toString(Charsets.UTF_8)

    private fun isImage(p: String) = p.substringAfterLast('.').lowercase() in setOf("webp", "png", "jpg", "jpeg", "gif")

    private fun type(p: String) = when (p.substringAfterLast('.').lowercase()) {
        "json" -> "application/json"
        "html" -> "text/html; charset=utf-8"
        else -> "application/octet-stream"
    }

    private fun sendJson(ex: HttpExchange, o: JSONObject) = send(ex, 200, "application/json", o.toString().toByteArray())

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }
}
