/*
 * Maps a skin id to a SkinPkgInfo: id 5 has a skin file name, 15 has an empty name, and every
 * other id falls back to the id-15 package.
 */
package app.resources;

/**
 * 获取皮肤包相关信息
 */

public class SkinPkgInfoFactory {

    public static SkinPkgInfo createPkgInfo(int skinId) {
        switch (skinId) {
            case 5:
                return new SkinPkgInfo(skinId, "wecar_day.skin", "\u65e5\u95f4");
            case 15:
                return new SkinPkgInfo(skinId, "", "\u591c\u95f4");
            default: // 其他id默认使用夜间皮肤
                return new SkinPkgInfo(15, "", "\u591c\u95f4");
        }
    }
}
