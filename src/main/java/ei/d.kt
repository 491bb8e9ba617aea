/*
 * When d asks for dispatch, resumeWith stores the result in f and queues itself on d; otherwise it
 * resumes e at once. Later, run empties f back to the UNDEFINED marker and resumes e, checking the
 * Job only in mode 1.
 */
package ei

import app.ads.tracking.AdsAnalyticsHelper
import ci.n_2
import ci.y_2
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

// A continuation resumed through a dispatcher: f holds the state stored for run(), g the value
// handed to the thread context.
class d<T>(@JvmField val d: CoroutineDispatcher, @JvmField val e: Continuation<T>) : y_2<T>(), Continuation<T> {
    @JvmField
    var f: Any? = AdsAnalyticsHelper.UNDEFINED

    @JvmField
    var g: Any? = null

    override val context get() = e.context

    override fun resumeWith(result: Result<T>) {
        if (d.isDispatchNeeded(context)) {
            f = result
            // Mode 0 skips the Job check in run, so a resume dispatched from here is never turned
            // into a cancellation.
            c = 0
            d.dispatch(context, this)
        } else {
            e.resumeWith(result)
        }
    }

    @OptIn(InternalCoroutinesApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        val state = f
        f = AdsAnalyticsHelper.UNDEFINED
        val job = if (c == 1) context[Job] else null
        if (job != null && !job.isActive) {
            val exception = job.getCancellationException()
            // The handler gets the same exception the continuation fails with, and only when a
            // value was stored together with one.
            if (state is n_2) state.b(exception)
            e.resumeWith(Result.failure(exception))
        } else {
            e.resumeWith(if (state is n_2) Result.success(state.a as T) else state as Result<T>)
        }
    }
}
