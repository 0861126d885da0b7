package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

@Keep
public class FlowTrackContent {

    // 封面
    public String cover;
    // 标题
    public String title;
    // 副标题
    public String item_title;
    // 主创人，逗号分隔
    public String from;
    // 播客id
    public String id;
    // 是否订阅，1：已订阅，0，未订阅
    public int favor_status;
    // 是否禁止订阅/取消订阅，1：禁止，0可以订阅
    public int forbid_favor;
    // 排序号
    public String source_info;
    // 播客更新时间戳
    public long update_time;
    // 专辑总播放时长
    public int content_play_time;
    // 订阅数
    public int subscribe_count;
    // 订阅状态
    public int subscribe_status;
    // 期数
    public int sub_num;
    // 播客类型
    public String tags;
    // 关联的显示节目数
    public int updated_tracks_count;

    // 是否可播放 0是可播放，1:无版权广告粒度 2:直播close 直播间粒度 3:直播下线 直播间粒度 4.涩波涉黄 直播间粒度
    public int playable;
    // 服务id
    public String service_id;
    // 播客分类id
    public String category;
    // 分类标签
    public String item_type;
    // 分类名称
    public String media_type;
    // 收听人数，带单位
    public int listen_num;

}
