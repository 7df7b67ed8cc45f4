/*
 * Getter-only holder; fields stay null and 0 unless filled by reflection.
 */
package com.obdera.med.exam.bank.app.entity;

/**
 * 考前倒计时和本周做题数
 */
public class CountDownAndQuesStatBean {
	private String countDownText;
	private int quesStatCount;

	public String getCountDownText() {
		return countDownText;
	}

	public int getQuesStatCount() {
		return quesStatCount;
	}
}
