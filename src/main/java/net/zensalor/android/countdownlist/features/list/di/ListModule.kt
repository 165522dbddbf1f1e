/*
 * Koin module that supplies BridgeCalendarListViewModel as a factory, so each injection builds a
 * new one from the application, its default SharedPreferences and two dependencies resolved from
 * the graph.
 */
package net.zensalor.android.countdownlist.features.list.di

import androidx.preference.PreferenceManager
import net.zensalor.android.countdownlist.features.list.BridgeCalendarListViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.dsl.module

val listModule: Module = module {
    factory { BridgeCalendarListViewModel(androidApplication(), PreferenceManager.getDefaultSharedPreferences(androidApplication()), get(), get()) }
}
