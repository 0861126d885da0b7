/*
 * Installs skin packages from zip archives and switches the app between skins and day/night modes.
 * Zips come from bundled assets, from cloud resources or from a local directory, and each package
 * is extracted into a folder named after its id, with a skin-package.json manifest. loadSkins runs
 * createLoadObservable on an io thread, then on the main thread applies the configured skin id and
 * notifies load listeners. switchSkin sends the reserved ids and package "1000" to setSkin's
 * day/night path and sends other ids through checkSkin to applySkinPackage. The selected id is
 * kept in SpUtils and the auto-mode flag in MMKV. initSkin must run first.
 */
package com.tencent.wecarflow.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mmkv.MMKV;
import com.tencent.taes.cloudres.persist.VersionManager;
import com.tencent.taes.cloudres.resmgr.ResManager;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.util.ThreadPool;
import com.tencent.taiutils.NetworkUtils2;
import com.tencent.wecar.skin.base.BaseSkinFragmentActivity;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.tools.zip.ZipExtractor;
import com.tencent.wecarflow.hippy.dynamicshow.TestDynamicShowHelper;
import com.tencent.wecarflow.hippy.HippyBundles;
import com.tencent.wecarflow.manager.ModeManager;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.FileUtils2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;
import com.tencent.wecarflow.utils.SpUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import app.resources.SkinLayoutInflater;
import app.resources.SkinManager;
import app.skin.util.SkinThemeConfigUtils;
import skin.callback.SkinErrorCallback;

import io.reactivex.disposables.Disposable;
import io.reactivex.Emitter;
import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton reached through getInstance; it holds the current package, the listeners, the loading
 * dialog and the switching flag.
 */
@Deprecated
public class SkinUpdateManager
{
    private static final String TAG = "SkinUpdateManager";

    /**
     * Built from the app files directory when the class is initialised, so ContextHolder2 must
     * already hold a context by then. It ends with a separator so that getSkinDirPath() + skinId
     * names a child folder.
     */
    private static final String internalSkinDir =
            ContextHolder2.getContext().getFilesDir() + File.separator + "skins" + File.separator;
    /**
     * Used instead of internalSkinDir when localSkinMode is true; it also ends with a separator.
     */
    private static final String presetSkinDir = HippyBundles.viewDirectory + "skins/";
    /**
     * When true, skins are read from presetSkinDir and loaded from that directory instead of the
     * cloud. A same-version non-preset package replaces the installed copy, and a missing package
     * id produces a toast.
     */
    private static boolean localSkinMode = false;
    /**
     * Set by loadCloudSkins when ResManager reports skins.zip as packed in the APK;
     * getSkinsZipPath reads it to choose where the zip lives.
     */
    private static boolean skinsInApk = false;
    // 皮肤包信息
    private SkinPackage currentSkinPackage;

    // 皮肤包加载监听
    private final List<SkinLoadListener> skinLoadListeners = new ArrayList<>();
    // 皮肤模式切换监听
    private final List<SkinModeListener> modeListeners = new ArrayList<>();
    // 加载弹窗
    private LoadingDialog loadingDialog;
    // 是否处于皮肤切换临界期
    private boolean switching = false;
    /**
     * Notified by saveAutoModeState whenever it is non-null.
     */
    private AutoModeListener autoModeListener;

    private SkinUpdateManager()
    {
    }

    /**
     * Holder idiom: the JVM creates the instance only when getInstance first touches this class.
     */
    private static class SingletonHolder
    {
        private static SkinUpdateManager instance = new SkinUpdateManager();
    }

    /**
     * Called from the loadSkins subscriber on the main thread, after the configured skin id has
     * been handled.
     */
    private void notifyLoadListeners()
    {
        for (SkinLoadListener listener : skinLoadListeners)
        {
            listener.onSkinLoaded();
        }
    }

    /**
     * Called from setSkin's finally block, so listeners hear about every setSkin call, including
     * early returns and caught failures.
     */
    private void notifySkinModeChanged(String skinId, boolean fromPal) {
        LogUtils.info(TAG, "notifySkinModeChanged() skinId=> " + skinId + ", fromPAL => " + fromPal);
        for (SkinModeListener listener : modeListeners) {
            listener.onSkinModeChanged(skinId, fromPal);
        }
    }
    /**
     * Reads the whole manifest and uses org.json for the structure and Gson for skinPackageInfo.
     * It returns null when the info fails to convert, when skinList is missing or empty, or when
     * any item lacks a bundleName or skin object. Any exception also yields null, so one bad item
     * rejects the whole package.
     */
    private static SkinPackage parseSkinPackage2(String skinPackagePath)
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            BufferedReader br = new BufferedReader(new FileReader(skinPackagePath));
            String line = null;
            while ((line = br.readLine()) != null)
            {
                // Lines are joined with no separator; JSON tokens need no line breaks, so parsing
                // is unaffected.
                sb.append(line);
            }
            br.close();

            SkinPackage retSkinPackage = new SkinPackage();
            JSONObject jsonSkinPackage = new JSONObject(sb.toString());
            String skinPackageInfoSting = jsonSkinPackage.getJSONObject("skinPackageInfo")
                    .toString();

