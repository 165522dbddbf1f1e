/*
 * Use case that stores a colour override for one calendar through CalendarEventsRepository and
 * returns no data. The scope and dispatcher are passed unchanged to the UseCase base class.
 */
package net.zensalor.android.countdownlist.features.list.usecases

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import net.zensalor.android.countdownlist.core.exception.Failure
import net.zensalor.android.countdownlist.core.functional.Either
import net.zensalor.android.countdownlist.core.interactor.UseCase
import net.zensalor.android.countdownlist.core.interactor.UseCase.None
import net.zensalor.android.countdownlist.repository.CalendarEventsRepository

class SetCalendarColorOverride(private val repository: CalendarEventsRepository,
                         scope: CoroutineScope,
                         dispatcher: CoroutineDispatcher) : UseCase<SetCalendarColorOverride.Params, None>(scope, dispatcher) {

    /**
     * The repository call is run only for its side effect. The None() that follows reports
     * completion and carries no payload.
     */
    override suspend fun run(params: Params): Either<Failure, None> {
        repository.setCalendarColorOverride(params.calendarId, params.color)
        return Either.Right(None())
    }

    /**
     * The colour is passed through as a plain Int without any checks.
     */
    data class Params(val calendarId: Long, val color: Int)

}
