/*
 * Binds one weakly held view to the SkinAttr list collected for it; the constructor keeps the
 * caller's list itself, not a copy. addAttrs replaces any attribute of the same class with the new
 * one, and applyAttrs applies the whole list in order while the view is still alive. clearAttrs
 * drops the view reference and empties the list.
 */
package skin.attr;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class SkinItem {

    private WeakReference <View> viewRef;

    private List<SkinAttr> attrs;

    public SkinItem(View view, List<SkinAttr> skinAttrs) {
        viewRef = new WeakReference<>(view);
        attrs = skinAttrs;
    }

    private void removeAttrsOfClass(Class cls){
        Iterator<SkinAttr> iterator = attrs.iterator();
        while(iterator.hasNext()) {
            // The class must match exactly, so instances of subclasses of cls are kept.
            if (iterator.next().getClass() == cls) {
                //此处移除一定要用iterator的remove()方法
                iterator.remove();
            }
        }
    }

    public void addAttrs(List<SkinAttr> skinAttrs) {
        for (SkinAttr attr : skinAttrs) {
            // Example: [TextColorAttr, BackgroundAttr] merged with a new BackgroundAttr becomes
            // [TextColorAttr, new BackgroundAttr]; the replacement moves to the end, which changes
            // the apply order.
            removeAttrsOfClass(attr.getClass());
            attrs.add(attr);
        }
    }

    public void applyAttrs() {
        // Once the view has been collected, or after clearAttrs, this does nothing.
        if (viewRef != null && viewRef.get() != null) {
            if (attrs != null && !attrs.isEmpty()) {
                for (SkinAttr at : attrs) {
                    at.apply(viewRef.get());
                }
            }
        }
    }

    public void clearAttrs() {
        // With the reference gone, every later applyAttrs call on this item is a no-op.
        viewRef = null;
        if (attrs != null) {
            attrs.clear();
        }
    }

    public void removeAttrs(List<Class> skinAttrsClz) {
        for (Class clz : skinAttrsClz) {
            removeAttrsOfClass(clz);
        }
    }

    @Override
    public String toString() {
        View view = viewRef == null ? null : viewRef.get();
        return "SkinItem [mView=" + (view == null ? null : view.getClass().getSimpleName()) + ", mAttrs=" + attrs + "]";
    }

}
