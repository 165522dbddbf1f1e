/*
 * Use case that toggles one calendar id in TrackedEventsRepository and returns the resulting set
 * of tracked calendar ids. This lets callers refresh their state without a separate
 * GetTrackedCalendarIds call.
 */
package net.zensalor.android.countdownlist.features.list.usecases

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import net.zensalor.android.countdownlist.core.exception.Failure
import net.zensalor.android.countdownlist.core.functional.Either
import net.zensalor.android.countdownlist.core.interactor.UseCase
import net.zensalor.android.countdownlist.repository.TrackedEventsRepository

class TrackCalendarUseCase(
    private val repository: TrackedEventsRepository,
    scope: CoroutineScope,
    dispatcher: CoroutineDispatcher
) : UseCase<TrackCalendarUseCase.Params, Set<Long>>(scope, dispatcher) {

    /**
     * The toggle has to come before the read. Reading first would return the set from before the
     * change.
     */
    override suspend fun run(params: Params): Either<Failure, Set<Long>> {
        repository.toggleCalendar(params.id)
        return Either.Right(repository.getCalendars())
    }

    data class Params(val id: Long)
}
