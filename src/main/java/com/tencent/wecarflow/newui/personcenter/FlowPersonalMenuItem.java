/*
 * Shows one personal-center menu row with an icon and a label, and turns taps on it into page
 * navigation. setMenuData fills the views and installs the tap handler. That handler first
 * notifies an optional OnMenuClickListener and then routes to a page chosen by the item's key.
 * Only the constructor that takes the view model reapplies the icon when the skin changes.
 */
package com.tencent.wecarflow.newui.personcenter;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.PersonalDataBean;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class FlowPersonalMenuItem extends FrameLayout {

    private final String logTag = "flowPersonalMenuItem";

    private View rootView = null;
    private Context context = null;
    private FlowPersonalCenterVm viewModel;


    private PersonalDataBean.MenuBean menuData;

    private OnMenuClickListener clickListener = null;

    /**
     * Every constructor inflates rootView, so it is non-null here. The icon is resolved through
     * SkinResources, so it follows the current skin.
     */
    public void setMenuData(final PersonalDataBean.MenuBean menuBean) {
        this.menuData = menuBean;
        ImageView view = rootView.findViewById(R.id.iv_menu);
        view.setImageDrawable(SkinResources.getDrawable(menuBean.menuIcon));

        TextView tvMenu = rootView.findViewById(R.id.tv_menu);
        tvMenu.setText(menuBean.menuName);
        // This resolves to View's own setOnClickListener. The overload below that takes an
        // OnMenuClickListener only stores the external callback.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // onViewClickedBefore and onViewClicked bracket the whole handler, and the closing
                // call runs even when the tap is rejected.
                EventCollector.getInstance().onViewClickedBefore(view);
                Log.d("FlowPersonalMenuItem", "onClick:" + GsonUtils.convert2String(menuBean));
                // A tap rejected by canClickNow neither notifies the listener nor navigates.
                if (FlowUIUtils.canClickNow()) {

                    if (null != clickListener) {
                        clickListener.onMenuClick(menuBean);
                    }

                    // The external listener is told first, then the route is chosen by key.
                    // musicQuality has no case here, so for that item only the listener reacts.
                    switch (menuBean.menuKey) {
                        case collection: {
                            Map<String, Object> bundle = new HashMap<>();
                            bundle.put("taskId", 0);
                            bundle.put("tabIndex", -1);
                            bundle.put("playDirect", false);
                            FlowRouter.getInstance().navigate(getContext(), "qflow_like_page", bundle);
                            break;
                        }
                        case history: {
                            Map<String, Object> bundle = new HashMap<>();
                            bundle.put("sourceInfo", "");
                            bundle.put("classicType", -1);
                            bundle.put("isAutoPlay", false);
                            FlowRouter.getInstance().navigate(getContext(), "qflow_history_page", bundle);
                            break;
                        }
                        case musicSheet: {
                            Map<String, Object> bundle = new HashMap<>();
                            bundle.put("type", "SELF_SongList");
                            // The page title reuses the same string as the menu label.
                            bundle.put("title", getContext().getString(R.string.m_self_select_songs));
                            bundle.put("isAutoPlay", false);
                            FlowRouter.getInstance().navigate(getContext(), "qflow_music_sheet", bundle);
                            break;
                        }
                        case musicEffect: {
                            Map<String, Object> bundle = new HashMap<>();
                            // The effect and skin routes are given empty parameter maps.
                            FlowRouter.getInstance().navigate(getContext(), "qflow_page_galaxysound", bundle);
                            break;
                        }
                        case musicSkin: {
                            Map<String, Object> bundle = new HashMap<>();
                            FlowRouter.getInstance().navigate(getContext(), "qflow_skin_manager", bundle);
                            break;
                        }
                        default:
                            break;
                    }
                }
                EventCollector.getInstance().onViewClicked(view);
            }
        });

    }

    public FlowPersonalMenuItem(@NonNull Context context, FlowPersonalCenterVm viewModel) {
        super(context);
        this.context = context;
        this.viewModel = viewModel;
        rootView = LayoutInflater.from(context).inflate(R.layout.flow_personal_menu_item, this, true);

        // getContext() is cast to LifecycleOwner, so this constructor needs a context that
        // implements it, otherwise the cast throws ClassCastException. The observer is bound to
        // that owner's lifecycle.
        this.viewModel.mSkinChanged.observe((LifecycleOwner) getContext(), new Observer<Resources>() {
            @Override
            public void onChanged(Resources resources) {
                LogUtils.info(logTag, "onSkinChanged");
                // A skin value can be delivered as soon as observing starts, before setMenuData,
                // when there is no icon to refresh.
                if (null == menuData) {
                    return;
                }
                ImageView view = rootView.findViewById(R.id.iv_menu);
                view.setImageDrawable(SkinResources.getDrawable(menuData.menuIcon));
            }
        });

    }


    /**
     * Overloads View.setOnClickListener by parameter type. It does not replace the tap handler,
     * only the callback that handler invokes.
     */
    public void setOnClickListener(OnMenuClickListener listener) {
        clickListener = listener;
    }

    public interface OnMenuClickListener {
        void onMenuClick(PersonalDataBean.MenuBean menuBean);
    }

    /**
     * The XML-style constructors leave viewModel null and register no skin observer.
     */
    public FlowPersonalMenuItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.flow_personal_menu_item, this, true);
    }

    public FlowPersonalMenuItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.flow_personal_menu_item, this, true);
    }


}
