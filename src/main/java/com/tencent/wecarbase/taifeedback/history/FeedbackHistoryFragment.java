/*
 * Lists the pending report folders by their record times and offers two buttons that call back to
 * the activity. The list is built once in onCreateView from ReportScanner.getPending. Reports sent
 * or added later therefore show only when the view is made again.
 */
package com.tencent.wecarbase.taifeedback.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.wecarbase.taifeedback.report.ReportScanner;
import com.tencent.wecarbase.utils.ResourceUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The feedback history: the reports this car recorded that wait to be sent, newest first, and
 * the way to a new feedback.
 */
public class FeedbackHistoryFragment extends BaseFeedbackFragment {

    public static FeedbackHistoryFragment newInstance() {
        return new FeedbackHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtils.getIdentifier("feedback_history_fragment", "layout"), container, false);
        ListView list = root.findViewById(ResourceUtils.getIdentifier("feedback_history_list", "id"));
        // getPending gives the folders oldest first, and reportNames turns that order around.
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1,
                reportNames(ReportScanner.getInstance().getPending(inflater.getContext()))));
        root.findViewById(ResourceUtils.getIdentifier("feedback_history_new", "id")).setOnClickListener(v -> {
            // The callback may have been cleared by release, in which case taps do nothing.
            if (callback != null) {
                callback.onSwitchToFeedback();
            }
        });
        root.findViewById(ResourceUtils.getIdentifier("feedback_history_back", "id")).setOnClickListener(v -> {
            if (callback != null) {
                callback.onDoBack();
            }
        });
        return root;
    }

    /** The time each report was recorded, newest first. */
    static List<String> reportNames(List<File> reports) {
        // Minute precision in the device locale, so two reports recorded in the same minute show
        // the same text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        List<String> names = new ArrayList<>();
        // Walking backwards turns the oldest-first list into newest first: for folders modified at
        // t1 before t2, the list reads t2, then t1.
        for (int i = reports.size() - 1; i >= 0; i--) {
            names.add(format.format(new Date(reports.get(i).lastModified())));
        }
        return names;
    }
}
