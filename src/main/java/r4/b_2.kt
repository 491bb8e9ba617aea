package r4

import ci.n_2

object b_2 {
    // The state stored for a result: the result with its handler when one is given and the
    // result is no failure, else the result itself.
    @JvmStatic
    fun D(result: Any?, onCancellation: ((Throwable) -> Unit)?): Any? =
        if (onCancellation != null && result !is e8.c_2) n_2(result, onCancellation) else result
}
