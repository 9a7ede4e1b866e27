/*
 * Connection and product-detail lookup used by purchase logic: connect, query product details
 * asynchronously into a listener, then disconnect.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams

interface IGoogleBillingRepository {
    fun startConnection()
    fun endConnection()
    fun queryProductDetailsAsync(queryProductDetails: QueryProductDetailsParams,
                                 resultProductDetails: ProductDetailsResponseListener)
}
