/*
 * Receives purchase updates from the billing client and moves them onto the incoming queue as a
 * PurchasesUpdatedTask. When that task calls back, it turns a purchase's product ids into one
 * QueryProductDetailsParams and hands it, with the purchase data, to the registered listener.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.eltenix.googlepurchases.internal.queue.QueueManager
import com.eltenix.googlepurchases.internal.utils.BillingLogs

internal class BillingProducts : IGoogleBillingProducts {

    /**
     * Only one listener is kept, and each add replaces the previous one. While it is null,
     * getProductDetails does nothing.
     */
    private var productDetailsListener: IQueryProductDetailsParams? = null

    internal fun getProductDetails(
        productList: List<String>,
        orderId: String,
        purchaseToken: String,
        productType: String,
        quantity: Int,
        purchaseState: Int
    ) {
        productDetailsListener?.run {
            var newQueryProductDetailsParams: QueryProductDetailsParams? = null
            try {
                // Every id gets the same product type. For example, ids ["a", "b"] with type
                // "inapp" give two Product entries in one request.
                val productDetailList: MutableList<QueryProductDetailsParams.Product> =
                    ArrayList(productList.size)
                for (product in productList) {
                    productDetailList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(product)
                            .setProductType(productType)
                            .build()
                    )
                }
                // An empty id list leaves the params null, so the listener is not called.
                if (productDetailList.isNotEmpty()) {
                    newQueryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                            .setProductList(productDetailList)
                            .build()
                }
            } catch (exception: Exception) {
                // On a build failure the error is logged and the params stay null, so this
                // purchase is skipped.
                BillingLogs.sendErrorLog(BillingLogs.getMessage(exception.toString()))
            } catch (noClassDefFoundError: NoClassDefFoundError) {
                BillingLogs.sendErrorLog(BillingLogs.getMessage(noClassDefFoundError.toString()))
            }

            newQueryProductDetailsParams?.let { productDetails ->
                productsUpdated(orderId, purchaseToken, quantity, purchaseState, productDetails)
            }
        }
    }

    override fun addQueryProductDetailsListener(listener: IQueryProductDetailsParams) {
        productDetailsListener = listener
    }

    /**
     * Only queues the work, passing this object so the task can call getProductDetails.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        QueueManager.runIncoming(PurchasesUpdatedTask(billingResult, purchases, this))
    }
}
