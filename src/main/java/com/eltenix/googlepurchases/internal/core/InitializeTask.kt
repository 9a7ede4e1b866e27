/*
 * Makes both logics on one shared CoreFactory and stores them on Core. A throwable becomes an
 * error log and does not escape the task. If only the second constructor throws,
 * Core.purchaseLogic is already set while purchaseRestoreLogic keeps its earlier value.
 */
package com.eltenix.googlepurchases.internal.core

import android.content.Context
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.googlepurchases.internal.logic.PurchaseLogic
import com.eltenix.googlepurchases.internal.logic.PurchaseRestoreLogic

/**
 * Builds the factory and the logic on it, then hands the logic to [Core].
 */
internal class InitializeTask(private val context: Context) : () -> Unit {
    override fun invoke() {
        try {
            val coreFactory = CoreFactory(context)
            Core.purchaseLogic = PurchaseLogic(coreFactory)
            Core.purchaseRestoreLogic = PurchaseRestoreLogic(coreFactory)
        } catch (throwable: Throwable) {
            EventsRouter.sendLog(DTDLogLevel.Error, "[Purchase Module] initialize:", throwable)
        }
    }
}
