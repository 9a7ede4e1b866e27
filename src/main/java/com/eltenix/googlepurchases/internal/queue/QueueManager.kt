/*
 * Runs blocks on two separate single-thread executors, so incoming and restore work each run one
 * at a time in submission order, independently of each other.
 */
package com.eltenix.googlepurchases.internal.queue

import java.util.concurrent.Executors

internal class QueueManager {

    companion object {
        private val incomingExecutor = Executors.newSingleThreadExecutor()
        private val restoreExecutor = Executors.newSingleThreadExecutor()

        fun runIncoming(block: () -> Unit) {
            incomingExecutor.execute { block() }
        }
        fun runIncomingRestore(block: () -> Unit) {
            restoreExecutor.execute { block() }
        }
    }
}
