/*
 * Owns the single live BillingClient. startConnection and endConnection replace or drop it on the
 * incoming queue, and setup and disconnect callbacks become queued logging tasks. Product detail
 * queries go to whichever client is current, and the client itself comes from the injected
 * factory.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.eltenix.googlepurchases.internal.queue.QueueManager
import com.eltenix.googlepurchases.internal.utils.BillingLogs

internal class BillingRepository(
    private var billingClientFactory: IBillingClientFactory,
) : IGoogleBillingRepository, BillingClientStateListener {
    /**
     * Null before the first queued startConnection and after endConnection. It is written only
     * inside queued tasks.
     */
    private var billingClient: BillingClient? = null

    override fun startConnection() {
        // A ready client is kept as is. A not-ready client is ended, and a missing or not-ready one
        // is replaced by a fresh one before connecting.
        QueueManager.runIncoming { billingClient?.takeIf { client -> client.isReady } ?: try {
            BillingLogs.sendDebugLog(BillingLogs.getMessage("Start connection"))

            // The old client is ended before the reference is overwritten, so its connection is
            // not left open.
            billingClient?.endConnection()
            billingClient = billingClientFactory.createBillingClient()
            // Passing this makes setup results and disconnects arrive at onBillingSetupFinished
            // and onBillingServiceDisconnected.
            billingClient?.startConnection(this)
        } catch (exception: Exception) {
            BillingLogs.sendErrorLog(BillingLogs.getMessage(exception.toString()))
        } catch (noClassDefFoundError: NoClassDefFoundError) {
            BillingLogs.sendErrorLog(BillingLogs.getMessage(noClassDefFoundError.toString()))
        } }
    }

    override fun endConnection() {
        QueueManager.runIncoming { try {
           billingClient?.endConnection()
            // Cleared so that queryProductDetailsAsync does nothing and the next startConnection
            // builds a new client.
            billingClient = null
            BillingLogs.sendDebugLog(BillingLogs.getMessage("Finish connection"))
        } catch (exception: Exception) {
            BillingLogs.sendErrorLog(BillingLogs.getMessage(exception.toString()))
        } catch (noClassDefFoundError: NoClassDefFoundError) {
            BillingLogs.sendErrorLog(BillingLogs.getMessage(noClassDefFoundError.toString()))
        } }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        QueueManager.runIncoming(ConnectionResultTask(billingResult))
    }

    override fun onBillingServiceDisconnected() {
        QueueManager.runIncoming(ServiceDisconnectedTask)
    }

    override fun queryProductDetailsAsync(
        queryProductDetails: QueryProductDetailsParams,
        resultProductDetails: ProductDetailsResponseListener
    ) {
        // Runs directly on the caller's thread, not on the queue. With no client, nothing is sent
        // and resultProductDetails is never called.
        try {
            billingClient?.queryProductDetailsAsync(queryProductDetails, resultProductDetails)
        } catch (exception: Exception) {
            BillingLogs.sendErrorLog(BillingLogs.getMessage(exception.toString()))
        } catch (noClassDefFoundError: NoClassDefFoundError) {
            BillingLogs.sendErrorLog(BillingLogs.getMessage(noClassDefFoundError.toString()))
        }
    }
}
