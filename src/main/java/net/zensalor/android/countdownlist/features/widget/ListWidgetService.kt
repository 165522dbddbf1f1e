/*
 * Serves the widget's row factory. Each onGetViewFactory call resolves a ListRemoteViewsFactory
 * from Koin, passes the incoming intent as a parameter, and logs the result.
 */
package net.zensalor.android.countdownlist.features.widget

import android.content.Intent
import android.widget.RemoteViewsService

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

import timber.log.Timber

class ListWidgetService : RemoteViewsService(), KoinComponent {
    override fun onGetViewFactory(intent: Intent): RemoteViewsService.RemoteViewsFactory {
        return get<ListRemoteViewsFactory> { parametersOf(intent) }.also { Timber.d("${it}") }
    }
}
