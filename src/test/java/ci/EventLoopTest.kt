package ci

import app.ads.tracking.AdsAnalyticsHelper
import java.util.concurrent.CancellationException
import nh.f_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class EventLoopTest {
    private class Context(val job: k0_2? = null) : f_2 {
        @Suppress("UNCHECKED_CAST")
        override fun <E> get(key: f_2.Key<E>) = if (key === k0_2.b_2.a) job as E? else null
    }

    private class Recorder(override val context: f_2 = Context(), val onResult: (Any?) -> Unit = {}) : nh.d<Any?> {
        val results = mutableListOf<Any?>()

        override fun f(result: Any?) {
            results += result
            onResult(result)
        }
    }

    private class Dispatcher(val needed: Boolean) : r_2() {
        val tasks = mutableListOf<y_2<*>>()

        override fun A(context: f_2) = needed

        override fun z(context: f_2, task: y_2<*>) {
            tasks += task
        }
    }

    private class Handler : (Throwable) -> Unit {
        val received = mutableListOf<Throwable>()

        override fun invoke(exception: Throwable) {
            received += exception
        }
    }

    @Test
    fun resumeOrDispatchResumesAtOnceOrThroughTheDispatcher() {
        val plain = Recorder()
        AdsAnalyticsHelper.resumeOrDispatch(plain, "plain", null)
        AdsAnalyticsHelper.resumeOrDispatchDefault(plain, "default", null, 0)
        assertEquals(listOf("plain", "default"), plain.results)

        val delegate = Recorder()
        val dispatcher = Dispatcher(true)
        val continuation = ei.d(dispatcher, delegate)
        AdsAnalyticsHelper.resumeOrDispatch(continuation, "value", Handler())
        assertEquals(listOf(continuation), dispatcher.tasks)
        assertEquals(1, continuation.c)
        assertEquals("value", (continuation.f as n_2).a)
        assertTrue(delegate.results.isEmpty())
        continuation.run()
        assertEquals(listOf("value"), delegate.results)
    }

    @Test
    fun resumeOrDispatchQueuesNestedResumesAndReleasesTheLoop() {
        val order = mutableListOf<Any?>()
        val inner = ei.d(Dispatcher(false), Recorder { order += it })
        val outer = ei.d(Dispatcher(false), Recorder {
            order += it
            AdsAnalyticsHelper.resumeOrDispatch(inner, "inner", null)
            order += "outer done"
        })
        AdsAnalyticsHelper.resumeOrDispatch(outer, "outer", null)
        assertEquals(listOf("outer", "outer done", "inner"), order)
        assertEquals(0L, y0_2.a().b)

        val failure = IllegalStateException("failed")
        val error = assertThrows(Error::class.java) {
            AdsAnalyticsHelper.resumeOrDispatch(ei.d(Dispatcher(false), Recorder { throw failure }), "value", null)
        }
        assertSame(failure, error.cause)
        assertEquals(0L, y0_2.a().b)
    }

    @Test
    fun resumeOrDispatchDeliversTheCancellationOfACancelledJob() {
        val exception = CancellationException("cancelled")
        val job = object : k0_2 {
            override fun c() = false

            override fun l() = exception
        }
        val delegate = Recorder(Context(job))
        val handler = Handler()
        AdsAnalyticsHelper.resumeOrDispatch(ei.d(Dispatcher(false), delegate), "value", handler)
        assertSame(exception, (delegate.results.single() as e8.c_2).a)
        assertEquals(listOf(exception), handler.received)
    }

    private class Loop : c0_2() {
        var shutdowns = 0

        override fun z(context: f_2, task: y_2<*>) = F(task)

        override fun shutdown() {
            shutdowns++
        }
    }

    @Test
    fun loopRunsTasksInOrderPastItsFirstArray() {
        val loop = Loop()
        val ran = mutableListOf<Int>()
        fun queue(range: IntRange) = range.forEach { i -> loop.F(object : y_2<Any?>() { override fun run() { ran += i } }) }
        queue(0..4)
        repeat(3) { loop.J() }
        queue(5..20)
        while (loop.J()) {
        }
        assertEquals((0..20).toList(), ran)
        assertEquals(32, loop.d_4!!.a.size)
    }

    @Test
    fun loopShutsDownOnlyAfterAConfinedUserLeaves() {
        val loop = Loop()
        loop.G(true)
        loop.B(true)
        assertEquals(0, loop.shutdowns)
        loop.G(false)
        loop.G(true)
        assertTrue(loop.H())
        loop.B(true)
        assertEquals(0, loop.shutdowns)
        loop.B(false)
        assertEquals(1, loop.shutdowns)
    }
}
