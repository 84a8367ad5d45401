/*
 * Serializable outcome of a save: success flag, saved path, error type.
 */
package app.viewmodel

import java.io.Serializable

data class SaveImageResult(val result: Boolean, val savePath: String, val errorType: String) : Serializable
