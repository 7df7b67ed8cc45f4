package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdera.med.exam.bank.app.utils.DataDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

import static standin.StandInServer.obj;

/**
 * The exam box calls: counts, history, papers, mastery, search, the learning report, wrong and
 * favourite questions, and the offline download of a subject (update check and paged downloads).
 * The bank comes from the data file; per user state from the store's records: "paper" (submitted
 * papers, as ExamApi keeps them: userID, courseID, paperViewID, paperScore, spendTime, createTime,
 * totalNum, rightNum, paperScoreID), "error" and "favorite" (userID, questionID; a favourite of action "cancel" ends one), "report"
 * (BankApi) and "boxUpdate" (subjectId, time, content: a server-side update of a subject's bank).
 */
final class BoxApi {

	private static final String V2 = "/newApi/qzbank/version2.0/";
	private static final String NEVER = "2026-01-01 00:00:00";

	private BoxApi() {
	}

	static void register(StandInServer server) {
		Store s = server.store();
		server.route(V2 + "getBasicsMessage.shtm", req -> basics(s, req));
		server.route(V2 + "testingIsUpdate.shtm", req -> checkUpdate(s, req));
		server.route(V2 + "getUpdateContent.shtm", req -> updateContent(s, req));
		server.route(V2 + "getHistoryPaperList.shtm", req -> history(s, req));
		server.route(V2 + "getPaperViewList.shtm", req -> paperList(s, req));
		server.route(V2 + "getPointAdvanced.shtm", req -> Reply.json(obj("code", "1", "pointAdvancedList",
				mastery(s, req.param("userID"), req.param("courseID"), ""))));
		server.route(V2 + "getKnowledgeSearch.shtm", req -> Reply.json(obj("code", "1", "pointList",
				mastery(s, req.param("userID"), req.param("courseID"), req.param("content")))));
		server.route(V2 + "getReprot.shtm", req -> report(s, req));
		server.route(V2 + "getErrorOrFavQuesInfo.shtm", req -> markedQuestions(s, req));
		server.route(V2 + "getErrorOrCollectQue.shtm", req -> markedCounts(s, req));
		server.route(V2 + "getChapterToDown.shtm", req -> downChapters(s, req));
		server.route(V2 + "getPointToDown.shtm", req -> downPoints(s, req));
		server.route(V2 + "getQuesToDown.shtm", req -> downQuestions(s, req));
		server.route(V2 + "getPaperToDown.shtm", req -> downPapers(s, req));
	}

	private static String text(JsonObject o, String field) {
		return o.has(field) ? o.get(field).getAsString() : "";
	}

