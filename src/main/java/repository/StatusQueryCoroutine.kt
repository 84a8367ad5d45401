/*
 * Queries the video-generation status of one task and normalises the returned state. Final states
 * are written through updateQueryTodo, and failure events go to analytics. failedCode starts at
 * the -9999 sentinel and becomes -9998 on a JSON error, or the code parsed from the reply's data.
 * A status other than "200" logs a reason and returns early. Each return path first resets the
 * shared busy flag to false.
 */
package repository

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo
import app.data.AppPaths
import app.media.Logger2
import app.tasks.FirebaseEventLogger
import app.consent.StreamUtils
import data.bean.AnalyticsEvent
import data.bean.GenerateResultBean
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

suspend fun queryStatus(todo: AiVideoTodo, busy: AtomicBoolean) {
    val event = AnalyticsEvent.Video_Fail

    // The -9999 sentinel stays when a non-JSON exception is thrown before parseStatusCode runs.
    var failedCode = -9999
    val json = JSONObject()
    json.put("task_id", todo.taskId)
    json.put("nb", AppPaths.nb())
    val result = GenerateResultBean()
    try {
        val nb = AppPaths.baseUrl() + "/snap/query/video_generation/v2/"
        val request = AiVideoRepository.apiService.value.post(nb, json)
        // A null parse is raised as a JSONException, so it is reported as JsonError with code
        // -9998.
        val queryResponse = StreamUtils.parseJson(request) ?: throw JSONException("JsonError")

        val data = queryResponse.optJSONObject("data")
        // apply is used only for its side effects on the status string: it fills imageUrl and
        // message from data, and both become empty when data is absent.
        result.status = queryResponse.optString("status").apply {
            result.imageUrl = data?.optString("download_url") ?: ""
            result.message = data?.optString("status") ?: ""
        }.also { Logger2.log("AiVideoRepository", "queryStatus $queryResponse") }

        failedCode = AiVideoRepository.parseStatusCode(data)
        todo.failedCode = failedCode
    } catch (e: JSONException) {
        failedCode = -9998
        e.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
        failedCode = -9999
    }

    val taskMsg = buildString { append("queryStatus2 "); append(todo.taskId); append(" "); append(result.status); append(" "); append(result.message); append(" "); append(result.imageUrl) }
    Logger2.log("AiVideoRepository", taskMsg)

    if (result.status != "200") {
        when {
            // Status "107" is checked before failedCode, so it is always logged as TokenError.
            result.status == "107" -> {
                FirebaseEventLogger.logEvent(event, "TokenError")
                busy.set(false)
            }
            failedCode == -9998 -> {
                FirebaseEventLogger.logEvent(event, "JsonError")
                busy.set(false)
            }
            failedCode == -9999 -> {
                FirebaseEventLogger.logEvent(event, "ServerError")
                busy.set(false)
            }
            else -> {
                busy.set(false)
            }
        }
        return
    }

    // 1. Normalize Status (Initial Check)
    // Rule: status outside Success/Fail should be set to "Processing"
    val validStatuses = setOf("Success", "Fail")
    val currentStatus = result.message

    // For example, a message of "Queued" or "" becomes "Processing", while "Success", "Fail" and
    // "Processing" pass through unchanged.
    if (currentStatus !in validStatuses && currentStatus != "Processing") {
        result.message = "Processing"
    }

    // 2. Validate Success & Image
    // Rule: status="Success" but Image empty should be set to "Fail"
    if (result.message == "Success" && result.imageUrl.isEmpty()) {
        result.message = "Fail"
    }

    // Processing results are not written, so only Success or Fail reaches updateQueryTodo.
    if (result.message != "Processing") {
        AiVideoRepository.updateQueryTodo(todo, result.message, result.imageUrl)
    }

    if (result.message == "Fail") {
        // A code still equal to the -9999 sentinel is logged as ServerError. Any other code is
        // logged as the numeric reason.
        if (failedCode == -9999) {
            FirebaseEventLogger.logEvent(event, "ServerError")
        } else {
            FirebaseEventLogger.logEvent(event, failedCode)
        }
    }

    busy.set(false)
}
