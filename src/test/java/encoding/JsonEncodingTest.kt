/*
 * Checks JSON encoding through an EncoderRegistry in which only Point has its own ObjectEncoder.
 * encode builds a JsonValueWriter over a StringWriter from the registry's encoders and null
 * setting, encodes one value, and flushes before reading the text.
 */
package encoding

import java.io.StringWriter
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonEncodingTest {

    class Point(val x: Int, val label: String?)

    private val registry = EncoderRegistry().registerEncoder(Point::class.java, ObjectEncoder<Point> { point, context ->
        context.addInt(FieldDescriptor("x"), point.x).addObject(FieldDescriptor("label"), point.label)
    })

    private fun encode(value: Any?, ignoreNulls: Boolean = registry.ignoreNullValues): String {
        val out = StringWriter()
        JsonValueWriter(out, registry.objectEncoders, registry.valueEncoders, registry.fallbackEncoder, ignoreNulls)
            .encodeValue(value).jsonWriter.flush()
        return out.toString()
    }

    @Test
    fun encodesValuesArraysCollectionsMapsAndRegisteredTypes() {
        // linkedMapOf keeps insertion order, which fixes the member order in the expected text.
        val value = linkedMapOf(
            "point" to Point(3, null), "when" to Date(0), "on" to true, "state" to Thread.State.NEW,
            "bytes" to byteArrayOf(1, 2, 3), "longs" to longArrayOf(4), "boxed" to arrayOf<Number?>(5, null),
            "list" to listOf(6, "six", null)
        )
        // Date(0) becomes its UTC ISO time, the enum its name, a byte array Base64 (1,2,3 gives
        // AQID), and other arrays JSON arrays.
        assertEquals(
            "{\"point\":{\"x\":3,\"label\":null},\"when\":\"1970-01-01T00:00:00.000Z\",\"on\":true,\"state\":\"NEW\"," +
                "\"bytes\":\"AQID\",\"longs\":[4],\"boxed\":[5,null],\"list\":[6,\"six\",null]}",
            encode(value)
        )
    }

    @Test
    fun ignoringNullsDropsTheWholeMember() {
        val value = linkedMapOf("point" to Point(1, null), "gone" to null)
        // Ignoring nulls removes the key as well as the value, at every depth.
        assertEquals("{\"point\":{\"x\":1}}", encode(value, ignoreNulls = true))
        assertEquals("{\"point\":{\"x\":1,\"label\":null},\"gone\":null}", encode(value, ignoreNulls = false))
    }

    @Test
    fun nonStringKeysAndUnknownTypesAreRejected() {
        // Both failures surface as EncodingException with these exact messages.
        val key = assertThrows(EncodingException::class.java) { encode(mapOf(1 to "one")) }
        assertEquals("Only String keys are currently supported in maps, got 1 of type class java.lang.Integer instead.", key.message)
        val unknown = assertThrows(EncodingException::class.java) { encode(listOf(Thread())) }
        assertEquals("Couldn't find encoder for type java.lang.Thread", unknown.message)
    }
}
