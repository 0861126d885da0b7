/*
 * Shows a car-brand picker: brands from SoundEffectBridge are grouped by first letter into a
 * sectioned list beside a fixed A–Z index bar, and an overlay grid lists the chosen brand's
 * models. bindViews builds every list and listener once per view creation. Touching the index bar
 * pops up the touched letter and smooth-scrolls the brand list to that letter's section. Picking a
 * model stores the brand and model IDs, records it as the last used model, regroups the brand list
 * and reports completion to the host activity. The fragment registers as a skin observer when its
 * view is created and unregisters in onDestroy.
 */
package com.tencent.wecarflow.ui.carbrand;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.SkinManager;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.taes.util.ResourceUtil;
import com.tencent.wecarflow.playback.SoundEffectBridge;
import com.tencent.wecarflow.media.bean.CarBrandBean;
import com.tencent.wecarflow.media.bean.CarModelBean;
import com.tencent.wecarflow.soundeffect.SoundEffectCallback;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.carselect.CarBrandAdapter;
import com.tencent.wecarflow.ui.carselect.CarModelTypeAdapter;
import com.tencent.wecarflow.ui.carselect.LetterAdapter;
import com.tencent.wecarflow.ui.base.BaseMusicFragment;
import com.tencent.wecarflow.ui.widget.SpacingItemDecoration;
import com.tencent.wecarflow.ui.widget.soundeffect.IndicatorTouchRecycleView;
import com.tencent.wecarflow.ui.widget.soundeffect.NoSnapSmoothScroller;
import com.tencent.wecarflow.ui.widget.soundeffect.bean.CarBrandAndModelBean;
import com.tencent.wecarflow.ui.widget.soundeffect.bean.NamedValueBean;
import com.tencent.wecarflow.ui.widget.soundeffect.helper.BrandIndexHelper;
import com.tencent.wecarflow.ui.widget.soundeffect.helper.CarSelectionHelper;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;
import com.tencent.wecarflow.utils.ThrottleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class CarBrandFragment extends BaseMusicFragment implements SkinManager.SkinResourcesObserver {
    private final static String TAG = "SelectVehicleTypeFragment";

    /**
     * Letters of the index bar, in order. Its adapter is built from this array, and
     * showLetterPopup maps a touched row index back to a letter through it.
     */
    public static final String[] INDEX_LETTERS = {"A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z"};

    public static final String[] SAMPLE_INDEX_LETTERS = {"A", "F", "K", "P", "U", "Z"};

    private View backButton;
    private RecyclerView brandRecycler;
    private LetterAdapter indexAdapter;
    private CarBrandAdapter brandAdapter;
    private IndicatorTouchRecycleView indexRecycler;

    private View modelBackView;
    private TextView modelTitle;
    private RecyclerView modelRecycler;
    private NestedScrollView modelScroll;
    private View modelLayout;

    /**
     * Column count of the model grid.
     */
    private int spanCount = 4;
    /**
     * Letter the popup currently shows. showLetterPopup compares against it to skip repeated work
     * while the finger stays on one letter, and the touch-end handler resets it to empty.
     */
    private String currentLetter = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_car_brand, container, false);
        bindViews(rootView);
        // Paired with the removeObserver call in onDestroy.
        SkinManager.getInstance().addObserver(this);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    /**
     * Popup that shows the touched index letter. showLetterPopup creates it on first use, and
     * onDestroy drops it, so the next touch builds a new one.
     */
    private PopupWindow popupWindow;

    /**
     * Text view inside the popup that receives the letter.
     */
    private TextView letterView;

    private View rootView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup is dismissed before its reference is cleared, so a showing window is not left
        // on screen without a handle.
        dismissPopup();
        popupWindow = null;
        currentLetter = null;
        SkinManager.getInstance().removeObserver(this);
    }

    @Override
    public void onSkinResourcesChange(Resources themeResources) {
        // Setting the same adapter again makes the RecyclerView rebind its rows, so they pick up
        // resources from the new skin.
        brandRecycler.setAdapter(brandAdapter);
    }

    private void dismissPopup() {
        // Does nothing when the popup was never created or is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Looks up every view first, then wires the back button, the three lists and the touch and
     * click listeners.
     */
    private void bindViews(View rootView) {
        backButton = rootView.findViewById(R.id.fragment_common_back_image);
        indexRecycler = rootView.findViewById(R.id.recycler_index_view);
        brandRecycler = rootView.findViewById(R.id.recycler_car_branch_view);
        modelLayout = rootView.findViewById(R.id.m_car_model_select_layout);
        modelBackView = rootView.findViewById(R.id.car_model_select_back);
        modelTitle = rootView.findViewById(R.id.car_model_select_title);
        modelRecycler = rootView.findViewById(R.id.car_model_select_rv);
        modelScroll = rootView.findViewById(R.id.car_model_nested_scroll);
        modelBackView.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                finishSelection();
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        List<CarBrandBean> brands = SoundEffectBridge.getInstance().getCarBrands();
        // With no brand list from the bridge, setup stops here: the back button works, but the
        // index bar, brand list and model overlay get no adapters or listeners.
        if (brands == null) {
            return;
        }
        for (CarBrandBean car : brands) {
            LogUtils.info(TAG, "CAR: {name:" + car.name + ", icon:" + car.icon + ", id:" + car.id + ", type:" + car.type + "}");
        }

        // Brands are grouped into a TreeMap keyed by first letter, so its keys come out sorted.
        TreeMap letters = BrandIndexHelper.groupByFirstLetter(brands);
        List<String> sampleLetters = new ArrayList<>();
        // When saved models exist, the last-used label goes first. The loop below skips that label
        // among the map keys, so it appears at most once and only at the front. For example, keys
        // A and B with saved models give [label, A, B]; without saved models they give [A, B].
        if (CarSelectionHelper.getInstance().getLastUsedModels().size() > 0) { //插入最后使用的车型
            sampleLetters.add(getString(R.string.txt_last_car_model_used));
        }

        for (String ch : (Set<String>) letters.keySet()) {
            if (!ch.equals(getString(R.string.txt_last_car_model_used))) {
                sampleLetters.add(ch);
            }
        }

        LinearLayoutManager indexlayoutManager = new LinearLayoutManager(ContextHolder2.getContext(), RecyclerView.VERTICAL, false);
        indexRecycler.setLayoutManager(indexlayoutManager);
        // The bar always shows all 26 letters, including letters with no brands; showLetterPopup
        // skips the scroll for those.
        indexAdapter = new LetterAdapter(Arrays.asList(INDEX_LETTERS));
        indexRecycler.setAdapter(indexAdapter);

        // The grid does not scroll by itself. The surrounding NestedScrollView scrolls it, and
        // onBrandSelected resets that scroll to the top.
        modelRecycler.setNestedScrollingEnabled(false); // 禁用嵌套滚动
        LinearLayoutManager manager = new GridLayoutManager(ContextHolder2.getContext(), spanCount);
        manager.setOrientation(RecyclerView.VERTICAL);
        modelRecycler.setLayoutManager(manager);
        // Spacing between grid cells, from the tp_24 dimension.
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration((int) getResources().getDimension(R.dimen.tp_24));
        modelRecycler.addItemDecoration(itemDecoration);

        LinearLayoutManager brandManager = new LinearLayoutManager(ContextHolder2.getContext(), RecyclerView.VERTICAL, false);
        brandRecycler.setLayoutManager(brandManager);
        // The adapter receives the header order and the letter groups; its third argument is 4 on
        // large screens and 3 otherwise.
        brandAdapter = new CarBrandAdapter(sampleLetters, letters, DeviceUtils.isLargeScreen() ? 4 : 3);
        brandRecycler.setAdapter(brandAdapter);
        brandAdapter.setListener(new CarBrandAdapter.BrandSelectListener() {
            @Override
            public void onBrandSelected(NamedValueBean group, int position) {
                // The full brand list is passed along so the groups can be rebuilt from it after a
                // model is picked.
                CarBrandFragment.this.onBrandSelected(group, brands);
            }
        });

        indexRecycler.setOnTouchIndexListener(new IndicatorTouchRecycleView.TouchIndexListener() {
            @Override
            public void onTouchEnd() {
                dismissPopup();
                // Clearing the letter lets the same letter show again on the next touch.
                currentLetter = "";
            }

            @Override
            public void onIndexTouched(View parent, MotionEvent event, int index) {
                RecyclerView indexView = (RecyclerView) parent;
                showLetterPopup(indexView, index);
            }

            @Override
            public void onTouchAboveArea() {
                // A touch above the letters scrolls the brand list back to its first row.
                brandRecycler.smoothScrollToPosition(0);
            }
        });


        // Back and clear both just hide the model overlay and leave the stored selection
        // unchanged.
        modelBackView.setOnClickListener(v -> onModelBackClicked(v));
        View modelClear = rootView.findViewById(R.id.car_model_select_clear);
        modelClear.setOnClickListener(v -> onModelClearClicked(v));
    }

    /**
     * Brackets the action with the EventCollector before and after calls, the same way as the back
     * button.
     */
    private void onModelBackClicked(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        modelLayout.setVisibility(View.GONE);
        EventCollector.getInstance().onViewClicked(v);
    }

    private void onModelClearClicked(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        modelLayout.setVisibility(View.GONE);
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Opens the model overlay for the tapped brand group and builds a grid whose taps complete the
     * selection.
     */
    private void onBrandSelected(NamedValueBean group, List<CarBrandBean> list) {
        CarBrandBean brand = (CarBrandBean) group.getValue();
        // Groups without a brand value are ignored.
        if (brand == null) {
            return;
        }

        List<CarModelBean> models = SoundEffectBridge.getInstance().getCarModels(brand.id);
        // With a null or empty model list, the overlay stays as it was and nothing is selected.
        if (models != null && models.size() > 0) {
            for (CarModelBean model : models) {
                LogUtils.info(TAG, "-->Model: { name:" + model.name + ", id: " + model.id + "}");
            }

            modelLayout.setVisibility(View.VISIBLE);
            // The title falls back to the English name when the local name is empty.
            modelTitle.setText(TextUtils.isEmpty(brand.name) ? brand.nameEnglish : brand.name);

            // A new adapter is created for each brand, so its callback closes over this brand.
            CarModelTypeAdapter adapter = new CarModelTypeAdapter(models, new CarModelTypeAdapter.TypeClickListener() {
                @Override
                public void onTypeSelected(View v, CarModelBean model, int position) {
                    // When the throttle check reports a fast click, the tap is only logged and
                    // ignored: no IDs are stored and the picker stays open.
                    if (!ThrottleUtils.isNotFastClickOneSecond()) {
                        LogUtils.info(TAG, "click too fast");
                        return;
                    }

                    SoundEffectBridge.getInstance().setCarModelId(model.id);
                    SoundEffectBridge.getInstance().setCarBrandId(brand.id);
                    modelLayout.setVisibility(View.GONE);

                    // 更新最后一次使用的车型
                    CarBrandAndModelBean curModel = new CarBrandAndModelBean(brand.id, brand.type,
                            brand.name, brand.nameEnglish, brand.icon, model.name, model.id);
                    // After this save, the brand groups are rebuilt from the full brand list
                    // captured in bindViews.
                    CarSelectionHelper.getInstance().saveLastUsedModel(curModel);


                    brandAdapter.updateBrands(BrandIndexHelper.groupByFirstLetter(list));
                    // Notifies the host activity through onDone.
                    finishSelection();
                }
            });
            modelRecycler.setAdapter(adapter);
            // Returns the scroll to the top, so a newly chosen brand's models start at the first
            // row even if the previous brand's list was scrolled.
            modelScroll.scrollTo(0, 0);
        }
    }

    /**
     * Shows the popup beside the touched index row and scrolls the brand list to that letter's
     * section.
     */
    private void showLetterPopup(RecyclerView view, int index) {
        int[] title = new int[2];
        String letter = Arrays.asList(INDEX_LETTERS).get(index);
        View v = view.getChildAt(index);
        // title receives the touched row's on-screen x at [0] and y at [1].
        v.getLocationOnScreen(title);
        // This check runs after the location lookup. Moving within the same letter changes
        // nothing.
        if (currentLetter.equals(letter)) {
            return;
        }
        // Default x is tp_30 plus the index bar's left offset in its parent. For two specific
        // platform names from PackageUtils2, x is instead the row's screen x minus tp_90, which
        // places the popup to the left of the row.
        int w = ResourceUtil.getDimensionPixelOffset(ContextHolder2.getContext(), R.dimen.tp_30) + view.getLeft();
        String platform = PackageUtils2.getPlatformName(ContextHolder2.getContext());
        if ("changchengf722".equals(platform) || "changcheng".equals(platform)) {
            w = title[0] - ResourceUtil.getDimensionPixelOffset(ContextHolder2.getContext(), R.dimen.tp_90);
        }

        // Centres the popup on the row: top plus half height minus tp_31. A row at y 400 with
        // height 40 gives 420 minus tp_31 in pixels. Half the height uses integer division, so a
        // height of 41 also adds 20.
        int h = (int) (title[1] + v.getMeasuredHeight() / 2 - getResources().getDimension(R.dimen.tp_31));
        // Built on the first touch, or again after onDestroy cleared the references.
        if ((popupWindow == null || letterView == null)) {
            LayoutInflater inflater = (LayoutInflater) ContextHolder2.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View indexLayout = LayoutInflater.from(CarBrandFragment.this.getContext()).inflate(R.layout.m_layout_code_index_pop, null);
            letterView = indexLayout.findViewById(R.id.tv_letter);
            popupWindow = new PopupWindow(indexLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            LogUtils.info(TAG, "startLocation--xx->" + title[0] + "--w---" + view.getLeft());
        }
        // The popup is shown only once; later calls move it with update, so dragging from letter
        // to letter repositions the same window.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, w, h);
        }
        letterView.setText(letter);
        popupWindow.update(w, h, popupWindow.getWidth(), popupWindow.getHeight());
        currentLetter = letter;

        // The letter's index in the adapter's header list is used directly as the scroll target
        // position. It is -1 when no header matches, and then the list does not move. With headers
        // [label, A, B], touching B targets position 2.
        int position = brandAdapter.getLetters().indexOf(letter);
        if (position != -1) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) brandRecycler.getLayoutManager();
            NoSnapSmoothScroller smoothScroller = new NoSnapSmoothScroller(ContextHolder2.getContext());
            smoothScroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Always returns true. The host activity must implement SoundEffectCallback, or the cast
     * throws ClassCastException; when the fragment has no activity, nobody is notified.
     */
    public boolean finishSelection() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((SoundEffectCallback) activity).onDone();
        }
        return true;
    }
}
