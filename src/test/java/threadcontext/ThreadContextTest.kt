/*
 * Exercises threadContextElements, updateThreadContext and restoreThreadContext on contexts with
 * zero, one and two ThreadLocal elements, checking that values are swapped in and then put back.
 */
package threadcontext

import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.asContextElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ThreadContextTest {

    private val first = ThreadLocal<String>()
    private val second = ThreadLocal<String>()

    @Test
    fun updatesAndRestoresNoneOneAndManyElements() {
        val none = EmptyCoroutineContext + CoroutineName("none")
        // Zero elements: update returns NO_THREAD_ELEMENTS, and restore accepts it.
        assertEquals(0, none.threadContextElements())
        none.restoreThreadContext(none.updateThreadContext(null).also { assertSame(NO_THREAD_ELEMENTS, it) })

        first.set("outside")
        val one = CoroutineName("one") + first.asContextElement("inside")
        // With exactly one element, threadContextElements returns that element itself, found here
        // by a key built from the same ThreadLocal.
        assertSame(one[first.asContextElement().key], one.threadContextElements())
        val oneState = one.updateThreadContext(null)
        assertEquals("inside", first.get())
        one.restoreThreadContext(oneState)
        assertEquals("outside", first.get())

        second.set("second outside")
        val two = first.asContextElement("a") + CoroutineName("two") + second.asContextElement("b")
        assertEquals(2, two.threadContextElements())
        // The count goes in as the state; both locals switch to a and b, and restore brings back
        // the outside values.
        val twoState = two.updateThreadContext(two.threadContextElements())
        assertEquals(listOf("a", "b"), listOf(first.get(), second.get()))
        two.restoreThreadContext(twoState)
        assertEquals(listOf("outside", "second outside"), listOf(first.get(), second.get()))
    }
}