	private static List<JsonObject> all(Store s, String list) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : s.array(list)) {
			found.add(e.getAsJsonObject());
		}
		return found;
	}

	private static String subjectOfChapter(Store s, String chapterId) {
		for (JsonObject c : all(s, "chapters")) {
			if (text(c, "chapterId").equals(chapterId)) {
				return text(c, "subjectId");
			}
		}
		return "";
	}

	private static List<JsonObject> chapters(Store s, String subjectId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : all(s, "chapters")) {
			if (text(c, "subjectId").equals(subjectId)) {
				list.add(c);
			}
		}
		return list;
	}

	private static List<JsonObject> points(Store s, String subjectId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : all(s, "points")) {
			if (subjectOfChapter(s, text(p, "chapterId")).equals(subjectId)) {
				list.add(p);
			}
		}
		return list;
	}

	private static boolean hasPoint(JsonObject q, String pointId) {
		for (JsonElement p : q.getAsJsonArray("points")) {
			if (p.getAsString().equals(pointId)) {
				return true;
			}
		}
		return false;
	}

	/** Questions of the subject (through their points), in data file order. */
	private static List<JsonObject> questions(Store s, String subjectId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject q : all(s, "questions")) {
			for (JsonObject p : points(s, subjectId)) {
				if (hasPoint(q, text(p, "pointId")) && !list.contains(q)) {
					list.add(q);
				}
			}
		}
		return list;
	}

	private static JsonObject question(Store s, String questionId) {
		for (JsonObject q : all(s, "questions")) {
			if (text(q, "questionID").equals(questionId)) {
				return q;
			}
		}
		return null;
	}

	private static List<JsonObject> papers(Store s, String subjectId, String paperType) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : all(s, "papers")) {
			if (text(p, "subjectId").equals(subjectId) && text(p, "paperType").equals(paperType)) {
				list.add(p);
			}
		}
		return list;
	}

	private static Object quesRow(JsonObject q) {
		return obj("questionID", text(q, "questionID"), "parentID", text(q, "parentID").isEmpty() ? "0" : text(q, "parentID"), "quesTypeID",
				text(q, "quesTypeID"), "paperTypeName", text(q, "paperTypeName"), "content", text(q, "content"),
				"answer", text(q, "answer"), "analysis", text(q, "analysis"), "score", text(q, "score"),
				"splitScore", text(q, "splitScore"), "limitMinute", text(q, "limitMinute"), "status", "1");
	}

	private static void addOptions(JsonObject q, List<Object> into) {
		for (JsonElement e : q.getAsJsonArray("options")) {
			JsonObject o = e.getAsJsonObject();
			into.add(obj("questionID", text(q, "questionID"), "quesOption", text(o, "quesOption"), "quesValue",
					text(o, "quesValue"), "sequence", text(o, "sequence")));
		}
	}

	/** The user's submitted papers of a subject, oldest first. */
	private static List<Map<String, String>> submitted(Store s, String userId, String subjectId) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : s.records("paper")) {
			if (userId.equals(r.get("userID")) && subjectId.equals(r.get("courseID"))) {
				list.add(r);
			}
		}
		list.sort((a, b) -> a.getOrDefault("createTime", "").compareTo(b.getOrDefault("createTime", "")));
		return list;
	}

	private static double number(Map<String, String> r, String key) {
		String v = r.get(key);
		return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	/** The question ids the user marked as errors ("error") or favourites ("favorite", in order, less those of action "cancel"). */
	static List<String> marked(Store s, String userId, String kind) {
		Set<String> ids = new LinkedHashSet<String>();
		for (Map<String, String> r : s.records(kind)) {
			if (userId.equals(r.get("userID"))) {
				if ("cancel".equals(r.get("action"))) {
					ids.remove(r.get("questionID"));
				} else {
					ids.add(r.get("questionID"));
				}
			}
		}
		return new ArrayList<String>(ids);
	}

	private static List<String> markedIn(Store s, String userId, String kind, String subjectId) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject q : questions(s, subjectId)) {
			if (marked(s, userId, kind).contains(text(q, "questionID"))) {
				ids.add(text(q, "questionID"));
			}
		}
		return ids;
	}

	private static Reply basics(Store s, Req req) {
		double total = 0, right = 0;
		List<Map<String, String>> papers = submitted(s, req.param("userID"), req.param("courseID"));
		for (Map<String, String> r : papers) {
			total += number(r, "totalNum");
			right += number(r, "rightNum");
		}
		return Reply.json(obj("code", 1, "paperHisCnt", String.valueOf(papers.size()), "cumulativeCnt",
				String.valueOf((int) total), "cumulativeRightCnt", String.valueOf((int) right), "subjectPercer",
				String.valueOf(total == 0 ? 0 : Math.round(100 * right / total)), "favQuesCnt",
				String.valueOf(markedIn(s, req.param("userID"), "favorite", req.param("courseID")).size()),
				"errorQuesCnt", String.valueOf(markedIn(s, req.param("userID"), "error", req.param("courseID")).size())));
	}

	/** When the subject's bank last changed on the server: its latest "boxUpdate" record. */
	private static String[] updated(Store s, String subjectId) {
		String[] timeAndContent = { NEVER, "" };
		for (Map<String, String> r : s.records("boxUpdate")) {
			if (subjectId.equals(r.get("subjectId"))) {
				timeAndContent = new String[] { r.get("time"), r.get("content") };
			}
		}
		return timeAndContent;
	}

	/** Every part of the bank, flag "1" (full reload), when the bank changed after updateTime. */
	private static Reply checkUpdate(Store s, Req req) {
		String subjectId = req.param("courseID");
		if (chapters(s, subjectId).isEmpty()) {
			return Reply.json(obj("code", 0, "msg", "no subject " + subjectId));
		}
		if (updated(s, subjectId)[0].compareTo(req.param("updateTime")) <= 0) {
			return Reply.json(obj("code", 1, "msg", "no update"));
		}
		int last = papers(s, subjectId, "1").size(), net = papers(s, subjectId, "2").size();
		return Reply.json(obj("code", 1, "chapter", obj("chapterflag", "1", "chapterNum", chapters(s, subjectId).size()),
				"point", obj("pointflag", "1", "pointNum", points(s, subjectId).size()),
				"question", obj("quesflag", "1", "questionNum", questions(s, subjectId).size()),
				"zPaper", last == 0 ? null : obj("zPaperflag", "1", "zPaperNum", last),
				"mPaper", net == 0 ? null : obj("mPaperflag", "1", "mPaperNum", net)));
	}

	/** The major's subjects whose bank changed after updateTime; -2 when none did. */
	private static Reply updateContent(Store s, Req req) {
		List<Object> list = new ArrayList<Object>();
		for (JsonObject subject : all(s, "subjects")) {
			String id = text(subject, "subjectId");
			String[] update = updated(s, id);
			if (text(subject, "majorId").equals(req.param("majorID")) && update[0].compareTo(req.param("updateTime")) > 0) {
				String content = update[1] != null && !update[1].isEmpty() ? update[1] : chapters(s, id).size() + "章 "
						+ points(s, id).size() + "个知识点 " + questions(s, id).size() + "道题";
				list.add(obj("courseID", Integer.parseInt(id), "courseName", text(subject, "subjectName"),
						"updateContent", content, "createTime", update[0]));
			}
		}
		return Reply.json(list.isEmpty() ? obj("code", -2, "msg", "no update") : obj("code", 1, "updateContentList", list));
	}

	private static JsonObject paper(Store s, String paperId) {
		for (JsonObject p : all(s, "papers")) {
			if (text(p, "paperViewID").equals(paperId)) {
				return p;
			}
		}
		return new JsonObject();
	}

	/** The user's submitted papers, newest first, rows fromRow (inclusive) to toRow (exclusive). */
	private static Reply history(Store s, Req req) {
		List<Map<String, String>> papers = submitted(s, req.param("userID"), req.param("courseID"));
		Collections.reverse(papers);
		List<Object> list = new ArrayList<Object>();
		int from = Integer.parseInt(req.param("fromRow")), to = Math.min(papers.size(), Integer.parseInt(req.param("toRow")));
		for (int i = from; i < to; i++) {
			Map<String, String> r = papers.get(i);
			JsonObject p = paper(s, r.get("paperViewID"));
			list.add(obj("paperScoreID", Integer.parseInt(r.getOrDefault("paperScoreID", String.valueOf(papers.size() - i))),
					"paperViewID", Integer.parseInt(r.get("paperViewID")), "paperViewName",
					r.getOrDefault("paperViewName", text(p, "paperViewName")), "paperScore", text(p, "allScore"),
					"lastScore", r.get("paperScore"), "createTime", r.get("createTime"), "spendTime",
					r.getOrDefault("spendTime", "0"), "rowNum", i + 1));
		}
		return Reply.json(obj("code", 1, "historyPaperList", list));
	}

	/** The subject's papers of a type (flag "1" last, "2" net), with how often they were submitted. */
	private static Reply paperList(Store s, Req req) {
		List<Object> list = new ArrayList<Object>();
		for (JsonObject p : papers(s, req.param("courseID"), req.param("flag"))) {
			int practised = 0;
			for (Map<String, String> r : s.records("paper")) {
				practised += text(p, "paperViewID").equals(r.get("paperViewID")) ? 1 : 0;
			}
			list.add(obj("paperViewID", text(p, "paperViewID"), "paperViewName", text(p, "paperViewName"), "totalScore",
					text(p, "allScore"), "contestTimeLimit", text(p, "contestTimeLimit"), "centerID", text(p, "centerID"),
					"paperYear", text(p, "paperYear"), "practiceNum", String.valueOf(practised), "paperDifficult",
					text(p, "paperDifficult")));
		}
		return Reply.json(obj("code", "1", "paper", list));
	}

	/** The user's mastery of a point: the last "afterMaster" (percent) of their reports, or null. */
	private static Double master(Store s, String userId, String pointId) {
		Double master = null;
		for (Map<String, String> report : s.records("report")) {
			if (userId.equals(report.get("userID"))) {
				for (JsonElement e : JsonParser.parseString(report.get("pointList")).getAsJsonArray()) {
					if (text(e.getAsJsonObject(), "pointID").equals(pointId)) {
						master = Double.parseDouble(text(e.getAsJsonObject(), "afterMaster")) / 100;
					}
				}
			}
		}
		return master;
	}

	/** degree -1 below 60 %, 0 below 80 %, else 1. */
	private static String degree(double master) {
		return master < 0.6 ? "-1" : master < 0.8 ? "0" : "1";
	}

	/** Mastery of the subject's points whose names hold the keyword ("" = all). */
	private static List<Object> mastery(Store s, String userId, String subjectId, String keyword) {
		List<Object> list = new ArrayList<Object>();
		List<String> errors = marked(s, userId, "error");
		for (JsonObject p : points(s, subjectId)) {
			if (!text(p, "pointName").contains(keyword)) {
				continue;
			}
			Double master = master(s, userId, text(p, "pointId"));
			int count = 0, wrong = 0;
			for (JsonObject q : questions(s, subjectId)) {
				count += hasPoint(q, text(p, "pointId")) ? 1 : 0;
				wrong += hasPoint(q, text(p, "pointId")) && errors.contains(text(q, "questionID")) ? 1 : 0;
			}
			double m = master == null ? 0 : master;
			list.add(obj("pointID", text(p, "pointId"), "pointName", text(p, "pointName"), "degree", degree(m), "master",
					String.valueOf(m), "pointLevel", text(p, "starLevel"), "pointQuesCount", String.valueOf(count),
					"pointRightcount", String.valueOf(master == null ? 0 : count - wrong)));
		}
		return list;
	}

	private static String percent(int part, int whole) {
		return (whole == 0 ? 0 : Math.round(100.0 * part / whole)) + "%";
	}

	/** The learning report from the user's submitted papers of the subject and their point mastery. */
	private static Reply report(Store s, Req req) {
		String userId = req.param("userID"), subjectId = req.param("courseID");
		List<Map<String, String>> papers = submitted(s, userId, subjectId);
		double total = 0, right = 0, time = 0;
		List<Object> scores = new ArrayList<Object>();
		for (Map<String, String> r : papers) {
			total += number(r, "totalNum");
			right += number(r, "rightNum");
			time += number(r, "spendTime");
			scores.add(obj("data", r.getOrDefault("createTime", "").split(" ")[0], "score", number(r, "paperScore")));
		}
		double today = papers.isEmpty() ? 0 : number(papers.get(papers.size() - 1), "paperScore");
		double last = papers.size() < 2 ? 0 : number(papers.get(papers.size() - 2), "paperScore");
		double full = 0; // the subject's full score: the highest of its papers'
		for (JsonObject p : all(s, "papers")) {
			full = text(p, "subjectId").equals(subjectId) ? Math.max(full, Double.parseDouble(text(p, "allScore"))) : full;
		}
		int rank = 1;
		Set<String> others = new LinkedHashSet<String>();
		for (Map<String, String> r : s.records("paper")) {
			others.add(subjectId.equals(r.get("courseID")) ? r.get("userID") : userId);
		}
		for (String other : others) {
			List<Map<String, String>> theirs = submitted(s, other, subjectId);
			rank += !theirs.isEmpty() && number(theirs.get(theirs.size() - 1), "paperScore") > today ? 1 : 0;
		}
		int well = 0, basic = 0, weak = 0, none = 0;
		for (Object o : mastery(s, userId, subjectId, "")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> p = (Map<String, Object>) o;
			if (master(s, userId, (String) p.get("pointID")) == null) {
				none++;
			} else {
				well += "1".equals(p.get("degree")) ? 1 : 0;
				basic += "0".equals(p.get("degree")) ? 1 : 0;
				weak += "-1".equals(p.get("degree")) ? 1 : 0;
			}
		}
		int points = well + basic + weak + none;
		float perQuestion = total == 0 ? 0 : (float) (time / total);
		return Reply.json(obj("code", 1, "totalScore", String.valueOf(today), "scoreRank", String.valueOf(rank),
				"master", percent(well, points), "basicMastery", percent(basic, points), "notMaster", percent(weak, points),
				"notPractice", percent(none, points), "cumurightPer", percent((int) right, (int) total), "learningTime",
				(long) time, "radiAvgSpendTime", perQuestion, "multiAvgSpendTime", perQuestion, "judgAvgSpendTime",
				perQuestion, "courseScore", obj("courseID", subjectId, "courseScore", full), "scoreChange",
				obj("lastScore", last, "todayScore", today), "userscore", scores));
	}

	/** A paged reply: the JSON encoded as the app's DataDecoder reads it; no rows ends paging. */
	private static Reply paged(boolean empty, Object page) {
		return Reply.json(obj("code", 1, "paramValue", empty ? "" : DataDecoder.encode(new Gson().toJson(page))));
	}

	private static int rows(Store s) {
		return Integer.parseInt(s.text("downloadPageRows", "2"));
	}

	/** The rows of a list from starRow (1-based), a page of the given size. */
	private static <T> List<T> page(List<T> list, String starRow, int size) {
		int from = Math.min(list.size(), Math.max(1, Integer.parseInt(starRow)) - 1);
		return list.subList(from, Math.min(list.size(), from + size));
	}

	/** The user's wrong (flag "1") or favourite (flag "0") questions of the subject, 100 a page. */
	private static Reply markedQuestions(Store s, Req req) {
		List<String> ids = page(markedIn(s, req.param("userID"), "1".equals(req.param("flag")) ? "error" : "favorite",
				req.param("courseID")), req.param("starRow"), 100);
		List<Object> questions = new ArrayList<Object>(), parents = new ArrayList<Object>(), options = new ArrayList<Object>(),
				points = new ArrayList<Object>();
		for (String id : ids) {
			JsonObject q = question(s, id);
			questions.add(quesRow(q));
			addOptions(q, options);
			JsonObject parent = question(s, text(q, "parentID"));
			if (parent != null) {
				parents.add(quesRow(parent));
			}
			for (JsonElement p : q.getAsJsonArray("points")) {
				points.add(obj("pointID", p.getAsInt(), "pointQuesID", pointQuesId(p.getAsString(), id), "questionID",
						Integer.parseInt(id)));
			}
		}
		return paged(ids.isEmpty(), obj("quesInfoList", questions, "parentQuesInfoList", parents, "quesOptionList",
				options, "quesPointList", points));
	}

	private static int pointQuesId(String pointId, String questionId) {
		return (pointId + questionId).hashCode() & 0x7fffffff;
	}

	/** Wrong (flag "1") or favourite (else) question counts of the subject by chapter and point. */
	private static Reply markedCounts(Store s, Req req) {
		String subjectId = req.param("courseID");
		List<String> ids = markedIn(s, req.param("userID"), "1".equals(req.param("flag")) ? "error" : "favorite", subjectId);
		List<Object> chapters = new ArrayList<Object>();
		for (JsonObject c : chapters(s, subjectId)) {
			List<Object> points = new ArrayList<Object>();
			int chapterCount = 0;
			for (JsonObject p : points(s, subjectId)) {
				int count = 0;
				for (String id : ids) {
					count += text(p, "chapterId").equals(text(c, "chapterId")) && hasPoint(question(s, id), text(p, "pointId")) ? 1 : 0;
				}
				if (count > 0) {
					points.add(obj("pointID", text(p, "pointId"), "pointName", text(p, "pointName"), "pointNum", String.valueOf(count)));
					chapterCount += count;
				}
			}
			if (chapterCount > 0) {
				chapters.add(obj("chapterID", text(c, "chapterId"), "chapterName", text(c, "chapterName"), "totalCounts",
						String.valueOf(chapterCount), "pointList", points));
			}
		}
		return Reply.json(obj("code", 1, "1".equals(req.param("flag")) ? "errorQueList" : "collectQueList", chapters));
	}

	private static int end(Req req, List<?> page) {
		return Math.max(1, Integer.parseInt(req.param("starRow"))) + page.size();
	}

	private static Reply downChapters(Store s, Req req) {
		String subjectId = req.param("courseID");
		List<JsonObject> page = page(chapters(s, subjectId), req.param("starRow"), rows(s));
		List<Object> chapters = new ArrayList<Object>(), links = new ArrayList<Object>();
		for (JsonObject c : page) {
			chapters.add(obj("chapterListID", text(c, "chapterId"), "chapterID", c.get("chapterId").getAsInt(), "chapterName",
					text(c, "chapterName"), "sequence", c.get("sequence").getAsInt(), "status", "1"));
			for (JsonObject p : points(s, subjectId)) {
				if (text(p, "chapterId").equals(text(c, "chapterId"))) {
					links.add(obj("chapterID", c.get("chapterId").getAsInt(), "pointID", p.get("pointId").getAsInt()));
				}
			}
		}
		return paged(page.isEmpty(), obj("courseID", Integer.parseInt(subjectId), "endRow", end(req, page), "chapterList",
				chapters, "chapterPoint", links));
	}

	private static Reply downPoints(Store s, Req req) {
		String subjectId = req.param("courseID");
		List<JsonObject> all = points(s, subjectId), page = page(all, req.param("starRow"), rows(s));
		List<Object> points = new ArrayList<Object>(), links = new ArrayList<Object>();
		for (JsonObject p : page) {
			points.add(obj("courseID", subjectId, "pointID", text(p, "pointId"), "pointLevel", text(p, "starLevel"),
					"pointName", text(p, "pointName"), "pointYear", text(p, "pointYear"), "sequence", all.indexOf(p) + 1,
					"status", "1"));
			for (JsonObject q : questions(s, subjectId)) {
				if (hasPoint(q, text(p, "pointId"))) {
					links.add(obj("pointID", p.get("pointId").getAsInt(), "pointQuesID",
							pointQuesId(text(p, "pointId"), text(q, "questionID")), "questionID", q.get("questionID").getAsInt()));
				}
			}
		}
		return paged(page.isEmpty(), obj("courseID", Integer.parseInt(subjectId), "endRow", end(req, page), "pointList",
				points, "pointQues", links));
	}

	private static Reply downQuestions(Store s, Req req) {
		List<JsonObject> page = page(questions(s, req.param("courseID")), req.param("starRow"), rows(s));
		List<Object> questions = new ArrayList<Object>(), options = new ArrayList<Object>();
		for (JsonObject q : page) {
			questions.add(quesRow(q));
			addOptions(q, options);
		}
		return paged(page.isEmpty(), obj("courseID", Integer.parseInt(req.param("courseID")), "endRow", end(req, page),
				"quesList", questions, "quesOption", options));
	}

	/** Last papers (zPaperflag sent) or net papers (mPaperflag sent) with their parts and questions. */
	private static Reply downPapers(Store s, Req req) {
		String subjectId = req.param("courseID");
		List<JsonObject> page = page(papers(s, subjectId, req.params.containsKey("zPaperflag") ? "1" : "2"),
				req.param("starRow"), 1);
		List<Object> papers = new ArrayList<Object>(), parts = new ArrayList<Object>(), links = new ArrayList<Object>(),
				questions = new ArrayList<Object>(), options = new ArrayList<Object>();
		for (JsonObject p : page) {
			papers.add(obj("paperViewID", text(p, "paperViewID"), "paperViewName", text(p, "paperViewName"), "paperYear",
					text(p, "paperYear"), "contestTimeLimit", text(p, "contestTimeLimit"), "contestTimes", "0", "allScore",
					text(p, "allScore"), "centerID", text(p, "centerID"), "paperDifficult", text(p, "paperDifficult"),
					"openStatus", "1", "status", "1", "paperType", text(p, "paperType")));
			for (JsonElement e : p.getAsJsonArray("parts")) {
				JsonObject part = e.getAsJsonObject();
				parts.add(obj("paperViewID", text(p, "paperViewID"), "partID", text(part, "partid"), "partName",
						text(part, "partname"), "quesTypeDesc", text(part, "quesTypeDesc"), "sequence", text(part, "sequence")));
				int sequence = 0;
				for (JsonElement id : part.getAsJsonArray("questions")) {
					JsonObject q = question(s, id.getAsString());
					links.add(obj("paperViewID", text(p, "paperViewID"), "partID", text(part, "partid"), "questionID",
							id.getAsString(), "sequence", String.valueOf(++sequence), "score", text(q, "score"),
							"splitScore", text(q, "splitScore"), "limitMinute", text(q, "limitMinute")));
					questions.add(quesRow(q));
					addOptions(q, options);
				}
			}
		}
		return paged(page.isEmpty(), obj("courseID", subjectId, "endRow", end(req, page), "paperList", papers, "paperPart",
				parts, "paperQues", links, "quesList", questions, "quesOption", options));
	}
}
