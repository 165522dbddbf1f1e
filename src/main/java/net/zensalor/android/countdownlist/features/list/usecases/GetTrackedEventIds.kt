/*
 * Use case that takes no input and reads the tracked event ids from
 * TrackedEventsRepository.getEvents. These ids are Int, while calendar ids are Long. TrackEvent
 * returns the same set after it toggles an event.
 */
package net.zensalor.android.countdownlist.features.list.usecases

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import net.zensalor.android.countdownlist.core.exception.Failure
import net.zensalor.android.countdownlist.core.functional.Either
import net.zensalor.android.countdownlist.core.interactor.UseCase
import net.zensalor.android.countdownlist.core.interactor.UseCase.None
import net.zensalor.android.countdownlist.repository.TrackedEventsRepository

class GetTrackedEventIds(private val repository: TrackedEventsRepository,
                         scope: CoroutineScope,
                         dispatcher: CoroutineDispatcher) : UseCase<None, Set<Int>>(scope, dispatcher) {

    /**
     * The set is always wrapped in Either.Right, with no Failure path.
     */
    override suspend fun run(params: None): Either<Failure, Set<Int>> {
        return Either.Right(repository.getEvents())
    }
}
