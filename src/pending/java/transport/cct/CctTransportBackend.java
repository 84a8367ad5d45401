/*
 * Holds one backend object whose expected type depends on the method used. As a seek time
 * converter, it treats the object as a Format and maps microseconds to a byte offset. The send
 * method treats it as a CctBackend and performs one HTTP POST, writing the request body as
 * gzip-compressed JSON. It turns the outcome into a CctBackend.Response: redirects carry the
 * Location URL, and a 200 carries the wait value parsed from the reply. Connection failures become
 * a 500 and write or encoding failures a 400.
 */
package transport.cct;

import app.holder.ContextHolder;

import android.util.Log;

import androidx.media3.common.util.Util;

import encoders.json.JsonWriterOptions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import androidx.media3.extractor.SeekMap;
import media.extractor.Format;

import v4.JsonParser;
import v4.EventPayload;

import encoders.EncodingException;
import encoders.json.JsonEncoder;
import transport.backend.CctBackend;
import transport.logging.Logging;

public final class CctTransportBackend implements SeekMap.SeekTimeConverter {
    /**
     * Each method casts this field to Format or CctBackend, so an object of another type fails
     * with ClassCastException at that cast.
     */
    public final Object backend;

    public CctTransportBackend(Object obj) {
        this.backend = obj;
    }

    @Override // androidx.media3.extractor.SeekMap.SeekTimeConverter
    public long timeUsToTargetTime(long j) {
        Format format = (Format) this.backend;
        // The result is the bytes for the given time, clamped to the last byte. For example, 16000
        // bytes per second at 2,500,000 us gives 40000, which becomes 29999 when lengthBytes is
        // 30000; negative times clamp to 0.
        return Util.constrainValue((format.bytesPerSecond * j) / 1000000, 0L, format.lengthBytes - 1);
    }

    public CctBackend.Response send(CctBackend.Request request) throws IOException {
        CctBackend cctBackend = (CctBackend) this.backend;
        URL url = request.url;
        String strC = Logging.getTag("CctTransportBackend");
        // Level 4 is Log.INFO; the URL is formatted only when that level is enabled for the tag.
        if (Log.isLoggable(strC, 4)) {
            Log.i(strC, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // Timeouts are in milliseconds: 30 s to connect, while the read timeout comes from the
        // backend.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(cctBackend.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here; a 3xx code is handed back to the caller together with
        // its Location.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.3.0"));
        // The headers declare a gzip-encoded JSON body, matching the GZIPOutputStream and
        // JsonEncoder below, and accept a gzip reply.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String str = request.apiKey;
        // The API key header is sent only when the request carries a key.
        if (str != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
        }
        // ConnectException and UnknownHostException are IOException subtypes, so their catch must
        // stay ahead of the IOException one. An unreachable host yields 500, and any other write
        // or encoding failure yields 400.
        try {
            // getOutputStream opens the connection, so connect and host lookup failures surface
            // here.
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                try {
                    ContextHolder contextHolder = cctBackend.context;
                    EventPayload eventPayload = request.body;
                    // The writer wraps the gzip stream, so JSON text is compressed as it is
                    // written. The writer is flushed but not closed, and closing the gzip stream
                    // afterwards finishes the compressed data.
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                    JsonWriterOptions jsonWriterOptions = (JsonWriterOptions) contextHolder.config;
                    // The encoder takes its object encoders, value encoders, fallback encoder and
                    // null-value setting from the JsonWriterOptions in the backend's context
                    // holder.
                    JsonEncoder jsonEncoder = new JsonEncoder(bufferedWriter, jsonWriterOptions.objectEncoders, jsonWriterOptions.valueEncoders, jsonWriterOptions.fallbackEncoder, jsonWriterOptions.ignoreNullValues);
                    jsonEncoder.encode(eventPayload);
                    jsonEncoder.finish();
                    jsonEncoder.writer.flush();
                } catch (Throwable th) {
                    // These nested catches close the gzip stream and then the raw stream on
                    // failure, adding any close error as suppressed, as try-with-resources would.
                    try {
                        gZIPOutputStream.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
                gZIPOutputStream.close();
            } catch (Throwable th3) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable th4) {
                        th3.addSuppressed(th4);
                    }
                }
                throw th3;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (ConnectException | UnknownHostException e) {
            Logging.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new CctBackend.Response(500, null, 0L);
        } catch (EncodingException | IOException e2) {
            Logging.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e2);
            return new CctBackend.Response(400, null, 0L);
        }
        // getResponseCode reads the reply status; an IOException from it leaves send unconverted.
        int responseCode = httpURLConnection.getResponseCode();
        String strC2 = Logging.getTag("CctTransportBackend");
        if (Log.isLoggable(strC2, 4)) {
            Log.i(strC2, String.format("Status Code: %d", Integer.valueOf(responseCode)));
        }
        Logging.logInfo(httpURLConnection.getHeaderField("Content-Type"), "CctTransportBackend", "Content-Type: %s");
        Logging.logInfo(httpURLConnection.getHeaderField("Content-Encoding"), "CctTransportBackend", "Content-Encoding: %s");
        // Only 301, 302 and 307 count as redirects. A missing Location header makes new URL throw
        // MalformedURLException, which leaves send.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return new CctBackend.Response(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
        }
        // Any other non-200 code, including other 3xx codes, returns with no URL and a zero wait.
        if (responseCode != 200) {
            return new CctBackend.Response(responseCode, null, 0L);
        }
        InputStream inputStream = httpURLConnection.getInputStream();
        CctBackend.Response response;
        try {
            // The reply is decompressed only when its Content-Encoding is exactly "gzip";
            // otherwise the raw stream is parsed.
            InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
            try {
                // Only waitMillis is kept from the parsed reply. A parse failure propagates
                // instead of becoming a status code.
                response = new CctBackend.Response(responseCode, null, JsonParser.parse(new BufferedReader(new InputStreamReader(gZIPInputStream))).waitMillis);
            } catch (Throwable th5) {
                // This is the same nested close pattern as the write path: the wrapper closes
                // before the raw stream, and close errors are added as suppressed.
                if (gZIPInputStream != null) {
                    try {
                        gZIPInputStream.close();
                    } catch (Throwable th6) {
                        th5.addSuppressed(th6);
                    }
                }
                throw th5;
            }
            if (gZIPInputStream != null) {
                gZIPInputStream.close();
            }
        } catch (Throwable th7) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable th8) {
                    th7.addSuppressed(th8);
                }
            }
            throw th7;
        }
        if (inputStream != null) {
            inputStream.close();
        }
        return response;
    }
}
