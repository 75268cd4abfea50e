/*
 * Connects a Play Billing client and logs each answer it sends back. One object plays three roles:
 * lifecycle observer, purchases listener given to the builder, and state listener given to
 * startConnection. Every callback therefore ends in its own methods, and each one only writes a
 * debug line under TAG.
 */
package com.velreria.backgroundthemepro.billing

import android.app.Application
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Owns the Play Billing client for as long as the observed activity lives: connects it on create
 * and ends it on destroy. It only reports what the client answers.
 */
class BillingClientLifecycle(private val app: Application) : DefaultLifecycleObserver,
    PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Set only in onCreate; reading it, or reaching onDestroy, before that throws, as lateinit
     * does.
     */
    lateinit var billingClient: BillingClient

    override fun onCreate(owner: LifecycleOwner) {
        billingClient = BillingClient.newBuilder(app)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        // Returns at once; the setup result arrives later in onBillingSetupFinished.
        billingClient.startConnection(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        billingClient.endConnection()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // AppTest matches this line by its prefix and response code, so its wording is part of
        // what the tests check.
        Log.d(TAG, "onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}")
    }

    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected")
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Log.d(TAG, "onPurchasesUpdated: ${billingResult.responseCode}")
    }

    companion object {
        private const val TAG = "BillingLifecycle"
    }
}
