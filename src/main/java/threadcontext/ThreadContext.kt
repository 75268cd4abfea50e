package threadcontext

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * Counts the [ThreadContextElement]s in the context.
 * Returns the element itself when the context holds exactly one of them.
 */
internal fun CoroutineContext.threadContextElements(): Any = fold<Any?>(0) { count, element ->
    if (element is ThreadContextElement<*>) {
        // With exactly one element found so far, the accumulator is that element, so it counts as
        // 1 and a second element yields 2. With none, 0 is returned; with two or more, the count
        // is returned.
        val i = count as? Int ?: 1
        if (i == 0) element else i + 1
    } else count
}!!

/**
 * Enumerates coroutine context elements in the full context and executes [ThreadContextElement.updateThreadContext]
 * on each [ThreadContextElement] in the context.
 * Returns additional thread state that needs to be passed to subsequent [restoreThreadContext] call.
 */
internal fun CoroutineContext.updateThreadContext(oldState: Any?): Any? {
    // A non-null oldState is a result of threadContextElements() computed earlier, so it is not
    // folded again.
    val state = when (oldState) {
        null -> threadContextElements()
        else -> oldState
    }
    return when {
        // Zero elements maps to NO_THREAD_ELEMENTS, which makes restoreThreadContext return at
        // once.
        state === 0 -> NO_THREAD_ELEMENTS
        state is Int -> {
            // Each element's update result and the element itself go into the same slot, in fold
            // order, so restoration can pair them by index.
            fold(ThreadState(this, state)) { state, element ->
                if (element is ThreadContextElement<*>) {
                    val update = (element as ThreadContextElement<Any?>).updateThreadContext(state.context)
                    val i = state.index
                    state.values[i] = update
                    state.holders[i] = element as ThreadContextElement<Any?>
                    state.index++
                }
                state
            }
        }
        else -> (state as ThreadContextElement<Any?>).updateThreadContext(this)
    }
}

/**
 * Restores the thread state returned by [updateThreadContext].
 */
internal fun CoroutineContext.restoreThreadContext(oldState: Any?) {
    when {
        oldState === NO_THREAD_ELEMENTS -> return // very fast path when there are no thread context elements
        oldState is ThreadState -> { // slow path to restore multiple thread context elements
            // restore values in reverse order
            var i = oldState.holders.size - 1
            while (i >= 0) {
                oldState.holders[i]!!.restoreThreadContext(this, oldState.values[i])
                i--
            }
        }
        else -> { // fast path to restore one thread context element
            // Here the count was one, so the first ThreadContextElement in the context is the one
            // whose update produced oldState.
            val threadElement = fold<ThreadContextElement<*>?>(null) { found, element ->
                found ?: element as? ThreadContextElement<*>
            }
            (threadElement as ThreadContextElement<Any?>).restoreThreadContext(this, oldState)
        }
    }
}

@JvmField
internal val NO_THREAD_ELEMENTS = ThreadSymbol("NO_THREAD_ELEMENTS")
