/*
 * Defines a callback-based contract for asking for device, vehicle and channel identifiers. A
 * caller builds a Request with a required Callback, an optional positive timeout and an optional
 * Handler, then passes it to request, and may later pass the same object to cancel. A result comes
 * back either as a Response through onResponse or as an int error code and message through
 * onFailure. Request and Response have private constructors, so their nested Builders are the only
 * way to create them.
 */
package com.tencent.taes.remote.api.deviceinfo;

import android.os.Handler;
import android.os.Looper;

public interface IDeviceInfoApi {

    /**
     * Values 1 and 2 match none of the RET_ codes in Constants, so the two sets of codes stay
     * distinct.
     */
    int ERROR_REQUEST_TIMEOUT = 1;
    int ERROR_INTERNAL = 2;

    void request(Request request);
    /**
     * cancel takes a Request rather than an id, so a caller has to keep the instance it gave to
     * request.
     */
    void cancel(Request request);

    class Request {
        private long mTimeout;
        private Callback mCallback;
        private Handler mHandler;

        /**
         * The builder's fields are copied once, and Request has no setters, so its values are
         * fixed after build.
         */
        private Request(Builder builder) {
            this.mTimeout = builder.mTimeout;
            this.mCallback = builder.mCallback;
            this.mHandler = builder.mHandler;
        }

        public long timeout() {
            return mTimeout;
        }

        public Callback callback() {
            return mCallback;
        }

        @Override
        public String toString() {
            return "Request{" +
                    "mTimeout=" + mTimeout +
                    ", mCallback=" + mCallback +
                    ", mHandler=" + mHandler +
                    '}';
        }

        public Handler handler() {
            return mHandler;
        }

        public static class Builder {

            /**
             * This default applies when timeout is never called; it still satisfies the
             * positive-value rule in timeout.
             */
            private long mTimeout = Long.MAX_VALUE;
            private Callback mCallback;
            private Handler mHandler;

            public Builder timeout(long timeout) {
                // Zero and negative values fail fast, so timeout(0) throws while timeout(1) is
                // accepted.
                if (timeout <= 0)
                    throw new IllegalArgumentException("illegal argument timeout <= 0");
                mTimeout = timeout;
                return this;
            }

            public Builder callback(Callback callback) {
                mCallback = callback;
                return this;
            }

            public Builder handler(Handler handler) {
                // Both a null handler and a handler with no looper are rejected here; the default
                // created in build needs no such check.
                if (handler == null || handler.getLooper() == null)
                    throw new IllegalArgumentException("illegal argument handler == null " +
                            "or handler.getLooper() == null");
                mHandler = handler;
                return this;
            }

            public Request build() {
                // The callback is the only required part, and calling build without it throws.
                if (mCallback == null)
                    throw new IllegalStateException("callback == null");
                if (mHandler == null)
                    mHandler = new Handler(Looper.getMainLooper());
                return new Request(this);
            }
        }
    }

    interface Callback {
        void onResponse(Request request, Response response);

        void onFailure(Request request, int error, String errorMsg);
    }

    class Response {
        private String mDeviceId;
        private String mVehicleId;
        private String mEncryptedChannel;
        private String mPlaintextChannel;
        private String mEncryptKey;

        /**
         * Any of these fields may be null, because the Builder setters accept any value and build
         * checks nothing.
         */
        private Response(Builder builder) {
            this.mDeviceId = builder.mDeviceId;
            this.mVehicleId = builder.mVehicleId;
            this.mEncryptedChannel = builder.mEncryptedChannel;
            this.mPlaintextChannel = builder.mPlaintextChannel;
            this.mEncryptKey = builder.mEncryptKey;
        }

        public String deviceId() {
            return mDeviceId;
        }

        public String vehicleId() {
            return mVehicleId;
        }

        public String encryptedChannel() {
            return mEncryptedChannel;
        }

        public String plaintextChannel() {
            return mPlaintextChannel;
        }

        public String encryptKey() { return mEncryptKey; }

        @Override
        public String toString() {
            return "Response{" +
                    "mDeviceId='" + mDeviceId + '\'' +
                    ", mVehicleId='" + mVehicleId + '\'' +
                    ", mEncryptedChannel='" + mEncryptedChannel + '\'' +
                    ", mPlaintextChannel='" + mPlaintextChannel + '\'' +
                    ", mEncryptKey='" + mEncryptKey + '\'' +
                    '}';
        }

        public static class Builder {
            private String mDeviceId;
            private String mVehicleId;
            private String mEncryptedChannel;
            private String mPlaintextChannel;
            private String mEncryptKey;

            public Builder deviceId(String deviceId) {
                mDeviceId = deviceId;
                return this;
            }

            public Builder vehicleId(String vehicleId) {
                mVehicleId = vehicleId;
                return this;
            }

            public Builder encryptedChannel(String encryptedChannel) {
                mEncryptedChannel = encryptedChannel;
                return this;
            }

            public Builder encryptKey(String encryptKey) {
                mEncryptKey = encryptKey;
                return this;
            }

            public Builder plaintextChannel(String plaintextChannel) {
                mPlaintextChannel = plaintextChannel;
                return this;
            }

            /**
             * There is no validation here, so an empty Builder gives a Response whose getters all
             * return null.
             */
            public Response build() {
                return new Response(this);
            }
        }
    }
}
