/*
 * Robolectric tests of SkinLayoutInflater: how a BaseSkinFragmentActivity reaches it and stops it
 * on destroy, when it declines a view, and how it merges attributes per view. Before each
 * re-apply, a text color is set to red, so the assertion that follows shows the skin color was
 * written again rather than left over.
 */
package app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.tencent.wecar.skin.base.BaseSkinFragmentActivity;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.attr.BackgroundAttr;
import skin.attr.SkinAttr;
import skin.attr.SkinAttrCreator;
import skin.attr.TextColorAttr;
import skin.callback.SkinErrorCallback;

@RunWith(RobolectricTestRunner.class)
public class SkinLayoutInflaterTest {

    private Context context;

    @Before
    public void setUp() {
        // The same application serves as the context the views are built with and the one
        // ContextHolder2 holds.
        context = RuntimeEnvironment.getApplication();
        ContextHolder2.setContext(context);
    }

    /**
     * Collects the attributes into an ArrayList, the form dynamicAddView and applySkin are given
     * here.
     */
    private static List<SkinAttr> attrs(SkinAttr... items) {
        List<SkinAttr> list = new ArrayList<>();
        Collections.addAll(list, items);
        return list;
    }

    /**
     * A skin update reaches the activity's skin factory, which applies each view's skin attributes
     * again and reports the end to its callback.
     */
    @Test
    public void skinUpdateReappliesAttributesThroughTheActivityFactory() {
        ActivityController<BaseSkinFragmentActivity> controller =
                Robolectric.buildActivity(BaseSkinFragmentActivity.class).setup();
        BaseSkinFragmentActivity activity = controller.get();
        // The factory used below is the activity's own, so its callback hears the activity's skin
        // updates.
        SkinLayoutInflater factory = activity.getSkinInflaterFactory();
        final int[] finished = {0};
        // Only finishes are counted; the one-element array lets the anonymous class change the
        // count.
        factory.setErrorCallback(new SkinErrorCallback() {
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onFinish() {
                finished[0]++;
            }
        });

        TextView text = new TextView(activity);
        // The attribute is applied as soon as the view is added, before any skin update.
        activity.dynamicAddView(text, attrs(
                SkinAttrCreator.create(TextColorAttr.class, R.color.account_dialog_bg_color)));
        assertEquals(Color.parseColor("#FF1F232B"), text.getCurrentTextColor());

        text.setTextColor(Color.RED);
        SkinManager.getInstance().notifySkinUpdate();
        assertEquals(Color.parseColor("#FF1F232B"), text.getCurrentTextColor());
        // One notifySkinUpdate gives exactly one onFinish.
        assertEquals(1, finished[0]);

        // Once destroyed, the activity no longer listens and its views are let go.
        controller.pause().stop().destroy();
        text.setTextColor(Color.RED);
        SkinManager.getInstance().notifySkinUpdate();
        assertEquals(Color.RED, text.getCurrentTextColor());
    }

    /**
     * Views whose layout does not enable skinning are left to the default inflation, and a
     * resource id of 0 makes no attribute.
     */
    @Test
    public void skinIsOptInPerView() {
        SkinLayoutInflater factory = new SkinLayoutInflater();
        // Returning null is how a factory declines a view, so LayoutInflater carries on without
        // it.
        assertNull(factory.onCreateView("TextView", context,
                Robolectric.buildAttributeSet().build()));
        assertNull(SkinAttrCreator.create(TextColorAttr.class, 0));
    }

    /**
     * Adding attributes to a view keeps one attribute per kind: the newer one replaces the older.
     */
    @Test
    public void newerAttributeOfTheSameKindReplacesTheOlder() {
        SkinLayoutInflater factory = new SkinLayoutInflater();
        TextView text = new TextView(context);
        factory.applySkin(text, attrs(
                SkinAttrCreator.create(TextColorAttr.class, R.color.account_dialog_bg_color)));
        // The second list brings a newer text color for the same view, plus a background, a kind
        // not yet recorded.
        factory.applySkin(text, attrs(
                SkinAttrCreator.create(TextColorAttr.class, R.color.account_dialog_bg_color_day),
                SkinAttrCreator.create(BackgroundAttr.class, R.color.account_dialog_bg_color)));
        // The newer text color is on the view, not the first one.
        assertEquals(Color.parseColor("#FFF5F6F8"), text.getCurrentTextColor());

        text.setTextColor(Color.RED);
        // applyAllSkin re-applies what is recorded; the newer color coming back proves the older
        // attribute is gone.
        factory.applyAllSkin();
        assertEquals(Color.parseColor("#FFF5F6F8"), text.getCurrentTextColor());
        // The background, being a different kind, was kept alongside the text color.
        assertTrue(text.getBackground() != null);
    }
}
