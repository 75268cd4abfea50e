/*
 * Application that creates one BillingClientLifecycle on first access and returns that same
 * instance afterwards.
 */
package com.velreria.backgroundthemepro

import android.app.Application
import com.velreria.backgroundthemepro.billing.BillingClientLifecycle

class SubApp : Application() {

    val billingClientLifecycle: BillingClientLifecycle by lazy { BillingClientLifecycle(this) }
}
