package ci

import nh.f_2

// The current thread's event loop, made on first use; it dispatches by queueing the task.
object y0_2 {
    private val loop = ThreadLocal.withInitial<c0_2> {
        object : c0_2() {
            override fun z(context: f_2, task: y_2<*>) = F(task)
        }
    }

    @JvmStatic
    fun a(): c0_2 = loop.get()
}
