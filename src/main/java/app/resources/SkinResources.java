/*
 * Resolves colours, colour state lists and drawables from the app's resources and, when
 * SkinManager supplies skin resources, swaps in the skin entry whose name matches the app entry.
 * Each lookup first loads the app resource as the fallback, then asks the skin package for the
 * same entry name and type, and returns the app value whenever the skin has no match or throws.
 * Drawable loading also rewrites the shared display density to skinDensity before decoding and
 * back to defaultDensity afterwards, when those are positive, so these two public fields set the
 * scale used for skin images.
 */
package app.resources;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ContextHolder2;

public class SkinResources {

    private static final String LOG_TAG = "e";

    private static final ColorStateList defaultColorStateList = null;
    private static final Drawable defaultDrawable = null;

    /**
     * Density restored onto both resource sets after a drawable lookup; 0 means no restore is
     * done.
     */
    public static float defaultDensity = 0;
    /**
     * Density applied before a drawable lookup; 0 leaves the current density untouched.
     */
    public static float skinDensity = 0;

    public static int getColor(int id) {

        // Ids of zero or below are rejected up front and yield 0, the same value returned when the
        // app colour cannot be found.
        if (id <= 0) {
            LogUtils.error(LOG_TAG, "getColor invalid resId : " + id);
            return 0;
        }

        Resources res = ContextHolder2.getContext().getResources();
        Resources skinRes = SkinManager.getInstance().getSkinResources();
        String skinPkgName = SkinManager.getInstance().getSkinPath();

        int appColor = 0;
        try {
            appColor = res.getColor(id);
        } catch (Resources.NotFoundException e) {
            LogUtils.error(LOG_TAG, "getColor default NotFoundException resId : " + id);
            return 0;
        } catch (Throwable t) {
            LogUtils.error(LOG_TAG, "getColor default NotFoundException resId : " + id);
            return 0;
        }

        if (skinRes == null) {
            return appColor;
        }

        try {

            // The skin is matched by entry name, not by id: an app entry named title_text is
            // looked up as color/title_text in the package from getSkinPath, and an identifier of
            // 0 means the skin lacks it.
            String resName = res.getResourceEntryName(id);
            int skinColorId = skinRes.getIdentifier(resName, "color", skinPkgName);


            if (skinColorId > 0) {
                return skinRes.getColor(skinColorId);
            } else {
                return appColor;
            }
        } catch (Resources.NotFoundException e) {
            LogUtils.error(LOG_TAG, "getColor skin NotFoundException resId : " + id);
            return appColor;
        } catch (Throwable e) {
            return appColor;
        }
    }

    public static ColorStateList getColorStateList(int id) {

        if (id <= 0) {
            LogUtils.error(LOG_TAG, "getColorStateList invalid resId : " + id);
            return defaultColorStateList;
        }

        Resources res = ContextHolder2.getContext().getResources();
        Resources skinRes = SkinManager.getInstance().getSkinResources();
        String skinPkgName = SkinManager.getInstance().getSkinPath();

        ColorStateList appColorStateList = null;
        try {
            appColorStateList = res.getColorStateList(id);
        } catch (Resources.NotFoundException e) {
            LogUtils.error(LOG_TAG, "getColorStateList try to getColor， default NotFoundException resId : " + id);
            // When the id cannot load as a state list, the plain colour from getColor, which does
            // its own skin lookup, is wrapped in a one-entry list instead.
            return createColorStateList(getColor(id));
        } catch (Throwable t) {
            return createColorStateList(getColor(id));
        }

        if (skinRes == null) {
            return appColorStateList;
        }

        try {
            String resName = res.getResourceEntryName(id);
            int skinColorId = skinRes.getIdentifier(resName, "color", skinPkgName);
            if (skinColorId <= 0) {
                return appColorStateList;
            }
            return skinRes.getColorStateList(skinColorId);
        } catch (Resources.NotFoundException e) {
            LogUtils.error(LOG_TAG, "getColorStateList skin NotFoundException resId : " + id);
            return appColorStateList;
        } catch (Throwable e) {
            return appColorStateList;
        }

    }

