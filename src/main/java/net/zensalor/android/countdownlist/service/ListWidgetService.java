/*
 * Supplies the home-screen widget's list rows by giving each view-factory request a new
 * ListRemoteViewsFactory built from the application context and intent.
 */
package net.zensalor.android.countdownlist.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

import net.zensalor.android.countdownlist.ListRemoteViewsFactory;

public class ListWidgetService extends RemoteViewsService 
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) 
    {
        return new ListRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
