/*
 * Builds a SkinAttr of a given subclass for a resource id. It instantiates the class reflectively
 * through its no-argument constructor, records the class's simple name with the entry and type
 * names from ContextHolder2's Resources, and stores the colorful values; create passes -1 for
 * both. Null comes back for id 0, for a class that is not a SkinAttr, or for a class that cannot
 * be instantiated.
 */
package skin.attr;

import com.tencent.wecarflow.utils.ContextHolder2;

/**
 * 加载资源id和资源类型
 *
 */
public class SkinAttrCreator {

    private static final String TAG = "SKIN" + SkinAttrCreator.class.getSimpleName();

    public static SkinAttr create(Class cls, int resId) {
        return createAttr(cls, resId, -1, -1);
    }

    public static SkinAttr createAttr(Class cls, int resId, int colorfulRes, int colorfulPos) {
        if (resId == 0) { // invalid resource id
            return null;
        }
        try {
            Object object = cls.newInstance();
            if (object instanceof SkinAttr) {
                SkinAttr skinAttr = (SkinAttr) object;
                // Example: an id for @color/text_main gives entry name "text_main" and type name
                // "color"; an unknown id makes these lookups throw Resources.NotFoundException,
                // which is not caught here.
                skinAttr.setResInfo(skinAttr.getClass().getSimpleName(),
                        ContextHolder2.getContext().getResources().getResourceEntryName(resId),
                        ContextHolder2.getContext().getResources().getResourceTypeName(resId), resId);
                skinAttr.setColorInfo(colorfulRes, colorfulPos);
                return skinAttr;
            } else {
                return null;
            }
        } catch (IllegalAccessException e) {
            return null;
        } catch (InstantiationException e) {
            return null;
        }

    }
}
