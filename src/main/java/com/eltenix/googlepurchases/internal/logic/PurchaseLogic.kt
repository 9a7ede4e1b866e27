/*
 * Turns purchase updates into analytics payment events and ties the billing connection's lifetime
 * to the billing activity. startSDK registers this object once, for lifecycle and product-update
 * callbacks; each productsUpdated call asks the repository for product details, and
 * reportPurchasedProducts converts micro-prices into amounts before sending them. Tokens of
 * purchases in state 2 are cached in pendedTokens. The connection is closed only when the activity
 * is gone and that cache is empty. For that reason the lifecycle handlers and the details callback
 * share activityActive and pendedTokens.
 */
package com.eltenix.googlepurchases.internal.logic

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.googlepurchases.internal.core.ICoreFactory
import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingProducts
import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingRepository
import com.eltenix.googlepurchases.internal.googlebilling.IQueryProductDetailsParams
import com.eltenix.googlepurchases.internal.lifecycle.ILifecycle
import com.eltenix.googlepurchases.internal.lifecycle.ILifecycleRepository
import com.eltenix.googlepurchases.internal.queue.QueueManager
import com.eltenix.googlepurchases.internal.utils.BillingLogs

/**
 * Purchase state logic
 *
 * @param iCoreFactory ICoreFactory. Factory interface
 */
internal class PurchaseLogic(iCoreFactory: ICoreFactory):
    IPurchaseLogic, ILifecycle, IQueryProductDetailsParams {
    /**
     * All three collaborators are taken from the factory at construction and never replaced.
     */
    private val lifecycleRepository: ILifecycleRepository = iCoreFactory.lifeCycle
    private val billingProducts: IGoogleBillingProducts = iCoreFactory.billingProducts
    private val billingRepository: IGoogleBillingRepository = iCoreFactory.billingRepository
    //Indicator that SDK started and working properly
    private var started = false
    //Indicator that current activity instance is active
    private var activityActive = false
    //Cache for unprocessed tokens of in-apps
    private var pendedTokens = arrayListOf<String>()

    /**
     * Starts SDK, registers itself as lifecycle and product details listener
     */
    override fun startSDK() {
        // started is never reset, so repeated calls are no-ops and the listeners are registered
        // once per instance.
        if (!started) {
            started = true
            lifecycleRepository.addLifeCycleListener(this)
            billingProducts.addQueryProductDetailsListener(this)
        }
    }

    /**
     * Starts query details process for product
     */
    override fun productsUpdated(orderId: String, purchaseToken: String, quantity: Int, purchaseState: Int, queryParams: QueryProductDetailsParams){
        // Purchase fields are captured by the lambda because the details arrive asynchronously
        // through the listener.
        billingRepository.queryProductDetailsAsync(queryParams) { billingResult, productDetails ->
            reportPurchasedProducts(
                purchaseState,
                quantity,
                orderId,
                purchaseToken,
                billingResult, productDetails)
        }
    }

    /**
     * Helper func for [productsUpdated]
     * Processes result of products and report process if it's successful
     */
    private fun reportPurchasedProducts(purchaseState: Int,
                                        quantity: Int,
                                        orderId: String,
                                        purchaseToken: String,
                                        billingResult: BillingResult,
                                        productDetails: List<ProductDetails>) {
        // A non-OK response sends no event and leaves pendedTokens unchanged.
        if(billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            productDetails.forEach {
                // One-time and subscription offer blocks are each checked, and whichever are
                // present are reported.
                it.oneTimePurchaseOfferDetails?.let { ot ->
                    when (purchaseState) {
                        // 1 and 2 match the billing library's PURCHASED and PENDING states; any
                        // other state reports nothing for one-time products.
                        1 -> {
                            // Micros are divided by one million, then scaled by quantity: 2990000
                            // micros with quantity 3 gives 2.99 * 3 = 8.97.
                            var price = ot.priceAmountMicros.toDouble() / 1000000
                            if (quantity > 1) price *= quantity.toDouble()
                            EventsRouter.autoPayment(
                                orderId,
                                price,
                                it.productId,
                                purchaseToken,
                                ot.priceCurrencyCode,
                                0
                            )
                            // A purchase that was pending and has now completed drops its cached
                            // token here.
                            if(pendedTokens.contains(purchaseToken)){
                                pendedTokens.remove(purchaseToken)
                            }
                            // If the activity was destroyed while tokens were pending, the
                            // connection stayed open, and the last completion closes it.
                            if(pendedTokens.isEmpty() && !activityActive){
                                billingRepository.endConnection()
                            }
                        }
                        2 -> {
                            // Caching the token keeps onBillingActivityDestroy from ending the
                            // connection before this purchase completes.
                            pendedTokens.add(purchaseToken)
                        }
                    }
                }
                // Every pricing phase of every offer is sent as its own event with flag 1 and
                // without the quantity, so an offer with two phases yields two events.
                it.subscriptionOfferDetails?.let { sd ->
                    sd.forEach { offer ->
                        offer.pricingPhases.pricingPhaseList.forEach { pricingPhase ->
                            val price = pricingPhase.priceAmountMicros.toDouble() / 1000000
                            EventsRouter.autoPayment(
                                orderId,
                                price,
                                it.productId,
                                purchaseToken,
                                pricingPhase.priceCurrencyCode,
                                1
                            )
                        }
                    }
                }
            }
        } else {
            // On failure only the billing result is logged.
            BillingLogs.sendDebugLog(BillingLogs.getBillingMessage(billingResult))
        }
    }

    /**
     * Implementation [ILifecycle.onBillingActivityCreated]
     *
     * Starts connection to google billing
     */
    override fun onBillingActivityCreated() {
        // Running on the incoming queue orders the flag update and the connection start against
        // onBillingActivityDestroy.
        QueueManager.runIncoming {
            activityActive = true
            billingRepository.startConnection()
        }
    }

    /**
     * Implementation [ILifecycle.onBillingActivityDestroy]
     *
     * Finishes connection to google billing, if tokens cache is empty,
     * waits for processing of tokens otherwise
     */
    override fun onBillingActivityDestroy() {
        QueueManager.runIncoming {
            activityActive = false
            // While tokens are still pending the connection stays open, and
            // reportPurchasedProducts closes it once the cache empties.
            if (pendedTokens.isEmpty())
                billingRepository.endConnection()
        }
    }
}
