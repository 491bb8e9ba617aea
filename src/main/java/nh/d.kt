package nh

// A continuation: f resumes it with a result, a value or an e8.c_2 failure.
interface d<T> {
    val context: f_2

    fun f(result: Any?)
}
