/*
 * A Kotlin functional interface for a call that takes no arguments and returns R.
 */
package unnamed

fun interface ZeroArgFunction<R> {
    operator fun invoke(): R
}
