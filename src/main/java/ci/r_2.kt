package ci

import nh.f_2

// A dispatcher: A says whether a task must be dispatched rather than run at once, z dispatches it.
abstract class r_2 {
    open fun A(context: f_2): Boolean = true

    abstract fun z(context: f_2, task: y_2<*>)
}
