package e3

// An app-wide lifecycle: b adds a listener, d removes it.
interface h_2 {
    fun b(listener: i_2)

    fun d(listener: i_2)
}
