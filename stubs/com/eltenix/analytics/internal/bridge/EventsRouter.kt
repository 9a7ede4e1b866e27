// Stand-in for the analytics SDK that hosts the purchases module (not served by Maven Central):
// only the bridge calls that the module makes. Each call is printed as one line
// `name(arg1, arg2, ...)` and kept, in order, in [received].
package com.eltenix.analytics.internal.bridge

import com.eltenix.analytics.external.DTDLogLevel
import java.util.concurrent.CopyOnWriteArrayList

object EventsRouter {
    /** Every call received, one line each, in the order the calls came. */
    val received: MutableList<String> = CopyOnWriteArrayList()

    @Volatile
    private var historyReceived = false

    private fun record(name: String, vararg args: Any?) {
        val line = "$name(${args.joinToString(", ")})"
        received.add(line)
        println(line)
    }

    fun doNotRestoreUser() = record("doNotRestoreUser")

    fun sendLog(level: DTDLogLevel, message: String, throwable: Throwable?) =
        record("sendLog", level, message, throwable)

    /** Restore is needed until a subscription history has been received. */
    fun isNeedRestoreHistory(listener: (Boolean) -> Unit) {
        val needRestore = !historyReceived
        record("isNeedRestoreHistory", needRestore)
        listener(needRestore)
    }

    fun autoPayment(
        orderId: String,
        price: Double,
        productId: String,
        purchaseToken: String,
        currency: String,
        type: Int
    ) = record("autoPayment", orderId, price, productId, purchaseToken, currency, type)

    fun subscriptionHistory(purchases: List<String>) {
        historyReceived = true
        record("subscriptionHistory", purchases)
    }
}
