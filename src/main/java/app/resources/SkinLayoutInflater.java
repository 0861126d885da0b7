/*
 * Acts as a LayoutInflater factory for layout tags marked with the skin namespace's enable
 * attribute. For those tags it builds the view itself, reads a fixed set of skinnable Android
 * attributes, and keeps each view with its SkinAttr list so a later skin switch can reapply them.
 * onCreateView drives the path: createViewFromName instantiates the view, parseSkinAttrs collects
 * attributes through addSkinAttr, and applySkin stores and applies them. applyAllSkin and
 * clearAllSkin walk the whole map under its lock, and removeSkinAttrs prunes one view's entry. The
 * backing WeakHashMap holds its view keys weakly, and SkinItem also keeps only a weak reference to
 * its view.
 */
package app.resources;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import skin.attr.BackgroundAttr;
import skin.attr.ButtonAttr;
import skin.attr.CheckMarkAttr;
import skin.attr.DividerAttr;
import skin.attr.HintTextColorAttr;
import skin.attr.ImageAttr;
import skin.attr.IndeterminateDrawableAttr;
import skin.attr.ProgressDrawableAttr;
import skin.attr.SelectorAttr;
import skin.attr.SkinAttr;
import skin.attr.SkinAttrCreator;
import skin.attr.SkinItem;
import skin.attr.TextColorAttr;
import skin.attr.TextCursorAttr;
import skin.attr.ThumbAttr;
import skin.callback.SkinErrorCallback;

import com.tencent.wecarflow.common.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

@TargetApi(19)
public class SkinLayoutInflater implements LayoutInflater.Factory, LayoutInflater.Factory2 {
    private static final String TAG = SkinLayoutInflater.class.getSimpleName();

    /**
     * 已换肤的皮肤项列表
     */
    private final Map<View, SkinItem> syncedViewAttrMap = Collections.synchronizedMap(viewAttrMap = new WeakHashMap<View, SkinItem>());

    // syncedViewAttrMap 包装的原始 map
    Map<View, SkinItem> viewAttrMap;

    /**
     * While this is null, applyAllSkin reports neither errors nor completion.
     */
    SkinErrorCallback errorCallback = null;

    // 主要获取layout文件的view
    private View createViewFromName(Context context, String name, AttributeSet attrs) {
        // Any exception from LayoutInflater.createView ends the whole attempt and returns null,
        // which lets the inflater fall back to its own creation of the tag.
        View view = null;
        try {
            // Example: "TextView" skips the android.view. branch and is looked up with the
            // android.widget. prefix, while a dotted name such as "com.x.MyView" is passed with a
            // null prefix so the full name is used as is.
            if (-1 == name.indexOf('.')) {//没有.  主要解析标准控件
                if ("View".equals(name))
                    view = LayoutInflater.from(context).createView(name, "android.view.", attrs);
                if (null == view)
                    view = LayoutInflater.from(context).createView(name, "android.widget.", attrs);
                if (null == view)
                    view = LayoutInflater.from(context).createView(name, "android.webkit.", attrs);
            } else {// 自定义View 处理自定义控件皮肤
                view = LayoutInflater.from(context).createView(name, null, attrs);
            }
        } catch (Exception e) {
            view = null;
        }
        return view;
    }

    private void parseSkinAttrs(Context context, AttributeSet attrs, View view) {
        // The list order follows the calls below and becomes the order SkinItem applies
        // attributes, for example textColor before background.
        List<SkinAttr> viewAttrs = new ArrayList<SkinAttr>();
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.skin);

        addSkinAttr(context, viewAttrs, styledAttributes, TextColorAttr.class,
                R.styleable.skin_android_textColor);

        addSkinAttr(context, viewAttrs, styledAttributes, HintTextColorAttr.class,
                R.styleable.skin_android_textColorHint);

        addSkinAttr(context, viewAttrs, styledAttributes, TextCursorAttr.class,
                R.styleable.skin_android_textCursorDrawable);

        addSkinAttr(context, viewAttrs, styledAttributes, ImageAttr.class,
                R.styleable.skin_android_src);

        addSkinAttr(context, viewAttrs, styledAttributes, BackgroundAttr.class,
                R.styleable.skin_android_background);

        addSkinAttr(context, viewAttrs, styledAttributes, SelectorAttr.class,
                R.styleable.skin_android_listSelector);

        addSkinAttr(context, viewAttrs, styledAttributes, DividerAttr.class,
                R.styleable.skin_android_divider);

        addSkinAttr(context, viewAttrs, styledAttributes, ThumbAttr.class,
                R.styleable.skin_android_thumb);

        addSkinAttr(context, viewAttrs, styledAttributes,
                ProgressDrawableAttr.class, R.styleable.skin_android_progressDrawable);

