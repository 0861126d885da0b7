/*
 * Builds a popup card from one of three inflated layouts chosen by a key. The default layout has
 * positive and negative buttons; park has a title, detail and bottom bar; web_app has an icon,
 * click and cancel areas and a countdown close button. The key fixes which child views initViews
 * binds, and the setters work on those fields, branching on the key where two layouts offer the
 * same action. Button clicks, window attach and detach, and dismissal are forwarded to one
 * PopupViewListener. A back key release asks PopupViewManager to dismiss popups. Web images load
 * through the shared ImageLoader singleton, which is set up on first use.
 */
package com.tencent.wecarbase.taibaseui.popupview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.wecarbase.taibaseui.notification.DelayCloseView;
import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.ResourceUtils;

/**
 * @Introduce 弹窗主界面
 */
public class PopupView extends FrameLayout {

    /**
     * 弹窗主界面标题
     */
    TextView titleView;

    /**
     * 弹窗主界面详情
     * 在web_app布局中表示detail
     * @see #layoutKey
     */
    private TextView detailView;


    /**底部栏
     *
     */
    private View bottomBar;
    private ImageView bottomBarLogo;
    private TextView bottomBarLogoName;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * Taken from the runtime class name, so subclasses log under their own name.
     */
    private final String tag = getClass().getSimpleName();

    /**
     * Optional; every callback checks for null, so clicks before setPopupViewListener only produce
     * a log line.
     */
    private PopupViewListener viewListener;

    /**
     * 弹窗视图不同类型，布局不同
     * default -- 默认
     * park -- 停车过程
     * web_app -- 小程序通知的布局
     */
    private static ArrayMap<String, Integer> layoutResIds = new ArrayMap<String, Integer>() {
        {
            // Static and shared by all instances; setLayoutResId can replace the default entry for
            // every view built afterwards.
            put("default", ResourceUtils.getIdentifier("wbsdk_layout_popup_view", "layout"));
            put("park", ResourceUtils.getIdentifier("wbsdk_layout_park_popup_view", "layout"));
            put("web_app", ResourceUtils.getIdentifier("tai_notification_layout", "layout"));
        }
    };
    private Integer layoutResId = ResourceUtils.getIdentifier("wbsdk_layout_popup_view", "layout");
    /**
     * Selects both the layout to inflate and which view fields get bound; it stays default unless
     * the keyed constructor receives a mapped key.
     */
    private String layoutKey = "default";

    /**
     * web_app布局中的内容控件
     */
    private LinearLayout notificationLayout;
    private ImageView webAppIcon;
    private ImageView clickIcon;
    private LinearLayout clickLayout;
    private LinearLayout cancelLayout;
    private ImageView cancelIcon;
    private TextView clickText;
    private TextView cancelText;
    private DelayCloseView delayCloseView;

    /**
     * 网络图片的显示配置
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)// 设置图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565)// 优先使用RGB_565
            .displayer(new RoundedBitmapDisplayer(4))// 设置成圆角图片
            .showImageOnFail(ResourceUtils.getIdentifier("tai_pop_common_status_bar_header", "drawable"))// 设置图片加载/解码过程中错误时候显示的图片
            .build();

    /**
     * The attribute constructors keep the default key, so they always inflate the default entry of
     * layoutResIds.
     */
    public PopupView(Context context) {
        super(context);
        initViews(getContext());
    }

