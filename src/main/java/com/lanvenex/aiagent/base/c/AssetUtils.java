/*
 * Copies a file bundled in the app's assets to a path on the device file system, optionally
 * leaving an existing target untouched, and reports success as a boolean instead of throwing.
 */
package com.lanvenex.aiagent.base.c;

import android.content.Context;

import com.lanvenex.aiagent.base.d.Logger2;
import com.lanvenex.aiagent.base.f.DebugConfig;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class AssetUtils {

    private static boolean enabled = DebugConfig.enabled;

    /**
     * 复制assets文件到手机文件系统
     * @param context
     * @param assertFilePath
     * @param targetPath
     * @param skipIfExists 若目标已存在，则不再复制
     */
    public static boolean copyAssetToFile(Context context, String assertFilePath, String targetPath, boolean skipIfExists) {
        boolean result = false;

        InputStream is = null;
        // The asset is opened before the existence check, so a missing asset makes the call return
        // false even when skipIfExists is set and the target exists.
        try {
            is = context.getAssets().open(assertFilePath);
            File dstFile = new File(targetPath);
            if (skipIfExists && dstFile.exists()) {
                result = true;
            }else {

                long start = System.currentTimeMillis();
                // Commons IO creates missing parent directories of dstFile and overwrites an
                // existing file.
                FileUtils.copyInputStreamToFile(is,dstFile);
                long takes = System.currentTimeMillis() - start;
                Logger2.debug("FileIO","copyAssetToFile: "+dstFile+", take millis: "+takes);

                result = true;
            }

        } catch (Exception e) {
            // Any failure, from opening the asset to writing, ends here and yields false, and the
            // stream is still closed in finally.
            result = false;
            e.printStackTrace();
        }finally {
            IOUtils.closeQuietly(is);
        }

        return result;
    }

}
