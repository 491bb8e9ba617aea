package ci

import nh.f_2

// An undispatched coroutine: it wraps a continuation and, when it completes, puts back the
// thread context it was given.
class a1(private val delegate: nh.d<Any?>) : nh.d<Any?> {
    private var kept: Pair<f_2, Any?>? = null

    override val context get() = delegate.context

    fun keep(context: f_2, old: Any?) {
        kept = context to old
    }

    override fun f(result: Any?) {
        try {
            delegate.f(result)
        } finally {
            kept?.let { ei.n_2.a(it.first, it.second) }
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
