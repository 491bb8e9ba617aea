/*
 * Starts with sixteen empty slots and both indexes at zero.
 */
package ei

// The circular queue of an event loop: a the array (its size a power of two), b the head, c the tail.
class a_2<T> {
    @JvmField
    var a = arrayOfNulls<Any>(16)

    @JvmField
    var b = 0

    @JvmField
    var c = 0
}
