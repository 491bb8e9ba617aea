/*
 * Subclasses supply run; ei.d sets c to 0 before it queues itself.
 */
package ci

// A task that resumes a continuation; c is its resume mode (1 = cancellable).
abstract class y_2<T> : Runnable {
    @JvmField
    var c = 0

    // A fatal exception of the resume machinery goes on as an Error.
    fun g(exception: Throwable?, finallyException: Throwable?) {
        // Does nothing when both are null; exception, if present, is the cause, with
        // finallyException suppressed on it.
        val cause = exception ?: finallyException ?: return
        if (exception != null && finallyException != null) exception.addSuppressed(finallyException)
        throw Error("Fatal exception while resuming $this", cause)
    }
}
