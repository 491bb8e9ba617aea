package ci

import th.l_2

// A result stored with the handler that is called with the exception when the job is cancelled.
class n_2(@JvmField val a: Any?, @JvmField val b: l_2<Throwable, *>)
