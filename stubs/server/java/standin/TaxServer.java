/*
 * Stand-in for the tax server (API_SERVER_SJ /sj/szzssw/, API_SERVER_ZRSF /zrsf/szzssw/) and the
 * tax portal (/lm/front/). Holds the records of tax.txt (taxpayers, consultations, videos,
 * documents, invoices) in memory, keeps what the app submits, and computes every answer from them.
 * Lists answer {"success":true,"data":[...]} (ParseJsonUtile); captcha images, invoice results and
 * question replies are Base64 with '+' sent as %2B.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaxServer {

	private static final int PAGE = 20;
	private static final String[] CATEGORIES = { "ssyh", "bsxz", "zxzc", "zcjd", "rdwt", "sstg", "dsxw", "tpxw",
			"zskwtjd", "zskssfg", "zskbslc", "zskrdwt", "fgkjbfg", "fgkyhzc", "fgkzjfg", "fgkdffg" };
	// segments a-g of a seven-segment digit: x, y, width, height
	private static final int[] SEGMENTS = { 0, 0, 12, 2, 10, 0, 2, 12, 10, 10, 2, 12, 0, 20, 12, 2, 0, 10, 2, 12, 0, 0,
			2, 12, 0, 10, 12, 2 };
	private static final int[] DIGITS = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };

	private static final List<String[]> taxpayers = new ArrayList<String[]>();
	/** consultations, newest first: date, title, content, 受理编号, 查询码, public flag, phone */
	private static final List<String[]> asks = new ArrayList<String[]>();
	private static final List<String[]> videos = new ArrayList<String[]>();
	private static final List<String[]> docs = new ArrayList<String[]>();
	private static final List<String[]> invoices = new ArrayList<String[]>();
	private static final List<String[]> ideas = new ArrayList<String[]>();
	/** captcha sessions: session id (cookie JSESSIONID and sessId) to code */
	private static final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
	private static final Random random = new Random();
	private static int sequence;

	public static void register(HttpServer server) throws IOException {
		for (String[] r : StandInServer.records("tax.txt")) {
			if ("nsr".equals(r[0])) {
				taxpayers.add(r);
			} else if ("ask".equals(r[0])) {
				asks.add(new String[] { r[1], r[2], r[3], String.format("%s%07d", r[1].replace("-", ""), ++sequence),
						"", "1", "" });
			} else if ("video".equals(r[0])) {
				videos.add(r);
			} else if ("doc".equals(r[0])) {
				docs.add(r);
			} else if ("fp".equals(r[0])) {
				invoices.add(r);
			}
		}
		server.createContext("/sj/szzssw/", TaxServer::handle);
		server.createContext("/zrsf/szzssw/", TaxServer::handle);
		server.createContext("/lm/front/", TaxServer::handle);
	}

	/** The code drawn in the captcha of a session, as the user reads it off the screen. */
	public static String captcha(String sessId) {
		return captchas.get(sessId);
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = StandInServer.params(ex, "UTF-8");
			String path = ex.getRequestURI().getPath();
			String method = p.containsKey("method") ? p.get("method") : "";
			String reply, page;
			if (path.equals("/sj/szzssw/nwwd.action") && method.equals("yzm")
					|| path.equals("/zrsf/szzssw/fpcxAction.action") && method.equals("yzm")) {
				reply = captchaImage(ex);
			} else if (path.equals("/sj/szzssw/nwwd.action") && method.equals("sub")) {
				reply = base64(submit(ex, p));
			} else if (path.equals("/sj/szzssw/idea.action")) {
				reply = idea(p);
			} else if (path.equals("/sj/szzssw/taxLogic.action")) {
				reply = login(p);
			} else if (path.equals("/sj/szzssw/palaSchool.action")) {
				reply = videos(ex, p);
			} else if (path.equals("/zrsf/szzssw/firstSearchAction.action")) {
				reply = search(p);
			} else if (path.equals("/zrsf/szzssw/fpcxAction.action") && method.equals("fpxx")) {
				reply = base64(invoice(ex, p));
			} else if (path.equals("/lm/front/mailpublist_dataproxy.jsp")) {
				reply = consultations(p);
			} else if (path.equals("/lm/front/mailview.jsp") && (page = consultation(p.get("id"))) != null) {
				StandInServer.send(ex, 200, page.getBytes("UTF-8"), "text/html;charset=UTF-8");
				return;
			} else {
				StandInServer.send(ex, 404, "not found".getBytes("UTF-8"), "text/plain;charset=UTF-8");
				return;
			}
			StandInServer.send(ex, 200, reply.getBytes("UTF-8"), "text/plain;charset=UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			StandInServer.send(ex, 500, String.valueOf(e).getBytes("UTF-8"), "text/plain;charset=UTF-8");
		}
	}

	/** New session with a random 4-digit code drawn to a PNG: {"sessId":..,"yzm":Base64 PNG}. */
	private static String captchaImage(HttpExchange ex) throws Exception {
		String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE).toUpperCase();
		String code = String.format("%04d", random.nextInt(10000));
		captchas.put(id, code);
		BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 30);
		for (int i = 0; i < 4; i++) {
			g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
			int d = DIGITS[code.charAt(i) - '0'];
			for (int s = 0; s < 7; s++) {
				if ((d >> s & 1) == 1) {
					g.fillRect(6 + i * 18 + SEGMENTS[s * 4], 4 + SEGMENTS[s * 4 + 1], SEGMENTS[s * 4 + 2],
							SEGMENTS[s * 4 + 3]);
				}
			}
			g.drawLine(random.nextInt(80), random.nextInt(30), random.nextInt(80), random.nextInt(30));
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
		return new JSONObject().put("sessId", id)
				.put("yzm", Base64.getEncoder().encodeToString(png.toByteArray()).replace("+", "%2B")).toString();
	}

	/** Whether the code matches the session named by sessId and carried by the cookie. */
	private static boolean checkCaptcha(HttpExchange ex, String sessId, String code) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		return sessId != null && captchas.containsKey(sessId) && cookie != null
				&& cookie.contains("JSESSIONID=" + sessId) && (code == null || captchas.get(sessId).equals(code));
	}

	private static String submit(HttpExchange ex, Map<String, String> p) throws Exception {
		if (!checkCaptcha(ex, p.get("sessId"), String.valueOf(p.get("yzm")))) {
			return "验证码错误，请重新输入";
		}
		String title = p.get("title"), content = p.get("content");
		if (title == null || title.trim().isEmpty() || content == null || content.trim().isEmpty()) {
			return "标题和内容不能为空";
		}
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String cxm = "";
		String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		for (int i = 0; i < 6; i++) {
			cxm += letters.charAt(random.nextInt(letters.length()));
		}
		String[] ask;
		synchronized (asks) {
			ask = new String[] { date, title, content, String.format("%s%07d", date.replace("-", ""), ++sequence), cxm,
					"1".equals(p.get("wishpublic")) ? "1" : "0", p.get("phoneNumber") };
			asks.add(0, ask);
		}
		return "您的咨询已提交成功，受理编号：" + ask[3] + "，查询码：" + cxm + "，请凭受理编号和查询码查询办理结果。";
	}

	private static String idea(Map<String, String> p) throws Exception {
		String title = p.get("title"), content = p.get("content");
		boolean ok = title != null && !title.trim().isEmpty() && content != null && !content.trim().isEmpty();
		if (ok) {
			synchronized (ideas) {
				ideas.add(new String[] { title, content });
			}
		}
		return new JSONObject().put("success", ok).toString();
	}

	private static String login(Map<String, String> p) throws Exception {
		for (String[] t : taxpayers) {
			if (t[1].equals(p.get("swglm")) && t[2].equals(p.get("password"))) {
				return new JSONObject().put("success", true).put("swglm", t[1]).put("nsrmc", t[3]).toString();
			}
		}
		return new JSONObject().put("success", false).put("message", "纳税人识别号或密码错误").toString();
	}

	private static String videos(HttpExchange ex, Map<String, String> p) throws Exception {
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/sj/szzssw/video/";
		JSONArray data = new JSONArray();
		for (String[] v : page(videos, p.get("pagecode"))) {
			data.put(new JSONObject().put("title", v[1]).put("fileurl", base + v[2]));
		}
		return list(data);
	}

	/**
	 * Documents whose title (sign 1), content (sign 2) or either (3, 0) holds the keyword, in the
	 * categories sent as "1" (all when none is sent), dated within starttime..endtime.
	 */
	private static String search(Map<String, String> p) throws Exception {
		String keyword = p.containsKey("keyword") ? p.get("keyword") : "";
		String sign = p.get("sign");
		boolean anyCategory = false;
		for (String c : CATEGORIES) {
			anyCategory |= p.containsKey(c);
		}
		List<String[]> found = new ArrayList<String[]>();
		for (String[] d : docs) {
			boolean inTitle = d[3].contains(keyword), inContent = d[4].contains(keyword);
			boolean match = "1".equals(sign) ? inTitle : "2".equals(sign) ? inContent : inTitle || inContent;
			if (match && (!anyCategory || "1".equals(p.get(d[1]))) && inDates(d[2], p.get("starttime"), p.get("endtime"))) {
				found.add(d);
			}
		}
		JSONArray data = new JSONArray();
		for (String[] d : page(found, p.get("pagecode"))) {
			data.put(new JSONObject().put("id", String.valueOf(docs.indexOf(d) + 1)).put("menuname", d[3]));
		}
		return list(data);
	}

	/** Invoice by code, number, date, amount and captcha, or by its bar code text. */
	private static String invoice(HttpExchange ex, Map<String, String> p) throws Exception {
		String fptxm = p.get("fptxm");
		if (!checkCaptcha(ex, p.get("sessId"), fptxm != null ? null : String.valueOf(p.get("yzm")))) {
			return fptxm != null ? "会话已失效，请重新获取验证码" : "验证码错误，请重新输入";
		}
		for (String[] f : invoices) {
			if (fptxm != null ? f[5].equals(fptxm)
					: f[1].equals(p.get("fpdm")) && f[2].equals(p.get("fphm")) && f[3].equals(p.get("kprq"))
							&& Double.valueOf(f[4]).equals(parse(p.get("kpje")))) {
				return "发票代码:" + f[1] + ",发票号码:" + f[2] + ",开票日期:" + f[3] + ",开票金额:" + f[4] + ",销售方:" + f[6]
						+ ",购买方:" + f[7] + ",发票状态:" + f[8];
			}
		}
		return "查无此发票信息，请核对后重新查询";
	}

	/** Public consultations, records startrecord..endrecord (from 1) of those matching keyword and dates. */
	private static String consultations(Map<String, String> p) throws Exception {
		String keyword = p.containsKey("vc_keyword") ? p.get("vc_keyword") : "";
		List<String[]> found = new ArrayList<String[]>();
		synchronized (asks) {
			for (String[] a : asks) {
				if ("1".equals(a[5]) && (a[1].contains(keyword) || a[2].contains(keyword))
						&& inDates(a[0], p.get("vc_starttime"), p.get("vc_endtime"))) {
					found.add(a);
				}
			}
		}
		int start = Integer.parseInt(p.get("startrecord")), end = Integer.parseInt(p.get("endrecord"));
		JSONArray data = new JSONArray();
		for (int i = Math.max(start, 1) - 1; i < Math.min(end, found.size()); i++) {
			String[] a = found.get(i);
			data.put(new JSONObject().put("href", "mailview.jsp?sysid=003&id=" + a[3]).put("bt", a[1]).put("blsj", a[0]));
		}
		return list(data);
	}

	/** The page of the consultation held under this 受理编号 (title, date, question), or null. */
	private static String consultation(String id) {
		synchronized (asks) {
			for (String[] a : asks) {
				if (a[3].equals(id)) {
					return "<html><head><meta charset=\"UTF-8\"><title>" + html(a[1]) + "</title></head><body><h3>"
							+ html(a[1]) + "</h3><p>" + a[0] + "</p><p>" + html(a[2]) + "</p></body></html>";
				}
			}
		}
		return null;
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static boolean inDates(String date, String start, String end) {
		return (start == null || start.isEmpty() || date.compareTo(start) >= 0)
				&& (end == null || end.isEmpty() || date.compareTo(end) <= 0);
	}

	private static List<String[]> page(List<String[]> all, String pagecode) {
		int page = Math.max(1, Integer.parseInt(pagecode));
		return all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE));
	}

	private static Double parse(String amount) {
		try {
			return Double.valueOf(amount);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String list(JSONArray data) throws Exception {
		return new JSONObject().put("success", true).put("data", data).toString();
	}

	private static String base64(String text) throws Exception {
		return Base64.getEncoder().encodeToString(text.getBytes("UTF-8")).replace("+", "%2B");
	}
}
