/*
 * Checks JsonParser.prepareProductType: any autoRenewing key gives the subscription type, and no
 * such key gives the one-time type. Text that is not JSON gives null plus exactly one error log.
 */
package com.eltenix.googlepurchases

import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.googlepurchases.internal.googlebilling.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonParserTest {
    @Test
    fun anAutoRenewingKeyMarksASubscription() {
        // A value of false still yields subs, because only the presence of the key counts.
        assertEquals("subs", JsonParser.prepareProductType("""{"productId":"pro","autoRenewing":false}"""))
        assertEquals("inapp", JsonParser.prepareProductType("""{"productId":"coins"}"""))
    }

    @Test
    fun jsonThatDoesNotParseIsLoggedAndGivesNull() {
        val from = EventsRouter.received.size
        assertNull(JsonParser.prepareProductType("not json"))
        assertTrue(EventsRouter.received.drop(from).single().startsWith("sendLog(Error, [Purchase Module]: org.json.JSONException"))
    }
}
