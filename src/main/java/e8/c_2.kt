package e8

// A failed result holding its exception.
class c_2(@JvmField val a: Throwable) {
    companion object {
        @JvmStatic
        fun p(exception: Throwable) = c_2(exception)
    }
}
