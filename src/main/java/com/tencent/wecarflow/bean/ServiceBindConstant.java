/*
 * Groups service binding codes: integer service IDs in BindServiceID, and enums that each pair a
 * constant with a fixed code returned by getVale. Each int enum's codes currently run 0, 1, 2 and
 * so on in declaration order. Because the code is stored in a field, reordering constants keeps
 * their codes. This class has no lookup from a code back to a constant.
 */
package com.tencent.wecarflow.bean;

public class ServiceBindConstant {

    /**
     * IDs 0, 1 and 3 match the SERVICE_ID constants in ServicesItemBean. The value 2 has no
     * counterpart there.
     */
    public static class BindServiceID {
        public static final int QQ_MUSIC = 0; //QQ音乐id
        public static final int WX_READ = 1; //微信读书id
        public static final int HAITUN = 2;
        public static final int HIMALAYA_RADIO = 3; //喜马拉雅id
    }

    public enum QrCodeType {

        IMG_URL(0), CODE_DATA(1);

        private final int value;

        QrCodeType(int value) {
            this.value = value;
        }

        public int getVale() {
            return value;
        }
    }

    public enum IqtQrCodeStatus {

        NO_SCAN(0), LOGGED(1), EXPIRED(2);

        private final int value;

        IqtQrCodeStatus(int value) {
            this.value = value;
        }

        public int getVale() {
            return value;
        }
    }

    /**
     * ServicesItemBean compares its raw bindStatus against these codes, so a status of 3 or more
     * matches none of UNBIND, BIND or EXPIRED.
     */
    public enum IqtBindStatus {

        UNBIND(0), BIND(1), EXPIRED(2);

        private final int value;

        IqtBindStatus(int value) {
            this.value = value;
        }

        public int getVale() {
            return value;
        }
    }

    public enum IqtBindSubType {

        NONE(0), QQ(1), WX(2), APP(3), PHONE(4);

        private final int value;

        IqtBindSubType(int value) {
            this.value = value;
        }

        public int getVale() {
            return value;
        }
    }

    public enum IqtBindType {

        NONE_CODE(0), QR_CODE(1), ONE_CLICK(2);

        private final int value;

        IqtBindType(int value) {
            this.value = value;
        }

        public int getVale() {
            return value;
        }
    }

    public enum ServiceRegStatus {

        NO_REG(0), REGISTERED(1), EXPIRED(2);

        private final int value;

        ServiceRegStatus(int value) {
            this.value = value;
        }

        public int getVale() {
            return value;
        }
    }

    public enum PageTemplateMode {

        SCAN_QR_CODE_BIND(0), ONE_CLICK_BIND(1), SCAN_AND_CLICK_BIND(2), SCAN_AND_SCAN_BIND(3);

        private final int value;

        PageTemplateMode(int value) {
            this.value = value;
        }

        public int getVale() {
            return value;
        }
    }

    /**
     * 绑定页类型
     */
    public enum IServiceBindType {
        GUIDE_BIND(0), //引导绑定页
        SINGLE_BIND(1), //单个绑定页
        SETTING_BIND(2); //设置绑定页

        private final int value;

        IServiceBindType(int value) {
            this.value = value;
        }

        public int getVale() {
            return value;
        }
    }

    /**
     * Unlike the other enums, this one's code is a string, guideBind.
     */
    public enum IServiceBindOpenFrom {
        GUIDE_BIND("guideBind"); //引导绑定页
        private final String value;

        IServiceBindOpenFrom(String value) {
            this.value = value;
        }

        public String getVale() {
            return value;
        }
    }

}
