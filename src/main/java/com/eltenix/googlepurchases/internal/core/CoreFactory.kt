/*
 * Holds the module's services, each built on first access and then reused: lifeCycle,
 * billingProducts, and two billing repositories, one for live purchases and one for history
 * restore. The live repository's client factory gets billingProducts as its purchase-update
 * listener, so reading billingRepository first also creates billingProducts.
 */
package com.eltenix.googlepurchases.internal.core

import android.app.Application
import android.content.Context
import com.eltenix.googlepurchases.internal.googlebilling.BillingClientFactory
import com.eltenix.googlepurchases.internal.googlebilling.BillingClientRestoreFactory
import com.eltenix.googlepurchases.internal.googlebilling.BillingProducts
import com.eltenix.googlepurchases.internal.googlebilling.BillingRepository
import com.eltenix.googlepurchases.internal.googlebilling.BillingRepositoryRestore
import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingProducts
import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingRepository
import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingRepositoryRestore
import com.eltenix.googlepurchases.internal.lifecycle.ILifecycleRepository
import com.eltenix.googlepurchases.internal.lifecycle.LifecycleRepository

/**
 * Фабрика, экземпляры наборов данных по требованию
 *
 * Набор микросервисов, который лениво инициализируется а потом всегда возвращает один экземпляр.
 *
 * @property context [Context]
 */
internal class CoreFactory(private val context: Context) : ICoreFactory {
    /**
     * The context must be an Application. Any other Context makes this cast throw on the first
     * access to lifeCycle.
     */
    private val lifeCycleLazy = lazy(LazyThreadSafetyMode.PUBLICATION) { LifecycleRepository(context as Application) }
    private val billingProductsLazy = lazy(LazyThreadSafetyMode.PUBLICATION) { BillingProducts() }
    /**
     * PUBLICATION lets concurrent first readers each run the initializer, but only the first
     * finished value is stored and returned to all of them. Two BillingRepository objects may
     * therefore be built while only one is kept.
     */
    private val billingRepositoryLazy = lazy(LazyThreadSafetyMode.PUBLICATION) {
        BillingRepository(BillingClientFactory(context, billingProducts))
    }
    private val billingRepositoryRestoreLazy = lazy(LazyThreadSafetyMode.PUBLICATION) {
        BillingRepositoryRestore(BillingClientRestoreFactory(context))
    }

    override val lifeCycle: ILifecycleRepository get() = lifeCycleLazy.value

    override val billingProducts: IGoogleBillingProducts get() = billingProductsLazy.value

    override val billingRepository: IGoogleBillingRepository get() = billingRepositoryLazy.value

    override val billingRepositoryRestore: IGoogleBillingRepositoryRestore get() = billingRepositoryRestoreLazy.value
}
