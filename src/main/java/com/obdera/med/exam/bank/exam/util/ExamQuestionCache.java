/*
 * Saves a list of Question objects with Java serialization to one file per key under the app's
 * private files directory, and reads the list back. saveToFile replaces the earlier file,
 * saveAsync runs saveToFile on a new thread, and deleteCache removes the file. loadFromFile
 * returns null when the file is missing or cannot be read. All four share the path from
 * getCacheFilePath, so the same key must be used to save, load and delete.
 */
package com.obdera.med.exam.bank.exam.util;

import android.content.Context;

import com.obdera.frame.device.FileUtil;
import com.obdera.med.exam.bank.exam.model.Question;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 试题缓存到文件
 *
 */
public class ExamQuestionCache {

    /** 考试中的题目 */
    public static final String KEY_ALL_QUESTIONS = "CACHE_EXAM_ALLQUES_KEY";
    /** 考试错题 */
    public static final String KEY_ERROR_QUESTIONS = "CACHE_EXAM_ERRORQUES_KEY";

    /**
     * 异步保存数据到文件
     */
    public static void saveAsync(final Context context,
                                 final ArrayList<Question> data, final String key) {
        // Each call starts its own thread, so two saves to one key can finish in either order, and
        // the caller gets neither a result nor an error.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveToFile(context, data, key);
            }
        }).start();
    }

    /**
     * 保存数据到文件
     */
    public static void saveToFile(Context context, ArrayList<Question> data,
                                  String key) {
        ObjectOutputStream objectOut = null;
        FileOutputStream out = null;
        try {
            // Each save deletes the previous file through FileUtil and creates the parent
            // directory before opening a new stream.
            File file = new File(getCacheFilePath(context, key));
            FileUtil.deleteFile(file.getAbsolutePath());
            FileUtil.createDir(file.getParent());
            file.createNewFile();
            out = new FileOutputStream(file);
            objectOut = new ObjectOutputStream(out);
            // writeObject needs every element of the list to be Serializable. Otherwise it throws,
            // the exception is printed, and a partly written file may be left behind.
            objectOut.writeObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the object stream also closes the file stream beneath it. The second close
            // covers the case where the ObjectOutputStream constructor failed after the file
            // stream was opened.
            if (objectOut != null) {
                try {
                    objectOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取考试缓存数据文件
     */
    public static String getCacheFilePath(Context context, String key) {
        // Example: the key KEY_ALL_QUESTIONS maps to
        // <filesDir>/_exam_ques_cache/_CACHE_EXAM_ALLQUES_KEY.
        String filePath = context.getFilesDir().getAbsolutePath()
                + "/_exam_ques_cache/_" + key;
        return filePath;
    }

    /**
     * 删除缓存
     */
    public static void deleteCache(Context context, String key) {
        try {
            File file = new File(getCacheFilePath(context, key));
            FileUtil.deleteFile(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从文件加载数据
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Question> loadFromFile(Context context, String key) {
        ObjectInputStream objectIn = null;
        try {
            File file = new File(getCacheFilePath(context, key));
            // A missing file yields null without an exception being thrown. A read or cast failure
            // is printed and also yields null.
            if (!file.exists()) {
                file = null;
            }
            if (file != null && file.exists()) {
                objectIn = new ObjectInputStream(new FileInputStream(file));
                // The cast is unchecked, so the elements are not verified to be Question objects
                // until they are used.
                return (ArrayList<Question>) objectIn.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (objectIn != null) {
                try {
                    objectIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
