/*
 * Confirmation dialog with a title, a message and two buttons, configured only through Bundle
 * arguments written by Builder.apply. onCreateView reads those arguments, picks a layout, fills
 * the texts and wires the clicks. A tap on the root view dismisses the dialog, while button taps
 * go to the NoticeDialogListener set via setListener. The listener is dropped in onDestroyView and
 * on root-view dismissal, so it must be set again for every new view.
 */
package com.tencent.wecarflow.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.resources.SkinResources;
import app.skin.util.SkinThemeConfigUtils;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXDialogFragment;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.LogUtils;

public class NoticeDialogFragment extends ReportAndroidXDialogFragment {

    /**
     * The self-typed parameter lets setLayoutId return the subclass builder, so a chain can end in
     * a subclass build(); the other setters return the raw Builder type.
     */
    public static class Builder<T extends NoticeDialogFragment.Builder<T>> {
        int layoutId;
        String title;
        String message;
        String positiveText;
        String negativeText;
        boolean fromActivity;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public T setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return (T) this;
        }

        public NoticeDialogFragment build() {
            NoticeDialogFragment fragment = new NoticeDialogFragment();
            apply(fragment);
            return fragment;
        }

        /**
         * Every field goes into a fresh Bundle, including nulls and a layoutId of 0, which
         * onCreateView treats as a request for the default layout.
         */
        public void apply(NoticeDialogFragment fragment) {
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("message", message);
            args.putString("positive", positiveText);
            args.putString("negative", negativeText);
            args.putBoolean("from_activity", fromActivity);
            args.putInt("layout_id", layoutId);
            fragment.setArguments(args);
        }

    }

    public interface NoticeDialogListener {

        /**
         * 交给各个内容自己处理
         *
         * @param view the view
         */
        void onPositiveClick(View view);

        /**
         * Negative button click.
         */
        void onNegativeClick(View view);

    }

    private NoticeDialogListener listener;

    /**
     * The day theme gets its own selector; any other theme uses the default one.
     */
    private int getButtonBackground() {
        if (SkinThemeConfigUtils.isDayThemeCurrent()) {
            return R.drawable.common_violet_button_bg_selector_day;
        }
        return R.drawable.common_violet_button_bg_selector;
    }

    /**
     * Calls the listener only while one is set and the activity exists and is not finishing. A
     * listener that returns normally leaves the dialog open, so closing it is up to the listener;
     * one that throws is logged and the dialog is dismissed with state loss allowed.
     */
    public void handlePositiveClick(View v) {
        if (null != listener && null != getActivity()
                && !getActivity().isFinishing()) {
            try {
                listener.onPositiveClick(v);
            } catch (Throwable e) {
                LogUtils.error("NoticeDialogFragment", e.getMessage());
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Same guards and failure handling as handlePositiveClick, applied to the negative button.
     */
    public void handleNegativeClick(View v) {
        if (null != listener && null != getActivity()
                && !getActivity().isFinishing()) {
            try {
                listener.onNegativeClick(v);
            } catch (Throwable e) {
                LogUtils.error("NoticeDialogFragment", e.getMessage());
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Sets the listener.
     *
     * @param listener the new listener
     */
    public void setListener(NoticeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenAdapter2.getInstance().applyConfigDensity(getActivity());
        // The style has to be set here, before the dialog is created, for it to take effect.
        this.setStyle(STYLE_NORMAL, R.style.NoticeDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getArguments must be non-null, so the fragment has to come from a Builder; an absent
        // layout_id reads as 0.
        int layout = args.getInt("layout_id");
        // Example: layoutId 0 on a long screen gives long_layout_notice_fragment_dialog; any
        // nonzero id is used as given.
        if (layout == 0) {
            if (DeviceUtils.isLongScreen()) {
                layout = R.layout.long_layout_notice_fragment_dialog;
            } else {
                layout = R.layout.layout_notice_fragment_dialog;
            }
        }
        View view = inflater.inflate(layout, null);
        // Tapping the root view dismisses the dialog and clears the listener, so no button
        // callback can run afterwards.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The EventCollector calls bracket each click so the reporting library sees it
                // before and after the handler.
                EventCollector.getInstance().onViewClickedBefore(v);
                try {
                    NoticeDialogFragment.this.dismiss();
                    NoticeDialogFragment.this.listener = null;
                } catch (Exception e) {
                    LogUtils.info("NoticeDialogFragment", "cannot dismiss because of " + e.getMessage());
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        TextView title = (TextView) view.findViewById(R.id.dialog_title_text);
        title.setText(args.getString("title"));

        TextView message = (TextView) view.findViewById(R.id.dialog_message_text);
        message.setText(args.getString("message"));

        TextView positiveButton = (TextView) view.findViewById(R.id.dialog_yes_text);
        positiveButton.setText(args.getString("positive"));
        // The background is picked from the current theme each time the view is created.
        positiveButton.setBackground(SkinResources.getDrawable(getButtonBackground()));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                NoticeDialogFragment.this.handlePositiveClick(v);
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        TextView negtiveButton = (TextView) view.findViewById(R.id.dialog_no_text);
        negtiveButton.setText(args.getString("negative"));
        negtiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                NoticeDialogFragment.this.handleNegativeClick(v);
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the listener here keeps it from outliving the view it was wired to; a recreated
        // view has no listener until setListener is called again.
        this.listener = null;
    }
}
