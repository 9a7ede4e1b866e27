/*
 * Builds a new BillingClient on every call, with pending purchases enabled and purchase updates
 * sent to the given listener. Builder errors propagate to the caller.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener

internal class BillingClientFactory(
    val context: Context,
    private val listener: PurchasesUpdatedListener
) : IBillingClientFactory {
    @Throws(Exception::class)
    override fun createBillingClient(): BillingClient {
        return BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(listener)
            .build()
    }
}
