package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode.OK
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.eltenix.googlepurchases.internal.queue.QueueManager
import com.eltenix.googlepurchases.internal.utils.BillingLogs

/**
 * Class wrapper for instance of BillingClient. Handles restoring process
 *
 * @param clientFactory IBillingClientRestoreFactory. Produces instance of BillingClient for restore
 */
class BillingRepositoryRestore(private val clientFactory: IBillingClientRestoreFactory) :
    IGoogleBillingRepositoryRestore, BillingClientStateListener{

    private var billingClient: BillingClient? = null
    private var onConnected: (() -> Unit)? = null

    /**
     * Initializes instance of BillingClient and starts connection to Google billing.
     *
     * @param billingIsConnected Function. Will be invoked when billing is connected.
     */
    override fun startConnection(billingIsConnected: () -> Unit) {
        // Each step is posted through QueueManager.runIncomingRestore, like the other methods and
        // the callbacks, so changes to billingClient and onConnected keep their posting order.
        QueueManager.runIncomingRestore {
            val billingClient = this.billingClient
            // A client that exists and is ready is reused as is. The new billingIsConnected is
            // then not stored and is never invoked.
            if(null == billingClient || !billingClient.isReady) {
                onConnected = billingIsConnected
                BillingLogs.sendDebugLog(BillingLogs.getMessage("Start connection"))
                try {
                    // A new client replaces any earlier one that was not ready, which is ended
                    // first, and this object listens for its setup result.
                    billingClient?.endConnection()
                    this.billingClient = clientFactory.createBillingClient()
                    this.billingClient?.startConnection(this)
                } catch (e: Exception) {
                    BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
                } catch (e: NoClassDefFoundError){
                    BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
                }
            }
        }
    }

    /**
     * Closes connection with Google billing and releases resources
     */
    override fun endConnection() {
        QueueManager.runIncomingRestore {
            try {
                billingClient?.endConnection()
                // Clearing both fields makes the next startConnection build a new client, and
                // stops a late setup result from running the old callback.
                billingClient = null
                onConnected = null
                BillingLogs.sendDebugLog(BillingLogs.getMessage("Finish connection"))
            } catch (e: Exception) {
                BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
            } catch (e: NoClassDefFoundError) {
                BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
            }
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        QueueManager.runIncomingRestore {
            if (billingResult.responseCode == OK) {
                BillingLogs.sendDebugLog(BillingLogs.getMessage("Connection is successful"))
                // Only an OK setup runs the callback. On failure the caller gets no call at all,
                // so any caller timeout has to cover that case.
                onConnected?.invoke()
            } else {
                BillingLogs.sendDebugLog(BillingLogs.getBillingMessage(billingResult))
            }
        }
    }

    /**
     * A disconnect is only logged. No reconnect is attempted, and onConnected is kept.
     */
    override fun onBillingServiceDisconnected() {
        QueueManager.runIncomingRestore {
            BillingLogs.sendDebugLog(BillingLogs.getMessage("Billing service is disconnected"))
        }
    }

    /**
     * Queries purchased subscriptions from google billing
     *
     * @param result Function. Result callback
     */
    override fun subscriptionsRestore(result: (BillingResult, List<Purchase>) -> Unit) {
        QueueManager.runIncomingRestore { queryPurchases(result) }
    }

    /**
     * Helper method for subscriptions query
     *
     * @param result Function. Result callback
     */
    private fun queryPurchases(result: (BillingResult, List<Purchase>) -> Unit) {
        try {
            val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
            // With no client the query is skipped and result is never called.
            billingClient?.queryPurchasesAsync(params) { billingResult, list ->
                notifyRestoreResult(result,billingResult,list)
            }
        } catch (e: Exception) {
            BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
        } catch (e: NoClassDefFoundError) {
            BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
        }
    }

    /**
     * Helper method for result callback
     *
     * @param result Function. Result callback
     * @param billingResult BillingResult
     * @param list List<Purchase> purchased subscriptions
     */
    private fun notifyRestoreResult(result: (BillingResult, List<Purchase>) -> Unit, billingResult: BillingResult, list: List<Purchase>) {
        result(billingResult, list)
    }
}
