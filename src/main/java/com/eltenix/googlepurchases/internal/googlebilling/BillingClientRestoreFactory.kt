/*
 * Builds a BillingClient for reading purchase history. Its purchase-update callback is a no-op, so
 * updates arriving on this client are dropped.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

internal class BillingClientRestoreFactory(val context: Context) : IBillingClientRestoreFactory {
    @Throws(Exception::class)
    override fun createBillingClient(): BillingClient {
        return BillingClient.newBuilder(context)
            .enablePendingPurchases()
            // No need in result of restore processing
            .setListener(RestoreListener)
            .build()
    }

    /**
     * A stateless singleton shared by every client this factory builds. It ignores both the
     * billing result and the purchase list, including null.
     */
    private object RestoreListener : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
            // Do Nothing
        }

    }
}
