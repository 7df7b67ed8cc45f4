/*
 * Serializable FAQ record with string fields for ids, flags, times and texts, plus two static
 * parsers that separate text from image addresses. Setting faqContent or topicContent also fills
 * the matching text-only field through splitImageUrls. When image addresses are found, that setter
 * fills the matching image list as well. splitImageUrls treats "###" as a separator, with the
 * first part as text and each later part as one address. stripImages instead removes HTML img tags
 * and collects their src values. Flags are kept as strings, with constants such as ANSWERED "1"
 * and UNANSWERED "0" for comparison.
 */
package com.obdera.med.exam.bank.faq.entity;

import com.obdera.frame.device.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * FAQ 封装类
 * 
 */
public class Faq implements Serializable {

	private static final long serialVersionUID = 8803770025169460196L;

	/**
	 * 回答标记
	 */
	public static final String ANSWERED = "1";
	/**
	 * Flag values are strings, so they must be compared with equals rather than ==.
	 */
	public static final String UNANSWERED = "0";

	/**
	 * 置顶标记
	 */
	public static final String TOPIC_FLAG_YES = "1";
	public static final String TOPIC_FLAG_NO = "0";

	/**
	 * 阅读未读标记
	 */
	public static final String READ_FLAG_NO = "0";

	/**
	 * 精华帖标记
	 */
	public static final String ESSENTIAL_YES = "1";

	/**
	 * 帖子状态
	 */
	public static final String FAQ_FLAG_TWO = "2";

	/**
	 * 草稿标记
	 */
	public static final String DRAFT_YES = "1";
	public static final String DRAFT_NO = "0";

	private String rowId; // 该条目在数据库中的行号
	private String faqId;
	private String boardId;
	private String userId;
	private String faqContent;
	/**
	 * Replaced by setFaqContent only when at least one address is found, so an earlier list
	 * survives new content that has no "###" part.
	 */
	private List<String> faqImageUrls;
	private String answerContent;
	private String isAnswer;
	private String createTime;
	private String teacherName;
	private String answerTime;
	private String isDraft;
	private String isRead;
	private String topicId;
	private String isTopic;
	private String deleteFlag;
	private String topicContent;
	private List<String> oldImageUrls;
	private String faqContentNoUrl;
	private String oldContentNoUrl;
	private String subjectId; // 科目id
	private String subjectName; // 科目名称
	// 提问的题目
	private String toQuestionContext; // 题目上下文
	private String toQuestionId; // 题目id
	// 提问的内容
	private String title; // 标题
	private String majorId;
	private String categoryId; // 分类id
	private String essential; // 标明是不是精华1 精华 0 不是精华
	private String faqFlag;

	private String questionTime;
	private String questionUrl;

	/**
	 * Returns the questionTime field; setUnansweredFaqIds writes the same field.
	 */
	public String getUnansweredFaqIds() {
		return questionTime;
	}

	public void setUnansweredFaqIds(String unansweredFaqIds) {
		this.questionTime = unansweredFaqIds;
	}

	/**
	 * Reads questionUrl, which setStartIndex writes.
	 */
	public String getStartIndex() {
		return questionUrl;
	}

	public void setStartIndex(String startIndex) {
		this.questionUrl = startIndex;
	}

	/**
	 * Reads deleteFlag, which has no other accessor and which toString does not print.
	 */
	public String getEndIndex() {
		return deleteFlag;
	}

	public void setEndIndex(String endIndex) {
		this.deleteFlag = endIndex;
	}

	public String getFaqContentNoUrl() {
		return faqContentNoUrl;
	}

	public void setFaqContentNoUrl(String faqContentNoUrl) {
		this.faqContentNoUrl = faqContentNoUrl;
	}

	public List<String> getFaqImageUrls() {
		return faqImageUrls;
	}

	public void setFaqImageUrls(List<String> faqImageUrls) {
		this.faqImageUrls = faqImageUrls;
	}

	public String getOldContentNoUrl() {
		return oldContentNoUrl;
	}

	public void setOldContentNoUrl(String oldContentNoUrl) {
		this.oldContentNoUrl = oldContentNoUrl;
	}

	public List<String> getOldImageUrls() {
		return oldImageUrls;
	}

