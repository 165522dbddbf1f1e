/*
 * Use case that takes no input and returns the calendars that
 * CalendarEventsRepository.getAllCalendars reports. The scope and dispatcher are passed unchanged
 * to the UseCase base class.
 */
package net.zensalor.android.countdownlist.features.list.usecases

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import net.zensalor.android.countdownlist.core.exception.Failure
import net.zensalor.android.countdownlist.core.functional.Either
import net.zensalor.android.countdownlist.core.interactor.UseCase
import net.zensalor.android.countdownlist.core.interactor.UseCase.None
import net.zensalor.android.countdownlist.features.list.vo.Calendar
import net.zensalor.android.countdownlist.repository.CalendarEventsRepository

class GetCalendars(private val repository: CalendarEventsRepository,
                   scope: CoroutineScope,
                   dispatcher: CoroutineDispatcher) : UseCase<None, List<Calendar>>(scope, dispatcher) {

    /**
     * The list is always wrapped in Either.Right. Nothing here builds a Failure, so an exception
     * from the repository propagates out of run.
     */
    override suspend fun run(params: None): Either<Failure, List<Calendar>> {
        return Either.Right(repository.getAllCalendars())
    }

}
