/*
 * Queued handler for one billing purchase update. For an OK result it walks each purchase, logs
 * its raw JSON, reads the product type from that JSON, and passes in-app and subscription
 * purchases to BillingProducts for a product details request. Any other response code is only
 * logged.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.eltenix.googlepurchases.internal.utils.BillingLogs

internal class PurchasesUpdatedTask(
    private val billingResult: BillingResult,
    private val purchases: List<Purchase>?,
    private val products: BillingProducts
) : () -> Unit {
    override fun invoke() {
        try {
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    // A null list with an OK code does nothing.
                    purchases?.let { purchaseList ->
                        for (purchase in purchaseList) {
                            val json = purchase.originalJson
                            BillingLogs.sendDebugLog(BillingLogs.getMessage(json))

                            val productType = JsonParser.prepareProductType(json)
                            // Both branches make the same call with the parsed type, and a type
                            // that is neither INAPP nor SUBS is skipped. For example, product
                            // ["x"] with quantity 1 parsed as "subs" becomes
                            // getProductDetails(["x"], orderId, token, "subs", 1, state).
                            if (productType == BillingClient.ProductType.INAPP) {
                                products.getProductDetails(
                                    purchase.products,
                                    purchase.orderId ?: "",
                                    purchase.purchaseToken,
                                    productType,
                                    purchase.quantity,
                                    purchase.purchaseState
                                )
                            } else if (productType == BillingClient.ProductType.SUBS) {
                                products.getProductDetails(
                                    purchase.products,
                                    purchase.orderId ?: "",
                                    purchase.purchaseToken,
                                    productType,
                                    purchase.quantity,
                                    purchase.purchaseState
                                )
                            }
                        }
                    }
                }
                else -> {
                    BillingLogs.sendDebugLog(BillingLogs.getBillingMessage(billingResult))
                }
            }
        } catch (exception: Exception) {
            BillingLogs.sendErrorLog(BillingLogs.getMessage(exception.toString()))
        } catch (noClassDefFoundError: NoClassDefFoundError) {
            BillingLogs.sendErrorLog(BillingLogs.getMessage(noClassDefFoundError.toString()))
        }
    }

}
