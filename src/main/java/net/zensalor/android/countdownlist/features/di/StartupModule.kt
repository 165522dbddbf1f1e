/*
 * Registers MainViewModel with Koin as a factory, one new instance per injection.
 */
package net.zensalor.android.countdownlist.features.di

import net.zensalor.android.countdownlist.features.MainViewModel
import org.koin.dsl.module

val startupModule = module {
    factory { MainViewModel(get()) }
}
