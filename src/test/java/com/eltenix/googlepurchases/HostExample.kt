/*
 * Runs a host's start and one activity's life with an empty store, draining the module's queues
 * after each step so every stage's bridge calls print before the next begins. It asserts nothing.
 */
package com.eltenix.googlepurchases

import android.app.Activity
import com.eltenix.googlepurchases.internal.core.Core
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The host's part, played as the analytics SDK would: it starts the module, then one activity opens
 * and closes. The stand-in SDK prints each call that the module makes to it. The store stays empty.
 *
 * Run: mvn -B -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    @Test
    fun run() {
        Core.initialize(RuntimeEnvironment.getApplication())
        awaitQueues()
        Core.startAutoTracking()
        awaitQueues()

        // create() makes the application deliver onActivityCreated to its registered lifecycle
        // callbacks.
        val activity = Robolectric.buildActivity(Activity::class.java).create()
        awaitQueues()
        activity.destroy()
        awaitQueues()
    }
}