        addSkinAttr(context, viewAttrs, styledAttributes,
                IndeterminateDrawableAttr.class, R.styleable.skin_android_indeterminateDrawable);

        addSkinAttr(context, viewAttrs, styledAttributes, ButtonAttr.class,
                R.styleable.skin_android_button);

        addSkinAttr(context, viewAttrs, styledAttributes, CheckMarkAttr.class,
                R.styleable.skin_android_checkMark);

        if (!viewAttrs.isEmpty())
            applySkin(view, viewAttrs);

        // TypedArray instances are pooled, so it is recycled only after every attribute has been
        // read.
        styledAttributes.recycle();
    }

    //将可用的theme皮肤属性加入到容器里
    private void addSkinAttr(Context context, List<SkinAttr> viewAttrs,
                             TypedArray styledAttributes, Class cls, int resIndex) {
        // getResourceId returns the default 0 when the attribute is absent or holds a literal
        // value, so android:textColor="#fff" is skipped while "@color/x" is kept; only referenced
        // resources can be reskinned.
        int resId = styledAttributes.getResourceId(resIndex, 0);
        if (0 == resId) {
            return;
        }
        viewAttrs.add(SkinAttrCreator.create(cls, resId));
    }

    public void applySkin(View view, List<SkinAttr> viewAttrs) {

        // Ignoring empty lists means the map never holds an item without attributes.
        if (viewAttrs.isEmpty()) {
            return;
        }

        // For an already tracked view, addAttrs replaces attributes of the same classes, and then
        // every attribute of the item is applied, not only the new ones.
        SkinItem skinItem = syncedViewAttrMap.get(view);
        if (null == skinItem) {
            skinItem = new SkinItem(view, viewAttrs);
            syncedViewAttrMap.put(view, skinItem);
        } else {
            skinItem.addAttrs(viewAttrs);
        }

        skinItem.applyAttrs();
    }

    /**
     * The first exception stops the loop, is passed to onError and suppresses onFinish, so
     * onFinish fires only after a complete pass over every item.
     */
    public void applyAllSkin() {
        if (syncedViewAttrMap.isEmpty()) {
            return;
        }
        try {
            // Holding the wrapper's monitor keeps puts made during inflation from changing the map
            // while it is iterated.
            synchronized (syncedViewAttrMap) {
                Collection<SkinItem> skinItems = syncedViewAttrMap.values();
                for (SkinItem skinItem : skinItems) {
                    skinItem.applyAttrs();
                }
            }
        } catch (Exception e) {
            if (null != errorCallback)
                errorCallback.onError(e);
            return;
        }

        if (null != errorCallback)
            errorCallback.onFinish();
    }

    /**
     * Each item drops its view reference and attribute list before the map itself is emptied, so
     * an item still referenced elsewhere can no longer apply anything.
     */
    public void clearAllSkin() {
        if (syncedViewAttrMap == null || syncedViewAttrMap.isEmpty()) {
            return;
        }
        // 取消所有绑定
        synchronized (syncedViewAttrMap) {
            Collection<SkinItem> skinItems = syncedViewAttrMap.values();
            for (SkinItem skinItem : skinItems) {
                skinItem.clearAttrs();
            }
        }
        syncedViewAttrMap.clear();
    }

    public void removeSkinAttrs(View view, List<Class> oldSkinAttrsClz) {
        // A view that was never tracked is ignored; pruning only edits the stored list and does
        // not undo values already set on the view.
        SkinItem skinItem = syncedViewAttrMap.get(view);
        if (null == skinItem) {
            return;
        }
        // The listed attrs are pruned from the tracked item. Without a list the whole item is
        // removed from the map.
        if (null != oldSkinAttrsClz && !oldSkinAttrsClz.isEmpty())
            skinItem.removeAttrs(oldSkinAttrsClz);
        else
            syncedViewAttrMap.remove(view);
    }

    public void setErrorCallback(SkinErrorCallback callback) {
        // A later call replaces the earlier callback, and passing null turns reporting off.
        this.errorCallback = callback;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {

        // The default of false means a tag without the attribute is left to LayoutInflater's
        // normal creation and is never tracked.
        boolean enable = attrs.getAttributeBooleanValue(
                "http://schemas.android.com/android/skin", "enable",
                false);
        if (!enable) // false表示不需要解析
            return null;

        // If the view cannot be built here, null again hands creation back to the inflater.
        View view = createViewFromName(context, name, attrs);
        if (null == view) {
            return null;
        }
        // 解析换肤属性  皮肤属性
        parseSkinAttrs(context, attrs, view);
        return view;
    }

    @Override
    public View onCreateView(View parent, String name, Context context,
                             AttributeSet attrs) {

        // The parent is ignored, so both factory entry points behave the same.
        return onCreateView(name, context, attrs);

    }

}
