/*
 * Builds a CarBrandAdapter over twelve letters with one brand each and shows it in a
 * 400-pixel-high list. It scrolls so that rows get rebound, then touches the second row's brand
 * and checks that exactly one brand name is drawn in the selection color. Each row holds a nested
 * RecyclerView of brands, so highlighted walks both levels of children and compares text colors
 * with the skin's selection color. The stored brand id set on SoundEffectBridge decides which
 * brand starts highlighted.
 */
package com.tencent.wecarflow.ui.carselect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.media.bean.CarBrandBean;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.playback.SoundEffectBridge;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.widget.soundeffect.bean.NamedValueBean;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import app.resources.SkinResources;

@RunWith(RobolectricTestRunner.class)
public class CarBrandAdapterTest {

    /** The brand names shown highlighted in the list's rows. */
    private static List<String> highlighted(RecyclerView list) {
        // A brand counts as picked only if its name uses this exact color; only the rows currently
        // laid out are walked, so rows scrolled off screen are not counted.
        int selected = SkinResources.getColor(R.color.txt_select_in_car_branch_color);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView brands = list.getChildAt(i).findViewById(R.id.recycler_car_branch_item);
            for (int j = 0; j < brands.getChildCount(); j++) {
                TextView name = brands.getChildAt(j).findViewById(R.id.tv_car_name);
                if (name.getCurrentTextColor() == selected) {
                    names.add(name.getText().toString());
                }
            }
        }
        return names;
    }

    @Test
    public void aBrandPickedInAnotherRowAfterScrollingIsTheOnlyOneHighlighted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextHolder2.setContext(activity.getApplicationContext());
        MMKV.initialize(activity.getApplicationContext());
        // Id 1 belongs to the A brand below, since the brand ids run from i + 1.
        SoundEffectBridge.getInstance().setCarBrandId(1);
        // one brand under each letter; the stored brand is the first
        List<String> letters = new ArrayList<>();
        TreeMap<String, List<NamedValueBean>> brands = new TreeMap<>();
        for (int i = 0; i < 12; i++) {
            String letter = String.valueOf((char) ('A' + i));
            NamedValueBean<CarBrandBean> brand = new NamedValueBean<>();
            brand.setName(letter + " motors");
            // Ids run from 1 to 12 in letter order, so A gets 1, B gets 2 and so on.
            brand.setValue(new CarBrandBean(i + 1, 0, letter + " motors", letter + " motors", ""));
            letters.add(letter);
            brands.put(letter, Collections.singletonList(brand));
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new CarBrandAdapter(letters, brands, 3));
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        activity.setContentView(root);
        // Idling the main looper runs the pending layout, so the rows exist before scrolling.
        shadowOf(Looper.getMainLooper()).idle();
        // the user scrolls down the list row by row and back up: the first row is bound again
        for (int i : new int[]{1, 2, 3, 4, 5, 0}) {
            // Scrolling to each position and back to 0 makes the list recycle row A and bind it
            // again.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // a row is as high as the list: half of the first row and half of the second show
        list.scrollBy(0, 200);
        shadowOf(Looper.getMainLooper()).idle();
        // After the rebind, A is still the only highlighted brand.
        assertEquals(Collections.singletonList("A motors"), highlighted(list));

        RecyclerView second = list.getChildAt(1).findViewById(R.id.recycler_car_branch_item);
        // a finger on the half of the brand that shows
        View brand = second.getChildAt(0);
        int[] at = new int[2];
        brand.getLocationInWindow(at);
        // The touch lands horizontally centered and 50 pixels below the brand view's top, which is
        // inside the visible upper half of row B.
        PageTestSupport.touch(brand.getRootView(), at[0] + brand.getWidth() / 2f, at[1] + 50);
        // Picking B must also clear A, so the list holds B alone.
        assertEquals(Collections.singletonList("B motors"), highlighted(list));
    }
}
