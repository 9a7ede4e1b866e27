/*
 * Callback that queues RestoreHistoryTask on the restore queue only when a restore is needed.
 */
package com.eltenix.googlepurchases.internal.core

import com.eltenix.googlepurchases.internal.queue.QueueManager

internal object RestoreHistoryListener : (Boolean) -> Unit {
    override operator fun invoke(needRestore: Boolean) {
        if (needRestore) QueueManager.runIncomingRestore(RestoreHistoryTask)
    }
}