	public void setOldImageUrls(List<String> oldImageUrls) {
		this.oldImageUrls = oldImageUrls;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public String getFaqId() {
		return faqId;
	}

	public void setFaqId(String faqId) {
		this.faqId = faqId;
	}

	public String getFaqContent() {
		return faqContent;
	}

	public void setFaqContent(String faqContent) {
		this.faqContent = faqContent;
		// Parsing runs only when StringUtils.isNotEmpty accepts the content; otherwise
		// faqContentNoUrl and faqImageUrls keep their old values. For example,
		// "Why?###a.png###b.png" stores "Why?" as faqContentNoUrl and [a.png, b.png] as
		// faqImageUrls.
		if (StringUtils.isNotEmpty(faqContent)) {
			List<String> urls = new ArrayList<>();
			this.faqContentNoUrl = splitImageUrls(faqContent, urls);
			if (urls.size() > 0) {
				this.faqImageUrls = urls;
			}
		}
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public String getIsAnswer() {
		return isAnswer;
	}

	public void setIsAnswer(String isAnswer) {
		this.isAnswer = isAnswer;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getIsDraft() {
		return isDraft;
	}

	public void setIsDraft(String isDraft) {
		this.isDraft = isDraft;
	}

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getIsTopic() {
		return isTopic;
	}

	public void setIsTopic(String isTopic) {
		this.isTopic = isTopic;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTopicContent() {
		return topicContent;
	}

	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
		// 解析出图片URL，和文本内容
		if (StringUtils.isNotEmpty(topicContent)) {
			List<String> urls = new ArrayList<>();
			String content = splitImageUrls(topicContent, urls);
			this.oldContentNoUrl = content;
			if (urls.size() > 0) {
				this.oldImageUrls = urls;
			}
		}
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getToQuestionContext() {
		return toQuestionContext;
	}

	public void setToQuestionContext(String toQuestionContext) {
		this.toQuestionContext = toQuestionContext;
	}

	public String getToQuestionId() {
		return toQuestionId;
	}

	public void setToQuestionId(String toQuestionId) {
		this.toQuestionId = toQuestionId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMajorId() {
		return majorId;
	}

	public void setMajorId(String majorId) {
		this.majorId = majorId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getEssential() {
		return essential;
	}

	public void setEssential(String essential) {
		this.essential = essential;
	}

	public String getFaqFlag() {
		return faqFlag;
	}

	public void setFaqFlag(String faqFlag) {
		this.faqFlag = faqFlag;
	}

	@Override
	public String toString() {
		// Prints rowId under the label _id and leaves out questionTime, questionUrl and
		// deleteFlag.
		return "Faq [_id=" + rowId + ", userId=" + userId + ", faqId=" + faqId + ", boardId=" + boardId
				+ ", faqContent=" + faqContent + ", faqContentNoUrl=" + faqContentNoUrl + ", faqimageUrls="
				+ faqImageUrls + ", answerContent=" + answerContent + ", isAnswer=" + isAnswer + ", createTime="
				+ createTime + ", answerTime=" + answerTime + ", teacherName=" + teacherName + ", topicId=" + topicId
				+ ", isTopic=" + isTopic + ", topicContent=" + topicContent + ", oldContentNoUrl=" + oldContentNoUrl
				+ ", oldimageUrls=" + oldImageUrls + ", subjectId=" + subjectId + ", subjectName=" + subjectName
				+ ", toQuestionContext=" + toQuestionContext + ", toQuestionId=" + toQuestionId + ", title=" + title
				+ ", majorId=" + majorId + ", categoryID=" + categoryId + ", essential=" + essential + ", faqFlag="
				+ faqFlag + ", isRead=" + isRead + ", isDraft=" + isDraft + "]";
	}

	/**
	 * 按"###"拆分：第一段为文本，其余为图片地址
	 */
	public static String splitImageUrls(String content, List<String> imageUrls) {
		String mContent;
		// "###" has no regex metacharacters, so it matches literally. split drops trailing empty
		// parts, so "text###" gives only "text" and adds no address, while "a######b" adds an
		// empty string and then "b".
		String[] contentArr = content.split("###");
		mContent = contentArr[0];
		// Part 0 is taken as the text even when it is empty: "###x.png" returns "" and adds
		// "x.png".
		if (contentArr.length > 1) {
			for (int j = 1; j < contentArr.length; j++) {
				imageUrls.add(contentArr[j]);
			}
		}
		return mContent;
	}

	/**
	 * 去除img标签并收集其图片地址，出错时返回null
	 */
	public static String stripImages(String inputString, List<String> images) {
		// Group 1 captures the src value between single or double quotes. Other attributes may
		// appear before and after it, and CASE_INSENSITIVE also matches <IMG SRC=...>.
		String patternString = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
		Matcher match = null;
		StringBuffer buffer = new StringBuffer();
		Pattern pattern = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
		try {
			match = pattern.matcher(inputString);
			// The whole tag goes into buffer only to record that something matched; each captured
			// src is added to images in document order.
			while (match.find()) {
				buffer.append(match.group());
				images.add(match.group(1));
			}
			String result = null;
			if (buffer.length() > 0) {
				// replaceAll resets the matcher and deletes every matched tag. For example, a<img
				// src="x.png">b returns "ab" and adds "x.png" to images.
				result = match.replaceAll("");
			} else {
				result = inputString;
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}
}
