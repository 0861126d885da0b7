/*
 * Shows a list of file names passed in the launching intent and lets the user share any of them.
 * onCreate builds a LogAdapter, keeps it in a static field and attaches it to the list. Thirty
 * milliseconds later, on the main thread, it reads "FILE_PARENT_PATH" and "FILE_NAME" from the
 * extras and passes them to loadFiles. Tapping a row joins the base path with the row's text and
 * offers the result through an ACTION_SEND chooser. Touch, click, list-binding and configuration
 * events are also reported to EventCollector around the normal handling.
 */
package com.tencent.qcloud.logutils;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogActivity extends AppCompatActivity {
    private static String TAG = LogActivity.class.getSimpleName();
    /**
     * The field is static but replaced on every onCreate. loadFiles reads it, so it must be set
     * before the delayed load runs.
     */
    private static LogAdapter adapter = null;
    private Handler handler = new Handler(Looper.getMainLooper());
    private ListView listView = null;

    private static class ViewHolder {
        private TextView pathView;

        public void bindClickListener(View.OnClickListener onClickListener) {
            pathView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Holds the names shown in the list and the directory they belong to; both stay empty until
     * loadFiles fills them.
     */
    private class LogAdapter extends BaseAdapter {
        private List<String> fileNames = new ArrayList<>(20);
        private String basePath;

        public LogAdapter() {

        }

        private void shareFile(String filePath) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("*/*");
            Uri uri = Uri.parse(filePath);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "分享"));
        }

        @Override
        public int getCount() {
            return fileNames.size();
        }

        @Override
        public Object getItem(int position) {
            return fileNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            // Reuses a recycled row and its ViewHolder when one is given, so item_log is inflated
            // only once per row view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(LogActivity.this).inflate(R.layout.item_log, null, false);
                viewHolder.pathView = view.findViewById(R.id.pathId);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            viewHolder.pathView.setText(fileNames.get(position));
            // A new listener is set on every bind. It reads the row's current text rather than the
            // position, so it follows whatever the recycled view now shows.
            viewHolder.bindClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    TextView textView = (TextView) v;
                    // Example: basePath "/data/logs" and row text "a.log " give "/data/logs/a.log"
                    // after trimming.
                    String filePath = basePath + File.separator + textView.getText().toString().trim();
                    shareFile(filePath);
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
            EventCollector.getInstance().onListGetView(position, convertView, parent, getItemId(position));
            return view;
        }
    }

    private void loadFiles(final String basePath, final List<String> fileNames) {
        // Both values come from optional extras, so a missing path or list leaves the adapter
        // empty. Names are appended, not replaced.
        if (fileNames == null || basePath == null) {
            return;
        }
        adapter.basePath = basePath;
        adapter.fileNames.addAll(fileNames);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        findViewById(R.id.backId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                LogActivity.this.finish();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        listView = findViewById(R.id.item_list);
        adapter = new LogAdapter();
        // The extras are read 30 ms later on the main looper, after the adapter has been attached
        // below; notifyDataSetChanged in loadFiles then refreshes the list.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    String filePath = bundle.getString("FILE_PARENT_PATH", null);
                    ArrayList<String> fileNames = bundle.getStringArrayList("FILE_NAME");
                    loadFiles(filePath, fileNames);
                }
            }
        }, 30);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // The collector is told before and after dispatch; the second call also says whether the
        // event was consumed.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean re = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, re, false);
        return re;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
