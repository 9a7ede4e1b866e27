/*
 * A single restore call, reached through Core by RestoreHistoryTask and by CoreTest.
 */
package com.eltenix.googlepurchases.internal.logic

interface IPurchaseRestoreLogic {
    fun productsRestore()
}
