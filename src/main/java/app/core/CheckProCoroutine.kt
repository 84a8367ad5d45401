/*
 * Reconciles the stored list of pending trial events against the purchases currently held. An
 * entry whose order id still matches a purchase and whose trial has ended is reported as a
 * subscription through MetaEventLogger and then dropped. An entry with no matching purchase is
 * dropped without logging, and a matched entry still inside its trial stays for a later call. The
 * remaining entries are written back under the same preference key, so repeated calls work through
 * the list over time.
 */
package app.core

import android.annotation.SuppressLint
import android.text.TextUtils
import app.data.AppPrefs
import com.android.billingclient.api.Purchase
import org.json.JSONArray

@Suppress("KotlinConstantConditions")
@SuppressLint("LongLogTag")
fun checkProCoroutine(purchases: ArrayList<Purchase>) {
    val jsonArrayStr = AppPrefs.getStringValue(key = AppPrefs.Keys.pendingTrialEvents)
    if (!TextUtils.isEmpty(jsonArrayStr)) {
        // With no purchases no entry can match, so the whole list is cleared without logging
        // anything.
        if (purchases.isEmpty()) {
            AppPrefs.setValue(key = AppPrefs.Keys.pendingTrialEvents, value = "")
        } else {
            val currentTime = System.currentTimeMillis()
            try {
                val deleteList = ArrayList<Int>()
                val jsonArray = JSONArray(jsonArrayStr)
                val jsonArrayLength = jsonArray.length()
                for (index in 0 until jsonArrayLength) {
                    val jsonObj = jsonArray.getJSONObject(index)
                    val orderId = jsonObj.optString("orderId")

                    var find = false
                    for (purchase in purchases) {
                        val purchaseOrderId = purchase.orderId
                        if (purchaseOrderId == orderId || purchaseOrderId?.contains(orderId) == true) {
                            find = true
                            break
                        }
                    }

                    if (find) {
                        val trialFinishTime = jsonObj.optLong("trialFinishTime")
                        // A missing trialFinishTime reads as 0, so such an entry counts as
                        // finished on its first matching call.
                        if (currentTime >= trialFinishTime) {
                            val currency = jsonObj.optString("currency")
                            val productId = jsonObj.optString("productId")
                            val valueToSum = jsonObj.optDouble("valueToSum")
                            MetaEventLogger.logSubscribe(App.context, productId, orderId, currency, valueToSum)
                            deleteList.add(index)
                        }
                    } else {
                        deleteList.add(index)
                    }
                }

                if (deleteList.isNotEmpty()) {
                    // Removes from the highest index down so earlier removals don't shift later
                    // ones: with deleteList [1, 3], index 3 goes first, then 1, and both hit the
                    // intended entries.
                    for (i in deleteList.lastIndex downTo 0) {
                        val index = deleteList[i]
                        jsonArray.remove(index)
                    }

                    // An emptied list is stored as an empty string, not as "[]", so the early
                    // isEmpty check skips it next time.
                    if (jsonArray.length() == 0) {
                        AppPrefs.setValue(key = AppPrefs.Keys.pendingTrialEvents, value = "")
                    } else {
                        AppPrefs.setValue(key = AppPrefs.Keys.pendingTrialEvents, value = jsonArray.toString())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
