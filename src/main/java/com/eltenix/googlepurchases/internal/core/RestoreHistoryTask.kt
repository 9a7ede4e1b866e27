/*
 * Asks Core's restore logic to restore products. While no logic is set the call is skipped, and
 * any throwable is logged as an error instead of escaping.
 */
package com.eltenix.googlepurchases.internal.core

import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter

internal object RestoreHistoryTask : () -> Unit {
    override fun invoke() {
        try {
            Core.purchaseRestoreLogic?.productsRestore()
        } catch (throwable: Throwable) {
            EventsRouter.sendLog(DTDLogLevel.Error, "[Purchase Module] restoreHistory:", throwable)
        }
    }
}
