/*
 * Robolectric tests of Either, zip2 and UseCase under a plain Application, with a private Failure
 * object as the Left value.
 */
package net.zensalor.android.countdownlist.core

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import net.zensalor.android.countdownlist.core.exception.Failure
import net.zensalor.android.countdownlist.core.extension.zip2
import net.zensalor.android.countdownlist.core.functional.Either
import net.zensalor.android.countdownlist.core.interactor.UseCase
import net.zensalor.android.countdownlist.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CoreTest {
    private object NotFound : Failure()

    @Test
    fun eitherAppliesTheFunctionOfItsSide() {
        val left: Either<Failure, Int> = Either.Left(NotFound)
        val right: Either<Failure, Int> = Either.Right(2)

        /**
         * Each side runs only its own function: Left gives left, Right gives right 2.
         */
        assertEquals("left", left.either({ "left" }, { "right $it" }))
        assertEquals("right 2", right.either({ "left" }, { "right $it" }))
    }

    @Test
    fun zip2EmitsOnceBothSidesHaveAValueAndOnEveryChange() {
        val a = MutableLiveData<Int>()
        val b = MutableLiveData<String>()
        val seen = mutableListOf<String>()
        // observeForever keeps the mediator active, without which it would not listen to its
        // sources.
        a.zip2(b) { x, y -> "$y$x" }.observeForever { seen += it }

        a.value = 1
        // a alone emits nothing since b is still null.
        assertEquals(emptyList<String>(), seen)
        b.value = "b"
        a.value = 2
        b.value = "c"

        // b then gives b1, a=2 gives b2, and b=c gives c2, one emission per change.
        assertEquals(listOf("b1", "b2", "c2"), seen)
    }

    @Test
    fun aUseCaseRunsOffTheMainThreadAndAnswersOnTheGivenDispatcher() {
        var runThread: Thread? = null
        var resultThread: Thread? = null
        var result: Any? = null
        // Scope and dispatcher are both Main, so the result should come back on the main thread
        // while run() goes to IO.
        val useCase = object : UseCase<Int, Int>(CoroutineScope(Dispatchers.Main), Dispatchers.Main) {
            override suspend fun run(params: Int): Either<Failure, Int> {
                runThread = Thread.currentThread()
                return Either.Right(params * 2)
            }
        }

        useCase(21) { resultThread = Thread.currentThread(); result = it }
        // Idling the main looper lets the launched coroutine start and its result be delivered.
        waitUntil { result != null }

        assertEquals(Either.Right(42), result)
        assertNotEquals(Looper.getMainLooper().thread, runThread)
        assertEquals(Looper.getMainLooper().thread, resultThread)
    }
}
