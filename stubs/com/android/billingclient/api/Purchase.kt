// Stand-in for Google Play Billing (the library and the Play Store's billing service behind it; not
// served by Maven Central): only the members that the purchases module calls.
package com.android.billingclient.api

import org.json.JSONObject

/** A purchase record; its fields are read from [originalJson]. */
class Purchase(val originalJson: String, @Suppress("unused") private val signature: String) {
    private val json = JSONObject(originalJson)

    val orderId: String? = if (json.has("orderId")) json.getString("orderId") else null
    val products: List<String> = if (json.has("productId")) listOf(json.getString("productId")) else emptyList()
    val purchaseToken: String = json.optString("purchaseToken")
    val quantity: Int = json.optInt("quantity", 1)
    /** 1 is purchased, 2 is pending. */
    val purchaseState: Int = json.optInt("purchaseState", 1)
}
