/*
 * Gives each thread its own Gson instance, created on that thread's first getGson call and reused
 * afterwards.
 */
package com.lanvenex.aiagent.base.f;

import com.google.gson.Gson;

public class GsonHolder {

    private static final ThreadLocal<Gson> gsonThreadLocal = new ThreadLocal<Gson>(){
        @Override
        protected Gson initialValue() {
            return new Gson();
        }
    };

    public static Gson getGson() {
        return gsonThreadLocal.get();
    }

}
