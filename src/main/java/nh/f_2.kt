package nh

// A coroutine context: get gives its element under the key, or null.
interface f_2 {
    operator fun <E> get(key: Key<E>): E?

    interface Key<E>
}
