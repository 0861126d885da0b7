/*
 * Holds framework-wide constants; CompLoadState pairs each load failure with the numeric code and
 * text handed to listeners' onFail.
 */
package com.tencent.taes.framework;

/** Constants of the component framework. */
public final class TaesConstants {

    private TaesConstants() {
    }

    /** Why a component did not load. */
    public enum CompLoadState {
        ERROR_NOT_INIT(301, "framework not initialised"),
        ERROR_NO_FOUND(303, "no service found for the component"),
        /**
         * The message ends with a colon and space, ready for a detail to be appended.
         */
        ERROR_LOCAL_COMP_LOAD_FAIL(305, "local component load failed: "),
        ERROR_SERVER_COMP_LOAD_FAIL(306, "server component load failed"),
        ERROR_NOT_CONFIGURED(307, "component not configured"),
        /**
         * Used when the bind or the service-manager setup fails; APIResult.codeDescription has no
         * text of its own for 305, 306 or 308.
         */
        ERROR_CONNECT_FAIL(308, "service manager connect failed");

        public final int code;
        public final String message;

        CompLoadState(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
