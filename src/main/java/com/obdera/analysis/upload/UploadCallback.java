package com.obdera.analysis.upload;

import java.util.List;

/**
 * Both methods are called on the uploader's background thread, not the caller's.
 */
public interface UploadCallback {
    /***
     * 上传数据中被调用
     * 如果可以，实现本方法时可以在子线程中处理
     * 因为本方法就是在子线程中执行的
     * 没有新建线程
     */
    // 上传数据成功
    void onSuccess(String response, List<?> records);

    // 上传数据失败
    void onFailure();

}
