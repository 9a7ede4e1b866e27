/*
 * A single start call; in PurchaseLogicTest, after it the billing connection follows the
 * activities.
 */
package com.eltenix.googlepurchases.internal.logic

interface IPurchaseLogic {
    fun startSDK()
}
