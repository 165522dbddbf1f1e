/*
 * Use case that loads events through CalendarEventsRepository.getAllEvents, passing along the
 * calendar ids held in Params. The scope and dispatcher are passed unchanged to the UseCase base
 * class.
 */
package net.zensalor.android.countdownlist.features.list.usecases

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import net.zensalor.android.countdownlist.core.exception.Failure
import net.zensalor.android.countdownlist.core.functional.Either
import net.zensalor.android.countdownlist.core.interactor.UseCase
import net.zensalor.android.countdownlist.features.list.vo.Event
import net.zensalor.android.countdownlist.repository.CalendarEventsRepository

class GetEventsUseCase(
    private val repository: CalendarEventsRepository,
    scope: CoroutineScope,
    dispatcher: CoroutineDispatcher
) : UseCase<GetEventsUseCase.Params, List<Event>>(scope, dispatcher) {

    /**
     * The result is always Either.Right, and no Failure is produced here.
     */
    override suspend fun run(params: Params): Either<Failure, List<Event>> {
        return Either.Right(repository.getAllEvents(params.ignoredCalendarIds))
    }

    /**
     * The ids default to an empty set, so Params() hands getAllEvents an empty set.
     */
    data class Params(val ignoredCalendarIds: Set<Long> = setOf())

}
