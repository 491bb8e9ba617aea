package ci

import java.util.concurrent.CancellationException
import nh.f_2

// A job: c() is true while it is active, l() gives the exception it was cancelled with.
interface k0_2 {
    fun c(): Boolean

    fun l(): CancellationException

    object b_2 {
        @JvmField
        val a = object : f_2.Key<k0_2> {}
    }
}
