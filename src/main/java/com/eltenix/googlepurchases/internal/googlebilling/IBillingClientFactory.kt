/*
 * Declares creation of a BillingClient, which may throw any Exception.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.BillingClient

interface IBillingClientFactory {
    @Throws(Exception::class)
    fun createBillingClient(): BillingClient
}
