/*
 * Registers itself with the Application on construction and relays only activity creation and
 * destruction, calling every added listener in the order added; the other five callbacks do
 * nothing. Listeners learn that some activity came or went but not which one, so two open
 * activities give two created calls before any destroy.
 */
package com.eltenix.googlepurchases.internal.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the application's activities and tells each listener when one is created or destroyed.
 *
 * @param application Application. Registers itself for its activity lifecycle callbacks
 */
internal class LifecycleRepository(application: Application) :
    ILifecycleRepository, Application.ActivityLifecycleCallbacks {
    // Listeners are added from the incoming queue, callbacks arrive on the main thread.
    private val listeners = CopyOnWriteArrayList<ILifecycle>()

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun addLifeCycleListener(listener: ILifecycle) {
        listeners.add(listener)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // forEach walks a snapshot of the copy-on-write list, so a listener added during the loop
        // is first called on the next event.
        listeners.forEach { it.onBillingActivityCreated() }
    }

    override fun onActivityDestroyed(activity: Activity) {
        listeners.forEach { it.onBillingActivityDestroy() }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
