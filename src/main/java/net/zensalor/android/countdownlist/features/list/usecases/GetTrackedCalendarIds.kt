/*
 * Use case that takes no input and reads the tracked calendar ids, as Long values, from
 * TrackedEventsRepository.getCalendars. TrackCalendarUseCase returns the same set after it toggles
 * a calendar.
 */
package net.zensalor.android.countdownlist.features.list.usecases

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import net.zensalor.android.countdownlist.core.exception.Failure
import net.zensalor.android.countdownlist.core.functional.Either
import net.zensalor.android.countdownlist.core.interactor.UseCase
import net.zensalor.android.countdownlist.core.interactor.UseCase.None
import net.zensalor.android.countdownlist.repository.TrackedEventsRepository

class GetTrackedCalendarIds(private val repository: TrackedEventsRepository,
                            scope: CoroutineScope,
                            dispatcher: CoroutineDispatcher) : UseCase<None, Set<Long>>(scope, dispatcher) {

    /**
     * The set is always wrapped in Either.Right, with no Failure path.
     */
    override suspend fun run(params: None): Either<Failure, Set<Long>> {
        return Either.Right(repository.getCalendars())
    }

}
