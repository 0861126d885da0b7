/*
 * Keeps one process-wide Context and an optional display id, and hands out either the stored
 * context or one bound to that display. getContext resolves a missing context lazily through the
 * framework's hidden application accessors and caches it. setDisplayId updates the shared id and
 * tells registered listeners only when it actually changes. Context, display id and flags are
 * static, but listeners belong to the single instance from getInstance, so they must be registered
 * through that instance.
 */
package com.tencent.wecarflow.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.Log;
import android.view.Display;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ContextHolder2 {

    private static Context context;
    /**
     * -1 means no display has been chosen, and getContext then returns the plain stored context.
     */
    private static int displayId = -1;
    /**
     * Held per instance, not statically, so setDisplayId notifies only the listeners added to the
     * instance it is called on.
     */
    private List<DisplayIdListener> listeners = new ArrayList<>();
    private static boolean ready;
    public static boolean enabled;
    private static boolean initialized;

    /**
     * The JVM creates the instance on the first call to getInstance, and class initialisation
     * makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static ContextHolder2 instance = new ContextHolder2();
    }

    public static ContextHolder2 getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A display-bound context is returned only when a context is stored, the DisplayManager
     * exists, the id is not -1 and that display is found. A new display context is created on
     * every such call.
     */
    public static Context getContext() {
        if (context == null) {
            // Not initialized yet: try to obtain the application through hidden framework APIs
            Application app = null;
            try {
                @SuppressLint("PrivateApi") Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method thread = activityThread.getMethod("currentApplication");
                // The null argument array invokes the static no-argument method. Any failure here,
                // including a wrong return type, is caught, and the second lookup is then tried.
                app = (Application) thread.invoke(null, (Object[]) null);
                if( app != null){
                    context = app;
                    return context;
                }
            } catch (Exception e) {
                Log.e("ContextHolder","Exception:"+Log.getStackTraceString(e));
            }
            if (app == null) {
                try {
                    @SuppressLint("PrivateApi") Class<?> activityThread = Class.forName("android.app.AppGlobals");
                    Method thread = activityThread.getMethod("getInitialApplication");
                    app = (Application) thread.invoke(null, (Object[]) null);
                    if( app != null){
                        context = app;
                        return context;
                    }
                } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
                    e.printStackTrace();
                    Log.e("ContextHolder","Exception:"+Log.getStackTraceString(e));
                }
            }
            // Reached when both lookups fail or return null, so calls made before any context
            // exists can throw here.
            throw new IllegalStateException("ContextHolder is not initialed, it is recommend to init with application context.");
        } else {
            DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            if (manager == null) {
                return context;
            }

            if (displayId == -1) {
                return context;
            }
            // An id for a display that is no longer present yields null here, and the method falls
            // through to return the plain stored context.
            Display display = manager.getDisplay(displayId);
            if (display != null) {
                return context.createDisplayContext(display);

            } else {
                LogUtils.info("FlowContextHolder", "display info is null");
            }
        }
        return context;
    }

    public static int getDisplayId() {
        return displayId;
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    private void notifyDisplayIdChanged(int displayId){
        for(DisplayIdListener listener: listeners){
            listener.onDisplayIdChanged(displayId);
        }
    }

    public static void setReady(boolean ready) {
        ContextHolder2.ready = ready;
    }

    public static void setContext(Context context) {
        ContextHolder2.context = context;
    }

    public static void setInitialized(boolean initialized) {
        ContextHolder2.initialized = initialized;
    }

    public interface DisplayIdListener{
        void onDisplayIdChanged(int displayId);
    }

    public void addListener(DisplayIdListener listener){
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // change.
        if(listener != null && !listeners.contains(listener)){
            listeners.add(listener);
        }
    }
    
    public void removeListener(DisplayIdListener listener){
        listeners.remove(listener);
    }

    public void setDisplayId(int displayId) {
        int oldId = ContextHolder2.displayId;
        ContextHolder2.displayId = displayId;
        LogUtils.info("FlowContextHolder", "set display id:" + displayId);
        // Setting the same id again only logs. Listeners hear only real changes and receive the
        // new id.
        if(oldId != displayId){
            notifyDisplayIdChanged(displayId);
        }
    }


    /** Resolves the application context (see getContext) and marks the holder initialised. */
    public static void init() {
        getContext();
        setInitialized(true);
    }

    public static void ensureInitialized() {
        // If getContext throws inside init, initialized stays false, and the next call tries
        // again.
        if (!initialized) {
            init();
        }
    }
}
