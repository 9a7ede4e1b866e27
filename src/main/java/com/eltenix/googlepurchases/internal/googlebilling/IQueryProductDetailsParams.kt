/*
 * Receives one purchase's order id, token, quantity and state together with the product details
 * query built for it.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.QueryProductDetailsParams

interface IQueryProductDetailsParams {
    fun productsUpdated(orderId: String, purchaseToken: String, quantity: Int, purchaseState: Int, queryParams: QueryProductDetailsParams)
}
