/*
 * Signals that LifecycleRepository sends, without the activity, whenever any activity is created
 * or destroyed.
 */
package com.eltenix.googlepurchases.internal.lifecycle

interface ILifecycle {
    fun onBillingActivityCreated()
    fun onBillingActivityDestroy()
}
