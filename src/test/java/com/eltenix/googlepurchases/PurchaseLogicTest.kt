/*
 * Drives a started PurchaseLogic through BillingStandIn and Robolectric activities and reads the
 * results as lines of EventsRouter.received. JUnit makes a new instance per test, so each test
 * gets a fresh CoreFactory and a freshly started logic. A typical test adds a product, opens an
 * activity so a connection starts, buys, closes the activity and compares the autoPayment lines.
 * In those lines the last number is 0 for one-time products and 1 for subscriptions.
 */
package com.eltenix.googlepurchases

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingStandIn
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.android.billingclient.api.ProductDetails.PricingPhases
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
import com.android.billingclient.api.Purchase
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.googlepurchases.internal.core.CoreFactory
import com.eltenix.googlepurchases.internal.logic.PurchaseLogic
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The live purchase path, as CoreFactory joins it for a started PurchaseLogic, with one activity
 * that the test opens and closes.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseLogicTest {
    private val coreFactory = CoreFactory(RuntimeEnvironment.getApplication())
    /**
     * This is initialized before the init block runs startSDK, so startSDK's own bridge calls are
     * counted in received().
     */
    private val from = EventsRouter.received.size

    private fun received() = EventsRouter.received.drop(from)

    private fun payments() = received().filter { it.startsWith("autoPayment") }

    /**
     * Builds the line EventsRouter records for a debug sendLog with no throwable; for example,
     * log("Start connection") gives sendLog(Debug, [Purchase Module]: Start connection, null).
     */
    private fun log(message: String) = "sendLog(Debug, [Purchase Module]: $message, null)"

    private fun openActivity() = Robolectric.buildActivity(Activity::class.java).create().also { awaitQueues() }

    /**
     * BillingStandIn's catalogue outlives each test, so every test uses its own product id; a
     * repeated id would make productDetails return every entry with that id.
     */
    private fun inApp(productId: String, micros: Long) =
        BillingStandIn.addProduct(ProductDetails(productId, OneTimePurchaseOfferDetails(micros, "USD"), null))

    private fun buy(json: String) {
        BillingStandIn.buy(Purchase(json, ""))
        awaitQueues()
    }

    init {
        PurchaseLogic(coreFactory).startSDK()
    }

    @Test
    fun theConnectionFollowsTheActivity() {
        val activity = openActivity()
        // Only these two lines appear since from, so startSDK alone calls nothing on the bridge
        // and the connection starts once an activity exists.
        assertEquals(listOf(log("Start connection"), log("Connection is successful")), received())
        activity.destroy()
        awaitQueues()
        assertEquals(log("Finish connection"), received().last())
    }

    @Test
    fun inAppPurchasesAreReportedAsPayments() {
        inApp("coins", 1_500_000)
        val activity = openActivity()
        buy("""{"orderId":"GPA.1","productId":"coins","purchaseToken":"c1","quantity":3}""")
        buy("""{"orderId":"GPA.2","productId":"coins","purchaseToken":"c2"}""")
        activity.destroy()
        awaitQueues()
        // 1_500_000 micros is 1.5 USD. Quantity 3 gives 4.5, and the second purchase has no
        // quantity, which Purchase reads as 1, giving 1.5.
        assertEquals(
            listOf("autoPayment(GPA.1, 4.5, coins, c1, USD, 0)", "autoPayment(GPA.2, 1.5, coins, c2, USD, 0)"),
            payments()
        )
    }

    @Test
    fun eachPricingPhaseOfASubscriptionIsReported() {
        val trial = SubscriptionOfferDetails(PricingPhases(listOf(PricingPhase(0, "EUR"), PricingPhase(4_990_000, "EUR"))))
        val yearly = SubscriptionOfferDetails(PricingPhases(listOf(PricingPhase(49_990_000, "EUR"))))
        BillingStandIn.addProduct(ProductDetails("pro", null, listOf(trial, yearly)))
        val activity = openActivity()
        buy("""{"orderId":"GPA.3","productId":"pro","purchaseToken":"p1","autoRenewing":true}""")
        activity.destroy()
        awaitQueues()
        // There is one line per pricing phase across both offers, in order: 0, 4_990_000 and
        // 49_990_000 micros give 0.0, 4.99 and 49.99.
        assertEquals(
            listOf(
                "autoPayment(GPA.3, 0.0, pro, p1, EUR, 1)",
                "autoPayment(GPA.3, 4.99, pro, p1, EUR, 1)",
                "autoPayment(GPA.3, 49.99, pro, p1, EUR, 1)"
            ),
            payments()
        )
    }

    @Test
    fun aPendingTokenKeepsTheConnectionUntilItsPurchase() {
        inApp("pass", 2_000_000)
        val activity = openActivity()
        // purchaseState 2 is pending, so no payment is expected and the connection must stay open
        // after the activity is destroyed.
        buy("""{"orderId":"GPA.4","productId":"pass","purchaseToken":"t1","purchaseState":2}""")
        activity.destroy()
        awaitQueues()
        assertEquals(emptyList<String>(), payments())
        assertEquals(false, received().contains(log("Finish connection")))

        // The same token, now with the default state 1, arrives with no activity open.
        // BillingStandIn still delivers it to the client, which stays connected until
        // endConnection. The payment must come just before the finish log.
        buy("""{"orderId":"GPA.4","productId":"pass","purchaseToken":"t1"}""")
        assertEquals(listOf("autoPayment(GPA.4, 2.0, pass, t1, USD, 0)", log("Finish connection")), received().takeLast(2))
    }

    @Test
    fun aNonOkPurchaseUpdateIsOnlyLogged() {
        inApp("gems", 1_000_000)
        val activity = openActivity()
        val purchase = Purchase("""{"orderId":"GPA.5","productId":"gems","purchaseToken":"g1"}""", "")
        // This is called directly with response code 1, bypassing BillingStandIn, so the purchase
        // is never owned.
        coreFactory.billingProducts.onPurchasesUpdated(BillingResult(1, "User canceled"), listOf(purchase))
        awaitQueues()
        activity.destroy()
        awaitQueues()
        assertEquals(emptyList<String>(), payments())
        // The expected text is getBillingMessage's output: log() supplies its first prefix, and
        // the debug message forms the second line.
        assertEquals(true, received().contains(log("responseCode: 1\n[Purchase Module]: debugMessage: User canceled")))
    }

    @Test
    fun aNonOkProductDetailsAnswerReportsNothing() {
        inApp("stars", 1_000_000)
        val activity = openActivity()
        // Makes the client not ready, so its product query answers -1 with Client is not
        // connected, while the OK purchase update below still arrives.
        BillingStandIn.dropConnections()
        val purchase = Purchase("""{"orderId":"GPA.6","productId":"stars","purchaseToken":"s1"}""", "")
        coreFactory.billingProducts.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.OK), listOf(purchase))
        awaitQueues()
        activity.destroy()
        awaitQueues()
        assertEquals(emptyList<String>(), payments())
        assertEquals(true, received().contains(log("responseCode: -1\n[Purchase Module]: debugMessage: Client is not connected")))
    }

    @Test
    fun aNewConnectionEndsTheClientThatLostItsService() {
        inApp("keys", 1_000_000)
        val first = openActivity()
        BillingStandIn.dropConnections()
        val second = openActivity()
        buy("""{"orderId":"GPA.8","productId":"keys","purchaseToken":"k1"}""")
        first.destroy()
        second.destroy()
        awaitQueues()
        // Exactly one payment is expected after the service loss and a second activity; 1_000_000
        // micros gives 1.0.
        assertEquals(listOf("autoPayment(GPA.8, 1.0, keys, k1, USD, 0)"), payments())
    }

    @Test
    fun aPurchaseWithNoProductBuildsNoQuery() {
        val activity = openActivity()
        buy("""{"orderId":"GPA.7","purchaseToken":"n1"}""")
        activity.destroy()
        awaitQueues()
        // Purchase.products is empty without a productId, and
        // QueryProductDetailsParams.Builder.build rejects an empty list, so error logs are checked
        // as well as payments.
        assertEquals(emptyList<String>(), received().filter { it.startsWith("autoPayment") || it.startsWith("sendLog(Error") })
    }
}
