/*
 * Shared request-header constants: the names of the X-TAI- headers for device, vehicle, client,
 * app type, channel, nonce, timestamp, signature and sequence data, plus two int values for the
 * version and text-pattern headers. Interface fields are implicitly public, static and final.
 */
package com.tencent.taes.okhttp;

public interface Constant {

    //wecar devices id
    String HEADER_KEY_DEVICE_ID = "X-TAI-DeviceId";

    //wecar nonce
    String HEADER_KEY_NONCE = "X-TAI-Nonce";

    //request timestamp
    String HEADER_KEY_TIME_STAMP = "X-TAI-Timestamp";

    //wecar valid sign
    String HEADER_KEY_SIGN = "X-TAI-ValidSign";

    String HEADER_KEY_TEXT_PATTERN = "X-TAI-TextPattern";

    //vehicle id
    String HEADER_KEY_VEHICLE_ID = "X-TAI-VehicleId";

    String HEADER_KEY_VERSION = "X-TAI-Version";

    int TAI_VERSION = 4;

    int TEXT_PATTERN = 1;

    //client id
    String HEADER_KEY_CLIENT_ID = "X-TAI-ClientId";

    String HEADER_KEY_APPTYPE = "X-TAI-AppType";

    String HEADER_KEY_WECAR_ID = "X-TAI-WecarId";

    String HEADER_KEY_SEQ_ID = "X-TAI-SeqId";

    String HEADER_KEY_CHANNEL_ID = "X-TAI-ChannelId";

}
