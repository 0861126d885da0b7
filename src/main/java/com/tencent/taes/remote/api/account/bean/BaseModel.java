/*
 * Base of the account server's reply models, giving the error code, business code and message
 * inherited from Model a text form for logs.
 */
package com.tencent.taes.remote.api.account.bean;

import android.os.Parcel;

/** An account server reply: error code ("err", 0 is success), business code and message. */
public class BaseModel extends Model {

    public BaseModel() {
        super();
    }

    protected BaseModel(Parcel in) {
        super(in);
    }

    @Override
    public String toString() {
        // getSimpleName makes subclasses that don't override this, such as RegisterResult, print
        // under their own class name.
        return getClass().getSimpleName() + "{errorCode=" + errorCode + ", bizCode=" + bizCode + ", info=" + info + '}';
    }
}
