/*
 * Use case that toggles one event id in TrackedEventsRepository and returns the resulting set of
 * tracked event ids. This lets callers refresh their state without a separate GetTrackedEventIds
 * call.
 */
package net.zensalor.android.countdownlist.features.list.usecases

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import net.zensalor.android.countdownlist.core.exception.Failure
import net.zensalor.android.countdownlist.core.functional.Either
import net.zensalor.android.countdownlist.core.interactor.UseCase
import net.zensalor.android.countdownlist.repository.TrackedEventsRepository

class TrackEvent(private val repository: TrackedEventsRepository,
                 scope: CoroutineScope,
                 dispatcher: CoroutineDispatcher) : UseCase<TrackEvent.Params, Set<Int>>(scope, dispatcher) {

    /**
     * The toggle has to come before the read. Reading first would return the set from before the
     * change.
     */
    override suspend fun run(params: Params): Either<Failure, Set<Int>> {
        repository.toggleEvent(params.id)
        return Either.Right(repository.getEvents())
    }

    data class Params(val id: Int)
}
