/*
 * Tests ConsumerFactory and ConsumerService against the folder named by accessory.watch.dir,
 * recording what they post on the default EventBus. The test object registers itself, so every
 * MessageEvent lands in events, and posted picks out the contents of one type. messages reads
 * messages.txt, where each sent data string is one line; a missing file counts as none.
 */
package com.velreria.backgroundthemepro.services

import com.google.gson.JsonSyntaxException
import com.velreria.backgroundthemepro.idleUntil
import com.velreria.backgroundthemepro.resetWatchLink
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WatchLinkTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<MessageEvent>()
    private lateinit var watch: File

    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        events += event
    }

    @Before
    fun setUp() {
        resetWatchLink()
        watch = folder.newFolder("watch")
        System.setProperty("accessory.watch.dir", watch.path)
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        System.clearProperty("accessory.watch.dir")
    }

    private fun posted(type: Int) = events.filter { it.type == type }.map { it.content }

    private fun messages() = File(watch, "messages.txt").takeIf { it.exists() }?.readLines().orEmpty()

    @Test
    fun aFileSentBeforeAnyConnectionConnectsAndReachesTheWatch() {
        // Each byte is its index wrapped to a byte (index 200 gives -56), so a reordered or cut
        // transfer fails the compare.
        val picture = folder.newFile("picture.png").apply { writeBytes(ByteArray(20_000) { it.toByte() }) }
        val factory = ConsumerFactory.getInstance(app)
        // Sent before any connection exists: the factory connects first, then transfers.
        factory.sendFile(picture.path)
        idleUntil { posted(ConstanstServices.getEVENT_SEND_FILE_SUCCESS()).isNotEmpty() }

        assertArrayEquals(picture.readBytes(), File(watch, "picture.png").readBytes())
        // The order is checked: connect success first, progress ending at "100", file success
        // last.
        assertEquals(ConstanstServices.getEVENT_CONNECT_SUCCESS(), events.first().type)
        assertEquals("100", posted(ConstanstServices.getEVENT_SEND_FILE_PROGRESS()).last())
        assertEquals(ConstanstServices.getEVENT_SEND_FILE_SUCCESS(), events.last().type)

        // A data send also finishes with a file-success event, hence the wait for a second one.
        factory.sendData("{\"wallpaper\":1}")
        idleUntil { posted(ConstanstServices.getEVENT_SEND_FILE_SUCCESS()).size == 2 }
        assertEquals(listOf("{\"wallpaper\":1}"), messages())
    }

    @Test
    fun withoutAWatchTheConnectionFails() {
        System.clearProperty("accessory.watch.dir")
        ConsumerFactory.getInstance(app).sendData("lost")
        idleUntil { events.isNotEmpty() }
        // With no watch folder, the connect error carries "1793" as its content and connecting
        // stops.
        assertEquals(listOf("1793"), posted(ConstanstServices.getEVENT_CONNECT_ERROR()))
        assertFalse(ConsumerFactory.getInstance(app).isConnecting)
    }

    @Test
    fun aLostConnectionIsReportedAndTheNextSendConnectsAgain() {
        val factory = ConsumerFactory.getInstance(app)
        factory.sendData("first")
        idleUntil { messages().isNotEmpty() }
        // Reflection into the private mConsumerService reaches its connectionHandler, whose loss
        // callback is called directly.
        val service = ConsumerFactory::class.java.getDeclaredField("mConsumerService")
            .run { isAccessible = true; get(factory) as ConsumerService }
        service.connectionHandler.onServiceConnectionLost(0)
        // Asserted without waiting: the loss event is posted within that call, and the next send
        // reconnects.
        assertEquals(listOf(""), posted(ConstanstServices.getEVENT_CONNECT_LOST()))
        assertFalse(factory.isConnected)

        factory.sendData("second")
        idleUntil { messages().size == 2 }
        assertEquals(2, posted(ConstanstServices.getEVENT_CONNECT_SUCCESS()).size)
    }

    @Test
    fun pendingDataAndFileWaitForTheConnectionAndTheLatestDataWins() {
        val picture = folder.newFile("picture.png").apply { writeBytes(byteArrayOf(7)) }
        val factory = ConsumerFactory.getInstance(app)
        // Both strings arrive before the connection; only the later one is written, while the file
        // still goes through.
        factory.sendData("older")
        factory.sendData("newer")
        factory.sendFile(picture.path)
        idleUntil { messages().isNotEmpty() && File(watch, "picture.png").exists() }
        assertEquals(listOf("newer"), messages())
    }

    @Test
    fun anAgentConnectsBeforeItsListenerIsSet() {
        val service = ConsumerService(app)
        // findPeers on a service that no factory owns must still end with a connectionHandler.
        service.findPeers()
        idleUntil { service.connectionHandler != null }
    }

    @Test
    fun aSendWhileConnectedWithoutASocketIsAnError() {
        // Built with the constructor instead of getInstance, so isConnected can be forced true
        // while no socket exists.
        val factory = ConsumerFactory(app)
        factory.isConnected = true
        factory.sendData("data")
        factory.sendFile("file")
        // Each send posts a send error with empty content at once.
        assertEquals(listOf("", ""), posted(ConstanstServices.getEVENT_SEND_ERROR()))
    }

    @Test
    fun onlyASingleOkReplyFinishesASend() {
        val factory = ConsumerFactory(app)
        // A reply whose type isn't "ok" posts nothing.
        factory.onReceiveMessage("{\"type\":\"busy\"}")
        assertEquals(emptyList<MessageEvent>(), events)
        // Two objects in one message make Gson throw, and the exception reaches the caller.
        assertThrows(JsonSyntaxException::class.java) { factory.onReceiveMessage("{\"type\":\"ok\"}{\"type\":\"ok\"}") }
        factory.onReceiveMessage("{\"type\":\"ok\"}")
        assertEquals(listOf(""), posted(ConstanstServices.getEVENT_SEND_FILE_SUCCESS()))
    }
}