    public PopupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(getContext());
    }

    public PopupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(getContext());
    }


    public PopupView(Context context, String layoutKey) {
        super(context);
        // An unmapped key keeps the default layout: passing "park" inflates the park layout, while
        // any key missing from the map inflates default.
        if (layoutResIds.get(layoutKey) != null) {
            this.layoutKey = layoutKey;
            this.layoutResId = layoutResIds.get(layoutKey);
        }
        initViews(getContext());
    }

    /**
     * Changes only the default entry, which also serves unmapped keys; views that are already
     * inflated keep their layout.
     */
    public static void setLayoutResId(int layoutResId) {
        layoutResIds.put("default", layoutResId);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates by key from the map, attaching the children directly to this FrameLayout.
        inflater.inflate(layoutResIds.get(layoutKey), this);

        // Only the chosen layout's fields are bound and the rest stay null, so callers must use
        // the setters that match the layout. The park branch binds no buttons and sets no click
        // listeners.
        if ("park".equals(layoutKey)) {
            titleView = (TextView) findViewById(ResourceUtils.getIdentifier("popup_view_title", "id"));
            detailView = (TextView) findViewById(ResourceUtils.getIdentifier("popup_view_detail", "id"));
            bottomBar = findViewById(ResourceUtils.getIdentifier("popup_view_bottom_bar", "id"));
            bottomBarLogo = (ImageView) findViewById(ResourceUtils.getIdentifier("popup_view_bottom_bar_logo", "id"));
            bottomBarLogoName = (TextView) findViewById(ResourceUtils.getIdentifier("popup_view_bottom_bar_logo_name", "id"));
        } else if ("web_app".equals(layoutKey)) {
            initWebAppViews();
        } else {
            titleView = (TextView) findViewById(ResourceUtils.getIdentifier("popup_view_title", "id"));
            positiveButton = (Button) findViewById(ResourceUtils.getIdentifier("popup_view_positive_btn", "id"));
            // Both buttons report true to the listener.
            positiveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d(tag, "click positive btn");
                    if (viewListener != null) {
                        viewListener.onPositiveSelection(true);
                    }
                }
            });
            negativeButton = (Button) findViewById(ResourceUtils.getIdentifier("popup_view_negative_btn", "id"));
            negativeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d(tag, "click negative btn");
                    if (viewListener != null) {
                        viewListener.onNegativeSelection(true);
                    }
                }
            });
        }
    }

    /**
     * 对小程序布局的一些初始化
     */
    private void initWebAppViews() {
        notificationLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier("n_notification_layout", "id"));

        titleView = (TextView) findViewById(ResourceUtils.getIdentifier("tai_notification_title", "id"));
        detailView = (TextView) findViewById(ResourceUtils.getIdentifier("address", "id"));
        webAppIcon = (ImageView) findViewById(ResourceUtils.getIdentifier("tai_app_icon", "id"));

        clickLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier("tai_notification_click_layout", "id"));
        // In web_app the click and cancel areas play the roles of the positive and negative
        // buttons, with the same listener calls.
        clickLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(tag, "ui 2.0 click positive btn");
                if (viewListener != null) {
                    viewListener.onPositiveSelection(true);
                }
            }
        });
        cancelLayout = (LinearLayout)findViewById(ResourceUtils.getIdentifier("tai_notification_cancel_layout", "id"));
        cancelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(tag, "ui 2.0 click negative btn");
                if (viewListener != null) {
                    viewListener.onNegativeSelection(true);
                }
            }
        });
        clickIcon = (ImageView) findViewById(ResourceUtils.getIdentifier("tai_notification_click_iv", "id"));
        cancelIcon = (ImageView)findViewById(ResourceUtils.getIdentifier("tai_notification_cancel_iv", "id"));
        clickText = (TextView) findViewById(ResourceUtils.getIdentifier("tai_notification_click_tv", "id"));
        cancelText = (TextView) findViewById(ResourceUtils.getIdentifier("tai_notification_cancel_tv", "id"));

        // The cancel area starts hidden and appears only when setNegativeBtnTitle gets a non-null
        // title.
        cancelLayout.setVisibility(GONE);

        delayCloseView = (DelayCloseView) findViewById(ResourceUtils.getIdentifier("tai_notification_delay_close_view", "id"));

        // Must follow the lookups above, since it styles the icon, layout, texts and countdown
        // view found there.
        applyTextColors();

        initImageLoader();
    }

    /**
     * 初始化网络图片加载器
     */
    private void initImageLoader() {
        // ImageLoader is a process-wide singleton, so only the first web_app view configures it.
        // The setup uses a 2 MB memory cache, up to 100 disk files, a 30 s connect timeout and a
        // 120 s read timeout, all built on the application context.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(ResourceUtils.getContext().getApplicationContext())
                    .memoryCacheSize(2 * 1024 * 1024).diskCacheFileCount(100)
                    .imageDownloader(new BaseImageDownloader(ResourceUtils.getContext().getApplicationContext(), 30 * 1000,  // connectTimeout (毫秒)
                            120 * 1000)) // readTimeout (毫秒)
                    .writeDebugLogs().build();

            ImageLoader.getInstance().init(configuration);
        }
    }

    // 设置web_app布局的背景、图标及文字颜色
    private void applyTextColors() {
        ResourceUtils.setBackground((View)clickIcon, ResourceUtils.getIdentifier("tai_pop_status_bar_tip_click", "drawable"));
        ResourceUtils.setBackground(notificationLayout, ResourceUtils.getIdentifier("tai_pop_status_bar_bg_normal", "drawable"));
        ResourceUtils.setImageResource(clickIcon, ResourceUtils.getIdentifier("tai_pop_status_bar_tip_click_image", "drawable"));
        // These colors replace the ring colors that DelayCloseView.initRing read.
        delayCloseView.setRingColors(
                ResourceUtils.getColor(ResourceUtils.getIdentifier("tai_push_maphome_tip_click_color", "color")),
                ResourceUtils.getColor(ResourceUtils.getIdentifier("white", "color"))
        );

        ResourceUtils.setTextColor(clickText, ResourceUtils.getIdentifier("tai_push_maphome_tip_click_color", "color"));
        ResourceUtils.setTextColor(titleView, ResourceUtils.getIdentifier("tai_push_notify_text_color", "color"));
        ResourceUtils.setTextColor(detailView, ResourceUtils.getIdentifier("tai_push_notify_address_text_color", "color"));
    }

    /**
     * time is in milliseconds and becomes the countdown length in DelayCloseView; on layouts
     * without a countdown view this does nothing.
     */
    public void startDelayClose(int time, DelayCloseView.CloseListener closeListener) {
        if (delayCloseView != null) {
            delayCloseView.startCountdown(closeListener, time);
        }
    }

    /**
     * Cancelling also drops the listener inside DelayCloseView, so the pending close never fires.
     */
    public void cancelDelayClose() {
        if (delayCloseView != null) {
            delayCloseView.cancelCountdown();
        }
    }

    /**
     * Only the web_app layout binds webAppIcon.
     */
    public void setWebAppIcon(String link) {
        loadImage(link, webAppIcon);
    }

    /**
     * 加载网络图片，加载前先显示默认图标
     */
    public void loadImage(String url, ImageView imageView) {
        // The placeholder is set first so the view shows it at once instead of any previous image.
        // imageOptions shows the same drawable when loading fails.
        imageView.setImageResource(ResourceUtils.getIdentifier("tai_pop_common_status_bar_header", "drawable"));
        ImageLoader.getInstance().displayImage(url, imageView, imageOptions);
    }

    public void setBottomBarLogo(Integer res) {
        // A null resource leaves the current logo unchanged.
        if (res != null) {
            bottomBarLogo.setImageResource(res);
        }
    }

    public void setBottomBarLogoName(String name) {
        bottomBarLogoName.setText(name);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDetail(String detail) {
        detailView.setText(detail);
    }

    /**
     * The string acts only as a flag: null hides the detail and any other value shows it, without
     * touching its text.
     */
    public void setDetailVisibility(String hasDetail) {
        if (hasDetail == null) {
            detailView.setVisibility(GONE);
        } else {
            detailView.setVisibility(VISIBLE);
        }
    }

    /**
     * bottomBar is bound only in the park layout.
     */
    public void setBottomBarVisibility(String hasBottombar) {
        if (hasBottombar == null) {
            bottomBar.setVisibility(GONE);
        } else {
            bottomBar.setVisibility(VISIBLE);
        }
    }

    public void setPostiveBtnTitle(String title) {
        // Null hides the control; otherwise it is shown with the title. In the web_app layout the
        // click area and its text take the place of positiveButton.
        if (title == null) {
            if (!"web_app".equals(layoutKey)) {
                positiveButton.setVisibility(GONE);
            } else {
                clickLayout.setVisibility(GONE);
            }
        } else {
            if (!"web_app".equals(layoutKey)) {
                positiveButton.setVisibility(VISIBLE);
                positiveButton.setText(title);
            } else {
                clickLayout.setVisibility(VISIBLE);
                clickText.setText(title);
            }
        }
    }

    public void setNegativeBtnTitle(String title) {
        // Same rule as setPostiveBtnTitle, acting on negativeButton or, for web_app, on the cancel
        // area and its text.
        if (title == null) {
            if (!"web_app".equals(layoutKey)) {
                negativeButton.setVisibility(GONE);
            } else {
                cancelLayout.setVisibility(GONE);
            }

        } else {
            if (!"web_app".equals(layoutKey)) {
                negativeButton.setVisibility(VISIBLE);
                negativeButton.setText(title);
            } else {
                cancelLayout.setVisibility(VISIBLE);
                cancelText.setText(title);
            }
        }
    }

    public void setPopupViewListener(PopupViewListener listener) {
        viewListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach and detach are reported after the framework calls, so the listener sees the view
        // already attached or detached.
        if (viewListener != null) {
            viewListener.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewListener != null) {
            viewListener.onDetachedFromWindow();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the back key triggers dismissal, so one press dismisses once. The
        // event still goes to super for normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            PopupViewManager.getInstance().dismissPopupWindows();
        }

        return super.dispatchKeyEvent(event);
    }

    public void notifyDismiss() {
        if (viewListener != null) {
            viewListener.onPopupViewDismiss();
        }
    }
}
