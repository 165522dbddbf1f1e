package net.zensalor.android.countdownlist.core.interactor

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.zensalor.android.countdownlist.core.exception.Failure
import net.zensalor.android.countdownlist.core.functional.Either

/**
 * One piece of work of the app. run() goes off the main thread (it reaches the content resolver
 * and Room); onResult gets its result on the given dispatcher, within the given scope.
 */
abstract class UseCase<in Params, out Type>(
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher
) where Type : Any {

    abstract suspend fun run(params: Params): Either<Failure, Type>

    operator fun invoke(params: Params, onResult: (Either<Failure, Type>) -> Unit = {}) {
        scope.launch(dispatcher) {
            onResult(withContext(Dispatchers.IO) { run(params) })
        }
    }

    /** The params of a use case that takes none. */
    class None
}
