/*
 * Deprecated service entry whose bind and register state is reached only through boolean
 * predicates that compare raw int fields against fixed codes. The fields are package-private, with
 * setters but no getters for bindStatus or needRegister.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.NonNull;

@Deprecated
public class ServicesItemBean {
    public static final int SERVICE_ID_QQ_MUSIC = 0; //QQ音乐id
    public static final int SERVICE_ID_WX_BOOK = 1; //微信读书id
    public static final int SERVICE_ID_XMLA = 3; //喜马拉雅des：XiMaLaYa
    public static final int SERVICE_NEED_REGISTER = 1;
    int bindStatus;
    int id;
    String image;
    String name;
    int needRegister;
    String qqname;
    String wxname;


    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getQqname() {
        return qqname;
    }

    public String getWxname() {
        return wxname;
    }

    // 是否已绑定
    public boolean isBinded() {
        // With the bindStatus codes 0 unbind, 1 bind and 2 expired, at most one of isUnBind,
        // isBinded and isExpired is true. A new instance has bindStatus 0, so isUnBind returns
        // true before any setter runs.
        return bindStatus == ServiceBindConstant.IqtBindStatus.BIND.getVale();
    }

    // 服务是否过期
    public boolean isExpired() {
        return bindStatus == ServiceBindConstant.IqtBindStatus.EXPIRED.getVale();
    }

    // 是否为新用户
    public boolean isNotRegistered() {
        // Only the value 1 counts. A needRegister of 0, 2 or any other value gives false.
        return needRegister == SERVICE_NEED_REGISTER;
    }

    // 是否未绑定
    public boolean isUnBind() {
        return bindStatus == ServiceBindConstant.IqtBindStatus.UNBIND.getVale();
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedRegister(int needRegister) {
        this.needRegister = needRegister;
    }

    public void setQqname(String qqname) {
        this.qqname = qqname;
    }

    public void setWxname(String wxname) {
        this.wxname = wxname;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints id and name first, then Object's default class@hash text, for example id: 3,
        // name: Books, com.tencent.wecarflow.bean.ServicesItemBean@4554617c.
        return "id: " + id + ", name: " + name + ", " + super.toString();
    }
}
