/*
 * Its string form is a in angle brackets; b never appears in it.
 */
package ce

// A named marker.
class c_2(@JvmField val a: String, @JvmField val b: Int) {
    override fun toString() = "<$a>"
}
