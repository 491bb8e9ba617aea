package ci

// A successful result stored with the handler that is called with the exception when the job is
// cancelled.
class n_2(@JvmField val a: Any?, @JvmField val b: (Throwable) -> Unit)
