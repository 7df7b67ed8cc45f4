/*
 * Each path under the two prefixes is bound by register to a handler over the shared Store; a
 * handler reads the data file's lists or the records kept so far and answers with a JSON or
 * plain-text Reply. The reports that report records are what points and countDown later read for a
 * user's mastery and weekly question count. sendCode keeps each code in smsCodes under its kind
 * and phone. A password reset also keeps the user and code under the validateData it hands back.
 * modifyPassword and cancelCheck remove the entry they checked once it passes.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.med.exam.bank.app.utils.DataDecoder;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;
import standin.Store.User;

import static standin.StandInServer.obj;

/**
 * The question bank and member calls of the app shell: majors and subjects, chapters, points, the
 * exam countdown, honor levels, learning time and reports, the upgrade check, and the SMS codes of
 * phone binding, password reset and account cancellation. The bank comes from the data file, the
 * mastery and weekly counts from the reports received.
 */
final class BankApi {

	private static final String BANK = "/newApi/qzbank/", MEMBER = "/newApi/member/";
	private static final Random RANDOM = new Random();

	private BankApi() {
	}

	static void register(StandInServer server) {
		Store s = server.store();
		server.route(BANK + "version2.0/getMajorAndSubject.shtm", req -> majors(s));
		server.route(BANK + "version2.0/getChapterList.shtm", req -> chapters(s, req));
		server.route(BANK + "version2.0/getPointList.shtm", req -> points(s, req));
		server.route(BANK + "version2.0/getCountDownAndQuesStat.shtm", req -> countDown(s, req));
		server.route(BANK + "version2.0/getHonorInfo.shtm", req -> honors(s, false));
		server.route(BANK + "version3.1/getHonorInfoNew.shtm", req -> honors(s, true));
		server.route(BANK + "version2.0/saveUserTime.shtm", req -> learnTime(s, req));
		server.route(BANK + "version3.1/saveReportParam.shtm", req -> report(s, req));
		server.route(MEMBER + "updteUserInfo.shtm", req -> userIcon(s, req));
		server.route(MEMBER + "getAppVersion.shtm", req -> appVersion(s, req));
		server.route(MEMBER + "checkPhoneBind.shtm", req -> checkBind(s, req));
		server.route(MEMBER + "sendFindPwdCode.shtm", req -> findPasswordCode(s, req));
		server.route(MEMBER + "modifyPassword.shtm", req -> modifyPassword(s, req));
		server.route(MEMBER + "sendMessageBySmsType.shtm", req -> cancelCode(s, req));
		server.route(MEMBER + "checkPhoneCodeBySmsType.shtm", req -> cancelCheck(s, req));
	}

