/*
 * Koin module wiring the data layer as singletons: one Room database file named events, the
 * tracked-events repository over it, and the calendar repository over the content resolver and
 * default shared preferences.
 */
package net.zensalor.android.countdownlist.repository.di

import androidx.preference.PreferenceManager
import androidx.room.Room
import net.zensalor.android.countdownlist.database.EventsRoomDatabase
import net.zensalor.android.countdownlist.repository.CalendarEventsRepository
import net.zensalor.android.countdownlist.repository.CalendarEventsRepositoryImpl
import net.zensalor.android.countdownlist.repository.RoomTrackedEventsRepositoryImpl
import net.zensalor.android.countdownlist.repository.TrackedEventsRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val repositoryModule = module {
    // Room rejects queries on the main thread by default, so DAO calls must run elsewhere.
    single { Room.databaseBuilder(androidApplication(), EventsRoomDatabase::class.java, "events").build() }
    single<TrackedEventsRepository> { RoomTrackedEventsRepositoryImpl(get()) }
    single<CalendarEventsRepository> {
        CalendarEventsRepositoryImpl(androidApplication().contentResolver, PreferenceManager.getDefaultSharedPreferences(androidApplication()))
    }
}
