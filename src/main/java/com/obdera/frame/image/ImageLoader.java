/*
 * Supplies bitmaps by URL from three tiers: a process-wide map of soft references, a file under a
 * named directory on external storage, and finally a network download. loadBitmap checks memory,
 * then storage, and returns at once. If both miss, it returns null and downloads on a new thread,
 * which writes the image to storage, caches it and delivers the result through a Handler to the
 * callback. A file found on storage is returned but not put into the memory cache. The save and
 * load paths share one file-name rule: the URL text after its last slash.
 */
package com.obdera.frame.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.device.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * The static cache is keyed by the full URL. Every read and write locks on the map itself, because
 * download threads write it while callers read it.
 */
public class ImageLoader {
    // 加入软引用缓存
    private static HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * 加载图像, 根据URL从缓存中获取图像, 如果缓存中不存在, 就从SD卡中读, 如果SD卡中的没有图像文件则从网络加载, 并保存到SD卡上.
     * 网络加载时, 会返回空, 并在加载完成后通过callback通知
     * 
     * @param url 初始化Bitmap的URL,同时也是该Bitmap在缓存中的KEY值
     * @param dirName SD卡cache目录的名称
     * @param callback 加载完成后的回调
     * @return 如果有缓存就返回Bitmap, 否则返回null, 由后台线程下载Bitmap后通过callback通知
     */
    public static Bitmap loadBitmap(String url, String dirName, final BitmapCallback callback) {
        Bitmap result = getCached(url);
        if (result == null) {
            result = loadFromStorage(url, dirName);
            if (result == null) {
                // 要通知的消息
                final String finalURL = url;
                final String finalDirName = dirName;
                // Built with the no-argument constructor, this Handler binds to the calling
                // thread's Looper. So loadBitmap has to be called on a thread with a Looper, such
                // as the main thread, and the callback runs there.
                final Handler handler = new Handler() {
                    public void handleMessage(Message message) {
                        // Called even when the download failed, in which case message.obj and the
                        // bitmap passed on are null.
                        callback.onBitmapLoaded(finalURL, (Bitmap) message.obj);
                    }
                };
                // 启动线程抓取图像
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = downloadBitmap(finalURL, finalDirName);
                        Message message = handler.obtainMessage(0, bitmap);
                        // 回调handler通知图像下载完毕
                        handler.sendMessage(message);
                    }
                };
                // Each miss starts a new thread. Two calls for the same URL made before the first
                // download finishes will download it twice.
                new Thread(runnable).start();
            }
        }
        return result;
    }

    /**
     * 从网络下载图像, 保存到SD卡并加入缓存
     * 
     * @param url 初始化Bitmap的URL,同时也是该Bitmap在缓存中的KEY值
     * @param dirName SD卡cache目录的名称
     * @return 如果得到可用的Bitmap则返回, 否则返回空值
     */
    protected static Bitmap downloadBitmap(String url, String dirName) {
        Bitmap bitmap = null;
        try {
            InputStream is = new URL(url).openStream();
            // 使用BitmapFactory.decodeStream 返回一个Bitmap对象
            bitmap = BitmapFactory.decodeStream(is);
            // Saving to storage is best effort. With no mounted card, or when the save fails, the
            // decoded bitmap is still cached and returned.
            saveToStorage(bitmap, url, dirName);
            // 将Bitmap添加到内存缓存
            synchronized (cache) {
                // The URL is put into the cache only after the save attempt, whether or not the
                // save succeeded.
                cache.put(url, new SoftReference<Bitmap>(bitmap));
            }
        }
        catch (Exception e) {
            // A network, stream or decode exception yields null, which the handler then passes on
            // to the callback.
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 将图片保存到sdcard上
     * 
     * @param bitmap 下载的bitmap
     * @param url 保存的bitmap的url
     * @param dirName 保存的bitmap的目录
     * @return 保存成功返回Bitmap, 否则返回null
     */
    private static Bitmap saveToStorage(Bitmap bitmap, String url, String dirName) {
        // 如果在指定目录把图像保存到SD卡, 在刷新时可以减少下载的负担,保护用户流量
        if (DeviceUtils.isSdCardMounted()) {
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + dirName + File.separator;
            try {
                File localFileDir = new File(dirPath);
                if (!localFileDir.exists()) {
                    localFileDir.mkdirs();
                }
                String imgURL = url.substring(url.lastIndexOf("/") + 1);
                String imagePath = dirPath + imgURL;
                File localFile = new File(imagePath);
                if (!localFile.exists()) {
                    localFile.createNewFile(); // 防止会有找不到文件的异常
                }
                FileOutputStream fos = new FileOutputStream(localFile);// 保存到SD卡
                // 100 is the highest JPEG quality setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                return bitmap;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when no card is mounted or the write threw. downloadBitmap ignores this return
        // value.
        return null;
    }

    /**
     * 将存储上的图片以JPEG格式重新写入原文件
     * 
     * @param path 图片文件路径
     * @return 成功返回Bitmap, 否则返回null
     */
    public static Bitmap rewriteBitmap(String path) {
        // Decoding has to finish before the FileOutputStream opens, because opening it truncates
        // the file. If the file can't be decoded, decodeFile gives null, compress then throws, and
        // the catch returns null.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        try {
            File localFile = new File(path);
            if (!localFile.exists()) {
                localFile.createNewFile(); // 防止会有找不到文件的异常
            }
            FileOutputStream fos = new FileOutputStream(localFile);// 保存到SD卡
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        }
        catch (Exception e) {
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 从存储加载
     * 
     * @param url url
     * @param dirName dirName
     * @return Bitmap
     */
    private static Bitmap loadFromStorage(String url, String dirName) {
        // Uses the same path rule as saveToStorage, so a saved file is found again. It doesn't
        // check that storage is mounted, and decodeFile returns null for a missing or unreadable
        // file.
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + dirName + File.separator;
        String imgURL = url.substring(url.lastIndexOf("/") + 1);
        String imagePath = dirPath + imgURL;
        return BitmapFactory.decodeFile(imagePath);
    }

    /**
     * 从缓存中中获取Bitmap
     * 
     * @param url url
     * @return Bitmap
     */
    private static Bitmap getCached(String url) {
        SoftReference<Bitmap> reference;
        synchronized (cache) {
            reference = cache.get(url);
        }
        if (reference != null) {
            // The garbage collector can clear the referent at any time, so it is read once into a
            // local and then checked. A cleared entry stays in the map until a later download for
            // that URL replaces it.
            Bitmap cachedImage = reference.get();
            if (cachedImage != null) {
                return cachedImage;
            }
        }
        return null;
    }

    /**
     * 图像加载完成的回调接口
     */
    public interface BitmapCallback {
        /**
         * Receives the URL given to loadBitmap and the downloaded bitmap, or null, on the thread
         * whose Looper the Handler bound to.
         */
        public void onBitmapLoaded(String url, Bitmap bitmap);
    }

}
