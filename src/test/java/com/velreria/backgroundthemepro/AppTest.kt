/*
 * Robolectric tests that run MainActivity and drive it through menu items, buttons and dialogs,
 * checking what the screen, the logs and the watch folder show. Each test resets the watch link,
 * points accessory.watch.dir at a fresh temporary folder and serves the wallpapers on the first
 * URL's port; tearDown undoes this and resets Glide. Work finishes on later looper turns, so the
 * steps wait with idleUntil rather than asserting at once.
 */
package com.velreria.backgroundthemepro

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.android.billingclient.api.BillingClient
import com.bumptech.glide.Glide
import com.sun.net.httpserver.HttpServer
import com.velreria.backgroundthemepro.services.ConstanstServices
import com.velreria.backgroundthemepro.services.ConsumerFactory
import com.velreria.backgroundthemepro.services.MessageEvent
import com.velreria.backgroundthemepro.ui.help.HelpFragment
import com.velreria.backgroundthemepro.ui.wallpaper.WallpaperAddFragment
import java.io.File
import java.net.URI
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import progress.SendProgressFragment
import purchase.PurchaseFragment
import wallpaperserver.WallpaperServer

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private val urls = app.resources.getStringArray(R.array.wallpapers).toList()
    private lateinit var watch: File
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // Must come first, because getInstance would otherwise hand back the link an earlier test
        // made.
        resetWatchLink()
        watch = folder.newFolder("watch")
        // WatchLinkTest shows that connecting fails without this property.
        System.setProperty("accessory.watch.dir", watch.path)
        server = WallpaperServer.start(URI(urls[0]).port)
    }

    @After
    fun tearDown() {
        server.stop(0)
        // Clears Glide's process-wide instance so the next test starts from a fresh one.
        Glide.tearDown()
        System.clearProperty("accessory.watch.dir")
    }

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tests start from a connected watch link, so later sends don't wait on connecting.
        idleUntil { ConsumerFactory.getInstance(app).isConnected }
        return activity
    }

    /**
     * The nav host's child fragment manager holds the destinations; the last one added is on top,
     * including a dialog destination.
     */
    private fun screen(activity: MainActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.last()

    /**
     * Null until a send opens the dialog, and null again after it is dismissed.
     */
    private fun progressDialog(activity: MainActivity) =
        screen(activity).parentFragmentManager.findFragmentByTag("ProgressDialogFragment") as SendProgressFragment?

    private fun click(fragment: Fragment, id: Int) = fragment.requireView().findViewById<TextView>(id)!!.performClick()

    @Test
    fun startsOnTheWallpaperScreenWithEveryPartJoined() {
        // The controller is kept so the test can destroy the activity at the end.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val wallpaper = screen(activity) as WallpaperAddFragment
        // The preview gets a drawable once Glide has loaded the first wallpaper from the server.
        idleUntil { wallpaper.requireView().findViewById<ImageView>(R.id.preview)!!.drawable != null }

        assertEquals("Background Theme Pro", activity.supportActionBar!!.title.toString())
        assertEquals(urls, activity.viewModel.items.value.map { it.path })
        assertTrue(activity.hasItems() && urls[0].startsWith("http://localhost:"))
        assertTrue(ConsumerFactory.getInstance(app).isConnected)
        assertTrue(ShadowLog.getLogsForTag("PlayCore").any { it.msg.contains("requestInAppReview") })
        assertTrue(ShadowLog.getLogsForTag("BillingLifecycle").any { it.msg.startsWith("onBillingSetupFinished: 3") })
        // Destroying runs BillingClientLifecycle.onDestroy, which ends the connection, hence
        // CLOSED.
        controller.destroy()
        assertEquals(BillingClient.ConnectionState.CLOSED,
            (app as SubApp).billingClientLifecycle.billingClient.connectionState)
    }

    @Test
    fun helpOpensFromTheMenuWritesToSupportAndUpComesBack() {
        val activity = start()
        shadowOf(activity).clickMenuItem(R.id.helpFragment)
        idleUntil { (screen(activity) as? HelpFragment)?.view != null }
        assertEquals(R.id.helpFragment, Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination!!.id)
        assertEquals("Help", activity.supportActionBar!!.title.toString())

        click(screen(activity), R.id.contact_support)
        // The contact click starts a chooser whose wrapped intent carries the support address.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("support@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())

        // Up navigation returns true when the nav controller pops, which brings the wallpaper
        // screen back.
        assertTrue(activity.onSupportNavigateUp())
        idleUntil { screen(activity) is WallpaperAddFragment }
    }

    @Test
    fun proOpensThePurchaseDialogAndCloseDismissesIt() {
        val activity = start()
        shadowOf(activity).clickMenuItem(R.id.purchaseFragment)
        idleUntil { (screen(activity) as? PurchaseFragment)?.dialog?.isShowing == true }
        val purchase = screen(activity) as PurchaseFragment
        click(purchase, R.id.close)
        idleUntil { !purchase.isAdded }
        assertTrue(screen(activity) is WallpaperAddFragment)
    }

    @Test
    fun sendToWatchFetchesTheWallpaperAndFollowsTheTransfer() {
        val activity = start()
        click(screen(activity), R.id.send_to_watch)
        // "Ok" is the button text after the file-success event, as
        // theProgressDialogFollowsOnlyItsEvents shows, so this waits for the whole transfer.
        idleUntil { progressDialog(activity)?.view?.findViewById<TextView>(R.id.cancel)?.text == "Ok" }

        val dialog = progressDialog(activity)!!
        assertEquals("Sending image to watch", dialog.requireView().findViewById<TextView>(R.id.tvTitle)!!.text)
        assertEquals("100 %", dialog.requireView().findViewById<TextView>(R.id.tvPercent)!!.text)
        // Exactly one file reaches the watch, and it matches the server's wallpaper1.png byte for
        // byte.
        assertArrayEquals(File("stubs/wallpapers/wallpaper1.png").readBytes(), watch.listFiles()!!.single().readBytes())
        click(dialog, R.id.cancel)
        idleUntil { progressDialog(activity) == null }
    }

    @Test
    fun aPickedPictureIsSentAtOnce() {
        val activity = start()
        val picture = folder.newFile("picked.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        click(screen(activity), R.id.change_image)
        // The Change image click launched GetContent; its request is answered here with the picked
        // file's uri.
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        click(screen(activity), R.id.send_to_watch)
        // The copy keeps the picked_image name and all 4 bytes on the watch.
        idleUntil { File(watch, "picked_image").length() == 4L && progressDialog(activity) != null }
    }

    @Test
    fun withNoPictureSendAsksForOneAndBackLeaves() {
        val activity = start()
        // An empty list and no picked picture leave nothing to send.
        activity.viewModel.li.value = emptyList()
        click(screen(activity), R.id.send_to_watch)
        assertEquals("Please change image first", ShadowToast.getTextOfLatestToast())

        // Back is WallpaperClickListener with code 0; here it finishes the activity.
        click(screen(activity), R.id.back)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theProgressDialogFollowsOnlyItsEvents() {
        val activity = start()
        // Empty arguments give the generic title "Send images", checked below.
        val dialog = SendProgressFragment().apply { arguments = Bundle() }
        dialog.show(activity.supportFragmentManager, "progress")
        idleUntil { dialog.view != null }
        val view = dialog.requireView()
        val button = view.findViewById<TextView>(R.id.cancel)!!
        assertEquals("Send images", view.findViewById<TextView>(R.id.tvTitle)!!.text)
        val display = activity.windowManager.defaultDisplay.width
        // The window is 90% of the display width, truncated: a 1080-pixel display gives 972.
        assertEquals((display * 0.9).toInt(), dialog.dialog!!.window!!.attributes.width)

        val bus = EventBus.getDefault()
        // The asserts right after each post rely on delivery happening inside post on this thread.
        bus.post(MessageEvent(ConstanstServices.getEVENT_SEND_FILE_PROGRESS(), "42"))
        assertEquals(42, view.findViewById<ProgressBar>(R.id.progress_bar_sending)!!.progress)
        // Progress 42 fills the bar to 42 and shows "42 %" while the button still reads Cancel.
        assertEquals("42 %" to "Cancel", view.findViewById<TextView>(R.id.tvPercent)!!.text to button.text)
        bus.post(MessageEvent(ConstanstServices.getEVENT_CONNECT_SUCCESS(), ""))
        assertEquals("Cancel", button.text)
        // At 100 the button turns to Close, and the success event then makes it Ok.
        bus.post(MessageEvent(ConstanstServices.getEVENT_SEND_FILE_PROGRESS(), "100"))
        assertEquals("Close", button.text)
        bus.post(MessageEvent(ConstanstServices.getEVENT_SEND_FILE_SUCCESS(), ""))
        assertEquals("Ok", button.text)

        button.performClick()
        idleUntil { !dialog.isAdded }
        // Dismissal also unregisters the dialog, so later events no longer reach it.
        assertFalse(bus.isRegistered(dialog))
    }
}
