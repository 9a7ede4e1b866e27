/*
 * Checks how BillingLogs.getBillingMessage renders a result: each line carries the module prefix,
 * and a debug message adds a second line after a newline.
 */
package com.eltenix.googlepurchases

import com.android.billingclient.api.BillingResult
import com.eltenix.googlepurchases.internal.utils.BillingLogs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BillingLogsTest {
    @Test
    fun theDebugMessageLineIsAddedOnlyWhenThereIsOne() {
        assertEquals(
            "[Purchase Module]: responseCode: 7\n[Purchase Module]: debugMessage: Item already owned",
            BillingLogs.getBillingMessage(BillingResult(7, "Item already owned"))
        )
        // BillingResult(0) is built without a debug message, so the expected text has the code
        // line only.
        assertEquals("[Purchase Module]: responseCode: 0", BillingLogs.getBillingMessage(BillingResult(0)))
    }
}
