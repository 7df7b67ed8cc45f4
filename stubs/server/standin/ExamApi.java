/*
 * Answers the question-bank calls from the data file's questions, points, chapters and papers and
 * from per-user records in the store. It serves question lists for a point, a chapter or the
 * user's points below 0.6 mastery, and papers picked by id or at random for a subject. Submissions
 * score each answer against the stored answer and report each point's mastery before and after. It
 * also keeps and lists wrong answers, favourites, score history and courses of points, and serves
 * the pictures in the data file.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdera.med.exam.bank.app.utils.DataDecoder;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

import static standin.StandInServer.obj;

/**
 * The exam calls: questions of a point, a chapter, a paper, a random paper of a subject and the
 * user's weak points; papers submitted (scored, each point's mastery from the user's answers);
 * wrong questions, favourites, error history, score trend and courses of points. Questions come
 * from the data file; answers, errors and favourites are kept per user ("examAnswer",
 * "paper", and the exam box's "error" and "favorite").
 */
final class ExamApi {

	private static final String BANK = "/newApi/qzbank/version2.0/";
	private static final Gson GSON = new Gson();
	/** A point is weak below this mastery; one-to-one practice takes its questions. */
	private static final double WEAK = 0.6;

	private ExamApi() {
	}

	static void register(StandInServer server) {
		Store s = server.store();
		server.route(BANK + "getPointQuesInfo.shtm", req -> questions(s, req, byPoint(s, req)));
		server.route(BANK + "getOneToOneQues.shtm", req -> questions(s, req, weakPoints(s, req)));
		server.route(BANK + "getPaperQuesInfo.shtm", req -> paper(s, req, find(s, "papers", "paperViewID", req.param("paperviewid"))));
		server.route(BANK + "getIntelligentPaper.shtm", req -> paper(s, req, randomPaper(s, req.param("courseID"))));
		server.route(BANK + "savePaperView.shtm", req -> submit(s, decode(req)));
		server.route(BANK + "getPaperUserAnswer.shtm", req -> userAnswers(s, req));
		server.route(BANK + "getTestScoreCurrent.shtm", req -> scores(s, req));
		server.route(BANK + "getQuestionErrorRecord.shtm", req -> errorRecord(s, req));
		server.route(BANK + "saveErrorQue.shtm", req -> keepErrors(s, decode(req)));
		server.route(BANK + "saveFavors.shtm", req -> favour(s, decode(req), "add"));
		server.route(BANK + "cancelFavors.shtm", req -> favour(s, decode(req), "cancel"));
		server.route(BANK + "getUserAllFav.shtm", req -> favourites(s, req));
		server.route(BANK + "pointGetCwareInfo.shtm", req -> cwares(s, req));
		server.route("/mobilewap/wap/qzbank/shareStudyReport.shtm", req -> shareReport(s, req));
		// the questions' pictures: data file "pictures", a path and its PNG in base64
		for (Map.Entry<String, JsonElement> picture : s.data().getAsJsonObject("pictures").entrySet()) {
			byte[] png = Base64.getDecoder().decode(picture.getValue().getAsString());
			server.route(picture.getKey(), req -> new Reply(200, "image/png", png));
		}
	}

	private static JsonObject decode(Req req) {
		return JsonParser.parseString(DataDecoder.decode(req.param("paramValue"))).getAsJsonObject();
	}

	private static String text(JsonObject o, String field) {
		return o.has(field) ? o.get(field).getAsString() : "";
	}

