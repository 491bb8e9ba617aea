/*
 * Keeps one c0_2 per thread through a ThreadLocal, so no loop is shared between threads.
 */
package ci

import kotlin.coroutines.CoroutineContext

// The current thread's event loop, made on first use; it dispatches by queueing the task.
object y0_2 {
    private val loop = ThreadLocal.withInitial<c0_2> {
        object : c0_2() {
            /**
             * Any Runnable other than a y_2 fails this cast.
             */
            override fun dispatch(context: CoroutineContext, block: Runnable) =
                dispatchUnconfined(block as y_2<*>)
        }
    }

    @JvmStatic
    fun a(): c0_2 = loop.get()
}
