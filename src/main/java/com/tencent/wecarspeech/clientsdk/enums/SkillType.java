package com.tencent.wecarspeech.clientsdk.enums;

import androidx.annotation.Keep;

/**
 * 技能类型
 */
@Keep
public enum SkillType {
    // 检索型技能，与信息技能同义
    search,
    // 指令型技能，与控制技能、动作技能、命令技能同义
    naviTo;
}
