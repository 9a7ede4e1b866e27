// Stand-in for Google Play Billing (the library and the Play Store's billing service behind it; not
// served by Maven Central): only the members that the purchases module calls.
// A client connects at once through [BillingStandIn], the store, and answers queries from it.
package com.android.billingclient.api

import android.content.Context

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder internal constructor(@Suppress("unused") private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        private var pendingPurchasesEnabled = false

        fun enablePendingPurchases(): Builder = apply { pendingPurchasesEnabled = true }

        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }

        fun build(): BillingClient {
            check(pendingPurchasesEnabled) { "Pending purchases for one-time products must be supported." }
            return BillingClient(checkNotNull(listener) { "Please provide a valid listener for purchases updates." })
        }
    }

    @Volatile
    var isReady = false
        private set

    private var stateListener: BillingClientStateListener? = null

    /**
     * Play Billing binds to the Play Store service and reports setup later. This stub instead
     * answers OK synchronously on the calling thread and never fails.
     */
    fun startConnection(listener: BillingClientStateListener) {
        stateListener = listener
        isReady = true
        BillingStandIn.connect(this)
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun endConnection() {
        isReady = false
        BillingStandIn.disconnect(this)
    }

    /**
     * Play Billing answers asynchronously. Here the listener runs before this call returns, with
     * only OK or SERVICE_DISCONNECTED.
     */
    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        if (isReady) {
            listener.onProductDetailsResponse(BillingResult(BillingResponseCode.OK), BillingStandIn.productDetails(params.productList))
        } else {
            listener.onProductDetailsResponse(disconnected(), emptyList())
        }
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        if (isReady) {
            listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), BillingStandIn.purchases(params.productType))
        } else {
            listener.onQueryPurchasesResponse(disconnected(), emptyList())
        }
    }

    internal fun serviceDisconnected() {
        isReady = false
        stateListener?.onBillingServiceDisconnected()
    }

    internal fun purchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>) =
        listener.onPurchasesUpdated(billingResult, purchases)

    private fun disconnected() =
        BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not connected")

    companion object {
        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder(context)
    }
}
