/*
 * Data for a personal page: the user's music VIP info plus a list of menu entries, each pairing a
 * MenuItemKey with a display name and an icon resource.
 */
package com.tencent.wecarflow.bizsdk.bean;

import androidx.annotation.DrawableRes;

import java.util.List;

public class PersonalDataBean {

    public PersonalDataBean(FlowMusicVipInfo musicVipInfo, List<MenuBean> menuList) {
        this.musicVipInfo = musicVipInfo;
        this.menuList = menuList;
    }

    public FlowMusicVipInfo musicVipInfo;
    public List<MenuBean> menuList;

    public static class MenuBean {
        public MenuBean(MenuItemKey key, String menuName, @DrawableRes int menuIcon) {
            this.menuKey = key;
            this.menuName = menuName;
            this.menuIcon = menuIcon;
        }

        public MenuItemKey menuKey;
        public String menuName;
        @DrawableRes
        public int menuIcon;

    }

    /**
     * Each constant carries a string key equal to its own name and returned by getKey(); for
     * example, musicSheet.getKey() gives "musicSheet".
     */
    public enum MenuItemKey {

        collection("collection"), history("history"), musicSheet("musicSheet"), musicQuality("musicQuality"),
        musicEffect("musicEffect"), musicSkin("musicSkin");

        MenuItemKey(String key) {
            this.key = key;
        }
        private String key;

        public String getKey() {
            return key;
        }

    }

}
