/*
 * b and a work as a pair: what b returns is exactly what a needs to undo it, and a_5 turns that
 * undo into a no-op.
 */
package ei

import kotlin.coroutines.CoroutineContext

// The thread context of a continuation while it runs.
object n_2 {
    @JvmField
    val a_5 = ce.c_2("NO_THREAD_CONTEXT", 4)

    private val current = ThreadLocal<Any?>()

    // Installs the value on this thread and gives back the one before it, or a_5 when there is
    // nothing to install.
    @JvmStatic
    fun b(context: CoroutineContext, value: Any?): Any? {
        if (value == null) return a_5
        val old = current.get()
        current.set(value)
        return old
    }

    @JvmStatic
    fun a(context: CoroutineContext, old: Any?) {
        // A thread that had nothing set before gets null back here.
        if (old !== a_5) current.set(old)
    }
}
