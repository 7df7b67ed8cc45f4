package com.obdera.med.exam.bank.exam.callback;

/**
 * Reports progress of a long task to its caller.
 */
public interface ProgressCallback {

	/**
	 * 进度回调
	 * 
	 * @param percent
	 *            进度值
	 */
	public void onProgress(int percent);
}
