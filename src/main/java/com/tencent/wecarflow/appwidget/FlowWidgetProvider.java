/*
 * Drives a home-screen widget that shows up to three media titles, a cover image and an album
 * name, all read from the FlowWidgetDataManager singleton. onEnabled and onDisabled start and stop
 * that manager. onUpdate and the change-another broadcast both end in updateAppWidget.
 * updateAppWidget shows a placeholder or the data layout depending on whether the manager's full
 * list is empty, and an empty list also asks the manager for data. In the data layout, rows are
 * numbered by page, taps open the main activity, and the change-another button sends a broadcast
 * back to this provider.
 */
package com.tencent.wecarflow.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.widget.RemoteViews;

import com.tencent.wecarflow.image.ImageLoader;
import com.tencent.wecarflow.image.ImageLoaderImpl;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.widget.FlowWidgetDataManager;
import com.tencent.wecarflow.utils.AppContextHolder;
import com.tencent.wecarflow.utils.LogUtil;

import java.util.List;

/**
 * Implementation of App Widget functionality.
 */
public class FlowWidgetProvider extends AppWidgetProvider {
    private static final String TAG = "FlowWidgetProvider";

    public static final String ACTION_CHANGE_ANOTHER = "com.tencent.wecarflow.appwidget_CHANGE_ANOTHER";

    /**
     * Looks up a view id by its resource name in this app's package, so showMediaList can address
     * the numbered row views; Resources.getIdentifier returns 0 when no such name exists.
     */
    public int getId(Context context, String id) {
        return context.getResources().getIdentifier(id, "id", context.getApplicationContext().getPackageName());
    }

    /**
     * Holds the data source and the intent and view factories that the show methods use; every
     * redraw of a widget instance reads through one of these objects.
     */
    public static class WidgetContent {
        public List<BaseMediaBean> getMediaList() {
            return FlowWidgetDataManager.getInstance().getDataList();
        }

        /**
         * Builds the tap action that opens MainActivity, passing the current page and the media
         * ids of the full data list as extras.
         */
        public PendingIntent createContentIntent(Context context) {
            ComponentName component = new ComponentName("com.tencent.wecarflow",
                    "com.tencent.wecarflow.MainActivity");
            Intent intent = new Intent();
            intent.setComponent(component);
            intent.putExtra("where", 6);
            intent.putExtra("taskId", 0);
            intent.putExtra("widget_page", FlowWidgetDataManager.getInstance().getPage());
            intent.putExtra("widget_ids",
                    BeanUtils.getMediaIdString(FlowWidgetDataManager.getInstance().getDataList()));
            intent.putExtra("semantic", "widget_open");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The random action makes each Intent differ under Intent.filterEquals, so getActivity
            // with request code 0 creates a separate PendingIntent on each call instead of
            // matching an earlier one.
            intent.setAction(String.valueOf(Math.random()));

            return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        }

        public RemoteViews createRemoteViews(Context context) {
            return new RemoteViews(context.getPackageName(), R.layout.flow_app_widget);
        }

        /**
         * Builds a broadcast addressed to this provider with ACTION_CHANGE_ANOTHER, which
         * onReceive handles by turning the page.
         */
        public PendingIntent createChangeAnotherIntent(Context context) {
            LogUtil.debug(TAG, "createChangeAnotherPendingIntent");
            Intent intent = new Intent(context, FlowWidgetProvider.class);
            intent.setAction(ACTION_CHANGE_ANOTHER);

            return PendingIntent.getBroadcast(context, 0,
                intent, 0);
        }
    }

    @Override
    public void onEnabled(Context context) {
        LogUtil.debug(TAG, "onEnabled");

        // Runs when the first instance of the widget is placed; it pairs with the stop in
        // onDisabled, which runs when the last instance is removed.
        FlowWidgetDataManager.getInstance().start();
    }

