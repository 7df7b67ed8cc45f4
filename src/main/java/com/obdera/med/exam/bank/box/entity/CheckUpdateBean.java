/*
 * Groups five nested records on top of the BaseBean fields: point, chapter, question, mPaper and
 * zPaper. Each record has the same shape: a String flag, an int count and a DownloadStatus. The
 * count is zero and the flag and status are null until something assigns them. The nested classes
 * implement Serializable, so they can be serialized along with the outer bean.
 */
package com.obdera.med.exam.bank.box.entity;

/**
 * 检查升级
 */
public class CheckUpdateBean extends BaseBean {
	/**
	 * A fixed id lets Java serialization read stored objects after compatible field changes,
	 * instead of deriving a new id from the class shape.
	 */
	private static final long serialVersionUID = 8843686147170618495L;
	public CheckPoint point;
    public CheckChapter chapter;
    public CheckQuestion question;
    public CheckNetPaper mPaper;
    public CheckLastPaper zPaper;

    public static class CheckPoint implements java.io.Serializable {
        /**
         * 知识点变更时间
         */
    	public String pointflag;
    	/**
    	 * 知识点变更数
    	 */
    	public int pointNum;
    	/**
    	 * An enum is Serializable by language rule, so this field does not block serializing the
    	 * record.
    	 */
    	public DownloadStatus status;
    }
    
    public static class CheckChapter implements java.io.Serializable {
    	/**
    	 * 班级章节变更时间
    	 */
    	public String chapterflag;
    	/**
    	 * 班级章节变更数
    	 */
    	public int chapterNum;
    	public DownloadStatus status;
    }
    
    public static class CheckQuestion implements java.io.Serializable {
    	/**
    	 * 题时间戳
    	 */
    	public String quesflag;
    	/**
    	 * 章/试卷 变更题数
    	 */
    	public int questionNum;
    	public DownloadStatus status;
    }
    
    public static class CheckNetPaper implements java.io.Serializable {
    	/**
    	 * 网络考场的试卷的时间戳
    	 */
    	public String mPaperflag;
    	/**
    	 * 网络考场的试卷变更数
    	 */
    	public int mPaperNum;
    	public DownloadStatus status;
    }
    
    public static class CheckLastPaper implements java.io.Serializable {
    	/**
    	 * 最近考试的时间戳
    	 */
    	public String zPaperflag;
    	/**
    	 * 最近考试变更的试卷数
    	 */
    	public int zPaperNum;
    	public DownloadStatus status;
    }

}
