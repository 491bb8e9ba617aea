package r4

import ci.n_2
import th.l_2

object b_2 {
    // The state stored for a result: the result with its handler when one is given and the
    // result is no failure, else the result itself.
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun D(result: Any?, onCancellation: l_2<*, *>?): Any? =
        if (onCancellation != null && result !is e8.c_2) n_2(result, onCancellation as l_2<Throwable, *>) else result
}
