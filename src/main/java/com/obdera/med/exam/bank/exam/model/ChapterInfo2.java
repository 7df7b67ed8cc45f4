package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;

/**
 * 知识点与试题的关联
 */
public class ChapterInfo2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private String chapterId; // 知识点id
	private String chapterName; // 试题id
	private String parentId; // 排序
	private String remark; // 章节id
	private String sequence; // 类型, normal

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
}
