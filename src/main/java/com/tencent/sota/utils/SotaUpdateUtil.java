/*
 * Helpers for a list of update items: summing sizes, counting and ordering items, checking free
 * storage, and deleting downloaded files that no item still needs. The class also sanitizes file
 * names and builds signed request headers. The item beans own the sizes and state flags, and these
 * methods only read them. deleteOverdueFiles takes the download directory from SotaUpdateManager.
 */
package com.tencent.sota.utils;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.tencent.sota.SotaUpdateManager;
import com.tencent.sota.bean.SotaUpdateItemBean;
import com.tencent.sota.utils.log.SotaLogUtil;
import com.tencent.taes.util.AuthUtils;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class SotaUpdateUtil {
    /**
     * As a regex, "." matches any character, so this removes any two characters followed by a
     * slash, not only "../"; for example "ab/c" becomes "c".
     */
    private static final Pattern parentDirPattern = Pattern.compile("../");
    /**
     * Matches whitespace and each of the characters \ / : * ? " < > |, all of which are stripped
     * from names.
     */
    private static final Pattern illegalCharPattern = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]");

    /**
     * 获取列表中SotaUpdateItemBean的总大小
     */
    public static long totalSize(List<SotaUpdateItemBean> itemBeans) {
        long size = 0;
        for (SotaUpdateItemBean item : itemBeans) {
            size += item.getCurrentFileSize();
        }
        return size;
    }

    /**
     * Null or empty names come back unchanged. Example: "../ .x?.apk" loses "../", then the space
     * and "?", giving ".x.apk", and then its leading dot, giving "x.apk".
     */
    public static String sanitizeFileName(String name) {
        String ret = name;
        if (!TextUtils.isEmpty(name)) {
            ret = parentDirPattern.matcher(name).replaceAll("");
            ret = illegalCharPattern.matcher(ret).replaceAll("");
            while (ret.startsWith(".")) {
                ret = ret.substring(1);
            }
        }
        return ret;
    }

    public static Map<String, String> buildTaiHeaders(String appId, String deviceUUID) {
        // The seven values line up by index with the header names below, and all seven, including
        // the empty sixth slot, are signed together.
        List<String> params = new ArrayList<>(7);
        params.add("v1");
        params.add("YOUR_TAI_APP_ID");
        params.add(String.valueOf(System.currentTimeMillis()));
        params.add(String.valueOf(Math.abs(new SecureRandom().nextInt())));
        params.add("sha1");
        params.add("");
        params.add(appId);
        String signature = AuthUtils.getSignedData(0, "YOUR_TAI_SECRET_KEY", params);
        String[] item = new String[]{
                "tai_sgn_version",
                "tai_app_id",
                "tai_timestamp",
                "tai_nonce",
                "tai_sgn_method",
                "tai_signature",
                "tai_device_id"
        };
        Map<String, String> map = new ArrayMap<>(8);
        map.put("tai_sgn_type", "cpsp");
        // This loop also writes the empty sixth value and appId into the signature and device-id
        // headers. Both are replaced in the next steps, so those steps must stay after this loop.
        for (int i = 0; i < params.size(); i++) {
            map.put(item[i], params.get(i));
        }
        map.put(item[5], signature);

        // A device id spelled "null" in any case, such as "NULL", is treated like a missing one
        // and sent as an empty value.
        boolean deviceIDValid = !TextUtils.isEmpty(deviceUUID) && !"null".equals(deviceUUID.toLowerCase(Locale.ENGLISH));
        map.put(item[6], deviceIDValid ? deviceUUID : "");
        return map;
    }

    /**
     * 删除过期文件
     *
     * @param validBeans 保留的条目
     */
    public static void deleteOverdueFiles(@NonNull Collection<SotaUpdateItemBean> validBeans) {
        try {
            File dir = new File(SotaUpdateManager.getInstance().getDir());
            if (dir.exists()) {
                // With no items left, every regular file in the directory is deleted and then the
                // directory itself; that last delete only succeeds when nothing else remains
                // inside.
                if (validBeans.isEmpty()) {
                    for (File f : dir.listFiles()) {
                        if (f.isFile()) {
                            f.delete();
                        }
                    }
                    dir.delete();
                } else {
                    File[] files = dir.listFiles();
                    Map<String, File> fileMap = new ArrayMap<>(8);
                    for (File file : files) {
                        // Every file name needs a dot, or substring throws and the catch ends the
                        // whole cleanup. For example, "com.a.b.apk" is keyed "com.a.b" and is kept
                        // only if an item's package key equals that.
                        String fileName = file.getName();
                        // key is the file name without its extension
                        fileMap.put(fileName.substring(0, fileName.lastIndexOf(".")), file);
                    }
                    Collection<String> valid = new ArrayList<>(files.length);
                    for (SotaUpdateItemBean item : validBeans) {
                        valid.add(item.getPackageKey());
                    }
                    StringBuilder log = new StringBuilder(20);
                    for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                        if (!valid.contains(entry.getKey())) {
                            File file = entry.getValue();
                            if (file.exists()) {
                                file.delete();
                                log.setLength(0);
                                log.append("SotaDataUtil.deletedOverdueFiles: ")
                                        .append(file.getAbsolutePath());
                                SotaLogUtil.d("SOTA_TAES", log.toString());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            SotaLogUtil.e("SOTA_TAES", "deletedOverdueFiles exception");
            SotaLogUtil.e("SOTA_TAES", e.getMessage());
        }
    }

    // true when the required size plus a fixed reserve exceeds the free space
    public static boolean hasEnoughSpace(@NonNull Iterable<SotaUpdateItemBean> itemBeans) {
        long totalSize = 0;
        for (SotaUpdateItemBean item : itemBeans) {
            // For each item, the remaining download is counted unless the size already matches,
            // and fileSize is always added on top.
            totalSize += item.isApkSizeMatched() ? 0 : item.getRemainingSize();
            totalSize += item.fileSize;
        }
        // The sum plus the fixed reserve is compared as a float. For example, 300 needed bytes
        // plus the reserve must exceed the free space for this to return true.
        return totalSize + 1.2348031E09F > StorageUtil.getFreeSpace();
    }

    public static int countCompleted(@NonNull Iterable<SotaUpdateItemBean> itemBeans) {
        int count = 0;
        for (SotaUpdateItemBean item : itemBeans) {
            if (item.isApkVerified()) {
                ++count;
            }
        }
        return count;
    }

    public static long totalSizeIncomplete(List<SotaUpdateItemBean> itemBeans) {
        long size = 0;
        for (SotaUpdateItemBean item : itemBeans) {
            // Only size-matched items add their current file size; all other items add nothing.
            if (item.isApkSizeMatched()) {
                size += item.getCurrentFileSize();
            }
        }
        return size;
    }

    public static List<SotaUpdateItemBean> sortPriorityFirst(@NonNull List<SotaUpdateItemBean> itemBeans) {
        List<SotaUpdateItemBean> ret = new ArrayList<>(itemBeans.size());
        for (SotaUpdateItemBean ub : itemBeans) {
            if (ub.isFullUpdate()) { // 优先级高的放前面
                // Inserting at the front reverses the full-update items among themselves: [A full,
                // B, C full] gives [C, A, B]. The other items keep their order.
                ret.add(0, ub);
            } else {
                ret.add(ub);
            }
        }
        return ret;
    }

    @WorkerThread
    public static boolean allCompleted(@NonNull Iterable<SotaUpdateItemBean> itemBeans) {
        // An empty collection counts as all completed.
        for (SotaUpdateItemBean item : itemBeans) {
            if (!item.isApkVerified()) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPriorityItem(Iterable<SotaUpdateItemBean> itemBeans) {
        // Returns false for an empty collection.
        for (SotaUpdateItemBean item : itemBeans) {
            if (item.isFullUpdate()) {
                return true;
            }
        }
        return false;
    }
}
