/*
 * Builds a request body tagged with type "music" that carries the user id, usercontrol and source
 * info; no constructor changes the type.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class TypeMusicRequestBean extends TaaBaseRequestBean {

    String type = "music";
    String usercontrol;

    String source_info;

    public TypeMusicRequestBean(String userid, String usercontrol, String source) {
        this.userid = userid;
        this.usercontrol = usercontrol;
        this.source_info = source;
        init();
    }
}
