/*
 * Holds one skin package: an id, a file name, a display name, and paths derived from them.
 * getSkinFilePath, the path loadSkinFile opens, resolves the name in a "skin" folder under the
 * app's private files directory; for the name "a.skin" it gives <filesDir>/skin/a.skin.
 * getRelativePath puts the name under the fixed "skinres" folder, giving "skinres/a.skin".
 * Constructors are protected, and SkinPkgInfoFactory in the same package builds the instances
 * shown.
 */
package app.resources;

import com.tencent.wecarflow.utils.ContextHolder2;

/**
 * 皮肤包相关信息
 */

public class SkinPkgInfo {

    private int skinId;//可以表示类型
    private String assetDir = "skinres";
    private String skinName;
    private String skinChineseName;//中文名字


    protected SkinPkgInfo() {
    }

    protected SkinPkgInfo(int id, String name, String cName) {
        skinId = id;
        skinName = name;
        skinChineseName = cName;
    }


    public String getRelativePath() {
        return assetDir + "/" + skinName;
    }

    /**
     * 获取皮肤包目录
     *
     * @return
     */
    public String getSkinDir() {
        // Computed on every call from ContextHolder2's context, so that context must be available
        // first.
        return ContextHolder2.getContext().getFilesDir() + "/skin";
    }

    /**
     * 获取皮肤包文件的路径
     *
     * @return
     */
    public String getSkinFilePath() {
        return getSkinDir() + "/" + skinName;
    }


    public int getSkinId() {
        return skinId;
    }


    @Override
    public String toString() {
        return "SkinPkgInfo{" +
                "mSkinId=" + skinId +
                ", mAssetDir=" + assetDir +
                ", mSkinName='" + skinName + '\'' +
                ", mSkinChineseName='" + skinChineseName + '\'' +
                '}';
    }
}
