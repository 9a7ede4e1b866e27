/*
 * Extends PurchasesUpdatedListener, so it can be given to BillingClient.Builder.setListener, and
 * adds a way to register the receiver of its queries.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Listener of purchase updates that turns each purchase into a product details query for the
 * registered [IQueryProductDetailsParams].
 */
interface IGoogleBillingProducts : PurchasesUpdatedListener {
    fun addQueryProductDetailsListener(listener: IQueryProductDetailsParams)
}
