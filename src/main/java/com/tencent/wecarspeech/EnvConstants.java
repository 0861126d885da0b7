/*
 * Declares string constants for three environment names plus one key string.
 */
package com.tencent.wecarspeech;

import androidx.annotation.Keep;

@Keep
public interface EnvConstants {
    String ENV_DEV = "dev";
    String ENV_PROD = "prod";
    String ENV_TEST = "test";
    String SP_KEY_ENV = "intra_net_env";
}
