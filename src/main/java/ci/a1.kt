/*
 * Resuming always runs the delegate first and then, in finally, hands a context kept through keep
 * to ei.n_2.a, so it is put back even when the delegate throws.
 */
package ci

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

// An undispatched coroutine: it wraps a continuation and, when it completes, puts back the
// thread context it was given.
class a1(private val delegate: Continuation<Any?>) : Continuation<Any?> {
    private var kept: Pair<CoroutineContext, Any?>? = null

    override val context get() = delegate.context

    fun keep(context: CoroutineContext, old: Any?) {
        kept = context to old
    }

    override fun resumeWith(result: Result<Any?>) {
        try {
            delegate.resumeWith(result)
        } finally {
            kept?.let { ei.n_2.a(it.first, it.second) }
            // Cleared so the same value is never put back twice.
            kept = null
        }
    }

    // Forgets what it was given; true when the caller must still put it back itself.
    fun O(): Boolean {
        val mustRestore = kept != null
        kept = null
        return mustRestore
    }
}
