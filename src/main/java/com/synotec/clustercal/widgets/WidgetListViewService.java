package com.synotec.clustercal.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * In order for our widget's to show a collection of data one of our main requirements is to have a RemoteViewsService.
 * <p>
 * RemoteViewsService (a class we must extend in our implementation) allows for a RemoteViewsFactory to be returned.
 * <p>
 * The RemoteViewsFactory is basically the dataproxy between the per-widget data and the widget's list view.
 */
public class WidgetListViewService extends RemoteViewsService {

    /**
     * Constructs our actual RemoteViewsFactory and passing it the intent containing
     * the desired widget id of the initiating widget.
     *
     * @param intent should contain the specific appWidgetId of which instance of the widget contains the listview
     **/
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The application context is passed rather than the service, so the factory does not hold
        // the service itself; the intent carries the appWidgetId that selects which per-widget
        // list the factory serves.
        return new WidgetListViewFactory(this.getApplicationContext(), intent);
    }
}
