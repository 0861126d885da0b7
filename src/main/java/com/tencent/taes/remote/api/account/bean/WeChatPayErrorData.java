/*
 * Serializable error pair of an err code and info text, mapped by Gson to the JSON keys err and
 * info; the constructor sets both, and the setters can change them later.
 */
package com.tencent.taes.remote.api.account.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class WeChatPayErrorData implements Serializable {
        @SerializedName("err")
        private int err;
        @SerializedName("info")
        private String info;

        /**
         * No no-arg constructor is declared, so Gson creates instances without running this one
         * when it deserializes.
         */
        public WeChatPayErrorData(int err, String info) {
                this.err = err;
                this.info = info;
        }

        public int getErr() {
                return err;
        }

        public String getInfo() {
                return info;
        }

        public void setErr(int err) {
                this.err = err;
        }

        public void setInfo(String info) {
                this.info = info;
        }
}
