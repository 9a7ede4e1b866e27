package com.eltenix.googlepurchases.internal.logic

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.googlepurchases.internal.core.ICoreFactory
import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingRepositoryRestore
import com.eltenix.googlepurchases.internal.utils.BillingLogs
import java.util.Timer
import java.util.TimerTask

/**
 * Logic for restoring subscriptions
 *
 * @param iCoreFactory ICoreFactory. Factory interface
 */
internal class PurchaseRestoreLogic(iCoreFactory: ICoreFactory): IPurchaseRestoreLogic {
    private val billingRepositoryRestore: IGoogleBillingRepositoryRestore = iCoreFactory.billingRepositoryRestore

    companion object {
        // This value is read when productsRestore schedules the timer, so change it before
        // calling.
        var restoreTimeoutMillis = 4000L
    }

    /**
     * Initializes process of restoring subscriptions
     *
     * Starts [restoreTimeoutMillis] timer for closing connection if no result arrives in time
     * Starts connection, after that send request for subscriptions history
     * When processing of response from google billing is done, stops timer and finishes connection
     */
    override fun productsRestore() {
        val timer = Timer()
        val tt = object : TimerTask() {
            override fun run() {
                // The timeout ends the connection even when setup fails or the query never
                // answers, because neither case calls back.
                billingRepositoryRestore.endConnection()
                timer.cancel()
            }
        }
        timer.schedule(tt, restoreTimeoutMillis)
        billingRepositoryRestore.startConnection {
            billingRepositoryRestore.subscriptionsRestore { billingResult, purchases ->
                BillingLogs.sendDebugLog(BillingLogs.getBillingMessage(billingResult))
                // A non-OK result sends nothing but still ends the connection below.
                if(billingResult.responseCode == BillingClient.BillingResponseCode.OK){
                    sendRestoredPurchases(purchases)
                }
                billingRepositoryRestore.endConnection()
                // Cancelling after a result stops the timeout from ending a connection opened by a
                // later restore.
                timer.cancel()
            }
        }
    }

    /**
     * Send purchases to analytics core
     *
     * @param purchases List<Purchase> subscriptions history
     */
    private fun sendRestoredPurchases(purchases: List<Purchase>) {
        // Each purchase's raw JSON is forwarded unchanged. An empty list still sends an empty
        // history.
        val json = ArrayList<String>(purchases.size)
        purchases.forEach {
            val log = it.originalJson
            BillingLogs.sendDebugLog(BillingLogs.getMessage("purchase restore:$log"))
            json.add(log)
        }
        EventsRouter.subscriptionHistory(json)
    }
}
