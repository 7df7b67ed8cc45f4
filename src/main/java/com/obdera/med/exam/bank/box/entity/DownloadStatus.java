/*
 * Lists five download states, each tied to a fixed int from 1 to 5 that getValue returns.
 */
package com.obdera.med.exam.bank.box.entity;

public enum DownloadStatus {
	/* 未开始 */
	UNSTAR(1),
	/* 等待 */
	WAITING(2),
	/* 下载中 */
	LOADING(3),
	/* 下载成功 */
	SUCCESS(4),
	/* 下载失败 */
	FAIL(5);

	private int value;

	private DownloadStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Maps an int back to its state, so that getDownLoadStatus(s.getValue()) returns s. Any value
	 * outside 1..5, such as 0, falls through to null, so callers must check the result.
	 */
	public static DownloadStatus getDownLoadStatus(int value) {
		switch (value) {
		case 1:
			return UNSTAR;
		case 2:
			return WAITING;
		case 3:
			return LOADING;
		case 4:
			return SUCCESS;
		case 5:
			return FAIL;
		}
		return null;
	}
}
