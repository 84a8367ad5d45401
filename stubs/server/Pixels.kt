/*
 * Picture work for the local server stand-in (stubs/server/LocalServer.kt): a small PNG reader and
 * writer (PNG and animated PNG), other formats through android.graphics when it runs under
 * Robolectric, and the crops, scalings and recolourings the server makes its results with.
 * No AWT.
 */
package server

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.util.zip.CRC32
import java.util.zip.Deflater
import java.util.zip.Inflater

class Img(val w: Int, val h: Int, val px: IntArray = IntArray(w * h)) {
    operator fun get(x: Int, y: Int) = px[y * w + x]
}

object Pixels {

    fun decode(bytes: ByteArray): Img? =
        (try { if (isPng(bytes)) decodePng(bytes) else null } catch (e: Exception) { null }) ?: decodeAndroid(bytes)

    private fun isPng(b: ByteArray) = b.size > 8 && b[0] == 0x89.toByte() && b[1] == 'P'.code.toByte() && b[2] == 'N'.code.toByte()

    /** JPEG, WebP and the rest: android.graphics, as Robolectric gives it. */
    private fun decodeAndroid(bytes: ByteArray): Img? = try {
        val bmp = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        if (bmp == null || bmp.width <= 0 || bmp.height <= 0) null else {
            val img = Img(bmp.width, bmp.height)
            bmp.getPixels(img.px, 0, img.w, 0, 0, img.w, img.h)
            img
        }
    } catch (t: Throwable) {
        null
    }

    // ---- PNG reading (non-interlaced, bit depth 8, or 1-8 for palettes) ----
    private fun decodePng(bytes: ByteArray): Img? {
        val input = DataInputStream(bytes.inputStream())
        input.skipBytes(8)
        var w = 0; var h = 0; var depth = 0; var type = 0; var interlace = 0
        var palette = IntArray(0)
        var alphas = ByteArray(0)
        val idat = ByteArrayOutputStream()
        while (input.available() > 0) {
            val len = input.readInt()
            val kind = ByteArray(4).also { input.readFully(it) }.toString(Charsets.US_ASCII)
            val data = ByteArray(len).also { input.readFully(it) }
            // The chunk CRC is read and discarded, so a damaged chunk is decoded as if it were
            // intact rather than rejected.
            input.readInt()
            when (kind) {
                "IHDR" -> {
                    val d = DataInputStream(data.inputStream())
                    w = d.readInt(); h = d.readInt(); depth = d.readUnsignedByte(); type = d.readUnsignedByte()
                    d.readUnsignedByte(); d.readUnsignedByte(); interlace = d.readUnsignedByte()
                }
                "PLTE" -> palette = IntArray(len / 3) { i ->
                    (0xFF shl 24) or ((data[i * 3].toInt() and 255) shl 16) or ((data[i * 3 + 1].toInt() and 255) shl 8) or (data[i * 3 + 2].toInt() and 255)
                }
                "tRNS" -> alphas = data
                "IDAT" -> idat.write(data)
                "IEND" -> break
            }
        }
        // Only non-interlaced images at bit depth 8 (or 1 to 8 for palette images) are read. PNG
        // also allows Adam7 interlacing, 16-bit samples and 1, 2 or 4-bit greyscale. Such files
        // return null here, and decode then hands them to decodeAndroid.
        if (w <= 0 || h <= 0 || interlace != 0 || (depth != 8 && type != 3)) return null
        val channels = when (type) { 0 -> 1; 2 -> 3; 3 -> 1; 4 -> 2; 6 -> 4; else -> return null }
        val bitsPerPixel = channels * depth
        val bpp = maxOf(1, bitsPerPixel / 8)
        val stride = (w * bitsPerPixel + 7) / 8
        val raw = inflate(idat.toByteArray(), (stride + 1) * h)
        val img = Img(w, h)
        var prev = ByteArray(stride)
        for (y in 0 until h) {
            val filter = raw[y * (stride + 1)].toInt()
            val line = raw.copyOfRange(y * (stride + 1) + 1, (y + 1) * (stride + 1))
            for (i in 0 until stride) {
                val a = if (i >= bpp) line[i - bpp].toInt() and 255 else 0
                val b = prev[i].toInt() and 255
                val c = if (i >= bpp) prev[i - bpp].toInt() and 255 else 0
                val x = line[i].toInt() and 255
                line[i] = when (filter) {
                    1 -> x + a
                    2 -> x + b
                    3 -> x + (a + b) / 2
                    4 -> x + paeth(a, b, c)
                    else -> x
                }.toByte()
            }
            for (x in 0 until w) {
                fun u(i: Int) = line[i].toInt() and 255
                img.px[y * w + x] = when (type) {
                    0 -> { val g = u(x); argb(255, g, g, g) }
                    2 -> argb(255, u(x * 3), u(x * 3 + 1), u(x * 3 + 2))
                    4 -> { val g = u(x * 2); argb(u(x * 2 + 1), g, g, g) }
                    6 -> argb(u(x * 4 + 3), u(x * 4), u(x * 4 + 1), u(x * 4 + 2))
                    else -> {
                        val bit = x * depth
                        val idx = (u(bit / 8) shr (8 - depth - bit % 8)) and ((1 shl depth) - 1)
                        val rgb = palette.getOrElse(idx) { 0xFF000000.toInt() }
                        val alpha = if (idx < alphas.size) alphas[idx].toInt() and 255 else 255
                        (rgb and 0xFFFFFF) or (alpha shl 24)
                    }
                }
            }
            prev = line
        }
        return img
    }

