package com.eltenix.googlepurchases.internal.core

import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingProducts
import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingRepository
import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingRepositoryRestore
import com.eltenix.googlepurchases.internal.lifecycle.ILifecycleRepository

/**
 * Фабрика, экземпляры наборов данных по требованию
 *
 * Набор микросервисов, который лениво инициализируется а потом всегда возвращает один экземпляр.
 */
internal interface ICoreFactory {
    /**
     * Экземпляр с логикой работы life cycle
     */
    val lifeCycle: ILifecycleRepository

    /**
     * Логика генерации описаний продуктов из данных факта транзакции
     */
    val billingProducts: IGoogleBillingProducts

    /**
     * Экземпляр с логикой связи с сервисом биллинга + преобразование запросов в Google
     */
    val billingRepository: IGoogleBillingRepository

    /**
     * Экземпляр предоставляющий услуги доступа к действиям Google для поиска всей истории транзакций пользователя
     */
    val billingRepositoryRestore: IGoogleBillingRepositoryRestore
}
