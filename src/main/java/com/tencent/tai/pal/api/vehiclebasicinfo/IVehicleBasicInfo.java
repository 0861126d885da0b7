package com.tencent.tai.pal.api.vehiclebasicinfo;

public interface IVehicleBasicInfo {

    int DAY_NIGHT_MODE_DAY = 1; //白天模式
    int DAY_NIGHT_MODE_NIGHT = 2; //夜晚模式

    /**
     * Seat values are single bits, four bits per row (row 1 uses 1,2,4; row 2 16,32,64; row 3
     * 256,512,1024), so seats can be OR-ed, e.g. ROW_1_LEFT|ROW_2_LEFT = 17.
     */
    int SEAT_ROW_1_RIGHT = 4; //第一排右侧
    int SEAT_ROW_1_CENTER = 2; //第一排中间
    int SEAT_ROW_1_LEFT = 1; //第一排左侧
    int SEAT_ROW_2_RIGHT = 64; //第二排右侧
    int SEAT_ROW_2_CENTER = 32; //第二排中间
    int SEAT_ROW_2_LEFT = 16; //第二排左侧
    int SEAT_ROW_3_RIGHT = 1024; //第三排右侧
    int SEAT_ROW_3_CENTER = 512; //第三排中间
    int SEAT_ROW_3_LEFT = 256; //第三排左侧

    String GEAR_UNKNOWN_STRING = "GEAR_UNKNOWN"; //未知
    /**
     * Gear values are distinct bits except GEAR_UNKNOWN = 0, so zero means no gear bit set.
     */
    int GEAR_UNKNOWN = 0x000; //未知
    int GEAR_NEUTRAL = 0x001; //空档
    int GEAR_REVERSE = 0x002; //倒档
    int GEAR_PARK = 0x004; //驻车档
    int GEAR_DRIVE = 0x008; //d档
    int GEAR_1 = 0x010; //1档
    int GEAR_2 = 0x020; //2档
    int GEAR_3 = 0x040; //3档
    int GEAR_4= 0x080; //4档
    int GEAR_5 = 0x100; //5档
    int GEAR_6 = 0x200; //6档
    int GEAR_7 = 0x400; //7档
    int GEAR_8 = 0x800; //8档
    int GEAR_9 = 0x1000; //9档

    /**
     * Selects which quantity getSteeringWheelValue and onSteeringWheelValueChanged report.
     */
    int STEERING_WHEEL_TYPE_ANGEL = 1; //方向盘表示方式为角度
    int STEERING_WHEEL_TYPE_SPEED = 2; //方向盘表示方式为速度

    int POWER_EVENT_ON = 0; //整车上电事件
    int POWER_EVENT_OFF = 1; //整车下电事件
    int POWER_EVENT_WAKEUP = 2; //整车唤起事件
    int POWER_EVENT_SLEEP = 3; //整车休眠事件

    enum SpeedUnit {
        METERS_PER_SECOND, //米每秒
        KILOMETERS_PER_HOUR //千米每小时
    }
}
