/*
 * Classifies a purchase JSON string as a subscription or a one-time product, returning null when
 * the string cannot be parsed.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.BillingClient
import com.eltenix.googlepurchases.internal.utils.BillingLogs
import org.json.JSONObject

class JsonParser {
    companion object {
        private var autoRenewingKey = "autoRenewing"

        fun prepareProductType(json: String): String? {
            return try {
                val jsonObject = JSONObject(json)
                // Only the key's presence counts, so {"autoRenewing":false} still gives SUBS while
                // {} gives INAPP.
                when (jsonObject.has(autoRenewingKey)) {
                    true -> BillingClient.ProductType.SUBS
                    else -> BillingClient.ProductType.INAPP
                }
            } catch (e: Exception) {
                BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
                null
            } catch (e: NoClassDefFoundError) {
                BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
                null
            }
        }
    }
}
