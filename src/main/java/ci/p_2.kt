package ci

import nh.f_2

object p_2 {
    // An undispatched coroutine is given the context and old value to put back itself when it
    // completes; for any other delegate, null.
    @JvmStatic
    fun a(delegate: nh.d<*>, context: f_2, old: Any?): a1? {
        if (delegate !is a1) return null
        delegate.keep(context, old)
        return delegate
    }
}
