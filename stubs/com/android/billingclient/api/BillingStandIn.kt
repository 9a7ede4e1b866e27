// Stand-in for Google Play Billing (the library and the Play Store's billing service behind it; not
// served by Maven Central): only the members that the purchases module calls.
// This is the store. It sells nothing: its catalogue and its purchases are empty until a test's own
// call fills them through [addProduct] and [buy].
package com.android.billingclient.api

import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

object BillingStandIn {
    private val catalogue = CopyOnWriteArrayList<ProductDetails>()
    private val owned = CopyOnWriteArrayList<Purchase>()
    private val connected = CopyOnWriteArrayList<BillingClient>()

    fun addProduct(productDetails: ProductDetails) {
        catalogue.add(productDetails)
    }

    /** Keeps the purchase owned and hands an OK update with it to every connected client. */
    fun buy(purchase: Purchase) {
        owned.add(purchase)
        connected.forEach { it.purchasesUpdated(BillingResult(BillingClient.BillingResponseCode.OK), listOf(purchase)) }
    }

    /**
     * The billing service goes away: every connected client loses its connection and is told so,
     * but keeps getting purchase updates until its endConnection.
     */
    fun dropConnections() {
        connected.forEach { it.serviceDisconnected() }
    }

    internal fun connect(client: BillingClient) {
        connected.addIfAbsent(client)
    }

    internal fun disconnect(client: BillingClient) {
        connected.remove(client)
    }

    internal fun productDetails(products: List<QueryProductDetailsParams.Product>): List<ProductDetails> =
        catalogue.filter { details -> products.any { it.productId == details.productId } }

    /** A subscription's purchase record carries autoRenewing; a one-time product's does not. */
    internal fun purchases(productType: String): List<Purchase> = owned.filter {
        val type = if (JSONObject(it.originalJson).has("autoRenewing")) BillingClient.ProductType.SUBS
        else BillingClient.ProductType.INAPP
        type == productType
    }
}
