/*
 * Has the same shape as IBillingClientFactory but is a separate type, so neither can be passed in
 * place of the other.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.BillingClient

interface IBillingClientRestoreFactory {
    @Throws(Exception::class)
    fun createBillingClient(): BillingClient
}
