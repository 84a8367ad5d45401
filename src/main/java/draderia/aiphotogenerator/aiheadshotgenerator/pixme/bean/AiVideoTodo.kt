/*
 * Holds one AI video job's record: identifiers, chosen style, timestamps, file paths and failure
 * code, with a status string taken from the companion constants and a derived display status.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean

data class AiVideoTodo(
    var id: Long = 0L,
    var uuid: String = "",
    var taskId: String = "",
    var status: String = "",
    var buyToken: String = "",
    var productId: String = "",
    var styleId: String = "",
    var styleName: String = "",
    var styleFold: String = "",
    var styleImgCount: Int = 0,
    var createTime: Long = 0L,
    var startTime: Long = 0L,
    var localPath: String = "",
    var uploadPath: String = "",
    var downloadUrl: String = "",
    var savePath: String = "",
    var failedCode: Int = 0,
) {
    /**
     * Statuses are compared as exact, case-sensitive strings, so a stored value must match these
     * spellings to be grouped by uiStatus.
     */
    companion object {
        const val STATUS_NEW: String = "New"
        const val STATUS_PROCESSING: String = "Processing"
        const val STATUS_UPLOAD: String = "Upload"
        const val STATUS_SUCCESS: String = "Success"
        const val STATUS_FAIL: String = "Fail"
    }

    // New, Upload and Processing are all shown to the user as Processing
    val uiStatus: String get() {
        if (status == STATUS_NEW || status == STATUS_UPLOAD || status == STATUS_PROCESSING) {
            return STATUS_PROCESSING
        }
        // Success, Fail, and any empty or unrecognized status are returned unchanged.
        return status
    }

}
