package e3

interface i_2 {
    fun onStart()
}