	/** The items of a data file list whose field has the value. */
	private static List<JsonObject> where(Store s, String list, String field, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : s.array(list)) {
			if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
				found.add(e.getAsJsonObject());
			}
		}
		return found;
	}

	private static String text(JsonObject o, String field) {
		return o.get(field).getAsString();
	}

	private static Reply majors(Store s) {
		List<Object> majors = new ArrayList<Object>();
		for (JsonElement e : s.array("majors")) {
			String majorId = text(e.getAsJsonObject(), "majorId");
			List<Object> subjects = new ArrayList<Object>();
			for (JsonObject subject : where(s, "subjects", "majorId", majorId)) {
				subjects.add(obj("subjectId", text(subject, "subjectId"), "subjectName", text(subject, "subjectName")));
			}
			majors.add(obj("majorId", majorId, "majorName", text(e.getAsJsonObject(), "majorName"), "subjectList", subjects));
		}
		return Reply.json(obj("code", "1", "majorList", majors));
	}

	private static Reply chapters(Store s, Req req) {
		if (where(s, "subjects", "subjectId", req.param("courseID")).isEmpty()) {
			return Reply.json(obj("code", "0", "msg", "no subject " + req.param("courseID")));
		}
		List<Object> list = new ArrayList<Object>();
		for (JsonObject c : where(s, "chapters", "subjectId", req.param("courseID"))) {
			String chapterId = text(c, "chapterId");
			list.add(obj("chapterId", chapterId, "chapterName", text(c, "chapterName"), "sequence", text(c, "sequence"),
					"pointCount", String.valueOf(where(s, "points", "chapterId", chapterId).size())));
		}
		return Reply.json(obj("code", "1", "chapterList", list));
	}

	/** Points of a chapter with the user's mastery: the last "afterMaster" (percent) of a report, else 0. */
	private static Reply points(Store s, Req req) {
		List<Object> list = new ArrayList<Object>();
		for (JsonObject p : where(s, "points", "chapterId", req.param("chapterID"))) {
			String level = "0";
			for (Map<String, String> report : s.records("report")) {
				for (JsonElement e : report.get("userID").equals(req.param("userID"))
						? JsonParser.parseString(report.get("pointList")).getAsJsonArray() : new JsonArray()) {
					if (text(e.getAsJsonObject(), "pointID").equals(text(p, "pointId"))) {
						level = String.valueOf(Double.parseDouble(text(e.getAsJsonObject(), "afterMaster")) / 100);
					}
				}
			}
			list.add(obj("pointId", text(p, "pointId"), "pointName", text(p, "pointName"), "starLevel",
					text(p, "starLevel"), "masterLevel", level));
		}
		return Reply.json(obj("code", "1", "pointList", list));
	}

	/** Days left to the subject's exam date, and the questions the user's reports of this week hold. */
	private static Reply countDown(Store s, Req req) {
		List<JsonObject> subject = where(s, "subjects", "subjectId", req.param("courseID"));
		if (subject.isEmpty()) {
			return Reply.json(obj("code", "0", "msg", "no subject " + req.param("courseID")));
		}
		LocalDate today = LocalDate.now();
		long days = Math.max(0, ChronoUnit.DAYS.between(today, LocalDate.parse(text(subject.get(0), "examDate"))));
		String monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toString();
		int count = 0;
		for (Map<String, String> report : s.records("report")) {
			JsonArray points = JsonParser.parseString(report.get("pointList")).getAsJsonArray();
			if (report.get("userID").equals(req.param("userID")) && report.get("day").compareTo(monday) >= 0
					&& points.size() > 0 && req.param("courseID").equals(subjectOfPoint(s, points.get(0)))) {
				count += Integer.parseInt(report.get("totalNum"));
			}
		}
		return Reply.json(obj("code", "1", "countDownText", String.valueOf(days), "quesStatCount", count));
	}

	private static String subjectOfPoint(Store s, JsonElement reportPoint) {
		for (JsonObject p : where(s, "points", "pointId", text(reportPoint.getAsJsonObject(), "pointID"))) {
			return text(where(s, "chapters", "chapterId", text(p, "chapterId")).get(0), "subjectId");
		}
		return "";
	}

	/** The honor levels, in the new (info_of_honor) or the old (hornor_rank, type 1 only) shape. */
	private static Reply honors(Store s, boolean fresh) {
		List<Object> list = new ArrayList<Object>();
		for (JsonElement e : s.array("honors")) {
			JsonObject h = e.getAsJsonObject();
			if (fresh) {
				list.add(obj("honorNewID", text(h, "honorId"), "sectionBegin", h.get("sectionBegin"), "sectionEnd",
						h.get("sectionEnd"), "imageUrl", text(h, "imageUrl"), "imageText", text(h, "name"), "section",
						text(h, "section"), "type", text(h, "type")));
			} else if ("1".equals(text(h, "type"))) {
				list.add(obj("honorID", h.get("honorId").getAsInt(), "honorName", text(h, "name"), "honorUrl",
						text(h, "imageUrl"), "honorInfo", text(h, "info"), "section", text(h, "section"),
						"sectionBegin", h.get("sectionBegin"), "sectionEnd", h.get("sectionEnd")));
			}
		}
		return Reply.json(obj("code", 1, "honorList", list));
	}

	private static Reply learnTime(Store s, Req req) {
		if (s.userByUid(req.param("userID")) == null || !req.param("learnTime").matches("\\d+")) {
			return Reply.json(obj("code", "0", "msg", "unknown user or bad learnTime"));
		}
		s.record("learnTime", req.params);
		long total = 0;
		for (Map<String, String> r : s.records("learnTime")) {
			total += r.get("userID").equals(req.param("userID")) ? Long.parseLong(r.get("learnTime")) : 0;
		}
		return Reply.json(obj("code", "1", "msg", "ok", "total", total));
	}

	/** A practice report: paramValue is the JSON of its fields, encoded as the app's DataDecoder does. */
	private static Reply report(Store s, Req req) {
		JsonObject fields = JsonParser.parseString(DataDecoder.decode(req.param("paramValue"))).getAsJsonObject();
		if (!fields.has("userID") || !fields.has("pointList") || !fields.has("totalNum")
				|| !fields.get("totalNum").getAsString().matches("\\d+")) {
			return Reply.json(obj("code", "0", "msg", "userID, pointList and totalNum are needed"));
		}
		Map<String, String> report = new LinkedHashMap<String, String>();
		for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
			report.put(e.getKey(), e.getValue().getAsString());
		}
		report.put("day", LocalDate.now().toString());
		s.record("report", report);
		return Reply.json(obj("code", "1", "msg", "ok"));
	}

	/** The avatar address of a user; the app reads the plain text "1" as success. */
	private static Reply userIcon(Store s, Req req) {
		User user = s.userByUid(req.param("uid"));
		if (user != null && !req.param("imgurl").isEmpty()) {
			user.iconUrl = req.param("imgurl");
		}
		return new Reply(200, "text/plain; charset=UTF-8", user == null ? "0" : "1");
	}

	/** The latest version of the app asking; the app compares its versionCode. */
	private static Reply appVersion(Store s, Req req) {
		JsonObject v = s.data().getAsJsonObject("appVersion").deepCopy();
		v.addProperty("code", text(v, "appkey").equals(req.param("appkey")) ? "1" : "0");
		return Reply.json(v);
	}

	/** "Sends" a 6-digit code to the phone: kept in smsCodes as the phone would receive it. */
	private static String sendCode(Store s, String kind, String phone) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		s.smsCodes.put(kind + ":" + phone, code);
		return code;
	}

	private static User userByPhone(Store s, String phone) {
		for (User user : s.users()) {
			if (!phone.isEmpty() && phone.equals(user.mobile)) {
				return user;
			}
		}
		return null;
	}

	/** Registering: a bound phone is refused ("-2"), else a code is sent, answered salted and hashed. */
	private static Reply checkBind(Store s, Req req) {
		if (!req.param("phone").matches("1\\d{10}")) {
			return Reply.json(obj("code", "-100", "msg", "手机号格式不正确"));
		}
		if (userByPhone(s, req.param("phone")) != null) {
			return Reply.json(obj("code", "-2", "msg", "该手机号已绑定其他账号"));
		}
		String code = sendCode(s, "bind", req.param("phone"));
		return Reply.json(obj("code", "1", "msg", EncryptUtils.encode(code + "CAPTCHA_SALT_PLACEHOLDER")));
	}

	/** Finding a password: the phone must be the user's; data names the reset that the code opens. */
	private static Reply findPasswordCode(Store s, Req req) {
		User user = s.user(req.param("userName"));
		if (user == null) {
			return Reply.json(obj("valid", "-2", "msg", "用户不存在"));
		}
		if (!req.param("phone").equals(user.mobile)) {
			return Reply.json(obj("valid", "2", "msg", "手机号与账号绑定的不一致"));
		}
		String code = sendCode(s, "findPwd", user.mobile);
		String validateData = UUID.randomUUID().toString();
		s.smsCodes.put("reset:" + validateData, user.username + ":" + code);
		return Reply.json(obj("valid", "1", "msg", EncryptUtils.encrypt(code + "VERIFY_CODE_SALT"), "data", validateData));
	}

	/** Sets the new password when verifyCode is the hash of the code sent for this reset. */
	private static Reply modifyPassword(Store s, Req req) {
		String reset = s.smsCodes.get("reset:" + req.param("validateData"));
		if (reset == null) {
			return Reply.json(obj("valid", "0", "msg", "校验信息已失效, 请重新获取验证码"));
		}
		String[] userAndCode = reset.split(":");
		if (!EncryptUtils.encrypt(userAndCode[1] + "VERIFY_CODE_SALT").equals(req.param("verifyCode"))) {
			return Reply.json(obj("valid", "0", "msg", "验证码不正确"));
		}
		if (req.param("newPassword").isEmpty()) {
			return Reply.json(obj("valid", "0", "msg", "新密码不能为空"));
		}
		s.user(userAndCode[0]).password = req.param("newPassword");
		s.smsCodes.remove("reset:" + req.param("validateData"));
		return Reply.json(obj("valid", "1", "msg", "修改成功"));
	}

	private static Reply cancelCode(Store s, Req req) {
		if (userByPhone(s, req.param("phone")) == null) {
			return Reply.json(obj("code", "0", "msg", "该手机号未绑定账号"));
		}
		String code = sendCode(s, "sms" + req.param("smsType"), req.param("phone"));
		return Reply.json(obj("code", "1", "msg", "验证码已发送", "verifyCode", EncryptUtils.encrypt(code)));
	}

	/** Account cancellation: the code sent to the phone of the user asking opens the cancellation page. */
	private static Reply cancelCheck(Store s, Req req) {
		String key = "sms" + req.param("smsType") + ":" + req.param("phone");
		if (!req.param("verifyCode").equals(s.smsCodes.get(key))) {
			return Reply.json(obj("code", "0", "msg", "验证码错误"));
		}
		User user = s.userByUid(req.param("uid"));
		if (user == null || !req.param("phone").equals(user.mobile)) {
			return Reply.json(obj("code", "-1", "msg", "手机号不是当前账号绑定的手机号"));
		}
		s.smsCodes.remove(key);
		return Reply.json(obj("code", "1", "msg", "验证通过", "saveUrl",
				s.text("cancelAccountUrl", "") + "?uid=" + user.uid));
	}
}
