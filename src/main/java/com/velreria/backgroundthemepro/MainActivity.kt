/*
 * Hosts a navigation graph whose destinations drive the action bar's up button and the options
 * menu. On creation it sets up the view, requests an agent from a shared ConsumerFactory and
 * starts an in-app review prompt. It also registers the application's billing lifecycle object as
 * an observer. It copies each list emitted by the view model's LiveData into two other holders.
 */
package com.velreria.backgroundthemepro

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation
import androidx.navigation.ui.NavigationUI

import com.velreria.backgroundthemepro.billing.BillingClientLifecycle
import com.velreria.backgroundthemepro.services.ConsumerFactory

import review.InAppReview
import viewmodel.MainViewModel

class MainActivity : AppCompatActivity() {

    companion object {
        private val defaultValue: Int = 0
    }


    val viewModel: MainViewModel by viewModels()

    /**
     * Reads items, which the observer below fills, so this is false until the first emission
     * arrives.
     */
    fun hasItems(): Boolean {
        return viewModel.items.value.isNotEmpty()
    }


    private lateinit var billingClientLifecycle: BillingClientLifecycle


    lateinit var consumerFactory: ConsumerFactory


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Must follow setContentView, since the nav host fragment is looked up in that layout.
        NavigationUI.setupActionBarWithNavController(this, Navigation.findNavController(this, R.id.nav_host_fragment))

        consumerFactory = ConsumerFactory.getInstance(applicationContext)
        consumerFactory.requestAgent()


        InAppReview(this@MainActivity).inAppReview()


        // The cast throws if the application is not a SubApp.
        billingClientLifecycle = (application as SubApp).billingClientLifecycle

        lifecycle.addObserver(billingClientLifecycle)


        // Runs while this activity is at least started; items updates at once, while postValue
        // queues li's update onto the main thread.
        viewModel.itemsLiveData.observe(this) {
            viewModel.items.value = it


            viewModel.li.postValue(it)

        }


        Handler(Looper.getMainLooper()).postDelayed({
        }, 2500)
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        // Up is always reported as handled, whatever navigateUp returns
        navController.navigateUp()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    /**
     * Selects the destination matching the item's id, else falls back to default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        NavigationUI.onNavDestinationSelected(item, Navigation.findNavController(this, R.id.nav_host_fragment))
            || super.onOptionsItemSelected(item)

    override fun onStart() {
        super.onStart()
    }

}
