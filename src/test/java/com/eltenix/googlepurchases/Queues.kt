/*
 * Each round posts a latch-counting marker to both queues and blocks until both markers have run.
 */
package com.eltenix.googlepurchases

import com.eltenix.googlepurchases.internal.queue.QueueManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Waits for the module's two queues: each round runs what they hold, and the rounds cover the
 * tasks that those tasks queue in turn.
 */
internal fun awaitQueues() {
    repeat(8) {
        val latch = CountDownLatch(2)
        QueueManager.runIncoming { latch.countDown() }
        QueueManager.runIncomingRestore { latch.countDown() }
        // check turns a ten-second timeout into an IllegalStateException, so the test fails
        // instead of hanging.
        check(latch.await(10, TimeUnit.SECONDS)) { "the module's queues did not finish" }
    }
}
