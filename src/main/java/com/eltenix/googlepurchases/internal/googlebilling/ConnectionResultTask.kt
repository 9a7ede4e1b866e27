/*
 * Queued handler for a billing setup result. It only writes debug logs: a success message for OK
 * and the formatted result for any other code. No connection state changes.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.eltenix.googlepurchases.internal.utils.BillingLogs

internal class ConnectionResultTask(private val billingResult: BillingResult) : () -> Unit {
    override fun invoke() {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            BillingLogs.sendDebugLog(BillingLogs.getMessage("Connection is successful"))
        } else {
            BillingLogs.sendDebugLog(BillingLogs.getBillingMessage(billingResult))
        }
    }
}
