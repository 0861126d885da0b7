// Stand-in for the maker's secure component loader (intervrlogic.component): loads the hidden
// component that decodes the dialogue manager's protected actions for the set network
// environment. That component is not here: nothing is loaded and nothing is decoded
// (decodeAction answers null, so a protected action is dropped).
package com.tencent.wecarintraspeech.intervrlogic.component;

import android.content.Context;

public class ComponentLoader {
    private static final ComponentLoader INSTANCE = new ComponentLoader();

    private String mNetEnv;

    public static ComponentLoader getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
    }

    public void setNetEnv(String netEnv) {
        mNetEnv = netEnv;
    }

    public String decodeAction(String safeAction) {
        return null;
    }
}
