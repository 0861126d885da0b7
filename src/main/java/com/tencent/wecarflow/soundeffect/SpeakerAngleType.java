/*
 * Enumerates six speaker positions: left, right and middle, at front and back.
 */
package com.tencent.wecarflow.soundeffect;

/**
 * 定义扬声器角度位置
 */
public enum SpeakerAngleType {
    FRONT_LEFT, FRONT_RIGHT, BACK_LEFT, BACK_RIGHT, FRONT_MIDDLE, BACK_MIDDLE
}
