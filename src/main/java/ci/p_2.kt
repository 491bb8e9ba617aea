/*
 * Checking and keeping happen together, so a non-null result already holds the context and old
 * value to put back.
 */
package ci

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

object p_2 {
    // An undispatched coroutine is given the context and old value to put back itself when it
    // completes; for any other delegate, null.
    @JvmStatic
    fun a(delegate: Continuation<*>, context: CoroutineContext, old: Any?): a1? {
        if (delegate !is a1) return null
        delegate.keep(context, old)
        return delegate
    }
}
