package ei

import app.ads.tracking.AdsAnalyticsHelper
import ci.k0_2
import ci.n_2
import ci.r_2
import ci.y_2

// A continuation resumed through a dispatcher: f holds the state stored for run(), g the value
// handed to the thread context.
class d<T>(@JvmField val d: r_2, @JvmField val e: nh.d<T>) : y_2<T>(), nh.d<T> {
    @JvmField
    var f: Any? = AdsAnalyticsHelper.UNDEFINED

    @JvmField
    var g: Any? = null

    override val context get() = e.context

    override fun f(result: Any?) {
        if (d.A(context)) {
            f = result
            c = 0
            d.z(context, this)
        } else {
            e.f(result)
        }
    }

    override fun run() {
        val state = f
        f = AdsAnalyticsHelper.UNDEFINED
        val job = if (c == 1) context.get(k0_2.b_2.a) else null
        if (job != null && !job.c()) {
            val exception = job.l()
            if (state is n_2) state.b(exception)
            e.f(e8.c_2.p(exception))
        } else {
            e.f(if (state is n_2) state.a else state)
        }
    }
}
