package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * 未同步的错题/收藏
 */
public class ScoreRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId; // 试题id
	private String userName; // 科目id
	private String score; // 用户答案

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ScoreRecord)) {
			return false;
		}
		ScoreRecord r = (ScoreRecord) o;
		return Objects.equals(userId, r.userId) && Objects.equals(userName, r.userName) && Objects.equals(score, r.score);
	}

	@Override
	public int hashCode() {
		return Objects.hash(userId, userName, score);
	}
}
