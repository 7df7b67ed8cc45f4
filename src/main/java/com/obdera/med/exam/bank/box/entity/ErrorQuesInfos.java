/*
 * Holds question, parent-question, option and point-link rows, reusing the nested row types of
 * DownQuestionBean and DownPointBean.
 */
package com.obdera.med.exam.bank.box.entity;

import java.util.List;

public class ErrorQuesInfos extends BaseBean {
	public List<DownQuestionBean.GsonQuestionInfo> quesInfoList;
	public List<DownQuestionBean.GsonQuestionInfo> parentQuesInfoList;
	public List<DownQuestionBean.GsonQuestioinOption> quesOptionList;
	public List<DownPointBean.DownPointToQues> quesPointList;

}