    public static Drawable getDrawable(int id) {

        if (id <= 0) {
            LogUtils.error(LOG_TAG, "getDrawable invalid resId : " + id);
            return defaultDrawable;
        }

        Resources res = ContextHolder2.getContext().getResources();
        Resources skinRes = SkinManager.getInstance().getSkinResources();


        // DisplayMetrics is changed in place, so with skinDensity 1.5 every drawable decoded below
        // is scaled for 1.5 until the restore steps run.
        if (skinDensity > 0 && res != skinRes) {
            res.getDisplayMetrics().density = skinDensity;
        }
        if (skinRes != null && skinDensity > 0) {
            skinRes.getDisplayMetrics().density = skinDensity;
        }

        if (skinDensity > 0) {
            res.getDisplayMetrics().density = skinDensity;
        }

        String skinPkgName = SkinManager.getInstance().getSkinPath();

        Drawable appDrawable = null;
        try {
            // Below API 22 the one-argument getDrawable is used; from 22 on, the themed form with
            // a null theme.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                appDrawable = res.getDrawable(id);
            } else {
                appDrawable = res.getDrawable(id, null);
            }

        } catch (Resources.NotFoundException e) {
            LogUtils.error(LOG_TAG, "getDrawable default NotFoundException resId : " + id);
            // Each return path after the density change resets it to defaultDensity when that is
            // positive; any new exit added here must do the same, or later drawables keep the skin
            // scale.
            if (defaultDensity > 0) {
                res.getDisplayMetrics().density = defaultDensity;
            }

            if (defaultDensity > 0 && skinRes != null) {
                skinRes.getDisplayMetrics().density = defaultDensity;
            }
            return defaultDrawable;
        } catch (Throwable t) {
            if (defaultDensity > 0) {
                res.getDisplayMetrics().density = defaultDensity;
            }

            if (defaultDensity > 0 && skinRes != null) {
                skinRes.getDisplayMetrics().density = defaultDensity;
            }
            return defaultDrawable;
        }

        if (skinRes == null) {
            if (defaultDensity > 0) {
                res.getDisplayMetrics().density = defaultDensity;
            }
            return appDrawable;
        }

        try {
            String resName = res.getResourceEntryName(id);
            int skinDrawableId = skinRes.getIdentifier(resName, "drawable", skinPkgName);
            if (skinDrawableId <= 0) {
                // A skin may ship the image as a mipmap instead of a drawable, so a missing
                // drawable entry is retried under mipmap before falling back to the app image.
                skinDrawableId = skinRes.getIdentifier(resName, "mipmap", skinPkgName);
                if (skinDrawableId <= 0) {
                    if (defaultDensity > 0) {
                        res.getDisplayMetrics().density = defaultDensity;
                        skinRes.getDisplayMetrics().density = defaultDensity;
                    }
                    return appDrawable;
                }
            }


            Drawable skinDrawable = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                skinDrawable = skinRes.getDrawable(skinDrawableId);
            } else {
                skinDrawable = skinRes.getDrawable(skinDrawableId, null);
            }


            if (defaultDensity > 0) {
                res.getDisplayMetrics().density = defaultDensity;
                skinRes.getDisplayMetrics().density = defaultDensity;
            }

            return skinDrawable;
        } catch (Resources.NotFoundException e) {
            LogUtils.warn(LOG_TAG, "getDrawable skin NotFoundException resId : " + id);
            if (defaultDensity > 0) {
                res.getDisplayMetrics().density = defaultDensity;
                skinRes.getDisplayMetrics().density = defaultDensity;
            }
            return appDrawable;
        } catch (Throwable e) {
            if (defaultDensity > 0) {
                res.getDisplayMetrics().density = defaultDensity;
                skinRes.getDisplayMetrics().density = defaultDensity;
            }
            return appDrawable;
        }

    }

    private static ColorStateList createColorStateList(int normalColor) {
        // Builds a list with a single state set and the single colour normalColor, used when only
        // a plain colour is available.
        int[][] states = new int[1][1];
        return new ColorStateList(states, new int[]{normalColor});
    }
}
