/*
 * Queued handler for a billing service disconnect. It only writes a debug log and does not
 * reconnect.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.eltenix.googlepurchases.internal.utils.BillingLogs

internal object ServiceDisconnectedTask : () -> Unit {
    override fun invoke() {
        BillingLogs.sendDebugLog(
            BillingLogs.getMessage(
                "Billing service is disconnected",
            ),
        )
    }
}
