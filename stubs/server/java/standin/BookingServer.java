/*
 * Stand-in for the queue/booking server (sessions MobileSession, CommonSession,
 * BookingSupportSession, BookingSession, TaxpayerSession; URL /<session>/<method>?k=v, or k=v as
 * a form body, as login and password change send them; POST methods of BookingSession take an XML
 * body). Holds branches, ticket groups and subtypes, slot
 * capacities, today's and past queue tickets, taxpayers and bookings in memory (seeded from
 * booking.txt) and computes every answer from them as GBK XML: code (0 = success), message,
 * server_time (yyyy-MM-dd HH:mm:ss) and data.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class BookingServer {

	private static final String[] SESSIONS = { "MobileSession", "CommonSession",
			"BookingSupportSession", "BookingSession", "TaxpayerSession" };
	private static final long MINUTE = 60000L;

	private static List<String[]> branches, groups, subtypes, slots, tickets, taxpayers;
	/** 预约: id, 税号, 网点id, 分类id, 开始, 结束 (yyyy-MM-dd HH:mm:ss), 状态, 子分类id:数量,..., 备注 */
	private static List<String[]> bookings;
	private static long started;
	private static int nextBookingId;

	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static void register(HttpServer server) throws IOException {
		load();
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// XML 请求体（不论 Content-Type）单独读出，其余参数在查询串或表单请求体里
				byte[] body = StandInServer.read(ex.getRequestBody());
				boolean xml = new String(body, "UTF-8").trim().startsWith("<");
				ex.setStreams(new ByteArrayInputStream(xml ? new byte[0] : body), null);
				Map<String, String> p = StandInServer.params(ex, "UTF-8");
				if (xml) {
					p.put("", new String(body, "ISO-8859-1"));
				}
				String path = ex.getRequestURI().getPath();
				String method = path.substring(path.lastIndexOf('/') + 1);
				Document doc = DocumentHelper.createDocument();
				Element root = doc.addElement("response");
				Element code = root.addElement("code");
				Element message = root.addElement("message");
				Element data = DocumentHelper.createElement("data");
				String error;
				synchronized (BookingServer.class) {
					root.addElement("server_time").setText(TIME.format(new Date()));
					try {
						error = answer(method, p, data);
					} catch (Exception e) {
						error = "请求有误：" + e;
					}
				}
				if (error == null) {
					code.setText("0");
					message.setText("成功");
				} else if ("404".equals(error)) {
					StandInServer.send(ex, 404, new byte[0], "text/plain");
					return;
				} else {
					code.setText("1");
					message.setText(error);
					data.clearContent();
				}
				root.add(data);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				OutputFormat format = OutputFormat.createCompactFormat();
				format.setEncoding("GBK");
				XMLWriter writer = new XMLWriter(out, format);
				writer.write(doc);
				writer.close();
				StandInServer.send(ex, 200, out.toByteArray(), "text/xml; charset=GBK");
			}
		};
		for (String session : SESSIONS) {
			server.createContext("/" + session + "/", handler);
		}
	}

	private static void load() throws IOException {
		branches = new ArrayList<String[]>();
		groups = new ArrayList<String[]>();
		subtypes = new ArrayList<String[]>();
		slots = new ArrayList<String[]>();
		tickets = new ArrayList<String[]>();
		taxpayers = new ArrayList<String[]>();
		bookings = new ArrayList<String[]>();
		started = System.currentTimeMillis();
		for (String[] r : StandInServer.records("booking.txt")) {
			String[] f = new String[r.length - 1];
			System.arraycopy(r, 1, f, 0, f.length);
			if ("branch".equals(r[0])) branches.add(f);
			else if ("group".equals(r[0])) groups.add(f);
			else if ("subtype".equals(r[0])) subtypes.add(f);
			else if ("slot".equals(r[0])) slots.add(f);
			else if ("ticket".equals(r[0])) tickets.add(f);
			else if ("taxpayer".equals(r[0])) taxpayers.add(f);
			else if ("booking".equals(r[0])) {
				// 几个工作日后的那天
				Calendar day = today();
				for (int n = Integer.parseInt(f[4]); n > 0;) {
					day.add(Calendar.DATE, 1);
					if (workday(day.getTime())) n--;
				}
				String d = DAY.format(day.getTime());
				bookings.add(new String[] { f[0], f[1], f[2], f[3], d + " " + f[5], d + " " + f[6], f[7], f[8], "" });
				nextBookingId = Math.max(nextBookingId, Integer.parseInt(f[0]));
			}
		}
	}

	/** 回答一个方法：填 data，成功返回 null，否则返回错误信息 */
	private static String answer(String method, Map<String, String> p, Element data) throws Exception {
		if ("getBranchTree".equals(method) || "getBranchSimpleInfo".equals(method)) {
			String[] b = rootBranch(p.get("branchId"));
			if (b == null) return "网点不存在";
			branchItem(data, b, "getBranchTree".equals(method));
		} else if ("getBranchRealtimeInfo".equals(method)) {
			String[] b = rootBranch(p.get("branchId"));
			if (b == null) return "网点不存在";
			Element item = waitItem(data, b[0]);
			item.addAttribute("branch_id", b[0]).addAttribute("branch_name", b[2]);
			for (String[] g : groups) {
				waitItem(item, b[0], g[0]).addAttribute("tlg_id", g[0]).addAttribute("tlg_name", g[1]);
			}
		} else if ("getHistoryWaitTimeByDay".equals(method)) {
			String[] b = rootBranch(p.get("branchId"));
			if (b == null) return "网点不存在";
			for (int d = 7; d > 0; d--) {
				int count = 0, sum = 0, max = 0;
				for (String[] t : tickets) {
					if (Integer.parseInt(t[2]) == d && t[4].length() > 0 && under(t[0], b[0])) {
						int w = Integer.parseInt(t[4]);
						count++;
						sum += w;
						max = Math.max(max, w);
					}
				}
				Calendar day = today();
				day.add(Calendar.DATE, -d);
				data.addElement("item").addAttribute("day", DAY.format(day.getTime()))
						.addAttribute("ticket_count", "" + count)
						.addAttribute("avg_wait_time", "" + (count == 0 ? 0 : sum / count))
						.addAttribute("max_wait_time", "" + max);
			}
		} else if ("getTodayWaitCountDistribution".equals(method) || "getTodayTicketDistribution".equals(method)) {
			String[] b = rootBranch(p.get("branchId"));
			if (b == null) return "网点不存在";
			boolean waiting = "getTodayWaitCountDistribution".equals(method);
			for (String[] g : groups) {
				int count = 0;
				for (String[] t : tickets) {
					if ("0".equals(t[2]) && t[1].equals(g[0]) && under(t[0], b[0]) && (!waiting || t[4].length() == 0)) count++;
				}
				data.addElement("item").addAttribute("tlg_id", g[0]).addAttribute("tlg_name", g[1])
						.addAttribute(waiting ? "wait_count" : "ticket_count", "" + count);
			}
		} else if ("getBookableBookingItem".equals(method)) {
			if (branch(p.get("branchId")) == null) return "网点不存在";
			for (String[] s : subtypes) {
				String[] g = find(groups, s[1]);
				if ("1".equals(g[2])) {
					data.addElement("item").addAttribute("subtype_id", s[0]).addAttribute("subtype_name", s[2])
							.addAttribute("tlg_id", g[0]).addAttribute("tlg_name", g[1]);
				}
			}
		} else if ("getTicketLogicGroupList".equals(method) || "getBookableTicketLogicGroupList".equals(method)) {
			if (branch(p.get("branchId")) == null) return "网点不存在";
			for (String[] g : groups) {
				if ("getTicketLogicGroupList".equals(method) || "1".equals(g[2])) {
					Element item = data.addElement("item").addAttribute("tlg_id", g[0])
							.addAttribute("tlg_name", g[1]).addAttribute("bookable", g[2]);
					for (String[] s : subtypes) {
						if (s[1].equals(g[0])) {
							item.addElement("item").addAttribute("subtype_id", s[0]).addAttribute("subtype_name", s[2]);
						}
					}
				}
			}
		} else if ("getBookingDayRemain".equals(method)) {
			String error = checkBranchGroup(p.get("branchId"), p.get("idtypeId"));
			if (error != null) return error;
			Calendar day = Calendar.getInstance();
			day.setTime(DAY.parse(p.get("startTime")));
			Date stop = DAY.parse(p.get("stopTime"));
			for (int n = 0; !day.getTime().after(stop) && n < 93; n++, day.add(Calendar.DATE, 1)) {
				int remain = 0;
				String d = DAY.format(day.getTime());
				if (workday(day.getTime())) {
					for (String[] s : slots) {
						if (s[0].equals(p.get("idtypeId")) && TIME.parse(d + " " + s[1]).getTime() > System.currentTimeMillis()) {
							remain += slotRemain(p.get("branchId"), s, d, null);
						}
					}
				}
				data.addElement("item").addAttribute("cal_day", d).addAttribute("remain_count", "" + remain)
						.addAttribute("work_default", workday(day.getTime()) ? "1" : "0");
			}
		} else if ("getBookingTimeRemain".equals(method)) {
			String error = checkBranchGroup(p.get("branchId"), p.get("idtypeId"));
			if (error != null) return error;
			String d = p.get("calDate");
			if (!workday(DAY.parse(d))) return "非办公日";
			for (int i = 0; i < slots.size(); i++) {
				String[] s = slots.get(i);
				if (s[0].equals(p.get("idtypeId"))) {
					data.addElement("item").addAttribute("tid", "" + (i + 1)).addAttribute("start_time", s[1])
							.addAttribute("stop_time", s[2])
							.addAttribute("remain_count", "" + slotRemain(p.get("branchId"), s, d, null));
				}
			}
		} else if ("addBooking".equals(method) || "modifyBookingNew".equals(method)) {
			Element req = new SAXReader().read(new ByteArrayInputStream(p.get("").getBytes("ISO-8859-1"))).getRootElement();
			String[] booking = null;
			if ("modifyBookingNew".equals(method)) {
				booking = find(bookings, req.elementText("bookingId"));
				if (booking == null || !"1".equals(booking[6])) return "预约不存在或已失效";
			} else if (req.elementText("taxpayerCode").length() == 0) {
				return "缺少税号";
			}
			String error = checkBranchGroup(req.elementText("branchId"), req.elementText("idtypeId"));
			if (error != null) return error;
			String start = req.elementText("startTime"), stop = req.elementText("stopTime");
			if (!workday(TIME.parse(start))) return "非办公日";
			if (TIME.parse(start).getTime() <= System.currentTimeMillis()) return "预约时段已过";
			String[] slot = null;
			for (String[] s : slots) {
				if (s[0].equals(req.elementText("idtypeId")) && start.endsWith(" " + s[1]) && stop.equals(start.substring(0, 10) + " " + s[2])) slot = s;
			}
			if (slot == null) return "无此预约时段";
			if (slotRemain(req.elementText("branchId"), slot, start.substring(0, 10), booking) <= 0) return "该时段已约满";
			String ops = "";
			for (Object o : req.element("bookingOperations").elements("bookingOperationCount")) {
				Element op = (Element) o;
				String[] s = find(subtypes, op.elementText("subtypeId"));
				if (s == null || !s[1].equals(req.elementText("idtypeId"))) return "子分类不属于该业务";
				if (Integer.parseInt(op.elementText("dealCount")) <= 0) return "办理数量须大于0";
				ops += (ops.length() > 0 ? "," : "") + s[0] + ":" + Integer.parseInt(op.elementText("dealCount"));
			}
			if (ops.length() == 0) return "未选择预约业务";
			if (booking == null) {
				booking = new String[] { "" + (++nextBookingId), req.elementText("taxpayerCode"), "", "", "", "", "1", "", "" };
				bookings.add(booking);
			}
			booking[2] = req.elementText("branchId");
			booking[3] = req.elementText("idtypeId");
			booking[4] = start;
			booking[5] = stop;
			booking[7] = ops;
			booking[8] = req.elementText("remarks") == null ? "" : req.elementText("remarks");
			bookingItem(data, "booking", booking);
		} else if ("findValidBooking".equals(method) || "checkValidBookingByTaxpayer".equals(method)) {
			String today = DAY.format(new Date());
			for (String[] b : bookings) {
				if (b[1].equals(p.get("taxpayerCode")) && "1".equals(b[6]) && TIME.parse(b[5]).getTime() > System.currentTimeMillis()
						&& ("findValidBooking".equals(method) || b[4].startsWith(today))) {
					bookingItem(data, "item", b);
				}
			}
		} else if ("modifyBookingStatus".equals(method)) {
			String[] b = find(bookings, p.get("bookingId"));
			if (b == null) return "预约不存在";
			if (!p.get("status").matches("[123]")) return "状态有误";
			b[6] = p.get("status");
			bookingItem(data, "booking", b);
		} else if ("verifyTaxpayerLogin".equals(method) || "getTaxpayer".equals(method)
				|| "modifyTaxpayer".equals(method) || "modifyTaxpayerPwd".equals(method)) {
			String[] t = find(taxpayers, p.get("taxpayerCode"));
			if (t == null) return "纳税人不存在";
			if ("verifyTaxpayerLogin".equals(method) && !t[1].equals(p.get("pwd"))) return "税号或密码错误";
			if ("modifyTaxpayerPwd".equals(method)) {
				if (!t[1].equals(p.get("oldPwd"))) return "原密码错误";
				if (p.get("newPwd") == null || p.get("newPwd").length() == 0) return "新密码不能为空";
				t[1] = p.get("newPwd");
			}
			if ("modifyTaxpayer".equals(method)) {
				String[] keys = { "taxpayerName", "personnel", "mobile", "addr" };
				for (int i = 0; i < keys.length; i++) {
					if (p.get(keys[i]) != null) t[i + 2] = p.get(keys[i]);
				}
			}
			data.addElement("taxpayer").addAttribute("taxpayer_code", t[0]).addAttribute("taxpayer_name", t[2])
					.addAttribute("personnel", t[3]).addAttribute("mobile", t[4]).addAttribute("addr", t[5]);
		} else {
			return "404";
		}
		return null;
	}

	private static String checkBranchGroup(String branchId, String tlgId) {
		if (branch(branchId) == null) return "网点不存在";
		String[] g = find(groups, tlgId);
		if (g == null || !"1".equals(g[2])) return "该业务不可预约";
		return null;
	}

	/** 某网点某天某时段的余量：容量减去有效预约（修改时不算被修改的那条） */
	private static int slotRemain(String branchId, String[] slot, String day, String[] except) {
		int remain = Integer.parseInt(slot[3]);
		for (String[] b : bookings) {
			if (b != except && "1".equals(b[6]) && b[2].equals(branchId) && b[3].equals(slot[0])
					&& b[4].equals(day + " " + slot[1])) remain--;
		}
		return remain;
	}

	private static void bookingItem(Element parent, String name, String[] b) {
		String[] g = find(groups, b[3]);
		Element item = parent.addElement(name).addAttribute("booking_id", b[0]).addAttribute("taxpayer_code", b[1])
				.addAttribute("branch_id", b[2]).addAttribute("branch_name", branch(b[2])[2])
				.addAttribute("idtype_id", b[3]).addAttribute("idtype_name", g[1])
				.addAttribute("booking_time", b[4].substring(0, 10)).addAttribute("start_time", b[4])
				.addAttribute("stop_time", b[5]).addAttribute("status", b[6]).addAttribute("remarks", b[8]);
		for (String op : b[7].split(",")) {
			String[] s = find(subtypes, op.substring(0, op.indexOf(':')));
			item.addElement("item").addAttribute("subtype_id", s[0]).addAttribute("subtype_name", s[2])
					.addAttribute("deal_count", op.substring(op.indexOf(':') + 1));
		}
	}

	/** 网点及其下级网点（树或等候信息） */
	private static void branchItem(Element parent, String[] b, boolean tree) {
		Element item = tree ? parent.addElement("item") : waitItem(parent, b[0]);
		item.addAttribute("branch_id", b[0]).addAttribute("branch_name", b[2]);
		if (tree) {
			item.addAttribute("short_code", b[3]).addAttribute("branch_ip", b[4]).addAttribute("branch_addr", b[5]);
		}
		for (String[] c : branches) {
			if (c[1].equals(b[0])) branchItem(item, c, tree);
		}
	}

	/** 今日仍在等候的人数与最长等候分钟（tlgId 为 null 时不分业务） */
	private static Element waitItem(Element parent, String branchId, String... tlgId) {
		int count = 0, max = 0;
		int elapsed = (int) ((System.currentTimeMillis() - started) / MINUTE);
		for (String[] t : tickets) {
			if ("0".equals(t[2]) && t[4].length() == 0 && under(t[0], branchId) && (tlgId.length == 0 || t[1].equals(tlgId[0]))) {
				count++;
				max = Math.max(max, Integer.parseInt(t[3]) + elapsed);
			}
		}
		return parent.addElement("item").addAttribute("wait_count", "" + count).addAttribute("max_wait_time", "" + max);
	}

	/** "0" 为顶级网点 */
	private static String[] rootBranch(String id) {
		for (String[] b : branches) {
			if ("0".equals(id) ? b[1].length() == 0 : b[0].equals(id)) return b;
		}
		return null;
	}

	private static String[] branch(String id) {
		return find(branches, id);
	}

	/** 是否该网点或其下级网点 */
	private static boolean under(String id, String ancestor) {
		for (String[] b = branch(id); b != null; b = branch(b[1])) {
			if (b[0].equals(ancestor)) return true;
		}
		return false;
	}

	private static String[] find(List<String[]> list, String id) {
		for (String[] r : list) {
			if (r[0].equals(id)) return r;
		}
		return null;
	}

	private static boolean workday(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY;
	}

	private static Calendar today() {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(DAY.parse(DAY.format(c.getTime())));
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
		return c;
	}
}
