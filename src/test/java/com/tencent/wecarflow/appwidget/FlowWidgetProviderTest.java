/*
 * Drives FlowWidgetProvider the way a launcher would. A widget is created through Robolectric's
 * ShadowAppWidgetManager, a content area parsed from server-shaped JSON is handed to
 * FlowWidgetDataManager, and the drawn views are read back after each idle of the main looper.
 * Broadcasts sent to the provider's component exercise the page change and the disable path.
 */
package com.tencent.wecarflow.appwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.wecarflow.response.ContentAreaResponseBean;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.widget.FlowWidgetDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen widget as the launcher hosts it: placed, redrawn by the manifest's receiver when the
 * content area arrives, "another" turns to the next three songs, and removing the last widget stops the redraws.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowWidgetProviderTest {

    @Test
    public void placedWidgetShowsLoadedSongsPageByPage() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's start holds its context here (another test may have left its own)
        ContextHolder2.setContext(app);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget inflates the layout and runs the provider's update for the new id, which
        // getViewFor later reads.
        int id = widgets.createWidget(FlowWidgetProvider.class, R.layout.flow_app_widget);

        // The content area as the server sends it.
        ContentAreaResponseBean area = new Gson().fromJson("{\"title\":\"daily\",\"songlist\":[{\"song_name\":\"song 1\"},"
                + "{\"song_name\":\"song 2\"},{\"song_name\":\"song 3\"},{\"song_name\":\"song 4\"},{\"song_name\":\"song 5\"}]}",
                ContentAreaResponseBean.class);
        // onDataLoaded starts the redraw; the idle lets the receiver's work reach the widget
        // before the views are read.
        FlowWidgetDataManager.getInstance().onDataLoaded(area);
        shadowOf(Looper.getMainLooper()).idle();
        // getViewFor returns the views as last applied, so it is fetched again after every change.
        View view = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, view.findViewById(R.id.appwidget_show_data_layout).getVisibility());
        assertEquals("daily", text(view, R.id.appwidget_album_name_text));
        assertEquals("song 1", text(view, R.id.appwidget_media_list_text_1));

        // The change action turns to the next page of three: songs 4 and 5, so the first index
        // reads "4." and the third row is left empty.
        app.sendBroadcast(new Intent(app, FlowWidgetProvider.class).setAction(FlowWidgetProvider.ACTION_CHANGE_ANOTHER));
        shadowOf(Looper.getMainLooper()).idle();
        view = widgets.getViewFor(id);
        assertEquals("4.", text(view, R.id.appwidget_media_list_index_1));
        assertEquals("song 5", text(view, R.id.appwidget_media_list_text_2));
        assertEquals("", text(view, R.id.appwidget_media_list_text_3));

        // The disable broadcast is only run to completion here; nothing is asserted after it.
        app.sendBroadcast(new Intent(app, FlowWidgetProvider.class).setAction(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        // String.valueOf turns the CharSequence into a String, so assertEquals compares contents.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }
}
