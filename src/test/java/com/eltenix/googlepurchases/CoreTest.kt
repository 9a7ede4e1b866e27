/*
 * Checks Core's start and restore against BillingStandIn and the EventsRouter.received lines. All
 * tests share the result of the one lazy start in started. Tests that act again first note the
 * list size and judge only the lines after it.
 */
package com.eltenix.googlepurchases

import com.android.billingclient.api.BillingStandIn
import com.android.billingclient.api.Purchase
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.googlepurchases.internal.core.Core
import com.eltenix.googlepurchases.internal.core.RestoreHistoryListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    companion object {
        private const val MONTHLY = """{"orderId":"GPA.m","productId":"monthly","purchaseToken":"m1","autoRenewing":true}"""
        private const val YEARLY = """{"orderId":"GPA.y","productId":"yearly","purchaseToken":"y1","autoRenewing":false}"""

        /**
         * Core lives for the whole test JVM: the first test here starts it, calling initialize and
         * startAutoTracking twice each, with two subscriptions owned, and keeps what the SDK received.
         */
        private val started: List<String> by lazy {
            // Both records carry autoRenewing, which BillingStandIn.purchases treats as a
            // subscription, and the history test expects both JSON texts.
            BillingStandIn.buy(Purchase(MONTHLY, ""))
            BillingStandIn.buy(Purchase(YEARLY, ""))
            // This is taken after the two buys, so started holds only what the initialize and
            // startAutoTracking calls caused.
            val from = EventsRouter.received.size
            val application = RuntimeEnvironment.getApplication()
            Core.initialize(application)
            Core.initialize(application)
            // Drains the module's queues so that whatever initialize put there has finished before
            // startAutoTracking runs.
            awaitQueues()
            Core.startAutoTracking()
            Core.startAutoTracking()
            awaitQueues()
            EventsRouter.received.drop(from)
        }
    }

    @Test
    fun initializeRunsOnceAndBuildsTheLogic() {
        // A single doNotRestoreUser line shows that the second initialize call did not start Core
        // again.
        assertEquals(1, started.count { it == "doNotRestoreUser()" })
        assertNotNull(Core.purchaseLogic)
        assertNotNull(Core.purchaseRestoreLogic)
    }

    @Test
    fun startAutoTrackingAsksOnceWhetherToRestore() {
        // Two startAutoTracking calls still give one question. It is answered true because
        // EventsRouter had received no subscription history yet.
        assertEquals(listOf("isNeedRestoreHistory(true)"), started.filter { it.startsWith("isNeedRestoreHistory") })
    }

    @Test
    fun restoreSendsTheSubscriptionHistoryAndEndsTheConnection() {
        // If no history line came, indexOfFirst gives -1 and started[-1] throws, which fails the
        // test.
        val history = started.indexOfFirst { it.startsWith("subscriptionHistory(") }
        assertTrue(started[history].contains(MONTHLY) && started[history].contains(YEARLY))
        // The finish log must come right after the history, so the restore's connection ends once
        // the history is sent.
        assertEquals("sendLog(Debug, [Purchase Module]: Finish connection, null)", started[history + 1])
    }

    @Test
    fun aRestoreLeavesNoTimerThreadRunning() {
        started
        val before = Thread.getAllStackTraces().keys
        Core.purchaseRestoreLogic!!.productsRestore()
        awaitQueues()
        // java.util.Timer names its threads Timer- followed by a number unless it is given a name.
        val timers = Thread.getAllStackTraces().keys.filter { it !in before && it.name.startsWith("Timer-") }
        timers.forEach { it.join(1000) }
        assertEquals(emptyList<Thread>(), timers.filter { it.isAlive })
    }

    @Test
    fun aFalseRestoreAnswerQueuesNothing() {
        started
        val from = EventsRouter.received.size
        RestoreHistoryListener(false)
        awaitQueues()
        assertEquals(emptyList<String>(), EventsRouter.received.drop(from))
    }
}
