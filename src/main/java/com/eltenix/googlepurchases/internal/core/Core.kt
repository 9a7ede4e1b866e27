/*
 * Entry point of the purchase module. initialize runs its work once: it tells the analytics router
 * not to restore the user and queues InitializeTask. startAutoTracking queues a one-time start of
 * purchaseLogic, then asks the router whether history must be restored, with
 * RestoreHistoryListener receiving the answer. purchaseLogic and purchaseRestoreLogic are nullable
 * slots that are not assigned here.
 */
package com.eltenix.googlepurchases.internal.core

import android.content.Context
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.googlepurchases.internal.logic.IPurchaseLogic
import com.eltenix.googlepurchases.internal.logic.IPurchaseRestoreLogic
import com.eltenix.googlepurchases.internal.queue.QueueManager

object Core {

    private val LOCK = Any()

    private var initialized: Boolean = false

    private var autoTrackingStarted: Boolean = false

    internal var purchaseLogic: IPurchaseLogic? = null

    internal var purchaseRestoreLogic: IPurchaseRestoreLogic? = null

    fun initialize(context: Context) {
        // Атомарно проверяем был ли уже пройден инициализация, это сразу после этой проверки устанавливаем что
        // иницализация пройдена, для других потоков, что бы избежать гонок данных
        synchronized(LOCK) {
            if (initialized) return
            // The flag is set before the work runs, so any later call returns early even if this
            // first attempt throws below.
            initialized = true
        }

        try {
            // Запрещаем восстановление пользователя
            EventsRouter.doNotRestoreUser()

            QueueManager.runIncoming(InitializeTask(context))
        } catch (throwable: Throwable) {
            // A NoSuchMethodError is reported as an analytics library that is too old, rather than
            // being logged with its throwable.
            if (throwable is NoSuchMethodError) {
                EventsRouter.sendLog(
                    DTDLogLevel.Error,
                    "[Purchase Module] In the initialize method an error has occurred: Requires DTDAnalytics version 2.5.0 or higher!",
                    null
                )
            } else {
                EventsRouter.sendLog(DTDLogLevel.Error, "[Purchase Module] initialize:", throwable)
            }
        }
    }

    fun startAutoTracking() {
        QueueManager.runIncoming(AutoTrackingStarter)
    }

    private object AutoTrackingStarter: () -> Unit {
        override operator fun invoke() {
            try {
                purchaseLogic?.run {
                    // This check runs only when purchaseLogic is non-null. A call made before it
                    // is assigned leaves the flag false, so a later call can still start tracking.
                    if (autoTrackingStarted) return@run
                    autoTrackingStarted = true
                    startSDK()
                    // The listener queues a restore only when the answer is true.
                    EventsRouter.isNeedRestoreHistory(RestoreHistoryListener)
                }
            } catch(throwable: Throwable) {
                EventsRouter.sendLog(DTDLogLevel.Error, "[Purchase Module]  startAutoTracking:", throwable)
            }
        }
    }
}
