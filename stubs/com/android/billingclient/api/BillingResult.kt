// Stand-in for Google Play Billing (the library and the Play Store's billing service behind it; not
// served by Maven Central): only the members that the purchases module calls.
package com.android.billingclient.api

class BillingResult(val responseCode: Int, val debugMessage: String = "")
