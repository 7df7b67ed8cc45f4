package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

import static standin.StandInServer.obj;

/**
 * Questions to teachers: a user's questions and follow-ups, kept as "faq" records whose fields are
 * the reply fields of the list, the teachers' answers written in by {@link #answer}, and the
 * pictures uploaded for them, served back at the URL the upload answers.
 */
public final class FaqApi {

	private static final String FAQ = "/newApi/qzbank/version2.0/faq/", PICTURE = "/newApi/faq/phone/picture.shtm";

	private FaqApi() {
	}

	static void register(StandInServer server) {
		Store s = server.store();
		server.route(FAQ + "saveQuestionFaq.shtm", req -> save(s, req, null));
		server.route(FAQ + "saveFaq.shtm", req -> save(s, req, req.param("topicID")));
		server.route(FAQ + "getQueListByUid.shtm", req -> list(s, req));
		server.route("/newApi/faq/phone/getPictureUrl.shtm", req -> upload(s, req));
		server.route(PICTURE, req -> picture(s, req));
	}

	/** A teacher answers a stored question: its answer, answer time and teacher are set. */
	public static void answer(StandInServer server, String faqId, String teacherName, String answerHtml) {
		Store s = server.store();
		synchronized (s) {
			Map<String, String> faq = find(s, null, faqId);
			faq.put("answer", answerHtml);
			faq.put("answererName", teacherName);
			faq.put("answerTime", now());
			faq.put("isAnswer", "1");
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The stored question of that id (and of that user unless uid is null), or null. */
	private static Map<String, String> find(Store s, String uid, String faqId) {
		for (Map<String, String> faq : s.records("faq")) {
			if (faq.get("faqID").equals(faqId) && (uid == null || faq.get("uid").equals(uid))) {
				return faq;
			}
		}
		return null;
	}

	/** A new question (topic null) or a follow-up of the user's question topic. */
	private static Reply save(Store s, Req req, String topic) {
		String uid = req.param("uid");
		if (s.userByUid(uid) == null || req.param("content").isEmpty()) {
			return Reply.json(obj("code", 0, "msg", "用户或问题内容为空"));
		}
		Map<String, String> followed = topic == null ? null : find(s, uid, topic);
		if (topic != null && followed == null) {
			return Reply.json(obj("code", 0, "msg", "追问的问题不存在"));
		}
		String faqId = String.valueOf(s.records("faq").size() + 1), time = now();
		s.record("faq", question(uid, req.param("userName"), faqId, req.param("boardID"), req.param("title"), time,
				req.param("majorID"), req.param("content"), followed == null ? "" : followed.get("content"),
				topic == null ? faqId : topic, req.param("categoryID")));
		return Reply.json(obj("code", 1, "topicID", topic == null ? faqId : topic, "faqID", faqId,
				"createTime", time, "answerHours", s.text("faqAnswerHours", "24"), "boardID", req.param("boardID")));
	}

	/** A question's record from its fields in the order of names; the answer fields start empty. */
	private static Map<String, String> question(String... v) {
		String[] names = { "uid", "userName", "faqID", "boardID", "title", "createtime", "majorID", "content",
				"preContext", "topicID", "categoryID" };
		Map<String, String> faq = new LinkedHashMap<String, String>();
		for (int i = 0; i < names.length; i++) {
			faq.put(names[i], v[i]);
		}
		for (String empty : new String[] { "answer", "answerTime", "essential", "courseID", "courseName",
				"questionID", "faqFlag", "answererName" }) {
			faq.put(empty, "");
		}
		faq.put("isAnswer", "0");
		return faq;
	}

	/**
	 * The user's questions, newest first, rows startIndex (1-based, as the app's first page "1" to
	 * "10" asks) to endIndex (or the one faqID), and the
	 * current state of the questions named in noAnswerfaqIDs.
	 */
	private static Reply list(Store s, Req req) {
		String uid = req.param("uid");
		int start, end;
		try {
			start = Integer.parseInt(req.param("startIndex"));
			end = Integer.parseInt(req.param("endIndex"));
		} catch (NumberFormatException e) {
			return Reply.json(obj("code", "0", "msg", "startIndex and endIndex are needed"));
		}
		List<Map<String, String>> mine = new ArrayList<Map<String, String>>(), noAnswer = new ArrayList<Map<String, String>>();
		List<String> asked = Arrays.asList(req.param("noAnswerfaqIDs").split(","));
		for (Map<String, String> faq : s.records("faq")) {
			if (faq.get("uid").equals(uid) && (req.param("faqID").isEmpty() || req.param("faqID").equals(faq.get("faqID")))) {
				mine.add(0, faq);
				if (asked.contains(faq.get("faqID"))) {
					noAnswer.add(faq);
				}
			}
		}
		int from = Math.min(Math.max(0, start - 1), mine.size());
		return Reply.json(obj("code", "1", "myQueList", mine.subList(from, Math.max(from, Math.min(end, mine.size()))),
				"noAnswerList", noAnswer));
	}

	/** Keeps the picture of the multipart part "hello" and answers the URL it is served at. */
	private static Reply upload(Store s, Req req) {
		byte[] picture = req.files.get("hello");
		if (picture == null || !"FAQ".equals(req.param("origin"))) {
			return Reply.json(obj("result", "", "msg", "no picture"));
		}
		String key = s.addUpload(req.fileNames.get("hello"), picture);
		return Reply.json(obj("result", "http://" + req.host + PICTURE + "?key=" + key));
	}

	private static Reply picture(Store s, Req req) {
		byte[] picture = s.upload(req.param("key"));
		return picture == null ? new Reply(404, "text/plain; charset=UTF-8", "no picture")
				: new Reply(200, "image/jpeg", picture);
	}
}
