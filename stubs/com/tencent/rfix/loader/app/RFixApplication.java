// Stand-in for the RFix hot-patch loader's Application. It loads no patch; it builds the app's
// application delegate (named by class, with an (Application, RFixLoadResult) constructor) when
// the base context is attached and forwards the Application lifecycle to it.
package com.tencent.rfix.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.tencent.rfix.entry.RFixApplicationLike;
import com.tencent.rfix.loader.entity.RFixLoadResult;

public class RFixApplication extends Application {
    private final String applicationLikeClassName;
    private RFixApplicationLike applicationLike;

    public RFixApplication(String applicationLikeClassName, String loaderClassName) {
        this.applicationLikeClassName = applicationLikeClassName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        applicationLike = createApplicationLike();
        applicationLike.onBaseContextAttached(base);
    }

    private RFixApplicationLike createApplicationLike() {
        try {
            Class<?> likeClass = Class.forName(applicationLikeClassName, false, getClassLoader());
            return (RFixApplicationLike) likeClass
                    .getConstructor(Application.class, RFixLoadResult.class)
                    .newInstance(this, new RFixLoadResult());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + applicationLikeClassName, e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applicationLike.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        applicationLike.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        applicationLike.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        applicationLike.onTerminate();
    }
}
