package ci

import kotlinx.coroutines.CoroutineDispatcher

abstract class c0_2 : CoroutineDispatcher() {
    // Use count; unconfined users count in the upper 32 bits
    @JvmField
    var b = 0L

    // Set once a confined user has been registered
    @JvmField
    var c = false

    // Queue of tasks waiting to run on this loop
    @JvmField
    var d_4: ei.a_2<y_2<*>>? = null

    fun incrementUseCount(unconfined: Boolean) {
        b += C(unconfined)
        if (!unconfined) c = true
    }

    fun decrementUseCount(unconfined: Boolean) {
        b -= C(unconfined)
        // The loop shuts down only when the count drops to zero and a confined user was registered
        // at some point.
        if (b > 0) return
        if (c) shutdown()
    }

    fun isUnconfinedLoopActive(): Boolean = b >= C(true)

    fun processUnconfinedEvent(): Boolean {
        val queue = d_4 ?: return false
        val head = queue.b
        val tail = queue.c
        var element: Any? = null
        // Equal head and tail mean the queue is empty.
        if (head != tail) {
            val elements = queue.a
            element = elements[head]
            elements[head] = null
            // Wrapping with "and size - 1" depends on the array size being a power of two. With
            // size 16, index 15 wraps to 0.
            queue.b = head + 1 and elements.size - 1
        }
        val task = element as y_2<*>? ?: return false
        task.run()
        return true
    }


    open fun shutdown() {}

    /**
     * Unconfined users are counted in the upper 32 bits. For example, two unconfined users and one
     * confined user give (2 shl 32) + 1 = 8589934593.
     */
    fun C(unconfined: Boolean) =
        if (unconfined) (1L shl 32) else 1L

    fun dispatchUnconfined(task: y_2<*>) {
        var queue = d_4
        if (queue == null) {
            queue = ei.a_2<y_2<*>>()
            d_4 = queue
        }
        val elements = queue.a
        val tail = queue.c
        elements[tail] = task
        val newTail = tail + 1 and elements.size - 1
        queue.c = newTail
        val head = queue.b
        // Queue is full: double the array and unwrap it so the head starts at 0
        if (newTail == head) {
            val size = elements.size
            val grown = arrayOfNulls<Any>(size shl 1)
            elements.copyInto(grown, startIndex = head)
            val current = queue.a
            val currentHead = queue.b
            // The wrapped prefix is copied in after the old head part. For example, with size 4
            // and head 2, old[2..3] goes to grown[0..1] and old[0..1] to grown[2..3].
            current.copyInto(grown, destinationOffset = current.size - currentHead, endIndex = currentHead)
            queue.a = grown
            queue.b = 0
            queue.c = size
        }
    }
}
