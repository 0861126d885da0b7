/*
 * Turns the items of a nearby AccessProvider into one accessibility node, with a small position
 * badge drawn on the card. The provider is either passed in or found on attach by walking up the
 * parents and then the siblings at each level. refreshInfo joins the visible items' display texts
 * and action strings with "|", and appendInfo also updates the badge and the visibility checks.
 * The custom node provider exposes the node only when computeAccessible agrees: helper support,
 * optional on-screen visibility, the fragment tag, and the tab tag. Actions on the node choose an
 * item, then clickWithAnim sends the target's centre to the owning FlowBaseFragment and clicks
 * once its callback finishes.
 */
package com.tencent.wecarflow.newui.access;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.fragment.mainpage.FinderFragment;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FlowAccessCommonView extends ConstraintLayout {


    private final static String TAG = "FlowAccessCommonView";
    /**
     * Display texts of the appended items joined with "|"; cleared at the start of each successful
     * refreshInfo pass.
     */
    private String accessText = "";
    /**
     * Non-empty action strings of the appended items joined with "|"; set as the node's hint text.
     */
    private String viewHint = "";

    /**
     * Tag of the containing fragment, taken on attach and cleared on detach; while checkFilter
     * holds, an empty tag makes computeAccessible false.
     */
    private String fragmentTag = "";
    /**
     * Last list fetched from baseView; stays null until refreshInfo reaches the fetch.
     */
    private List<AccessItem> infoList;
    /**
     * A value of -1 merges every item into one node; 0 or more selects that single item. The guard
     * "size <= index" never rejects -1, so merge mode relies on the list being non-empty.
     */
    private int index = -1;
    /**
     *与当前Tab标签比较，判断是否展示无障碍索引
     */
    private String filterKey = "";
    /**
     *是否检查所属视图及自身在屏幕上的可见性
     */
    private boolean checkVisible = false;

    /**
     *是否检查关联fragment的可见性
     */
    private boolean checkFilter = true;

    /**
     * Stays null until setModifiedAccessText is called, and removeModifiedAccessText dereferences
     * it, so the setter must run first.
     */
    private Map<Integer, String> modifiedAccessText;

    /**
     * Same rule as above: setModifiedHintText must run before removeModifiedHintText.
     */
    private Map<Integer, List<String>> modifiedHintText;

    /**
     * Always this, set in initView; the anonymous node provider passes it to
     * AccessibilityNodeInfo.obtain as the source view.
     */
    private FlowAccessCommonView accessHost;
    /**
     * Supplies the items and performs the actions; it is cast to View for visibility checks, so
     * every provider used here must also be a View.
     */
    private AccessProvider baseView;

    /**
     * Badge view; which one of the two views is used is fixed in initView by btnStyle.
     */
    private TextView positionView;

    private int btnStyle = 0;

    /**
     * Index of the last appended item whose index was 0 or more; it is reused by
     * onIndexShowChanged and by the logs.
     */
    private int badgeNumber;
    /**
     * Cached result of updateAccessEnabled, so updateAccess still notifies the helper when this
     * view was enabled at the last check.
     */
    private boolean accessEnabled = false;

    public FlowAccessCommonView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * The fields are assigned before initView because initView reads btnStyle to pick the badge
     * view.
     */
    public FlowAccessCommonView(@NonNull Context context, int index) {
        super(context);
        this.index = index;
        initView(context);
    }
    public FlowAccessCommonView(@NonNull Context context, int index,int btnStyle) {
        super(context);
        this.index = index;
        this.btnStyle = btnStyle;
        initView(context);
    }
    public FlowAccessCommonView(@NonNull Context context, int index,AccessProvider accessProvider) {
        super(context);
        this.index = index;
        this.baseView = accessProvider;
        initView(context);
    }
    public FlowAccessCommonView(@NonNull Context context, int index, AccessProvider accessProvider, int btnStyle) {
        super(context);
        this.index = index;
        this.baseView = accessProvider;
        this.btnStyle = btnStyle;
        initView(context);
    }

    public FlowAccessCommonView(@NonNull Context context, AccessProvider accessProvider) {
        super(context);
        this.baseView = accessProvider;
        initView(context);
    }

    /**
     * The XML attributes are read before initView so that the accessBtnStyle value picks the
     * badge.
     */
    public FlowAccessCommonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context,attrs);
        initView(context);
    }

    public FlowAccessCommonView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context,attrs);
        initView(context);
    }

    /**
     * Returns the first fragment in manager order whose view tree holds targetView, as long as it
     * is not a FinderFragment. A FinderFragment that holds the view is kept only as a fallback,
     * and a later match overwrites an earlier one. For example, with [FinderFragment, X] both
     * holding the view, the result is X.
     */
    private Fragment findAccessFragment(FragmentManager manager, View targetView) {
        Fragment containingFragment = null;
        List<Fragment> fragments = manager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.getView() != null) {
                if (containsView(targetView, fragment)) {
                    if (fragment instanceof FinderFragment) {
                        containingFragment = fragment;
                    } else {
                        return fragment;
                    }
                }
            }
        }
        return containingFragment;

    }

    /**
     * Without attributes, or when the attributes are absent, index stays -1 (merge mode) and
     * btnStyle stays 0 (default badge).
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowAccessCommonView);
            index = array.getInt(R.styleable.FlowAccessCommonView_accessIndex, -1);
            btnStyle = array.getInt(R.styleable.FlowAccessCommonView_accessBtnStyle, 0);
            array.recycle();
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_access_common_card, this);
        if (btnStyle == 1) {
            positionView = findViewById(R.id.card_round_position_view);
        } else {
            positionView = findViewById(R.id.card_position_view);
        }
        accessHost = this;
    }

    /**
     * Returns early without clearing the texts when there is no provider or the provider is not
     * VISIBLE, so the previous text stays exposed. An index that is out of range clears both texts
     * and appends nothing. For example, index 2 with a two-item list gives empty text and hint.
     */
    private void refreshInfo() {
        if(baseView == null){
            return;
        }
        if (((View)baseView).getVisibility() != View.VISIBLE) {
            return;
        }
        viewHint = "";
        accessText = "";
        infoList = baseView.getAccessInfoList();
        if (infoList == null || infoList.size() <= index) {
            return;
        }
        if (index >= 0) {
            AccessItem accessCommonInfo = infoList.get(index);
            appendInfo(accessCommonInfo);

        } else {
            for (AccessItem item : infoList) {
                appendInfo(item);
            }
        }
    }

    /**
     * Decides exposure. Tab filtering depends on isTabCovered: when covered, only a non-empty
     * filterKey equal to the tab tag passes; otherwise an empty filterKey passes too. For example,
     * with an empty filterKey and the tab not covered the result is true, and with the tab covered
     * it is false.
     */
    private boolean computeAccessible() {
        if(!FlowAccessibilityHelper.getInstance().isSupported()){
            return false;
        }
        if (checkVisible) {
            if (baseView == null || ((View)baseView).getVisibility() != View.VISIBLE) {
                return false;
            }
            boolean visible = this.getGlobalVisibleRect(new Rect());
            if (!visible) {
                return false;
            }
        }
        //是否判断相关fragment的可见性
        if(checkFilter){
            if(TextUtils.isEmpty(fragmentTag) || !FlowAccessibilityHelper.getInstance().isFragmentVisible(fragmentTag)) {
                return false;
            }
        }
        if(FlowAccessibilityHelper.getInstance().isTabCovered()){
            return !TextUtils.isEmpty(filterKey) && filterKey.compareTo(FlowAccessibilityHelper.getInstance().getTabTag()) == 0;
        }
        return TextUtils.isEmpty(filterKey) || filterKey.compareTo(FlowAccessibilityHelper.getInstance().getTabTag()) == 0;
    }
    /**
     * True when targetView is the fragment's root view or lies anywhere beneath it.
     */
    private boolean containsView(View targetView, Fragment fragment) {
        View fragmentView = fragment.getView();
        if (targetView == fragmentView) {
            return true;
        }
        if (fragmentView instanceof ViewGroup) {
            return containsViewInGroup(targetView, (ViewGroup) fragmentView);
        }

        return false;
    }

    /**
     * Depth-first search over all descendants, stopping at the first identity match.
     */
    private boolean containsViewInGroup(View targetView, ViewGroup viewGroup) {
        if (viewGroup == null) {
            return false;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView == targetView) {
                return true;
            }
            if (childView instanceof ViewGroup) {
                boolean childFound = containsViewInGroup(targetView, (ViewGroup) childView);
                if (childFound) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The info is refreshed in every case, but the helper is only told to refresh this view when
     * it was enabled at the last check or is accessible now.
     */
    private void updateAccess(){
        if(!accessEnabled && !computeAccessible()){
            refreshInfo();
            return;
        }
        refreshInfo();
        FlowAccessibilityHelper.getInstance().refreshView(this);

    }

    /**
     * Without a target view, index is passed to performNodeAction as an action code, not as a list
     * position.
     */
    private void performViewClick(View targetView, int index) {
        if(targetView!=null){
            targetView.callOnClick();
        }else{
            baseView.performNodeAction(index,null);
        }
    }

    /**
     * Items whose action view exists but is not VISIBLE are skipped entirely. For example, texts
     * "A" and "B" give "A|B". filterKey is overwritten by each item, so in merge mode the last
     * appended item wins. checkVisible is only ever set to true and checkFilter only ever set to
     * false, so both changes last for the life of the view.
     */
    private void appendInfo(AccessItem accessCommonInfo) {
        if(accessCommonInfo.getActionView() != null && accessCommonInfo.getActionView().getVisibility() != View.VISIBLE){
            return;
        }
        if (!TextUtils.isEmpty(accessCommonInfo.getDisplayText())) {
            if (TextUtils.isEmpty(accessText)) {
                accessText = accessCommonInfo.getDisplayText();
            } else {
                accessText = accessText + "|" + accessCommonInfo.getDisplayText();
            }
        }
        if(accessCommonInfo.getActions()!= null){
            List<String> actions = accessCommonInfo.getActions();
            for(String action:actions){
                if(!TextUtils.isEmpty(action)){
                    if(TextUtils.isEmpty(viewHint)){
                        viewHint = action;
                    }else {
                        viewHint = viewHint +"|"+ action;
                    }
                }
            }
        }
        // Negative item indexes leave the badge and badgeNumber untouched.
        if (accessCommonInfo.getIndex() >= 0) {
            badgeNumber = accessCommonInfo.getIndex();
            if (FlowAccessibilityHelper.getInstance().isVisionShown() && accessCommonInfo.isEnabled()) {
                positionView.setVisibility(View.VISIBLE);
                positionView.setText(String.valueOf(badgeNumber));
            } else {
                positionView.setVisibility(View.GONE);
            }
        }
        //是否判断相关fragment的Tab可见性
        filterKey = accessCommonInfo.getSpeechText();
        //是否判断当前view的可见性
        if (accessCommonInfo.isHighlighted()) {
            checkVisible = true;
        }
        //是否判断相关fragment的可见性
        if (!accessCommonInfo.isVisible()) {
            checkFilter = false;
        }

    }

    /**
     * Prefers the nearest ancestor that is an AccessProvider. Failing that, it scans the children
     * of the parent, then of the grandparent and so on, and returns the first provider sibling
     * found.
     */
    private AccessProvider getBaseView() {
        View childView = null;
        ViewParent tempParent = getParent();

        while (tempParent instanceof View) {
            if (tempParent instanceof AccessProvider) {
                return (AccessProvider)tempParent;
            }
            tempParent = tempParent.getParent();
        }

        tempParent = getParent();
        while (tempParent instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) tempParent;
            for (int i = 0; i < parent.getChildCount(); i++) {
                childView = parent.getChildAt(i);
                if (childView instanceof AccessProvider) {
                    return (AccessProvider)childView;
                }
            }
            tempParent = tempParent.getParent();
        }
        return null;
    }


    /**
     * Unwraps one ContextThemeWrapper layer to reach the FragmentActivity; any other context
     * returns null.
     */
    public Fragment getFragment(View view) {
        Fragment fragment = null;
        Context context = view.getContext();

        if (context instanceof ContextThemeWrapper && !(context instanceof FragmentActivity)) {
            ContextThemeWrapper wrapper = (ContextThemeWrapper) context;
            context = wrapper.getBaseContext();
        }
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragment = findAccessFragment(fragmentManager, view);

        }
        return fragment;
    }

    /**
     * Called on every node request, so the cached flag reflects the latest visibility and tab
     * state.
     */
    public boolean updateAccessEnabled() {
        accessEnabled = computeAccessible();
        return accessEnabled;
    }

    /**
     * 显示或者隐藏索引位置号
     */
    public void onIndexShowChanged(boolean shown) {
        if (infoList == null || infoList.size() <= index) {
            LogUtils.error(TAG, "onIndexShowEnableChanged, mAccessCommonInfoList is illegal, return");
            return;
        }
        if (index >= 0) {
            AccessItem item = infoList.get(index);
            if(shown && item.isEnabled()){
                positionView.setText(String.valueOf(badgeNumber));
                positionView.setVisibility(View.VISIBLE);
            }else{
                positionView.setVisibility(View.GONE);
            }
        } else {
            for (AccessItem item : infoList) {
                if(shown && item.isEnabled()){
                    positionView.setText(String.valueOf(badgeNumber));
                    positionView.setVisibility(View.VISIBLE);
                }else{
                    positionView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void notifyContentChanged() {
        if(FlowAccessibilityHelper.getInstance().isSupported()){
            sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        }
    }

    /**
     * Always returns true. The item's type is passed as the action code that is used when there is
     * no target view.
     */
    public boolean clickInfo(AccessItem item) {

        LogUtils.error(TAG, "begin to callOnClick.");
        clickWithAnim(item.getActionView(), item.getTargetView(), item.getType());
        return true;
    }

    /**
     * Removes every entry whose value appears among the given map's values, whatever the keys are.
     */
    public void removeModifiedAccessText(Map<Integer, String> addedLabelMap) {
        List<String> values = new ArrayList<>(addedLabelMap.values());
        Iterator<Map.Entry<Integer, String>> iterator = modifiedAccessText.entrySet().iterator();
        while (iterator.hasNext()) {
            String value = iterator.next().getValue();
            if (values.contains(value)) {
                iterator.remove();
            }
        }
    }

    public String getAccessText() {
        return accessText;
    }

    /**
     * Builds a new provider on each call; both callbacks read this view's current fields.
     */
    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return new AccessibilityNodeProvider() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
                // Recomputing here keeps accessEnabled current for later updateAccess calls as
                // well.
                if(!updateAccessEnabled()){
                    LogUtils.error(TAG, "get ignored createAccessibilityNodeInfo, at:" + badgeNumber + " ,text:" + accessText+" ,hint"+viewHint);
                    return null;
                }
                // A node with neither text nor hint is not created.
                if(TextUtils.isEmpty(viewHint) && TextUtils.isEmpty(accessText)){
                    LogUtils.info(TAG,"get empty in createAccessibilityNodeInfo, ignore.");
                    return null;
                }
                LogUtils.info(TAG, "createAccessibilityNodeInfo, at:" + badgeNumber + " ,text:" + accessText+" ,hint"+viewHint);

                AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(accessHost);
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                info.setPackageName(getContext().getPackageName());
                info.setHintText(viewHint);
                info.setText(accessText);
                info.setClickable(true);
                info.setEnabled(true);
                info.setImportantForAccessibility(true);
                info.setVisibleToUser(true);
                info.setFocusable(true);
                info.setClassName(FlowAccessCommonView.class.getName());
                // Bounds span this whole view, not the bounds of a single item.
                info.setBoundsInParent(new Rect(0, 0, getWidth(), getHeight()));
                return info;
            }

            @Override
            public boolean performAction(int virtualViewId, int action, Bundle bundle) {
                if (infoList == null || infoList.size() <= index) {
                    LogUtils.error(TAG, "performAction failed, mAccessCommonInfoList is illegal, return");
                    return false;
                }
                AccessItem selectedItem = null;
                if (index > -1) {
                    selectedItem = infoList.get(index);
                } else {
                    selectedItem = infoList.get(0);
                    if (infoList.size() > 1 && bundle != null) {
                        String text = bundle.getString("text");
                        boolean isText = bundle.getBoolean("isParseText");
                        for (AccessItem item : infoList) {
                            if (isText) {
                                if (!TextUtils.isEmpty(item.getDisplayText()) && item.getDisplayText().compareTo(text) == 0) {
                                    selectedItem = item;
                                    break;
                                }
                            } else {
                                List<String> hints = item.getActions();
                                if (hints != null && hints.contains(text)) {
                                    selectedItem = item;
                                    break;
                                }
                            }

                        }
                    }
                }
                LogUtils.error(TAG, "begin to performAction:" + action);

                clickWithAnim(selectedItem.getActionView(), selectedItem.getTargetView(), selectedItem.getType());
                return true;
            }
        };
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(FlowAccessCommonView.class.getName());
        event.setContentDescription("Custom content description");
    }

    public List<AccessItem> getFlowAccessCommonInfo() {
        return infoList;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns {-1, -1} when the list is missing or index is out of range, {0, 0} when no target
     * view is found, and otherwise the target's screen position. In merge mode that target is the
     * first item that has one.
     */
    public int[] getLocation() {
        int[] location = {-1, -1};
        if (infoList == null || infoList.size() <= index) {
            return location;
        }
        View targetView = null;
        if (index < 0) {
            for (AccessItem item : infoList) {
                if (item.getTargetView() != null) {
                    targetView = item.getTargetView();
                    break;
                }
            }
        } else {
            AccessItem accessCommonInfo = infoList.get(index);
            targetView = accessCommonInfo.getTargetView();
        }
        if (targetView != null) {
            targetView.getLocationOnScreen(location);
        } else {
            location[0] = 0;
            location[1] = 0;
        }
        return location;
    }

    public Map<Integer, String> getModifiedAccessText() {
        return modifiedAccessText;
    }

    public Map<Integer, List<String>> getModifiedHintText() {
        return modifiedHintText;
    }

    public String getViewHint() {
        return viewHint;
    }

    /**
     * Removes the matching strings in place from the lists held in modifiedHintText and drops
     * entries left empty. For example, {1:[a,b]} minus {9:[a]} leaves {1:[b]}, while minus [a,b]
     * removes key 1.
     */
    public void removeModifiedHintText(Map<Integer, List<String>> addedLabelMap) {
        List<String> values = new ArrayList<>();
        for (List<String> value : addedLabelMap.values()) {
            values.addAll(value);
        }
        Iterator<Map.Entry<Integer, List<String>>> iterator = modifiedHintText.entrySet().iterator();
        while (iterator.hasNext()) {
            List<String> value = iterator.next().getValue();
            value.removeAll(values);
            if (value.isEmpty()) {
                iterator.remove();
            }
        }
    }

    /**
     * index is an action code for performNodeAction. Without a target view the click happens at
     * once; otherwise the provider's isFocusable gate must pass. The centre is the screen location
     * plus half the size: location (100,200) with size 80x40 gives (140,220). Outside a
     * FlowBaseFragment the click happens without the callback.
     */
    public void clickWithAnim(View accessView, View targetView, int index) {
        if(targetView == null){//没有目标view时，直接回调
            if(accessView != null){
                accessView.callOnClick();
            }else {
                baseView.performNodeAction(index,null);
            }
            return;
        }
        if (!baseView.isFocusable(index)) {
            LogUtils.info(TAG," not do action, ignore.");
            return;
        }
        int width = targetView.getWidth();
        int height = targetView.getHeight();

        // 获取View在屏幕上的位置
        int[] locationScreen = new int[2];
        targetView.getLocationOnScreen(locationScreen);
        LogUtils.info(TAG, "speechAnim ,width:" + width + " ,height:" + height + "speechAnim , locationScreen x:" + locationScreen[0] + " ,y:" + locationScreen[1]);

        Fragment fragment = getFragment(this);
        if (fragment instanceof FlowBaseFragment) {
            ((FlowBaseFragment) fragment).addClickView(locationScreen[0] + width / 2, locationScreen[1] + height / 2, new FinishCallback() {
                @Override
                public void onFinish() {
                    performViewClick(accessView, index);
                }
            });
        } else {
            if(accessView != null){
                accessView.callOnClick();
            }else {
                baseView.performNodeAction(index,null);
            }
        }
    }


    public void setModifiedAccessText(Map<Integer, String> modifiedAccessText) {
        this.modifiedAccessText = modifiedAccessText;
    }

    public void setModifiedHintText(Map<Integer, List<String>> modifiedHintText) {
        this.modifiedHintText = modifiedHintText;
    }

    /**
     * The order matters: the provider is resolved before its listener is installed and its info is
     * read, and the fragment tag is taken before registering with the helper.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(baseView == null){
            baseView = getBaseView();
        }
        if(baseView != null){
            baseView.setAccessListener(new AccessProvider.AccessListener(){
                @Override
                public void onAccessChanged() {
                    updateAccess();
                }
            });
        }
        refreshInfo();
        Fragment fragment = getFragment(this);
        if(fragment != null){
            fragmentTag = fragment.getTag();
        }else {
            LogUtils.error(TAG, "onAttachedToWindow, at:" + fragmentTag + " ,text:" + accessText + " ,hint:" + viewHint +" ,realAttached:" +null);
        }
        FlowAccessibilityHelper.getInstance().registerView(this);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the tag makes computeAccessible false while checkFilter is on, until the next
        // attach.
        fragmentTag = "";
        FlowAccessibilityHelper.getInstance().unregisterView(this);
    }

}
