/*
 * Holds learning-report values on the BaseBean fields. Mastery counts and scores are strings,
 * learningTime is a long and the three average spend times are floats. It also holds a course
 * score, a score change and a list of dated scores.
 */
package com.obdera.med.exam.bank.box.entity;

import java.util.List;

public class LearnReportInfo extends BaseBean {
	private static final long serialVersionUID = 4576478985467881L;
	public String basicMastery;
	public String cumurightPer;
	public long learningTime;
	public String master;
	public String notMaster;
	public String notPractice;
	public String scoreRank;
	public String totalScore;
	public float judgAvgSpendTime;
	public float multiAvgSpendTime;
	public float radiAvgSpendTime;
	/**
	 * The field shares its name with its type, which Java allows because types and variables live
	 * in separate namespaces.
	 */
	public courseScore courseScore;
	public ScoreChange scoreChange;
	public List<UserScore> userscore;

	/**
	 * These three classes are inner, not static, so each instance belongs to an enclosing
	 * LearnReportInfo and must be created through one.
	 */
	public class courseScore {
		public String courseID;
		public float courseScore;
	}

	public class ScoreChange {
		public float lastScore;
		public float todayScore;
	}

	public class UserScore {
		public String data;
		public float score;
	}
}
