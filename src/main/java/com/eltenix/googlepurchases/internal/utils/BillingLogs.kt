/*
 * Formats billing messages with a shared module tag and forwards them to the analytics event
 * router at debug or error level.
 */
package com.eltenix.googlepurchases.internal.utils

import com.android.billingclient.api.BillingResult
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter

object BillingLogs: IBillingLogs {
    const val billingTag = "[Purchase Module]"

    override fun getMessage(value: String): String {
        return "$billingTag: $value"
    }

    override fun getBillingMessage(billingResult: BillingResult): String {
        val logMessage = StringBuilder()

        logMessage.append("$billingTag: responseCode: ${billingResult.responseCode}")

        // The debug line is added only when non-empty, so a result without one yields just the
        // tagged response code line.
        if (billingResult.debugMessage.isNotEmpty()) {
            logMessage.append("\n$billingTag: debugMessage: ${billingResult.debugMessage}")
        }

        return logMessage.toString()
    }

    override fun sendDebugLog(vararg values: String) {
        // Each value is sent as its own log entry, and an empty argument list sends nothing.
        values.forEach {
            EventsRouter.sendLog(DTDLogLevel.Debug, it, null)
        }
    }

    override fun sendErrorLog(vararg values: String) {
        values.forEach {
            EventsRouter.sendLog(DTDLogLevel.Error, it, null)
        }
    }
}