	private static JsonObject find(Store s, String list, String field, String value) {
		for (JsonElement e : s.array(list)) {
			if (text(e.getAsJsonObject(), field).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static List<JsonObject> all(Store s, String list) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : s.array(list)) {
			found.add(e.getAsJsonObject());
		}
		return found;
	}

	private static String subjectOfPoint(Store s, String pointId) {
		JsonObject point = find(s, "points", "pointId", pointId);
		return point == null ? "" : text(find(s, "chapters", "chapterId", text(point, "chapterId")), "subjectId");
	}

	private static Set<String> pointsOf(JsonObject question) {
		Set<String> ids = new LinkedHashSet<String>();
		for (JsonElement e : question.getAsJsonArray("points")) {
			ids.add(e.getAsString());
		}
		return ids;
	}

	/** The point asked, or every point of the chapter asked. */
	private static Set<String> byPoint(Store s, Req req) {
		Set<String> ids = new LinkedHashSet<String>();
		for (JsonObject p : all(s, "points")) {
			if (text(p, "pointId").equals(req.param("pointID")) || text(p, "chapterId").equals(req.param("chapterID"))) {
				ids.add(text(p, "pointId"));
			}
		}
		return ids;
	}

	/** The subject's points that the user masters less than {@link #WEAK} (never answered: 0). */
	private static Set<String> weakPoints(Store s, Req req) {
		Set<String> ids = new LinkedHashSet<String>();
		for (JsonObject p : all(s, "points")) {
			if (subjectOfPoint(s, text(p, "pointId")).equals(req.param("courseID"))
					&& mastery(s, req.param("userID"), text(p, "pointId")) < WEAK) {
				ids.add(text(p, "pointId"));
			}
		}
		return ids;
	}

	/** The share of the user's answers to the point's questions that were right, 0 when none. */
	private static double mastery(Store s, String userId, String pointId) {
		int answered = 0, right = 0;
		for (Map<String, String> a : s.records("examAnswer")) {
			JsonObject q = find(s, "questions", "questionID", a.get("questionID"));
			if (a.get("userID").equals(userId) && q != null && pointsOf(q).contains(pointId)) {
				answered++;
				right += "1".equals(a.get("right")) ? 1 : 0;
			}
		}
		return answered == 0 ? 0 : (double) right / answered;
	}

	private static Reply questions(Store s, Req req, Set<String> pointIds) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject q : all(s, "questions")) {
			if (!Collections.disjoint(pointsOf(q), pointIds)) {
				ids.add(text(q, "questionID"));
			}
		}
		if (ids.isEmpty()) {
			return Reply.json(obj("code", "0", "msg", "没有试题", "imsg", "no questions for " + req.params));
		}
		return Reply.json(obj("code", "1", "msg", "ok", "paramValue", DataDecoder.encode(
				GSON.toJson(questionInfo(s, req.param("userID"), ids, null)))));
	}

	/** A paper: its questions, parts and the place of each question. */
	private static Reply paper(Store s, Req req, JsonObject paper) {
		if (paper == null) {
			return Reply.json(obj("code", "0", "msg", "试卷不存在", "imsg", "no paper for " + req.params));
		}
		List<String> ids = new ArrayList<String>();
		List<Object> parts = new ArrayList<Object>(), places = new ArrayList<Object>();
		for (JsonElement e : paper.getAsJsonArray("parts")) {
			JsonObject part = e.getAsJsonObject();
			parts.add(obj("partid", text(part, "partid"), "partname", text(part, "partname"),
					"quesTypeDesc", text(part, "quesTypeDesc"), "sequence", text(part, "sequence")));
			int sequence = 0;
			for (JsonElement id : part.getAsJsonArray("questions")) {
				JsonObject q = find(s, "questions", "questionID", id.getAsString());
				ids.add(id.getAsString());
				places.add(obj("questionID", id.getAsString(), "partID", text(part, "partid"), "limitMinute",
						text(q, "limitMinute"), "score", text(q, "score"), "splitScore", text(q, "splitScore"),
						"sequence", String.valueOf(++sequence)));
			}
		}
		Map<String, Object> info = questionInfo(s, req.param("userID"), ids, parts);
		info.put("paperViewID", text(paper, "paperViewID"));
		info.put("totalScore", text(paper, "allScore"));
		info.put("contestTimeLimit", Integer.parseInt(text(paper, "contestTimeLimit")));
		info.put("paperQues", places);
		return Reply.json(obj("code", "1", "msg", "ok", "paramValue", DataDecoder.encode(GSON.toJson(info))));
	}

	private static JsonObject randomPaper(Store s, String subjectId) {
		List<JsonObject> papers = new ArrayList<JsonObject>();
		for (JsonObject p : all(s, "papers")) {
			if (text(p, "subjectId").equals(subjectId)) {
				papers.add(p);
			}
		}
		Collections.shuffle(papers);
		return papers.isEmpty() ? null : papers.get(0);
	}

	/** The lists the app's QuestionParser reads, for the questions (and their parents). */
	private static Map<String, Object> questionInfo(Store s, String userId, List<String> ids, List<Object> parts) {
		List<Object> questions = new ArrayList<Object>(), parents = new ArrayList<Object>(), options = new ArrayList<Object>(),
				points = new ArrayList<Object>(), chapters = new ArrayList<Object>(), chapterPoints = new ArrayList<Object>();
		Set<String> chapterIds = new LinkedHashSet<String>(), parentIds = new LinkedHashSet<String>();
		for (String id : ids) {
			JsonObject q = find(s, "questions", "questionID", id);
			questions.add(question(s, q));
			if (!text(q, "parentID").isEmpty() && parentIds.add(text(q, "parentID"))) {
				parents.add(question(s, find(s, "questions", "questionID", text(q, "parentID"))));
			}
			for (JsonElement e : q.getAsJsonArray("options")) {
				JsonObject o = e.getAsJsonObject();
				options.add(obj("questionID", id, "quesValue", text(o, "quesValue"), "quesOption", text(o, "quesOption"),
						"sequence", text(o, "sequence")));
			}
			int sequence = 0;
			for (String pointId : pointsOf(q)) {
				JsonObject p = find(s, "points", "pointId", pointId);
				points.add(obj("pointID", pointId, "questionID", id, "sequence", String.valueOf(++sequence), "pointName",
						text(p, "pointName"), "pointLevel", text(p, "starLevel"), "master", String.valueOf(mastery(s, userId, pointId))));
				if (chapterIds.add(text(p, "chapterId"))) {
					JsonObject c = find(s, "chapters", "chapterId", text(p, "chapterId"));
					chapters.add(obj("chapterID", text(c, "chapterId"), "chapterName", text(c, "chapterName"), "sequence", text(c, "sequence")));
				}
				chapterPoints.add(obj("chapterID", text(p, "chapterId"), "pointID", pointId));
			}
		}
		Map<String, Object> info = obj("quesInfoList", questions, "parentQuesInfoList", parents, "quesOptionList", options,
				"quesPointList", points, "chapterList", chapters, "chapterMatterList", chapterPoints);
		if (parts != null) {
			info.put("paperPartList", parts);
		}
		return info;
	}

	/** A question as sent: times answered and the right rate come from every user's answers. */
	private static Map<String, Object> question(Store s, JsonObject q) {
		int answered = 0, right = 0;
		for (Map<String, String> a : s.records("examAnswer")) {
			if (a.get("questionID").equals(text(q, "questionID"))) {
				answered++;
				right += "1".equals(a.get("right")) ? 1 : 0;
			}
		}
		return obj("questionID", text(q, "questionID"), "quesTypeID", text(q, "quesTypeID"), "paperTypeName",
				text(q, "paperTypeName"), "content", text(q, "content"), "answer", text(q, "answer"), "analysis",
				text(q, "analysis"), "score", text(q, "score"), "limitMinute", text(q, "limitMinute"), "splitScore",
				text(q, "splitScore"), "answeredTimes", String.valueOf(answered), "rightPercent",
				String.valueOf(answered == 0 ? 0 : (double) right / answered),
				"parentID", text(q, "parentID").isEmpty() ? "0" : text(q, "parentID"));
	}

	/** Scores each history's answers, keeps them, and answers the points' mastery before and after. */
	private static Reply submit(Store s, JsonObject body) {
		String userId = text(body, "userID");
		if (userId.isEmpty() || !body.has("quesitonHis")) {
			return Reply.json(obj("code", "0", "msg", "参数错误", "imsg", "userID and quesitonHis are needed"));
		}
		List<Object> pointScores = new ArrayList<Object>(), paperScores = new ArrayList<Object>();
		for (JsonElement e : body.getAsJsonArray("quesitonHis")) {
			JsonObject history = e.getAsJsonObject();
			String paperScoreId = String.valueOf(s.records("paper").size() + 1);
			Map<String, Double> before = new LinkedHashMap<String, Double>();
			double score = 0;
			List<Map<String, String>> answers = new ArrayList<Map<String, String>>();
			for (JsonElement a : history.getAsJsonArray("answers")) {
				JsonObject q = find(s, "questions", "questionID", text(a.getAsJsonObject(), "questionID"));
				if (q == null) {
					continue;
				}
				boolean right = text(q, "answer").equals(text(a.getAsJsonObject(), "userAnswer"));
				score += right ? Double.parseDouble(text(q, "score")) : 0;
				for (String pointId : pointsOf(q)) {
					before.putIfAbsent(pointId, mastery(s, userId, pointId));
				}
				answers.add(new LinkedHashMap<String, String>(Map.of("userID", userId, "paperScoreID", paperScoreId,
						"questionID", text(q, "questionID"), "userAnswer", text(a.getAsJsonObject(), "userAnswer"),
						"right", right ? "1" : "0")));
			}
			answers.forEach(a -> s.record("examAnswer", a));
			Map<String, String> paper = new LinkedHashMap<String, String>(Map.of("userID", userId, "courseID",
					text(body, "courseID"), "paperViewID", text(history, "paperViewID"), "paperScoreID", paperScoreId,
					"createTime", text(history, "createTime"), "lastScore", String.valueOf(score), "spendTime",
					text(history, "spendTime"), "flag", text(history, "flag")));
			// what the exam box's history and report read of a submitted paper
			paper.put("paperScore", String.valueOf(score));
			paper.put("totalNum", String.valueOf(answers.size()));
			paper.put("rightNum", String.valueOf(answers.stream().filter(a -> "1".equals(a.get("right"))).count()));
			s.record("paper", paper);
			List<Object> points = new ArrayList<Object>();
			for (Map.Entry<String, Double> p : before.entrySet()) {
				JsonObject point = find(s, "points", "pointId", p.getKey());
				double after = mastery(s, userId, p.getKey());
				points.add(obj("pointID", p.getKey(), "pointName", text(point, "pointName"), "degree",
						String.valueOf(after - p.getValue()), "pointLevel", text(point, "starLevel"), "master", String.valueOf(after)));
			}
			pointScores.add(obj("paperScoreID", paperScoreId, "pointList", points));
			if ("1".equals(text(history, "flag")) || "4".equals(text(history, "flag"))) {
				paperScores.add(obj("paperViewID", text(history, "paperViewID"), "paperScoreID", paperScoreId,
						"createTime", text(history, "createTime")));
			}
		}
		// only papers are scored: a practice's answer has no paperScoreList, else the app asks its score trend
		return Reply.json(obj("code", "1", "msg", "ok", "pointScoreList", pointScores, "paperScoreList",
				paperScores.isEmpty() ? null : paperScores));
	}

	private static Map<String, String> paperScore(Store s, String userId, String paperScoreId) {
		for (Map<String, String> score : s.records("paper")) {
			if (score.get("userID").equals(userId) && score.get("paperScoreID").equals(paperScoreId)) {
				return score;
			}
		}
		return null;
	}

	/** The answers of one submitted paper, its score, and the paper's full score. */
	private static Reply userAnswers(Store s, Req req) {
		Map<String, String> score = paperScore(s, req.param("userID"), req.param("paperScoreID"));
		if (score == null) {
			return Reply.json(obj("code", "0", "msg", "没有该记录"));
		}
		List<Object> answers = new ArrayList<Object>();
		for (Map<String, String> a : s.records("examAnswer")) {
			if (a.get("paperScoreID").equals(score.get("paperScoreID"))) {
				answers.add(obj("questionID", a.get("questionID"), "userAnswer", a.get("userAnswer")));
			}
		}
		JsonObject paper = find(s, "papers", "paperViewID", score.get("paperViewID"));
		return Reply.json(obj("code", "1", "msg", "ok", "papaerUserAnswerList", answers, "papaerScoreList",
				List.of(obj("lastScore", score.get("lastScore"), "paperScore", paper == null ? "" : text(paper, "allScore"),
						"spendTime", score.get("spendTime")))));
	}

	/** The user's scores of a paper, oldest first. */
	private static Reply scores(Store s, Req req) {
		if (req.param("paperViewID").isEmpty() || req.param("userID").isEmpty()) {
			return Reply.json(obj("code", "0", "msg", "参数错误", "imsg", "userID and paperViewID are needed"));
		}
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> score : s.records("paper")) {
			if (score.get("userID").equals(req.param("userID")) && score.get("paperViewID").equals(req.param("paperViewID"))) {
				list.add(obj("createtime", score.get("createTime"), "lastScore", score.get("lastScore")));
			}
		}
		return Reply.json(obj("code", "1", "msg", "ok", "TestScoreList", list));
	}

	private static Reply keepErrors(Store s, JsonObject body) {
		for (JsonElement e : body.getAsJsonObject("errors").getAsJsonArray("errors")) {
			JsonObject error = e.getAsJsonObject();
			s.record("error", Map.of("userID", text(body, "userID"), "questionID", text(error, "questionID"),
					"userAnswer", text(error, "userAnswer"), "chapterID", text(error, "chapterID"),
					"createTime", LocalDateTime.now().withNano(0).toString().replace('T', ' ')));
		}
		return Reply.json(obj("code", "1", "msg", "ok"));
	}

	/** The wrong answers that the user saved for the question, newest first. */
	private static Reply errorRecord(Store s, Req req) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> error : s.records("error")) {
			if (error.get("userID").equals(req.param("userID")) && error.get("questionID").equals(req.param("questionID"))) {
				list.add(0, obj("questionID", error.get("questionID"), "userAnswer", error.get("userAnswer"),
						"createTime", error.get("createTime")));
			}
		}
		return Reply.json(obj("code", "1", "msg", "ok", "paramValue",
				DataDecoder.encode(GSON.toJson(obj("questionErrors", list)))));
	}

	/** Adds or cancels favourites; questions that the bank lacks are not taken. */
	private static Reply favour(Store s, JsonObject body, String action) {
		List<Object> taken = new ArrayList<Object>();
		for (JsonElement e : body.getAsJsonObject("favorites").getAsJsonArray("favorites")) {
			String id = text(e.getAsJsonObject(), "questionID");
			if (find(s, "questions", "questionID", id) != null) {
				s.record("favorite", Map.of("userID", text(body, "userID"), "questionID", id, "action", action));
				taken.add(obj("questionID", id));
			}
		}
		return Reply.json(obj("code", "1", "msg", "ok", "succQues", taken));
	}

	/** The user's favourites from starIndex on, a page at most. */
	private static Reply favourites(Store s, Req req) {
		List<String> list = BoxApi.marked(s, req.param("userID"), "favorite");
		int from = Math.min(list.size(), req.param("starIndex").matches("\\d+") ? Integer.parseInt(req.param("starIndex")) : 0);
		return Reply.json(obj("code", "1", "msg", "ok", "favQuesList", list.subList(from, Math.min(list.size(), from + 100))));
	}

	/** The courses of the points asked (data file "cwares"). */
	private static Reply cwares(Store s, Req req) {
		List<String> pointIds = List.of(req.param("pointidStr").split(","));
		List<Object> list = new ArrayList<Object>();
		for (JsonObject c : all(s, "cwares")) {
			if (pointIds.contains(text(c, "pointID"))) {
				list.add(c);
			}
		}
		return Reply.json(obj("code", "1", "msg", "ok", "cwareList", list));
	}

	/** The shared report page: the practice report (saveReportParam) of that paperScoreID. */
	private static Reply shareReport(Store s, Req req) {
		for (Map<String, String> report : s.records("report")) {
			if (report.getOrDefault("paperScoreID", "").equals(req.param("shareID"))) {
				return Reply.html("<html><body><h1>学习报告</h1><p>做题 " + report.get("totalNum") + " 道, 答对 "
						+ report.get("rightNum") + " 道, 正确率 " + Reply.escape(report.get("correctRate")) + "</p></body></html>");
			}
		}
		return new Reply(404, "text/html; charset=UTF-8", "<html><body>报告不存在</body></html>");
	}
}
