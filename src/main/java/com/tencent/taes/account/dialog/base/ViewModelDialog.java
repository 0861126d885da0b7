package com.tencent.taes.account.dialog.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.tencent.taes.Log;
import com.tencent.taes.framework.R;
import com.tencent.taes.util.DialogUtils;
import com.tencent.taes.wechatPay.WeChatPayViewModel;

import java.util.HashSet;
import java.util.Set;

/**
 * Dialog that builds its content from sections sharing one view model. onCreate creates and caches
 * the view model, collects the sections from createSections into it, inflates the base layout,
 * adds each section's view to the root container and then calls initViews. dismiss destroys the
 * sections and releases the view model before closing the window.
 */
public abstract class ViewModelDialog<VIEW_MODEL extends DialogViewModel> extends BaseDialog {
    private VIEW_MODEL viewModel;
    private ImageView closeButton;
    protected FrameLayout rootContainer;
    private View rootView;

    public ViewModelDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void registerSections() {
        Set<? extends DialogSection<VIEW_MODEL>> sections = createSections();
        // A null or empty set stops creation with a RuntimeException, since a dialog with no
        // section would have nothing to show.
        if (sections == null || sections.size() == 0) {
            throw new RuntimeException("#onRegisterStatusView 必须有数据返回");
        }
        viewModel.sections.addAll(sections);
    }

    protected abstract Set<? extends DialogSection<VIEW_MODEL>> createSections();

    public void setCloseIcon(@DrawableRes int resource) {
        // Before onCreate the view has not been looked up yet, so these setters do nothing if
        // called too early.
        if (null != closeButton) {
            closeButton.setImageDrawable(getContext().getResources().getDrawable(resource));
        }
    }

    public void setBackgroundRes(@DrawableRes int resource) {
        if (null != rootContainer) {
            rootContainer.setBackgroundResource(resource);
        }
    }

    @Override
    public void dismiss() {
        // Sections are destroyed and the view model released on every dismiss call, even when the
        // window is then left open because the activity is disabled.
        for (DialogSection section : viewModel.sections) {
            section.onDestroy();
        }
        getViewModel().release();
        // A dialog's context wraps the context it was built with; unwrapping it once reaches the
        // activity whose state decides whether dismissing goes ahead.
        Context context = ((ContextWrapper) getContext()).getBaseContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (DialogUtils.isActivityDisable(activity)) {
                Log.e("TaesBaseDialog", "#showSafely activity isActivityDisable " + activity);
                return;
            }
        } else {
            Log.e("TaesBaseDialog", "#showSafely context isn't Activity");
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before registerSections, which adds to viewModel.sections.
        viewModel = getViewModel();
        registerSections();
        setContentView(R.layout.taes_base_dialog);
        setCanceledOnTouchOutside(true);
        rootContainer = (FrameLayout) findViewById(R.id.taes_rootContainerView);
        closeButton = (ImageView) findViewById(R.id.taes_close_btn);
        rootView=findViewById(R.id.rootview);
        // Views are added in set iteration order, which a HashSet does not define, and are stacked
        // in the FrameLayout; dispatch decides which section is selected.
        for (DialogSection section :viewModel.sections) {
            rootContainer.addView(section.generateView(getContext()));
        }
        initViews(rootView);
    }

    protected abstract void initViews(View rootView);

    protected abstract VIEW_MODEL createViewModel();

    public VIEW_MODEL getViewModel() {
        // Until onCreate caches a model, each call creates a new one, so sections built outside
        // createSections may be bound to different models.
        return viewModel == null ? createViewModel() : viewModel;
    }

    /**
     * 按添加顺序为 Section 编号并绑定 ViewModel，用于组合多个 Section
     */
    public class ItemBuilder {
        Set<DialogSection<WeChatPayViewModel>> sections = new HashSet<>();

        public ItemBuilder addSection(@NonNull DialogSection section) {
            // The index is the set size before adding, so sections added in turn get 0, 1, 2,
            // which keeps them distinct under DialogSection equality.
            section.bind(sections.size(), getViewModel());
            sections.add(section);
            return this;
        }


        public Set<DialogSection<WeChatPayViewModel>> getSections() {
            return sections;
        }
    }
}
