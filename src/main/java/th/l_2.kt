package th

// A function of one argument.
interface l_2<in P, out R> {
    fun a(p: P): R
}
