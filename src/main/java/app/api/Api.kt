package app.api

import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

/** The app's HTTP calls (built by app.net.ServiceFactory): file downloads and JSON posts to AppPaths' servers. */
interface Api {
    /** A catalogue or model file. */
    @Streaming
    @GET
    fun fetch(@Url url: String): Call<ResponseBody>?

    /** A finished video or picture, saved by the caller. */
    @Streaming
    @GET
    fun download(@Url url: String): Call<ResponseBody>?

    /** A JSON request; the answer's text (app.converter.LoggingConverterFactory converts both ways). */
    @POST
    suspend fun post(@Url url: String, @Body params: JSONObject): String?
}
