/*
 * Holds the module's shared string keys, table type values, server endpoint paths and an on/off
 * switch. Other code reads these constants in place of literals, so a name used on both the write
 * and read side of a stored value must stay the same in both places. All members are static. The
 * endpoint paths are relative, and baseUrl supplies the host part.
 */
package com.obdera.med.exam.bank.box.constants;

public class BoxConstants {
  // 记录最后更新日期的key
  public static final String lastTimeKey = "lasttime";

  // 荣誉item 保存值
  public static final String honorSaveKey = "hornorsave";

  /**
   * Keys for the current major and subject ids, and for when the major data was last loaded.
   */
  public static final String majorIdKey = "marjorId";
  public static final String subjectIdKey = "subjectId";
  public static final String majorLastLoaderKey = "majorLastLoader";

  // 记录更新日期
  public static final String downMajorDateKey = "down_major_date";
  /**
   * Each download kind (major, point, paper, chapter, question) has its own date key, so each kind
   * can track its update time separately.
   */
  public static final String downPointDateKey = "down_point_date";
  public static final String downPaperDateKey = "down_paper_date";
  public static final String downChapterDateKey = "down_chapter_date";
  public static final String downQuestionDateKey = "down_question_date";

  /**
   * Key names for user, chapter and point fields passed between screens or saved settings.
   */
  public static final String userIdKey = "userId";
  public static final String chapterIdKey = "chapterId";
  public static final String chapterNameKey = "chapterName";
  public static final String chapterNumKey = "chapterNum";
  public static final String typeKey = "type";
  public static final String pointNameKey = "pointName";
  public static final String pointIdKey = "pointId";
  public static final String pointNumKey = "pointNum";
  // 宝箱
  public static final String downActivityName = "com.obdera.med.exam.bank.downactivity";

  /**
   * Short type values for chapters, points and questions, kept apart from the Key constants above,
   * which name entries rather than values.
   */
  public static final String chapterType = "chapter";
  public static final String pointType = "point";
  public static final String quesType = "ques";

  // 全真模拟 真题试卷
  public static final String zPaperFlagKey = "zPaperflag";
  /**
   * Flag keys for the two paper kinds named in the comment above, one each.
   */
  public static final String mPaperFlagKey = "mPaperflag";

  // 接口url
  public static final String baseUrl = "http://member.example";
  /**
   * Each path starts with a slash and has no host, so it only forms a full address together with
   * baseUrl.
   */
  public static final String basicsMessageUrl = "/newApi/qzbank/version2.0/getBasicsMessage.shtm";
  public static final String knowledgeSearchUrl = "/newApi/qzbank/version2.0/getKnowledgeSearch.shtm";
  public static final String paperViewListUrl = "/newApi/qzbank/version2.0/getPaperViewList.shtm";
  public static final String pointAdvancedUrl = "/newApi/qzbank/version2.0/getPointAdvanced.shtm";
  public static final String errorOrCollectQueUrl =
      "/newApi/qzbank/version2.0/getErrorOrCollectQue.shtm";
  public static final String historyPaperListUrl =
      "/newApi/qzbank/version2.0/getHistoryPaperList.shtm";
  public static final String reportUrl = "/newApi/qzbank/version2.0/getReprot.shtm";
  public static final String honorInfoUrl = "/newApi/qzbank/version2.0/getHonorInfo.shtm";
  public static final String testingIsUpdateUrl =
      "/newApi/qzbank/version2.0/testingIsUpdate.shtm";
  public static final String pointToDownUrl = "/newApi/qzbank/version2.0/getPointToDown.shtm";
  public static final String chapterToDownUrl = "/newApi/qzbank/version2.0/getChapterToDown.shtm";
  public static final String quesToDownUrl = "/newApi/qzbank/version2.0/getQuesToDown.shtm";
  public static final String paperToDownUrl = "/newApi/qzbank/version2.0/getPaperToDown.shtm";
  public static final String updateContentUrl = "/newApi/qzbank/version2.0/getUpdateContent.shtm";
  public static final String errorOrFavQuesInfoUrl =
      "/newApi/qzbank/version2.0/getErrorOrFavQuesInfo.shtm";
  /**
   * This endpoint sits under version3.1, while every other path here is under version2.0.
   */
  public static final String countDownAndQuesStatUrl =
      "/newApi/qzbank/version3.1/getCountDownAndQuesStat.shtm";

  /**
   * Keys for the wrong-question and collected-question check options.
   */
  public static final String checkWrongKey = "check_wrong";
  public static final String checkCollectKey = "check_collect";

  /**
   * Save keys for the box, answer history, error, collect, last paper and network paper data.
   */
  public static final String boxSaveKey = "boxsave";
  public static final String hisAnswerSaveKey = "hisanswersave";
  public static final String errorSaveKey = "errorsave";
  public static final String collectSaveKey = "collectsave";
  public static final String lastPaperSaveKey = "lastpapersave";
  public static final String netPaperSaveKey = "netpapersave";

  /**
   * Unlike every other member this field is not final, so it can be changed at run time and all
   * readers see the one shared static value.
   */
  public static boolean enabled = true; // 模块的开关
}
