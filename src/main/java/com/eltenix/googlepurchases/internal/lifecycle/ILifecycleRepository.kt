/*
 * Registration point through which ILifecycle listeners join the relayed activity events.
 */
package com.eltenix.googlepurchases.internal.lifecycle

interface ILifecycleRepository {
    fun addLifeCycleListener(listener: ILifecycle)
}
