/*
 * Formats plain and BillingResult messages and sends debug or error logs made from any number of
 * strings.
 */
package com.eltenix.googlepurchases.internal.utils

import com.android.billingclient.api.BillingResult

interface IBillingLogs {
    fun getMessage(value: String): String
    fun getBillingMessage(billingResult: BillingResult): String
    fun sendDebugLog(vararg values: String)
    fun sendErrorLog(vararg values: String)
}
