/*
 * Downloads a file over HTTP into a folder under the app's files directory and reports start,
 * progress, finish or error through a callback. getConnection opens a fresh GET connection each
 * time it is called. downloadFile uses separate connections for the response code, the content
 * length, the file name and the body stream. The returned File is the written file on success.
 */
package com.tencent.wecar.tts.client.net;

import android.util.Log;

import com.tencent.wecar.tts.larklite.utils.ContextHolder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpConnectionUtil {

    private final static String TAG = "HttpConnectionUtil";

    public static File downloadFile(String modelFileUrl, String filepath, DownLoadModlelCallBack callBack) {
        File file = null;
        FileOutputStream fileOutputStream = null;
        try {
            HttpURLConnection connection = getConnection(modelFileUrl);
            int responseCode = connection.getResponseCode();
            long old = 0;
            float progress = 0;
            Log.d(TAG, "responeseCode =  " + responseCode);
            //获取到文件的大小
            long contentLength = getConnection(modelFileUrl).getContentLength();
            //获取到文件名
            String file_Url = getConnection(modelFileUrl).getURL().getFile();
            // getFile keeps any query string, so "/m/a.bin?x=1" gives "a.bin?x=1" here, and the
            // '?' part is cut from the path below.
            String file_name = file_Url.substring(file_Url.lastIndexOf(File.separatorChar) + 1);
            Log.d(TAG, "file name =  " + file_name + ", file Length " + contentLength);

            old = contentLength;
            int length = 0;
            int total = 0;

            callBack.onStart(0, contentLength, progress);
            //将获取到的文件放入到设置好的缓存路径下
            String add = ContextHolder.getContext().getFilesDir() + filepath + File.separatorChar + file_name;
            if (add.indexOf("?") != -1) {
                add = add.substring(0, add.indexOf("?"));
            }
            Log.d(TAG, "path =  " + add);
            file = new File(add);
            // Parent directories are created on demand, so a fresh filepath works on the first
            // download.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            fileOutputStream = new FileOutputStream(file);
            //获取到输入流
            BufferedInputStream bufferedInputStream = new BufferedInputStream(getConnection(modelFileUrl).getInputStream());
            //设置一个缓存空间
            byte[] bytes = new byte[1024];
            while ((length = bufferedInputStream.read(bytes)) != -1) {
                //用文件输出流将数据写入文件
                total += length;
                fileOutputStream.write(bytes, 0, length);
                // Long integer division makes progress a whole percentage; for example, 512 of
                // 2048 bytes gives 51200 / 2048 = 25.
                progress = total * 100L / contentLength;
                Log.d(TAG, "downloadFile:下载了------->   " + progress);
                callBack.onProgress(total, old, progress);
            }
            bufferedInputStream.close();
            fileOutputStream.close();
            callBack.onFinish(file);

            return file;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            callBack.onError(e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            callBack.onError(e.toString());
        } catch (Throwable e) {
            // other failures end the download without a callback
        } finally {
            try {
                // On success the stream is already closed, and closing it again has no effect; on
                // failure this releases the partly written file.
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                callBack.onError(e.toString());
            }
        }

        // After a caught failure this returns the File if it was created before the error,
        // otherwise null.
        return file;
    }

    public static HttpURLConnection getConnection(String modelFileUrl) throws Exception {
        URL url = new URL(modelFileUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setRequestMethod("GET");
        // Asks for an unencoded body so the reported content length matches the bytes written to
        // disk.
        connection.setRequestProperty("Accept-Encoding", "identity");
        connection.connect();
        return connection;
    }
}
