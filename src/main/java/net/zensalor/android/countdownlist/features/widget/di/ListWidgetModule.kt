/*
 * Registers a Koin module that builds a ListRemoteViewsFactory from the Android application, the
 * two repositories taken from the container, and an Intent passed in as a parameter.
 */
package net.zensalor.android.countdownlist.features.widget.di

import android.content.Intent
import net.zensalor.android.countdownlist.features.widget.ListRemoteViewsFactory
import net.zensalor.android.countdownlist.repository.CalendarEventsRepository
import net.zensalor.android.countdownlist.repository.TrackedEventsRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val listWidgetModule = module {
    // As a factory, every resolution creates a new instance, and callers must supply the Intent as
    // the parameter.
    factory { (intent: Intent) ->
        ListRemoteViewsFactory(
            androidApplication(),
            intent,
            get<TrackedEventsRepository>(),
            get<CalendarEventsRepository>()
        )
    }
}
