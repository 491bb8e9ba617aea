/*
 * Its output is what ei.d.run reads from f: a failed result keeps no handler, since run calls one
 * only for an n_2.
 */
package r4

import ci.n_2

object b_2 {
    // The state stored for a result: the result with its handler when one is given and the
    // result is a success, else the result itself.
    @JvmStatic
    fun D(result: Result<Any?>, onCancellation: ((Throwable) -> Unit)?): Any? =
        if (onCancellation != null && result.isSuccess) n_2(result.getOrNull(), onCancellation)
        else result
}