    private fun inflate(data: ByteArray, size: Int): ByteArray {
        val inf = Inflater()
        inf.setInput(data)
        val out = ByteArray(size)
        var n = 0
        while (n < size && !inf.finished()) {
            val r = inf.inflate(out, n, size - n)
            if (r == 0 && (inf.needsInput() || inf.needsDictionary())) break
            n += r
        }
        inf.end()
        return out
    }

    private fun paeth(a: Int, b: Int, c: Int): Int {
        val p = a + b - c
        val pa = Math.abs(p - a); val pb = Math.abs(p - b); val pc = Math.abs(p - c)
        return if (pa <= pb && pa <= pc) a else if (pb <= pc) b else c
    }

    // ---- PNG / animated PNG writing ----
    fun png(img: Img): ByteArray = apng(listOf(img), 0)

    /** One frame gives a plain PNG; more give an animated PNG showing each for [delayMs]. */
    fun apng(frames: List<Img>, delayMs: Int): ByteArray {
        val first = frames[0]
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        chunk(out, "IHDR", ints(first.w, first.h) + byteArrayOf(8, 6, 0, 0, 0))
        if (frames.size > 1) chunk(out, "acTL", ints(frames.size, 0))
        var seq = 0
        frames.forEachIndexed { i, f ->
            val frame = if (f.w == first.w && f.h == first.h) f else scale(f, first.w, first.h)
            if (frames.size > 1) {
                chunk(out, "fcTL", ints(seq++, first.w, first.h, 0, 0) +
                    byteArrayOf((delayMs shr 8).toByte(), delayMs.toByte(), 3, 232.toByte(), 0, 0))
            }
            val data = deflate(frame)
            if (i == 0) chunk(out, "IDAT", data) else chunk(out, "fdAT", ints(seq++) + data)
        }
        chunk(out, "IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun deflate(img: Img): ByteArray {
        val raw = ByteArray((img.w * 4 + 1) * img.h)
        var k = 0
        for (y in 0 until img.h) {
            raw[k++] = 0
            for (x in 0 until img.w) {
                val p = img[x, y]
                raw[k++] = (p shr 16).toByte(); raw[k++] = (p shr 8).toByte(); raw[k++] = p.toByte(); raw[k++] = (p ushr 24).toByte()
            }
        }
        val def = Deflater()
        def.setInput(raw); def.finish()
        val out = ByteArrayOutputStream()
        val buf = ByteArray(8192)
        while (!def.finished()) out.write(buf, 0, def.deflate(buf))
        def.end()
        return out.toByteArray()
    }

    private fun ints(vararg v: Int): ByteArray {
        val b = ByteArray(v.size * 4)
        v.forEachIndexed { i, x -> for (j in 0..3) b[i * 4 + j] = (x shr (24 - 8 * j)).toByte() }
        return b
    }

    private fun chunk(out: ByteArrayOutputStream, kind: String, data: ByteArray) {
        out.write(ints(data.size))
        val k = kind.toByteArray(Charsets.US_ASCII)
        out.write(k); out.write(data)
        val crc = CRC32(); crc.update(k); crc.update(data)
        out.write(ints(crc.value.toInt()))
    }

    // ---- picture work ----
    fun argb(a: Int, r: Int, g: Int, b: Int) =
        (a.coerceIn(0, 255) shl 24) or (r.coerceIn(0, 255) shl 16) or (g.coerceIn(0, 255) shl 8) or b.coerceIn(0, 255)

    fun scale(src: Img, w: Int, h: Int): Img {
        val out = Img(w, h)
        for (y in 0 until h) for (x in 0 until w) out.px[y * w + x] = src[x * src.w / w, y * src.h / h]
        return out
    }

    /** Scales down so that the longer side is at most [max]. */
    fun fit(src: Img, max: Int): Img {
        val s = maxOf(src.w, src.h)
        return if (s <= max) src else scale(src, maxOf(1, src.w * max / s), maxOf(1, src.h * max / s))
    }

    /** The largest centred crop with width:height = [ratio]. */
    fun cropToRatio(src: Img, ratio: Float): Img {
        if (ratio <= 0f) return src
        var cw = src.w; var ch = (src.w / ratio).toInt()
        if (ch > src.h) { ch = src.h; cw = (src.h * ratio).toInt() }
        cw = cw.coerceIn(1, src.w); ch = ch.coerceIn(1, src.h)
        val x0 = (src.w - cw) / 2; val y0 = (src.h - ch) / 2
        val out = Img(cw, ch)
        for (y in 0 until ch) System.arraycopy(src.px, (y + y0) * src.w + x0, out.px, y * cw, cw)
        return out
    }

    /** Mixes each pixel toward [tint] by [amount] (0..1), keeping its brightness pattern. */
    fun recolour(src: Img, tint: Int, amount: Float): Img {
        val tr = (tint shr 16) and 255; val tg = (tint shr 8) and 255; val tb = tint and 255
        val out = Img(src.w, src.h)
        for (i in src.px.indices) {
            val p = src.px[i]
            val r = (p shr 16) and 255; val g = (p shr 8) and 255; val b = p and 255
            val l = (r * 299 + g * 587 + b * 114) / 1000
            out.px[i] = argb(255,
                (r * (1 - amount) + tr * l / 255f * amount).toInt(),
                (g * (1 - amount) + tg * l / 255f * amount).toInt(),
                (b * (1 - amount) + tb * l / 255f * amount).toInt())
        }
        return out
    }

    /** Flat colour bands ([levels] per channel), as a drawn picture has. */
    fun posterize(src: Img, levels: Int): Img {
        val step = 255 / (levels - 1)
        val out = Img(src.w, src.h)
        for (i in src.px.indices) {
            val p = src.px[i]
            fun q(c: Int) = (c + step / 2) / step * step
            out.px[i] = argb(255, q((p shr 16) and 255), q((p shr 8) and 255), q(p and 255))
        }
        return out
    }

    /** Stretches each channel to the full range, then doubles the size while it stays small. */
    fun enhance(src: Img, maxSide: Int): Img {
        val lo = IntArray(3) { 255 }; val hi = IntArray(3)
        for (p in src.px) for (c in 0..2) {
            val v = (p shr (16 - 8 * c)) and 255
            if (v < lo[c]) lo[c] = v
            if (v > hi[c]) hi[c] = v
        }
        val out = Img(src.w, src.h)
        for (i in src.px.indices) {
            val p = src.px[i]
            val ch = IntArray(3) { c ->
                val v = (p shr (16 - 8 * c)) and 255
                if (hi[c] > lo[c]) (v - lo[c]) * 255 / (hi[c] - lo[c]) else v
            }
            out.px[i] = argb((p ushr 24), ch[0], ch[1], ch[2])
        }
        return if (src.w * 2 <= maxSide && src.h * 2 <= maxSide) scale(out, src.w * 2, src.h * 2) else out
    }

    /** A placeholder picture drawn from [seed]: a two-colour gradient with a head-sized oval. */
    fun placeholder(seed: Int, w: Int, h: Int): Img {
        val c1 = 0x404040 or (seed and 0xBFBFBF); val c2 = 0x404040 or ((seed * 31 + 17) and 0xBFBFBF)
        val out = Img(w, h)
        for (y in 0 until h) for (x in 0 until w) {
            val t = y.toFloat() / h
            fun mix(s: Int) = (((c1 shr s) and 255) * (1 - t) + ((c2 shr s) and 255) * t).toInt()
            val dx = (x - w / 2f) / (w * 0.22f); val dy = (y - h * 0.42f) / (h * 0.2f)
            out.px[y * w + x] = if (dx * dx + dy * dy <= 1f) argb(255, 235, 200, 170) else argb(255, mix(16), mix(8), mix(0))
        }
        return out
    }
}
