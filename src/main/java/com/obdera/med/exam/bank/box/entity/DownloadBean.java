/*
 * Holds a list of per-course update entries, each with its own DownloadStatus. Each entry has a
 * list of update types, and each update type carries a separate status, a courseID and an int
 * updateType.
 */
package com.obdera.med.exam.bank.box.entity;

import java.util.List;

public class DownloadBean extends BaseBean {
	public List<SubUpdateInfo> updateContentList;

	public static class SubUpdateInfo {
		public DownloadStatus subStatus;
		public int courseID;
		public String courseName;
		public String updateContent;
		public String createTime;
		public List<GsUpdateType> updateList;
	}

	public static class GsUpdateType {
		public int courseID;
		public int updateType;
		public String isStrategy;
		public DownloadStatus status;
	}

}
