/*
 * Plain holders with JVM fields. ThreadState keeps two arrays of length n, whose equal indexes
 * belong together, plus a mutable index; ThreadSymbol carries only a name.
 */
package threadcontext

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * The values that [n] thread context elements of [context] had on update, each beside its element,
 * in fold order.
 */
internal class ThreadState(@JvmField val context: CoroutineContext, n: Int) {
    @JvmField val values = arrayOfNulls<Any>(n)
    @JvmField val holders = arrayOfNulls<ThreadContextElement<Any?>>(n)
    @JvmField var index = 0
}

/**
 * A named marker value.
 */
internal class ThreadSymbol(@JvmField val name: String)
