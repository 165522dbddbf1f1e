package net.zensalor.android.countdownlist.core.functional

/**
 * A value of one of two types: by convention Left is a failure and Right a success.
 */
sealed class Either<out L, out R> {
    data class Left<out L>(val value: L) : Either<L, Nothing>()
    data class Right<out R>(val value: R) : Either<Nothing, R>()

    /** Applies fnL to a Left or fnR to a Right and returns what it gives. */
    fun either(fnL: (L) -> Any, fnR: (R) -> Any): Any =
        when (this) {
            is Left -> fnL(value)
            is Right -> fnR(value)
        }
}