            SkinPackage.PackageInfo skinPackageInfo = GsonUtils
                    .convert2Object(skinPackageInfoSting, SkinPackage.PackageInfo.class);
            if (skinPackageInfo == null)
            {
                LogUtils.error(TAG, "parseSkinPackage() => skinPackageInfo parse fail！");
                return null;
            }
            retSkinPackage.setSkinPackageInfo(skinPackageInfo);
            JSONArray skinListArray = jsonSkinPackage.optJSONArray("skinList");
            if (skinListArray == null || skinListArray.length() == 0)
            {
                LogUtils.error(TAG, "parseSkinPackage() => skinList is null or empty!");
                return null;
            }
            List<SkinPackage.SkinListBean> skinList = new ArrayList<>();
            for (int i = 0; i < skinListArray.length(); i++)
            {
                SkinPackage.SkinListBean skinListBean = new SkinPackage.SkinListBean();
                JSONObject skinItem = skinListArray.getJSONObject(i);
                // getString throws when the key is absent, which the catch below turns into a null
                // result; isEmpty additionally rejects an empty name.
                String bundleName = skinItem.getString("bundleName");
                if (TextUtils.isEmpty((bundleName)))
                {
                    LogUtils.error(TAG, "parseSkinPackage() => bundleName is empty!");
                    return null;
                }
                skinListBean.setBundleName(bundleName);
                JSONObject skin = skinItem.optJSONObject("skin");
                if (skin == null)
                {
                    LogUtils.error(TAG, "parseSkinPackage() => skin is null!");
                    return null;
                }
                // Each skin is kept as its serialized JSON text rather than as a parsed object.
                skinListBean.setSkin(skin.toString());
                skinList.add(skinListBean);
            }
            retSkinPackage.setSkinList(skinList);
            return retSkinPackage;
        } catch (Throwable e)
        {
            e.printStackTrace();
            LogUtils.error(TAG, "parseSkinPackage() release fail, " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the persisted id, which can differ from getCurrentSkinId's in-memory package; "0"
     * when nothing was saved.
     */
    public String getSkinId()
    {
        return getSavedSkinId();
    }

    private String getSavedSkinId()
    {
        return SpUtils.getString("sp_file_skin_update_manager", "sp_key_current_skinId", "0");
    }

    /**
     * Reads skin-package.json from the zip root and extracts the archive into
     * destSkinsDir/<skinPackageId>. It returns the id only when it extracted something. It returns
     * null when the installed copy is current, when the zip has no root manifest, or on any error,
     * such as a missing skinPackageId or skinPackageVersion.
     */
    private String installSkinPackage(File zipSkinFile, String baseZipPath, boolean isPresetSkinFile)
    {
        String destSkinsDir = baseZipPath;
        // Guarantees the separator so destSkinsDir + skinId names a child folder.
        if (!destSkinsDir.endsWith(File.separator))
        {
            destSkinsDir += File.separator;
        }
        try
        {
            java.util.zip.ZipFile zipFile2 = new java.util.zip.ZipFile(zipSkinFile);
            java.util.zip.ZipEntry ze = zipFile2
                    .getEntry("skin-package.json");
            if (ze != null)
            {
                InputStream is = zipFile2.getInputStream(ze);
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                br.close();
                String content = sb.toString();
                JSONObject jsonSkinPackage = new JSONObject(content);
                JSONObject packInfoJson = jsonSkinPackage.getJSONObject("skinPackageInfo");
                int skinId = packInfoJson.getInt("skinPackageId");
                int skinVersion = packInfoJson.getInt("skinPackageVersion");
                // A missing build number counts as 0, so a package that gains one later compares
                // as newer at the same version.
                long buildNumber = packInfoJson.optLong("skinPackageBuildNumber", 0);
                // The folder name is the numeric package id, regardless of the zip's file name.
                File skinDir = new File(destSkinsDir, String.valueOf(skinId));
                if (!skinDir.exists())
                {
                    // 不存在的先解压
                    ZipExtractor.unzip(zipFile2, destSkinsDir + skinId);
                    return String.valueOf(skinId);
                } else
                {
                    boolean needUpdate = false;
                    // 已经存在的判断版本进行更新或者替换
                    content = FileUtils2.readFileToString(destSkinsDir + skinId + File.separator +
                            "skin-package.json");
                    jsonSkinPackage = new JSONObject(content);
                    packInfoJson = jsonSkinPackage.getJSONObject("skinPackageInfo");
                    int oldSkinVersion = packInfoJson
                            .getInt("skinPackageVersion");
                    long oldBuildNumber = packInfoJson.optLong("skinPackageBuildNumber", 0);
                    // 加载本地的皮肤包，需要判断是否修改过版本号，以此来决定是否覆盖已有皮肤
                    needUpdate =
                            (localSkinMode && oldSkinVersion == skinVersion && !isPresetSkinFile)
                            || oldSkinVersion < skinVersion
                            || (oldSkinVersion == skinVersion && oldBuildNumber < buildNumber);
                    if (needUpdate)
                    {
                        // 需要更新的先删除，再解压
                        FileUtils2.deleteDirectory(destSkinsDir + skinId);
                        ZipExtractor.unzip(zipFile2, destSkinsDir + skinId);
                        return String.valueOf(skinId);
                    }
                    // Null tells the caller nothing changed, so the id is not added to its result
                    // list.
                    return null;
                }
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A zip is either a single skin package, with a root manifest, or a bundle holding nested .zip
     * packages. Each nested package is written to a temporary file under baseZipPath, installed,
     * and deleted. The ids actually installed are appended to skinIds. If an exception occurs, it
     * is printed, later entries are skipped and the source zip is left on disk.
     */
    private void loadZipPackages(File zipSkinFile, String baseZipPath, List<String> skinIds, boolean isPresetSkinFile)
    {
        try
        {
            java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(zipSkinFile);
            java.util.zip.ZipEntry ze = zipFile
                    .getEntry("skin-package.json");
            if (ze != null)
            {
                // zip包下，直接就是皮肤包，不含多皮肤包，则直接处理
                String skinId = installSkinPackage(zipSkinFile, baseZipPath, isPresetSkinFile);
                //删除临时解压包
                zipSkinFile.delete();
                if (!TextUtils.isEmpty(skinId))
                {
                    skinIds.add(skinId);
                }
            } else
            {
                // 有多个皮肤包则批量处理
                Enumeration<? extends java.util.zip.ZipEntry> zipEnum = zipFile.entries();
                while (zipEnum.hasMoreElements())
                {
                    java.util.zip.ZipEntry entry = zipEnum.nextElement();
                    String entryName = entry.getName();
                    // Only nested .zip entries are handled; entries under the macOS __MACOSX
                    // metadata folder are ignored.
                    if (entryName.endsWith(".zip") && !entryName.startsWith("__MACOSX"))
                    {
                        File temp = new File(baseZipPath, entryName);
                        // Rejects entry names such as "../x.zip" that would resolve outside
                        // baseZipPath.
                        if (!isInsideDir(temp, baseZipPath))
                        {
                            LogUtils.error(TAG, "loadZipPackages() => skip entry outside skins dir: " + entryName);
                            continue;
                        }
                        InputStream inputStream = zipFile.getInputStream(entry);
                        FileUtils2.writeToFile(inputStream, temp);
                        String skinId = installSkinPackage(temp, baseZipPath, isPresetSkinFile);
                        // 保存皮肤包只用于解压，起到缓存就行了，执行完就删除
                        temp.delete();
                        if (!TextUtils.isEmpty(skinId))
                        {
                            skinIds.add(skinId);
                        }
                    }
                }
                //删除临时解压的包
                zipSkinFile.delete();
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before checking.
     */
    private static boolean isInsideDir(File file, String baseDir) throws IOException
    {
        String basePath = new File(baseDir).getCanonicalPath();
        if (!basePath.endsWith(File.separator))
        {
            // The trailing separator stops a sibling such as "/data/skins2/a.zip" from matching
            // the base "/data/skins".
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Copies the stream into a file named fileName inside the skin directory in 1 KB chunks, then
     * hands that file to loadZipPackages. loadZipPackages deletes the file after processing. On an
     * error, nothing is added to skinIds.
     */
    private void releaseZipStream(InputStream inputStream, String fileName, List<String> skinIds,
                                  boolean isPresetSkinFile)
    {
        File file = new File(getSkinDirPath(), fileName);
        try
        {
            FileOutputStream os = new FileOutputStream(file);
            int bytesRead = 0;
            byte[] buffer = new byte[1024];
            while ((bytesRead = inputStream.read(buffer)) > 0)
            {
                os.write(buffer, 0, bytesRead);
            }
            os.flush();
            // The skin directory is the extraction base, so packages land beside the copied zip as
            // <skinDir><id>/.
            loadZipPackages(file, getSkinDirPath(), skinIds, isPresetSkinFile);
        } catch (Exception e)
        {
            e.printStackTrace();
            LogUtils.error(TAG, "releaseZipInputStream()" + e.getMessage());
        }
    }

    /**
     * When skinsInApk is set, creates the cloud resource directory if needed and returns a path
     * inside it. Otherwise it asks ResManager for the path.
     */
    private static String getSkinsZipPath()
    {
        if (skinsInApk)
        {
            String recourseStr = VersionManager.getInstance().getCloudResPath();
            File resFile = new File(recourseStr);
            if (!resFile.isDirectory())
            { // not exist
                boolean makeDirs = resFile.mkdirs();
                if (!makeDirs)
                { // make dir error
                    // An empty string signals that the directory could not be created;
                    // loadCloudSkins stops on it.
                    return "";
                }
            }
            // Appended directly, so the cloud resource path is expected to end with a separator.
            return recourseStr + "skins.zip";
        } else
        {
            return ResManager.getInstance().getFilePath("skins.zip").second;
        }
    }

    private void saveCurrentSkinId(String skinId)
    {
        SpUtils.putString("sp_file_skin_update_manager", "sp_key_current_skinId", skinId);
    }

    /**
     * Sets the in-memory package and always persists its id, or "0" for null. Only when update is
     * true does it tell SkinManager to reload resources. setSkin passes false because its
     * day/night path switches the theme itself.
     */
    private void applySkinPackage(SkinPackage skinPackage,  boolean fromPal,boolean update)
    {
        currentSkinPackage = skinPackage;
        //通知资源文件中需要换肤的地方，重新加载资源文件
        if(update)
        {
            // 通知外部资源变化
            SkinManager.getInstance().notifySkinUpdate();
            SkinManager.getInstance().notifySkinResourcesChange();
        }
        // 保存当前使用的皮肤id
        saveCurrentSkinId(skinPackage == null ? "0" : skinPackage.getSkinPackageInfo().getSkinPackageId());
    }

    /**
     * 加载动态皮肤
     */
    private static SkinPackage loadDynamicSkinPackage()
    {
        // The helper's skins directory is checked for a manifest; when one is present it is
        // parsed, and parse failure gives null. A result here takes precedence over any requested
        // id in checkSkin and in the broadcast callback.
        TestDynamicShowHelper dmHelper = TestDynamicShowHelper.getInstance(ContextHolder2.getContext());
        String dynamicSkinPath = dmHelper.getSkinsDir();
        if (!TextUtils.isEmpty(dynamicSkinPath))
        {
            File dynamicPackageInfo = new File(dynamicSkinPath, "skin-package.json");
            if (dynamicPackageInfo.exists())
            {
                LogUtils.info(TAG, "checkSkin dynamicPackageInfo exists!");
                return parseSkinPackage2(dynamicPackageInfo.getAbsolutePath());
            }
        }
        return null;
    }

    /**
     * Returns the dynamic package if there is one, whatever skinId asks for. Otherwise it imports
     * pending local zips and parses <skinDir><skinId>/skin-package.json. It rejects the package
     * when the app version code is below needAppVersion: an app at 120 asking for a package that
     * needs 130 gets null.
     */
    public static SkinPackage checkSkin(String skinId)
    {
        LogUtils.info(TAG, "checkSkin() => current skinId is " + getInstance().getCurrentSkinId() +
                ", change to :" + skinId +
                ", current skin load path is " + getInstance().getSkinDirPath());

        SkinPackage dynamicSkinPkg = loadDynamicSkinPackage();
        if (dynamicSkinPkg != null) {
            return dynamicSkinPkg;
        }

        // 在更新皮肤之前最后加载一次本地皮肤包
        getInstance().loadLocalSkins();
        File skinPackageFile = new File(
                getInstance().getSkinDirPath() + skinId,
                "skin-package.json");
        if (skinPackageFile.exists()) {
            SkinPackage skinPackage = parseSkinPackage2(skinPackageFile.getAbsolutePath());
            if (skinPackage != null) {
                int localAppVersion = PackageUtils2.getAppVersionCode(ContextHolder2.getContext());
                // 当前app版本若小于指定的NeedAppVersion版本，则无法切换皮肤
                if (localAppVersion < skinPackage.getSkinPackageInfo().getNeedAppVersion()) {
                    LogUtils.info(TAG, "checkSkin() => " +
                            "the needAppVersion is not matches! current app version is " + localAppVersion
                            + ", the skin need app version is " + skinPackage.getSkinPackageInfo().getNeedAppVersion());
                    return null;
                }
            }
            LogUtils.info(TAG, "checkSkin() => skinPackage: " + GsonUtils.convert2String(skinPackage));
            return skinPackage;
        } else {
            LogUtils.info(TAG, "checkSkin() => skin-package.json file is not exists!");
            return null;
        }
    }

    /**
     * Copies the asset to targetDir, which is a file path, and opens a stream on the copy. Any
     * failure returns null, and loadCloudSkins treats that as nothing to load.
     */
    private static InputStream copyAssetsToDir(String assetsDir, String targetDir)
    {
        FileInputStream inputStream = null;
        try
        {
            FileUtils2.copyAssetFile(ContextHolder2.getContext(), assetsDir, targetDir);
            inputStream = new FileInputStream(targetDir);
        } catch (Throwable e)
        {
            LogUtils.error(TAG, "copyAssetsToDir failed:" + e.getMessage());
        }
        return inputStream;
    }
    /**
     * 2秒后结束切换动画
     */
    private void scheduleDismissLoading()
    {
        // Used whenever no skin inflater callback will report completion, or when no switch is
        // needed. After 2000 ms on the UI thread it clears switching and closes the dialog.
        ThreadPool.runUITaskDelay(new Runnable()
        {
            @Override
            public void run()
            {
                switching = false;
                dismissLoadingDialog();
            }
        }, 2000);
    }

    public static SkinUpdateManager getInstance()
    {
        return SingletonHolder.instance;
    }

    /**
     * Handles broadcast skin changes. A dynamic package is applied with a resource refresh and
     * ends handling. An empty id is ignored. The reserved ids go straight to switchSkin. Other ids
     * are validated by checkSkin and then switched by the package's own id; when nothing is found,
     * local mode shows a toast.
     */
    private SkinChangeCallback skinChangeCallback = new SkinChangeCallback() {
        @Override
        public void onSkinChanged(String skinId, boolean fromPal, Bundle extraBundle) {

            // 动态换肤优先级最高
            SkinPackage dynamicSkinPkg = loadDynamicSkinPackage();
            if (dynamicSkinPkg != null) {
                applySkinPackage(dynamicSkinPkg, fromPal, true);
                return;
            }

            if (TextUtils.isEmpty(skinId)) {
                return;
            }
            if ("0".equals(skinId) || "-1".equals(skinId) || "-2".equals(skinId) || "-3".equals(skinId)) {
                switchSkin(skinId, fromPal);
            } else {
                SkinPackage skinPackage = checkSkin(skinId);
                if (skinPackage != null) {
                    switchSkin(skinPackage.getSkinPackageInfo().getSkinPackageId(), fromPal);
                } else {
                    if (localSkinMode) {
                        ToastUtils2.showShortToast(ContextHolder2.getContext(),
                                "没有找到皮肤包：" + skinId);
                    }
                }
            }
        }
    };
    /**
     * Reads the UI config flags. If the auto day/night option is off, auto mode is forced off; if
     * the option is on and forced, auto mode is forced on; otherwise the stored state stands.
     * Without auto mode, the saved skin id is reapplied, and then package loading starts.
     */
    private void initSkinConfig(boolean fromCloudConfig) {
        boolean autoDayNightTheme = MusicConfigManager.getInstance().getUiConfigBean()
                .isUseAutoDayNightTheme();
        boolean forceAutoDayNightTheme = MusicConfigManager.getInstance().getUiConfigBean()
                .isForceUseAutoDayNightTheme();
        skinModeHelper.initSkin();
        // The static autoDayNight mirrors the config option for other readers.
        autoDayNight = autoDayNightTheme;
        if (!autoDayNight) {
            saveAutoModeState(false);
        } else {
            if (forceAutoDayNightTheme) {
                saveAutoModeState(true);
            }
        }
        LogUtils.info(TAG, "initSkin() => 是否展示'跟随系统'选项：" + autoDayNight + "， " +
                "是否启用'跟随系统'：" + forceAutoDayNightTheme + "， " +
                "配置来源：" + (fromCloudConfig ? "云配" : "本地"));
        if (!isAutoModeEnabled()) {
            // 跟随系统=false时，需要去查询一下选中的皮肤id，并执行切换
            switchSkin(getSavedSkinId(), false);
        }
        // 加载皮肤包
        loadSkins();
    }

    /**
     * Installs every top-level .zip in the skin directory. It returns only the ids that were
     * extracted or replaced, not those already up to date. A null listFiles result, for example
     * when the path cannot be read, yields an empty list.
     */
    public List<String> loadLocalSkins() {
        long start = System.currentTimeMillis();
        List<String> skinIds = new ArrayList<>();
        File skinsDir = new File(getSkinDirPath());
        if (skinsDir.exists() && skinsDir.isDirectory()) {
            File[] files = skinsDir.listFiles();
            // 逐个判断是否需要导入
            if (files != null && files.length > 0) {
                for (File child : files) {
                    if (child.isFile() && child.getName().endsWith(".zip")) {
                        loadZipPackages(child, getSkinDirPath(), skinIds, false);
                    }
                }
            }
        }
        long end = System.currentTimeMillis();
        LogUtils.info(TAG, "从本地加载皮肤包："
                + "共记载皮肤包" + skinIds.size() + "个(" + skinIds + ")"
                + ", 累计耗时：" + (end - start));
        return skinIds;
    }
    /**
     * 从assets加载内置的皮肤包
     */
    public List<String> loadAssetSkins() {
        final List<String> skinIds = new ArrayList<>();
        long start = System.currentTimeMillis();
        AssetManager assetManager = ContextHolder2.getContext().getAssets();
        try {
            releaseZipStream(assetManager.open("skins/skins.zip"),"assets_skins.zip",
                    skinIds, true);
            long end = System.currentTimeMillis();
            HashMap<String, String> eventParams = new HashMap<String, String>() {{
                put("time", String.valueOf(end - start));
                put("load_skinIds", skinIds.toString());
                put("from", "Assets");
            }};
            EventProxy.postEvent("skin_load_report", eventParams);
        } catch (IOException e) {
            LogUtils.info(TAG, e.getMessage());
        }
        return skinIds;
    }
    /**
     * Chooses between two sources: a zip packed in the APK, which is copied into the cloud
     * resource directory, or a stream from ResManager. Setting skinsInApk must come before
     * getSkinsZipPath, which reads it. A null stream returns an empty list without posting the
     * event.
     */
    public List<String> loadCloudSkins() {

        long start = System.currentTimeMillis();
        final List<String> skinIds = new ArrayList<>();
        Pair<Boolean, String> info = ResManager.getInstance().getFilePath("skins.zip");
        InputStream inputStream = null;
        if (info.first) {
            skinsInApk = true;
            LogUtils.info(TAG, "res is pack in APK");
            String comp = getSkinsZipPath();
            if (TextUtils.isEmpty(comp)) {
                LogUtils.error(TAG, "resDir comp is empty");
                return skinIds;
            }
            LogUtils.info(TAG, "will copy assest bundle.zip TO data/data");
            inputStream = copyAssetsToDir(info.second, comp);
        } else {
            inputStream = ResManager.getInstance().readFileStream("skins.zip");
        }
        if (inputStream == null) {
            return skinIds;
        }

        releaseZipStream(inputStream, "skins.zip", skinIds, false);
        long end = System.currentTimeMillis();
        HashMap<String, String> eventParams = new HashMap<String, String>() {{
            put("time", String.valueOf(end - start));
            put("load_skinIds", skinIds.toString());
            put("from", "Cloud");
        }};
        EventProxy.postEvent("skin_load_report", eventParams);
        LogUtils.info(TAG, "从云配加载皮肤包："
                + "共记载皮肤包" + skinIds.size() + "个(" + skinIds + ")"
                + ", 累计耗时：" + (end - start));
        return skinIds;
    }
    /**
     * Kept so the subscriber can dispose its own subscription after the single emission.
     */
    private Disposable loadDisposable;
    /**
     * 加载已存在的皮肤包
     */
    public void loadSkins() {
        // Loading runs on the io scheduler and the result is handled on the main thread. A
        // configured applySkinId of "-1" skips switching; otherwise the switch happens only when
        // that id differs from the saved one, so repeated loads do not switch again.
        loadDisposable = createLoadObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers
                .mainThread()).subscribe(new io.reactivex.functions.Consumer<List<String>>() {
            @Override
            public void accept(List<String> skinIds) throws Exception {
                String applySkinId =
                        MusicConfigManager.getInstance().getMusicStatusConfigBean().getApplySkinId();
                LogUtils.info("loadSkins", "accept()-> 切换皮肤：applySkinId=" + applySkinId + "，skinIds：" + skinIds);
                if (!"-1".equals(applySkinId)) {
                    if (!getSavedSkinId().equals(applySkinId)) {
                        LogUtils.info(TAG, "loadSkins() 新换肤，即将切换皮肤至：" + applySkinId);
                        switchSkin(applySkinId, false);
                    }
                }
                notifyLoadListeners();
                // The observable emits once and completes, so disposing here only releases the
                // subscription.
                loadDisposable.dispose();
            }
        });
    }

    /**
     * generate calls its generator per downstream request; this one emits a single combined list
     * and completes. Assets are always loaded first, then the local directory or the cloud. An id
     * can appear twice: if assets install version 1 of package 5 and the cloud brings version 2,
     * both lists contain "5".
     */
    public Observable<List<String>> createLoadObservable() {
        return Observable.generate(new io.reactivex.functions.Consumer<Emitter<List<String>>>() {
            @Override
            public void accept(Emitter<List<String>> emitter) {
                List<String> skinIds = new ArrayList<>();
                if (localSkinMode) {
                    // 本地模式：先加载assets内置皮肤包，再加载本地目录中的皮肤包
                    List<String> assetsSkins = loadAssetSkins();
                    List<String> localSkins = loadLocalSkins();
                    skinIds.addAll(assetsSkins);
                    skinIds.addAll(localSkins);
                } else {
                    // 先加载assets内置皮肤包，再加载云配皮肤包
                    List<String> assetsSkins = loadAssetSkins();
                    List<String> cloudSkins = loadCloudSkins();
                    skinIds.addAll(assetsSkins);
                    skinIds.addAll(cloudSkins);
                }
                LogUtils.info(TAG, "loadSkins() 新换肤，即将切换皮肤至：" + skinIds);
                emitter.onNext(skinIds);
                emitter.onComplete();
            }
        });
    }
    /**
     * 通过zip文件路径加载皮肤
     */
    public List<String> loadSkinsFromFile(File skinZipPath)
    {
        List<String> skinIds = new ArrayList<>();
        loadZipPackages(skinZipPath, getSkinDirPath(), skinIds, false);
        return skinIds;
    }

    public void removeModeListener(SkinModeListener listener)
    {
        modeListeners.remove(listener);
    }
    /**
     * Delegate that performs the actual day/night theme switch and reports night mode;
     * initSkinConfig initialises it.
     */
    private SkinUpdateManager2 skinModeHelper = new SkinUpdateManager2();
    /**
     * Set from the UI config in initSkinConfig.
     */
    public static boolean autoDayNight = true;
    /**
     * Writes the flag that isAutoModeEnabled reads, then notifies the listener with the same
     * value.
     */
    public void saveAutoModeState(boolean autoMode) {
        MMKV.defaultMMKV().encode("key_auto_mode_state", autoMode);
        if (autoModeListener != null) {
            autoModeListener.onAutoModeChanged(autoMode);
        }
    }
    /**
     * Switches between day and night themes and shows a loading dialog until the switch ends. The
     * finally block reports skinId "-1" when fromPal is true, otherwise "1000" for day or "0" for
     * night. Example: switchSkin("-2") calls setSkin(true, false, false); the first block applies
     * package "1000" if checkSkin finds it and saves "1000", and listeners receive "1000".
     */
    public void setSkin(boolean day, boolean firstLoad, boolean fromPal) {
        String applySkinId = MusicConfigManager.getInstance()
                .getMusicStatusConfigBean().getApplySkinId();

        LogUtils.info(TAG, "setSkin() 旧换肤：isInit = " + firstLoad + "， " + "云配下发的皮肤ID为：" + applySkinId);
        // Callers in this class pass firstLoad false, so this block always runs for them. It
        // applies package "1000" for day or null for night without a resource refresh, which
        // updates the saved skin id.
        if (!firstLoad || "-1".equals(applySkinId)) {
            if (day) {
                SkinPackage skinPackage = checkSkin("1000");
                if (skinPackage != null) {
                    applySkinPackage(skinPackage, fromPal, false);
                }
            } else {
                applySkinPackage(null, fromPal, false);
            }
            LogUtils.info(TAG, "setSkin() 新换肤，即将切换皮肤至：" + (day ? "1000" : "0"));
        }
        LogUtils.info(TAG, "setSkin isDay = " + day);
        // onFinish reads lastSwitchTime to log how long the switch took.
        lastSwitchTime = System.currentTimeMillis();
        LogUtils.info(TAG, "setSkin lastTime = " + lastSwitchTime);
        switching = true;
        showLoadingDialog();
        String skinId = "0";
        try {
            // A main activity of another type throws ClassCastException, which the Throwable catch
            // absorbs; mode listeners are still notified.
            final BaseSkinFragmentActivity mainActivity = (BaseSkinFragmentActivity) ActivityUtils
                    .getMainActivity();
            LogUtils.info(TAG, "mainActivity = " + mainActivity);
            if (mainActivity != null) {
                SkinLayoutInflater skinInflaterFactory = mainActivity.getSkinInflaterFactory();
                LogUtils.info(TAG, "skinInflaterFactory = " + skinInflaterFactory);
                if (skinInflaterFactory != null) {
                    // This replaces any earlier callback on the same factory. Both outcomes end
                    // the switch and close the dialog.
                    skinInflaterFactory.setErrorCallback(new SkinErrorCallback() {
                        @Override
                        public void onError(Exception e) {
                            LogUtils.info(TAG, "onError");
                            switching = false;
                            dismissLoadingDialog();
                            ToastUtils2.showToast(ContextHolder2.getContext()
                                    .getString(R.string.skin_update_error));
                            LogUtils.info(TAG, "setSkin error = " + Log.getStackTraceString(e));
                        }

                        @Override
                        public void onFinish() {
                            LogUtils.info(TAG, "onFinish");
                            switching = false;
                            dismissLoadingDialog();
                            LogUtils.info(TAG,
                                    "setSkin cosume time = " + (System.currentTimeMillis() - lastSwitchTime));
                        }
                    });
                } else {
                    scheduleDismissLoading();
                }
            } else {
                scheduleDismissLoading();
            }
            if (day) {
                // Already in the day theme, so only the scheduled dismissal is needed.
                if (!SkinThemeConfigUtils.isNightThemeCurrent()) {
                    LogUtils.info(TAG, "setSkin: hide loading");
                    scheduleDismissLoading();
                    //不修改主题
                    skinId = fromPal ? "-1" : (day ? "1000" : "0");
                    return;
                }
                skinModeHelper.setSkin(true);
                // 同步更新账号态下的UI主题
                AccountProxy.getInstance().switchUIMode(UIMode.day);
                // Persists the resulting theme as a night flag in the skin_mode preferences.
                SpUtils.putBoolean("skin_mode", "night_skin", false);
                LogUtils.info(TAG, "setSkin: Day");
            } else {
                if (SkinThemeConfigUtils.isNightThemeCurrent()) {//当前已经是黑色的话,就不切换了
                    LogUtils.info(TAG, "setSkin: hide loading");
                    scheduleDismissLoading();
                    skinId = fromPal ? "-1" : (day ? "1000" : "0");
                    return;
                }
                AccountProxy.getInstance().switchUIMode(UIMode.night);
                skinModeHelper.setSkin(false);
                SpUtils.putBoolean("skin_mode", "night_skin", true);
                LogUtils.info(TAG, "setSkin: Night");
            }
            // The finally block still runs after this return, so listeners see this id.
            skinId = fromPal ? "-1" : (day ? "1000" : "0");
            return;
        } catch (Throwable e) {
            skinId = fromPal ? "-1" : (day ? "1000" : "0");
            e.printStackTrace();
        } finally {
            notifySkinModeChanged(skinId, fromPal);
        }

    }
    /**
     * 上一次切换主皮肤的时间
     */
    long lastSwitchTime = 0;
    /**
     * 按皮肤id切换皮肤
     * @param skinId 皮肤id，"0"、"-1"、"-2"、"-3"为内置模式
     * @param fromPal 是否来自外部广播
     * @return 是否切换成功
     */
    public boolean switchSkin(String skinId, boolean fromPal) {
        // "0" and "-3" select night and "-2" selects day, and these set auto mode to fromPal: a
        // broadcast switch leaves auto mode on, while an in-app choice turns it off. "-1" turns
        // auto mode on before switching, and picks day when ModeManager is not in its default
        // mode.
        if ("0".equals(skinId)) {
            setSkin(false, false, fromPal);
            saveAutoModeState(fromPal);
            return true;
        } else if ("-1".equals(skinId)) {
            saveAutoModeState(true);
            setSkin(!ModeManager.getInstance().isDefaultMode(), false, fromPal);
            return true;
        }else if ("-2".equals(skinId)) {
            setSkin(true, false, fromPal);
            saveAutoModeState(fromPal);
            return true;
        }else if ("-3".equals(skinId)) {
            setSkin(false, false, fromPal);
            saveAutoModeState(fromPal);
            return true;
        }
        // Any other id must resolve through checkSkin; false is returned only when it does not.
        SkinPackage skinPackage = checkSkin(skinId);
        if (skinPackage != null) {
            // Package "1000" is routed to the day path of setSkin instead of being applied as
            // resources.
            if ("1000".equals(skinPackage.getSkinPackageInfo().getSkinPackageId())) {
                setSkin(true, false, fromPal);
            } else {
                applySkinPackage(skinPackage, fromPal,true);
            }
            saveAutoModeState(fromPal);
            return true;
        }
        return false;
    }
    /**
     * Creates a dialog only when none is showing, so repeated calls do not stack dialogs. Without
     * a main activity it does nothing, and errors are only logged.
     */
    public void showLoadingDialog() {
        try {
            Context mainActivity = ActivityUtils.getMainActivity();
            if (mainActivity != null) {
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    loadingDialog = new LoadingDialog(mainActivity);
                    loadingDialog.setMessage(mainActivity.getString(R.string.skin_change_waiting));
                    loadingDialog.show();
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e.getLocalizedMessage());
        }
    }

    public void addSkinLoadListener(SkinLoadListener listener)
    {
        // Duplicates are not filtered, so a listener added twice is notified twice.
        skinLoadListeners.add(listener);
    }
    public void addModeListener(SkinModeListener listener)
    {
        modeListeners.add(listener);
    }

    public static interface SkinLoadListener
    {
        void onSkinLoaded();
    }

    public static interface SkinModeListener
    {
        /**
         * skinId is "-1" for external requests, otherwise "1000" for day or "0" for night.
         */
        void onSkinModeChanged(String skinId, boolean fromPal);
    }

    public String getSkinDirPath()
    {
        // Both directories end with a separator, which the "+ skinId" concatenations elsewhere
        // rely on.
        return localSkinMode ? presetSkinDir : internalSkinDir;
    }

    /**
     * Deletes the installed folder, re-extracts the bundled asset packages, then switches. Only
     * ids present in the bundled archive come back this way, and the result is switchSkin's return
     * value.
     */
    public boolean reinstallSkin(String skinId){
        File file = new File(getSkinDirPath()+skinId);
        if (file.exists()) {
            FileUtils2.deleteFile(file);
        }
        loadAssetSkins();
        return switchSkin(skinId, false);
    }
    public int getButtonBackgroundRes()
    {
        // Any theme other than day, including an unknown one, gets the night drawable.
        if (!SkinThemeConfigUtils.isDayThemeCurrent())
        {
            return R.drawable.common_violet_button_bg_selector;
        }
        return R.drawable.common_violet_button_bg_selector_day;
    }

    public int getNoNetworkIconRes()
    {
        if (!SkinThemeConfigUtils.isDayThemeCurrent())
        {
            return R.drawable.ic_no_network_radar_night;
        }
        return R.drawable.ic_no_network_radar_day;
    }

    /**
     * Reflects the last applied package in memory, "0" when none; the persisted value is
     * getSkinId.
     */
    public String getCurrentSkinId()
    {
        return currentSkinPackage == null ? "0" : currentSkinPackage.getSkinPackageInfo()
                .getSkinPackageId();
    }
    public SkinPackage getCurrentSkinPackage()
    {
        return currentSkinPackage;
    }

    public interface AutoModeListener {
        void onAutoModeChanged(boolean autoMode);
    }

    public void dismissLoadingDialog() {
        // Clearing the field lets the next showLoadingDialog build a fresh dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Creates the skin directory if needed. With a network, configuration waits for the cloud
     * config init callback, which removes itself so it fires once. Without a network, it runs at
     * once with the local config.
     */
    public void initSkin() {
        LogUtils.info("ThreadPrint", "initSkin(), Thread: " + Thread.currentThread().getName());
        File skinDir = new File(getSkinDirPath());
        if (!skinDir.exists()) {
            skinDir.mkdirs();
        }
        if (NetworkUtils2.isNetworkAvailable(ContextHolder2.getContext())) {
            MusicConfigManager.getInstance().addCloudResInitListener(new MusicConfigManager.ICloudConfigInitListener() {
                @Override
                public void onInit() {
                    MusicConfigManager.getInstance().removeCloudResInitListener(this);
                    initSkinConfig(true);
                }
            });
        } else {
            initSkinConfig(false);
        }
    }
    public boolean isAutoModeEnabled() {
        // Defaults to false until saveAutoModeState writes a value.
        return MMKV.defaultMMKV().decodeBool("key_auto_mode_state", false);
    }
    public boolean isSkinModeEnabled() {
        // Answers from the delegate's night-mode state, not from the auto-mode flag.
        return skinModeHelper.isNightMode();
    }
    private interface SkinChangeCallback {
        void onSkinChanged(String skinId, boolean fromPal, Bundle extraBundle);
    }

    /**
     * Turns a skin-change broadcast into a callback on the main thread, always marked as external
     * (fromPal true).
     */
    private static class SkinChangeBroadcastReceiver extends BroadcastReceiver {
        private final SkinChangeCallback skinChangeCallback;

        public SkinChangeBroadcastReceiver(SkinChangeCallback skinChangeCallback) {
            this.skinChangeCallback = skinChangeCallback;
        }
        private void dispatchSkinChange(String skinId, Bundle extraBundle) {
            skinChangeCallback.onSkinChanged(skinId, true, extraBundle);
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                String skinId = intent.getStringExtra("skin_changed_skinId");
                // The extra bundle is looked up under the skin id value itself as its key.
                Bundle extraBundle = intent.getBundleExtra(skinId);
                if (TextUtils.isEmpty(skinId)) {
                    return;
                }
                // Posting to the main looper runs the switch after onReceive returns, on the UI
                // thread that the dialog and theme code use.
                new Handler(Looper.getMainLooper()).post(() -> dispatchSkinChange(skinId, extraBundle));
            } catch (Exception e) {
                LogUtils.error(TAG, "cls cache exp: io error" + e);
            }

        }
    }
}
