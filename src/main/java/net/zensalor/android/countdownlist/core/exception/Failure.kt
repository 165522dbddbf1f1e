package net.zensalor.android.countdownlist.core.exception

/**
 * The Left side of a use case's result. Features extend it for their own failures.
 */
abstract class Failure
