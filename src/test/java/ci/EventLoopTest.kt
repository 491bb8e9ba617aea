/*
 * Exercises AdsAnalyticsHelper.resumeOrDispatch and the per-thread loop from y0_2 with hand-made
 * parts. Recorder keeps every result it is resumed with. Dispatcher either always or never asks
 * for dispatch, and only collects what it is given. Handler keeps the exceptions that a
 * cancellation passes to it.
 */
package ci

import app.ads.tracking.AdsAnalyticsHelper
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class EventLoopTest {
    private class Recorder(
        override val context: CoroutineContext = EmptyCoroutineContext,
        val onResult: (Any?) -> Unit = {}
    ) : Continuation<Any?> {
        val results = mutableListOf<Result<Any?>>()

        override fun resumeWith(result: Result<Any?>) {
            results += result
            // onResult lets a test start another resume from inside this one.
            onResult(result.getOrNull())
        }
    }

    private class Dispatcher(val needed: Boolean) : CoroutineDispatcher() {
        val tasks = mutableListOf<Runnable>()

        override fun isDispatchNeeded(context: CoroutineContext) = needed

        override fun dispatch(context: CoroutineContext, block: Runnable) {
            // Queued tasks never run by themselves; a test calls run on them.
            tasks += block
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
        AdsAnalyticsHelper.resumeOrDispatch(plain, Result.success("plain"), null)
        // A continuation that is not an ei.d is resumed on the spot by both entry points.
        AdsAnalyticsHelper.resumeOrDispatchDefault(plain, Result.success("default"), null, 0)
        assertEquals(listOf(Result.success("plain"), Result.success("default")), plain.results)

        val delegate = Recorder()
        val dispatcher = Dispatcher(true)
        val continuation = ei.d(dispatcher, delegate)
        AdsAnalyticsHelper.resumeOrDispatch(continuation, Result.success("value"), Handler())
        assertEquals(listOf(continuation), dispatcher.tasks)
        // Mode 1 is the cancellable one, and because a handler was given, f is an n_2 holding the
        // value.
        assertEquals(1, continuation.c)
        assertEquals("value", (continuation.f as n_2).a)
        assertTrue(delegate.results.isEmpty())
        // With no Job in the context, run hands the stored value on.
        continuation.run()
        assertEquals(listOf(Result.success("value")), delegate.results)
    }

    @Test
    fun resumeOrDispatchQueuesNestedResumesAndReleasesTheLoop() {
        val order = mutableListOf<Any?>()
        val inner = ei.d(Dispatcher(false), Recorder { order += it })
        val outer = ei.d(Dispatcher(false), Recorder {
            order += it
            // This resume is made while outer is still being resumed, so it waits on the thread's
            // loop and runs only after outer returns.
            AdsAnalyticsHelper.resumeOrDispatch(inner, Result.success("inner"), null)
            order += "outer done"
        })
        AdsAnalyticsHelper.resumeOrDispatch(outer, Result.success("outer"), null)
        assertEquals(listOf("outer", "outer done", "inner"), order)
        // b is expected back at 0 after a normal run and, below, after a failure.
        assertEquals(0L, y0_2.a().b)

        val failure = IllegalStateException("failed")
        val error = assertThrows(Error::class.java) {
            // The delegate's exception leaves as an Error whose cause is that same exception.
            AdsAnalyticsHelper.resumeOrDispatch(ei.d(Dispatcher(false), Recorder { throw failure }), Result.success("value"), null)
        }
        assertSame(failure, error.cause)
        assertEquals(0L, y0_2.a().b)
    }

    @Test
    fun resumeOrDispatchDeliversTheCancellationOfACancelledJob() {
        val exception = CancellationException("cancelled")
        // The Job is cancelled before the resume, so the value is dropped, the delegate fails with
        // the Job's exception, and the handler gets that same exception.
        val job = Job().apply { cancel(exception) }
        val delegate = Recorder(job)
        val handler = Handler()
        AdsAnalyticsHelper.resumeOrDispatch(ei.d(Dispatcher(false), delegate), Result.success("value"), handler)
        assertSame(exception, delegate.results.single().exceptionOrNull())
        assertEquals(listOf(exception), handler.received)
    }

    private class Loop : c0_2() {
        var shutdowns = 0

        /**
         * Every dispatched block must be a y_2 and is handed to dispatchUnconfined, as in y0_2.
         */
        override fun dispatch(context: CoroutineContext, block: Runnable) =
            dispatchUnconfined(block as y_2<*>)

        override fun shutdown() {
            shutdowns++
        }
    }

    @Test
    fun loopRunsTasksInOrderPastItsFirstArray() {
        val loop = Loop()
        val ran = mutableListOf<Int>()
        fun queue(range: IntRange) = range.forEach { i ->
            loop.dispatchUnconfined(object : y_2<Any?>() { override fun run() { ran += i } })
        }
        queue(0..4)
        repeat(3) { loop.processUnconfinedEvent() }
        // Two tasks still wait, so sixteen more make eighteen, past the first 16 slots; the array
        // ends at 32.
        queue(5..20)
        // Runs queued tasks until processUnconfinedEvent reports that none are left.
        while (loop.processUnconfinedEvent()) {
        }
        assertEquals((0..20).toList(), ran)
        assertEquals(32, loop.d_4!!.a.size)
    }

    @Test
    fun loopShutsDownOnlyAfterAConfinedUserLeaves() {
        val loop = Loop()
        loop.incrementUseCount(true)
        loop.decrementUseCount(true)
        // Uses counted with true alone end without a shutdown.
        assertEquals(0, loop.shutdowns)
        loop.incrementUseCount(false)
        loop.incrementUseCount(true)
        assertTrue(loop.isUnconfinedLoopActive())
        loop.decrementUseCount(true)
        assertEquals(0, loop.shutdowns)
        loop.decrementUseCount(false)
        // Once a use with false has been counted, dropping the last use calls shutdown exactly
        // once.
        assertEquals(1, loop.shutdowns)
    }
}
