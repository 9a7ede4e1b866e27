/*
 * Restore-side billing contract: connect with a callback for successful setup, query owned
 * subscriptions, then end the connection.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

interface IGoogleBillingRepositoryRestore {
    fun startConnection(billingIsConnected: () -> Unit)
    fun endConnection()
    fun subscriptionsRestore(result: (BillingResult, List<Purchase>) -> Unit)
}
