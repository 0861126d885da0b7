package com.tencent.taes.remote.api.deviceinfo;

/**
 * Two code spaces: zero for success, negative for undefined failure, and 100 upward for errors
 * raised inside the platform layer.
 */
public interface Constants {

    /**
     * 成功
     */
    int RET_SUCCESS = 0;

    /**
     * 未定义错误
     */
    int RET_ERROR_UNKNOWN = -1;

    /**
     * 内部错误
     */
    int RET_ERROR_PAL_INTERNAL_ERROR = 100;

    /**
     * 目前不支持获取device id或者vehicle id
     */
    int RET_ERROR_PAL_NOT_SUPPORT_DEVICE_ID_VEHICLE_ID = 101;

    /**
     * 目前不支持获取channel
     */
    int RET_ERROR_PAL_NOT_SUPPORT_CHANNEL = 102;

    /**
     * 非法的channel
     */
    int RET_ERROR_PAL_ILLEGAL_CHANNEL = 103;

    // ---- Response Constants ---- //
    /**
     * 错误码
     */
    String KEY_RET_CODE = "KEY_RET_CODE";

    /**
     * 错误描述信息
     */
    String KEY_ERROR_MSG = "KEY_ERROR_MSG";

    /**
     * 返回结果中车机 device id、车辆 vehicle id 以及 channel 明文、密文和加密密钥的键值
     */
    String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    /**
     * The remaining key names equal their own constant names, so renaming a constant must not
     * change its string value.
     */
    String KEY_VEHICLE_ID = "KEY_VEHICLE_ID";
    String KEY_CHANNEL_PLAINTEXT = "KEY_CHANNEL_PLAINTEXT";
    String KEY_CHANNEL_ENCRYPTED = "KEY_CHANNEL_ENCRYPTED";
    String KEY_CHANNEL_ENCRYPT_KEY = "KEY_CHANNEL_ENCRYPT_KEY";
}