    @Override
    public void onDisabled(Context context) {
        LogUtil.debug(TAG, "onDisabled");

        FlowWidgetDataManager.getInstance().stop();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LogUtil.debug(TAG, "onUpdate");
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId, new WidgetContent());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.debug(TAG, "onReceive");
        // The superclass dispatches the standard widget broadcasts to onUpdate, onEnabled and
        // onDisabled before the custom checks below run.
        super.onReceive(context, intent);
        // While the manager holds no data, any broadcast only requests data, including a
        // change-another tap, so the page is not turned in that case.
        if (FlowWidgetDataManager.getInstance().getDataList().isEmpty()) {
            LogUtil.debug(TAG, "onReceive empty list, init");
            FlowWidgetDataManager.getInstance().updateWidgetData();
        } else if (ACTION_CHANGE_ANOTHER.equals(intent.getAction())) {
            // beginChange turns to the next page before every widget instance is redrawn, and
            // startMediaShowTimer then starts the redraw timer over.
            FlowWidgetDataManager.getInstance().beginChange();

            WidgetContent mContent = new WidgetContent();
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Collects every placed instance of the provider by a component name built from the
            // package name, so that all instances show the same new page.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                    new ComponentName(context.getPackageName(),
                            context.getPackageName() + ".appwidget.FlowWidgetProvider"));
            for (int appWidgetId : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId, mContent);
            }

            FlowWidgetDataManager.getInstance().startMediaShowTimer();
        }
    }

    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
                                WidgetContent content) {
        LogUtil.debug(TAG, "updateAppWidget");
        final RemoteViews views = content.createRemoteViews(context);
        // The choice rests on the full data list, while showDataView reads the manager's display
        // list separately.
        if (!content.getMediaList().isEmpty()) {
            showDataView(context, views, appWidgetManager, appWidgetId, content);
        } else {
            showNoData(context, views, appWidgetManager, appWidgetId, content);
            FlowWidgetDataManager.getInstance().updateWidgetData();
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public void showNoData(Context context, RemoteViews views, AppWidgetManager appWidgetManager, int appWidgetId,
                           WidgetContent content) {
        PendingIntent pendingIntent = content.createContentIntent(context);
        // Both the title and the placeholder open the main activity, so a tap still works before
        // any data has arrived.
        views.setOnClickPendingIntent(R.id.appwidget_title_layout, pendingIntent);
        views.setOnClickPendingIntent(R.id.appwidget_no_data_layout, pendingIntent);

        views.setViewVisibility(R.id.appwidget_no_data_layout, View.VISIBLE);
        views.setViewVisibility(R.id.appwidget_show_data_layout, View.GONE);
        views.setViewVisibility(R.id.appwidget_data_background, View.GONE);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public void showDataView(Context context, final RemoteViews views,
                             final AppWidgetManager appWidgetManager, int appWidgetId, WidgetContent content) {
        LogUtil.debug(TAG, "updateAppWidget");

        views.setViewVisibility(R.id.appwidget_no_data_layout, View.GONE);
        views.setViewVisibility(R.id.appwidget_data_background, View.VISIBLE);
        views.setViewVisibility(R.id.appwidget_show_data_layout, View.VISIBLE);

        // When the display list is null or empty, only the cover is cleared; no rows, click
        // actions or album name are set on this path.
        List<BaseMediaBean> mediaBeanList = FlowWidgetDataManager.getInstance().getDisplayList();
        if (mediaBeanList == null || mediaBeanList.isEmpty()) {
            views.setImageViewResource(R.id.appwidget_media_image, 0);
            LogUtil.debug(TAG, "updateAppWidget empty list");
            return;
        }
        PendingIntent pendingIntent = content.createContentIntent(context);
        views.setOnClickPendingIntent(R.id.appwidget_title_layout, pendingIntent);
        views.setOnClickPendingIntent(R.id.appwidget_show_data_medias, pendingIntent);
        views.setOnClickPendingIntent(R.id.appwidget_show_data_titles, pendingIntent);
        views.setOnClickPendingIntent(R.id.appwidget_media_list_another, content.createChangeAnotherIntent(context));

        showMediaList(context, views, mediaBeanList);

        String albumName = FlowWidgetDataManager.getInstance().getAlbumName();
        if (albumName == null) {
            albumName = context.getResources().getString(R.string.widget_default_album_text);
        }

        // Clearing the cover first keeps the previous image from showing while the new one loads.
        views.setImageViewResource(R.id.appwidget_media_image, 0);
        views.setTextViewText(R.id.appwidget_album_name_text, albumName);

        // The cover comes from the first item of the display list and arrives asynchronously. The
        // callback pushes the same RemoteViews again, with the bitmap, or with a cleared image
        // when the bitmap is null.
        ImageLoader.getInstance().loadBitmap(AppContextHolder.getContext(),
                mediaBeanList.get(0).getItemImageUrl(),
                new ImageLoaderImpl.LoadCallback() {
                    @Override
                    public void onLoadSuccess(@Nullable Bitmap bitmap) {
                        if (bitmap != null) {
                            views.setImageViewBitmap(R.id.appwidget_media_image, bitmap);
                        } else {
                            views.setImageViewResource(R.id.appwidget_media_image, 0);
                        }
                        appWidgetManager.updateAppWidget(appWidgetId, views);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable drawable) {
                    }
                });

        // Pushes the text, rows and click actions right away, without waiting for the image
        // callback.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Fills the three numbered rows from the display list and blanks any rows left unused; it
     * returns the filled count and then the cleared count.
     */
    public int[] showMediaList(Context context, RemoteViews views,
                               List<BaseMediaBean> mediaBeanList) {
        int size = mediaBeanList.size();
        int convert = 3 - size;
        int[] ints = new int[2];

        // Row numbers continue across pages: on page 2 with three items, index is 2 * 3 = 6, so
        // the rows read 7., 8. and 9.
        int index = FlowWidgetDataManager.getInstance().getPage() * 3;
        int listNum = 0;
        for (int i = 0; i < size; i++) {
            listNum++;
            BaseMediaBean bean = mediaBeanList.get(i);
            views.setTextViewText(getId(context, "appwidget_media_list_index_" + (i + 1)),
                    (i + 1 + index) + ".");
            views.setTextViewText(getId(context, "appwidget_media_list_text_" + (i + 1)),
                    bean.getItemTitle());
        }
        ints[0] = listNum;

        // 不足 3 条时清空剩余的行
        int convertNum = 0;
        // With size 2, convert is 1, so only row 3 is blanked and the method returns {2, 1}; with
        // size 3 this loop does not run.
        for (int i = size; i < size + convert; i++) {
            convertNum++;
            views.setTextViewText(getId(context, "appwidget_media_list_index_" + (i + 1)), "");
            views.setTextViewText(getId(context, "appwidget_media_list_text_" + (i + 1)), "");
        }
        ints[1] = convertNum;
        return ints;
    }

}
