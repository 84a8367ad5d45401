/*
 * Adds common headers to each request that passes through this OkHttp interceptor: a token derived
 * from a fresh random UUID, the UUID itself, the platform, an uppercased region, the app version
 * code and the package name. The region comes from the "country" preference, then the SIM country
 * ISO, then the first system locale, and ends up empty if none gives a value. After the request
 * proceeds, a positive time carried by a TimedBody request body is copied onto the response.
 */
package app.network.header

import a.bd.jniutils.TokenUtils
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import android.content.Context
import android.content.res.Resources
import android.os.LocaleList
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import body.TimedBody
import app.media.Logger2
import config.PreferencesProvider
import androidx.core.os.ConfigurationCompat
import okhttp3.Interceptor
import okhttp3.Response
import java.util.UUID

class CommonHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        // A new UUID is made for each request, and the same value feeds the token and the uid
        // header, so the two always match.
        val uid = UUID.randomUUID().toString()

        // token params
        val token = try {
            // Any exception here leaves the token empty, so the request is still sent, with an
            // empty token header.
            TokenUtils.requestParamsToken(MyApp.getAppContext(), uid)
        } catch (e: Exception) {
            ""
        }

        // country
        val context = MyApp.getAppContext()

        var country: String? = PreferencesProvider.getString("country", "")
        if (TextUtils.isEmpty(country))
            country = ""
        if (TextUtils.isEmpty(country)) {
            // The value is set to null first, so a missing TelephonyManager also leads to the
            // locale fallback.
            country = null
            try {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE)
                    as? TelephonyManager
                if (telephonyManager != null) {
                    val simCountry = telephonyManager.simCountryIso
                    country = if (!TextUtils.isEmpty(simCountry)) {
                        simCountry.orEmpty()
                    } else {
                        ""
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // fall back to the system locale when the SIM gives no country
            if (TextUtils.isEmpty(country)) {
                // The locale is used only when the SIM gave no country or the lookup threw. For
                // example, an en-GB locale yields "GB".
                val locals: LocaleList = ConfigurationCompat.getLocales(Resources.getSystem().configuration).unwrap() as LocaleList
                country = if (!locals.isEmpty()) {
                    locals[0]?.country
                } else {
                    ""
                }
                if (country == null) {
                    country = ""
                }
            }
        }

        val region = if (!TextUtils.isEmpty(country)) {
            // For example, a stored "us" is sent as region "US".
            country.orEmpty().uppercase()
        } else {
            ""
        }

        // app version
        val versionCode = try {
            val context = MyApp.getAppContext()
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
            // If the package lookup fails, the version header is sent as "0".
            0
        }.toString()

        val pkg = MyApp.getAppContext().packageName

        requestBuilder.addHeader("Content-Type", "application/json")
        requestBuilder.addHeader("token", token.orEmpty())
        requestBuilder.addHeader("uid", uid)
        requestBuilder.addHeader("platform", "android")
        requestBuilder.addHeader("region", region)
        requestBuilder.addHeader("version", versionCode)
        requestBuilder.addHeader("pkg", pkg)

        // The token is masked in the log, and the other values are logged as they are sent.
        Logger2.log(
            "CommonHeader",
            "token=***, uid=$uid, platform=android, " +
                "region=$region, version=$versionCode, pkg=$pkg",
            Log.DEBUG,
        )

        // Only a TimedBody request body supplies a time. A null or other body gives 0, and then no
        // time header is added.
        val time = (chain.request().body as? TimedBody)?.time ?: 0L
        var response = chain.proceed(requestBuilder.build())
        // pass the request body's time on as a response header
        if (time > 0) {
            val responseBuilder = response.newBuilder()
            responseBuilder.addHeader("--v2-time", time.toString())
            response = responseBuilder.build()
        }
        return response
    }
}
