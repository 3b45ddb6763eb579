/*
 * Wraps each server call used by the taxpayer booking client in a static method that builds a
 * request and hands it to FSHttpRequest together with the caller's delegate and a response name.
 * Most methods put their arguments into a HashMap, let UrlFactory.CompoundUrl turn it into a URL
 * on one fixed host and port under a named session service, and start the request. The create and
 * modify booking calls instead build a dom4j XML document through createCommonParams and send it
 * as a POST body. The class holds no state, so calls can come in any order.
 */
package com.jalvenor.request;

import com.net.FSHttpRequest;
import com.net.FSHttpResponseDelegate;
import com.jalvenor.bean.SubType;
import com.util.UDate;
import com.util.UrlFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

//请求类
public class JalveNorRequest {

	
	
	/**
	 * 获取网点简单信息
	 * **/
	public static void getBranchSimpleInfo(String branchId,FSHttpResponseDelegate delegate) {
		// Shared pattern for the simple queries: the branch id goes into the query map under the
		// key branchId, and the same value is sent no matter which branch statistic is asked for.
		HashMap<String,String> paramlist = new HashMap<String,String>();
		paramlist.put("branchId", branchId);
		String s = UrlFactory.CompoundUrl("203.0.113.10", "8080", "MobileSession", "getBranchSimpleInfo",
				paramlist);
		try {
			// The third argument names the response, formed as the server method name followed by
			// Response. Any exception thrown while starting the request is printed here and the
			// method returns normally.
			FSHttpRequest.startRequest(s, delegate, "getBranchSimpleInfoResponse");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取网点实时信息
	 * **/
	public static void getBranchRealtimeInfo(String branchId,FSHttpResponseDelegate delegate) {
		HashMap<String,String> paramlist = new HashMap<String,String>();
		paramlist.put("branchId", branchId);
		String s = UrlFactory.CompoundUrl("203.0.113.10", "8080", "MobileSession", "getBranchRealtimeInfo",
				paramlist);
		try {
			FSHttpRequest.startRequest(s, delegate, "getBranchRealtimeInfoResponse");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 近期办税每日的排队时间
	 * **/
	public static void getHistoryWaitTimeByDay(String branchId,FSHttpResponseDelegate delegate) {
		// Same single-parameter query as the branch info calls, against the daily wait-time
		// history method of the mobile session service.
		HashMap<String,String> paramlist = new HashMap<String,String>();
		paramlist.put("branchId", branchId);
		String s = UrlFactory.CompoundUrl("203.0.113.10", "8080", "MobileSession", "getHistoryWaitTimeByDay",
				paramlist);
		try {
			FSHttpRequest.startRequest(s, delegate, "getHistoryWaitTimeByDayResponse");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取今日排队类型分布
	 * **/
	public static void getTodayWaitCountDistribution(String branchId,
			FSHttpResponseDelegate delegate) {
		HashMap<String, String> paramlist = new HashMap<String, String>();
		paramlist.put("branchId", branchId);
		String s = UrlFactory.CompoundUrl("203.0.113.10", "8080", "MobileSession",
				"getTodayWaitCountDistribution", paramlist);
		try {
			FSHttpRequest.startRequest(s, delegate,
					"getTodayWaitCountDistributionResponse");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 获取今日取号类型分布
	 * @param branchId
	 */
	public static void getTodayTicketDistribution(String branchId,
			FSHttpResponseDelegate delegate) {
		HashMap<String, String> paramlist = new HashMap<String, String>();
		paramlist.put("branchId", branchId);
		String s = UrlFactory.CompoundUrl("203.0.113.10", "8080", "MobileSession",
				"getTodayTicketDistribution", paramlist);
		try {
			FSHttpRequest.startRequest(s, delegate,
					"getTodayTicketDistributionResponse");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取可以预约的业务项表
	 * **/
	public static void getBookableBookingItem(String branchId,FSHttpResponseDelegate delegate){
		HashMap<String,String> paramlist = new HashMap<String,String>();
		paramlist.put("branchId", branchId);
		// Booking item lists come from the common session service rather than the mobile session
		// used by the statistics calls above.
		String s = UrlFactory.CompoundUrl("203.0.113.10", "8080", "CommonSession", "getBookableBookingItem",
				paramlist);
		try {
			FSHttpRequest.startRequest(s, delegate, "getBookableBookingItemResponse");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取票管对象（分类＋子分类）表
	 * **/
	public static void getTicketLogicGroupList(String branchId,FSHttpResponseDelegate delegate){
		HashMap<String,String> paramlist = new HashMap<String,String>();
		paramlist.put("branchId", branchId);
		// Returns the full ticket group list, while getBookableTicketLogicGroupList below asks for
		// only the bookable groups under the same branchId key.
		String s = UrlFactory.CompoundUrl("203.0.113.10", "8080", "CommonSession", "getTicketLogicGroupList",
				paramlist);
		try {
			FSHttpRequest.startRequest(s, delegate, "getTicketLogicGroupListResponse");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取可预约的票管对象（分类＋子分类）表
	 * **/
	public static void getBookableTicketLogicGroupList(String branchId,FSHttpResponseDelegate delegate){
		HashMap<String,String> paramlist = new HashMap<String,String>();
		paramlist.put("branchId", branchId);
		String s = UrlFactory.CompoundUrl("203.0.113.10", "8080", "CommonSession", "getBookableTicketLogicGroupList",
				paramlist);
		try {
			FSHttpRequest.startRequest(s, delegate, "getBookableTicketLogicGroupListResponse");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 日程管理中，查询网点和业务项下每日可预约的余量    正篇
	 * **/
	public static void getBookingDayRemain(String branchId,String idtypeId,Date startTime,Date stopTime,FSHttpResponseDelegate delegate){
		// Date overload: both bounds are turned to text with UDate.dateToStr before they go into
		// the query, and then it targets the same server method as the String overload below.
		HashMap<String,String> paramlist = new HashMap<String,String>();
		paramlist.put("branchId", branchId);
		paramlist.put("idtypeId", idtypeId);
		paramlist.put("startTime", UDate.dateToStr(startTime));
		paramlist.put("stopTime", UDate.dateToStr(stopTime));
		String s = UrlFactory.CompoundUrl("203.0.113.10", "8080", "BookingSupportSession", "getBookingDayRemain",
				paramlist);
		// Unlike the other methods, an exception from starting this request is caught with nothing
		// printed, so a failure here leaves no trace.
		try{
			FSHttpRequest.startRequest(s, delegate, "getBookingDayRemainResponse");
		}catch(Exception e){
			
		}
		
	}
	
	/**
	 * 日程管理中，查询网点和业务项下每日可预约的余量    副篇
	 * **/
	public static void getBookingDayRemain(String branchId,String idtypeId,String startTime,String stopTime,FSHttpResponseDelegate delegate){
		// String overload: startTime and stopTime go into the query unchanged, with no formatting
		// or checking, so the caller supplies their final text form.
		HashMap<String,String> paramlist = new HashMap<String,String>();
		paramlist.put("branchId", branchId);
		paramlist.put("idtypeId", idtypeId);
		paramlist.put("startTime", startTime);
		paramlist.put("stopTime", stopTime);
		String s = UrlFactory.CompoundUrl("203.0.113.10", "8080", "BookingSupportSession", "getBookingDayRemain",
				paramlist);
		try{
			FSHttpRequest.startRequest(s, delegate, "getBookingDayRemainResponse");
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 日程管理中，查询网点和业务项下每日可预约的时间余量
	 * **/
	public static void getBookingTimeRemain(String branchId,String idtypeId,Date calDate,FSHttpResponseDelegate delegate){
		// Date overload for the per-time-slot remainder of one day; calDate is formatted with
		// UDate.dateToStr, just as the day-range query formats its bounds.
		HashMap<String,String> paramlist = new HashMap<String,String>();
		paramlist.put("branchId", branchId);
		paramlist.put("idtypeId", idtypeId);
		paramlist.put("calDate", UDate.dateToStr(calDate));
		String s = UrlFactory.CompoundUrl("203.0.113.10", "8080", "BookingSupportSession", "getBookingTimeRemain",
				paramlist);
		try{
			FSHttpRequest.startRequest(s, delegate, "getBookingTimeRemainResponse");
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 日程管理中，查询网点和业务项下每日可预约的时间余量
	 * **/
	public static void getBookingTimeRemain(String branchId,String idtypeId,String calDate,FSHttpResponseDelegate delegate){
		// String overload of the slot query; calDate is passed through as given.
		HashMap<String,String> paramlist = new HashMap<String,String>();
		paramlist.put("branchId", branchId);
		paramlist.put("idtypeId", idtypeId);
		paramlist.put("calDate", calDate);
		String s = UrlFactory.CompoundUrl("203.0.113.10", "8080", "BookingSupportSession", "getBookingTimeRemain",
				paramlist);
		try{
			FSHttpRequest.startRequest(s, delegate, "getBookingTimeRemainResponse");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 进行预约
	 * @param taxpayerCode 纳税人税号
	 * @param pwd 纳税人密码
	 * @param idtypeId 预约的类型id
	 * @param startTime 预约开始时间
	 * @param stopTime 预约结束时间
	 * @param branchId 预约的网点id
	 * @param bookingSubtypeList 预约的子类型列表，类型是SubType列表
	 * @param delegate 回调
	 * **/
	public static void addBooking(String taxpayerCode, String pwd,String idtypeId,
			Date startTime, Date stopTime, String branchId,List<SubType> bookingSubtypeList,
			FSHttpResponseDelegate delegate) {
		// The map stays empty, so the URL names only the service and method; all booking data
		// travels in the XML body.
		HashMap<String, String> paramlist = new HashMap<String, String>();
		String url = UrlFactory.CompoundUrl("203.0.113.10", "8080", "BookingSession",
				"addBooking", paramlist);
		try {
			// Building the body can throw, for example on a null date or a null subtype list; any
			// such exception is caught below and no request is sent.
			String params = createAddBookingParams(taxpayerCode, pwd, idtypeId, startTime, stopTime, branchId, bookingSubtypeList);
			System.out.println("addBooking----------"+params);
			// The five-argument POST overload carries the XML text as the request body.
			FSHttpRequest.startRequest( FSHttpRequest.RequestMethod.POST,url,
					delegate, "addBookingResponse",params);
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}


	/**
	 * Adds taxpayerCode to the shared booking document; it is appended after the common elements,
	 * so it ends up as the last child of the request root.
	 */
	private static String createAddBookingParams(String taxpayerCode, String pwd,
			String idtypeId, Date startTime, Date stopTime, String branchId,
			List<SubType> bookingSubtypeList) {
		Document doc = createCommonParams( pwd, idtypeId, startTime, stopTime, branchId, bookingSubtypeList);
		Element	rootEl = doc.getRootElement();
		Element taxCodeEl = DocumentHelper.createElement("taxpayerCode");
		taxCodeEl.setText(taxpayerCode);
		rootEl.add(taxCodeEl);
		return doc.asXML();
	}

	
	
	/**
	 * Same as the add variant, except that the last child of the root is bookingId, which names
	 * the booking to change.
	 */
	private static String createModifyBookingParams(String bookingId,String pwd,
			String idtypeId, Date startTime, Date stopTime, String branchId,
			List<SubType> bookingSubtypeList) {
		Document doc = createCommonParams( pwd, idtypeId, startTime, stopTime, branchId, bookingSubtypeList);
		Element rootEl = doc.getRootElement();
		Element bookingIdEl =DocumentHelper.createElement("bookingId");
		bookingIdEl.setText(bookingId);
		rootEl.add(bookingIdEl);
		return doc.asXML();
	}

	/**
	 * Builds the request root with child elements in this fixed order: branchId, idtypeId, pwd,
	 * startTime, stopTime, an empty remarks, then bookingOperations. Callers read the root back
	 * with getRootElement and append their own key element.
	 */
	private static Document createCommonParams(String pwd, String idtypeId,
			Date startTime, Date stopTime, String branchId,
			List<SubType> bookingSubtypeList) {
		Document doc = DocumentHelper.createDocument();
		Element	rootEl = DocumentHelper.createElement("request");
		Element branchEl = DocumentHelper.createElement("branchId");
		branchEl.setText(branchId);
		rootEl.add(branchEl);
		Element idtypeEl = DocumentHelper.createElement("idtypeId");
		idtypeEl.setText(idtypeId);
		rootEl.add(idtypeEl);
		Element pwdEl = DocumentHelper.createElement("pwd");
		pwdEl.setText(pwd);
		rootEl.add(pwdEl);
		// Times are written with a 24-hour clock to the second. A new SimpleDateFormat is made on
		// each call because that class is not thread-safe, and a local instance is never shared.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Element startTimeEl = DocumentHelper.createElement("startTime");
		// A null startTime or stopTime makes format throw, which aborts the whole document.
		startTimeEl.setText(format.format(startTime));
		rootEl.add(startTimeEl);
		Element stopTimeEl = DocumentHelper.createElement("stopTime");
		stopTimeEl.setText(format.format(stopTime));
		rootEl.add(stopTimeEl);
		// remarks is always sent as an empty element, because no remarks argument exists.
		Element remarkEl = DocumentHelper.createElement("remarks");
		rootEl.add(remarkEl);
		Element operations = DocumentHelper.createElement("bookingOperations");
		// Each SubType becomes one bookingOperationCount holding its subtypeId and dealCount. For
		// example, two entries give two such children in list order. An empty list leaves
		// bookingOperations empty, and a null list throws before the loop body runs.
		for(SubType subType : bookingSubtypeList) {
			Element operaCountEl = DocumentHelper.createElement("bookingOperationCount");
			Element subTypeEl = DocumentHelper.createElement("subtypeId");
			subTypeEl.setText(subType.getSubtype_id());
			Element dealCountEl = DocumentHelper.createElement("dealCount");
			// The count is written as its decimal text, so a dealCount of 2 is sent as the text 2.
			dealCountEl.setText(String.valueOf(subType.getDealCount()));
			operaCountEl.add(subTypeEl);
			operaCountEl.add(dealCountEl);
			operations.add(operaCountEl);
		}
		rootEl.add(operations);
		// The root is attached to the document only after all its children are built. Until this
		// line getRootElement would find no root, so callers must use the returned document.
		doc.add(rootEl);
		return doc;
	}
	

	/**
	 * 修改预约
	 * */
	public static void modifyBooking(String bookingId, String pwd,String idtypeId,
			Date startTime, Date stopTime, String branchId,List<SubType> bookingSubtypeList,
			FSHttpResponseDelegate delegate) {
		// Same POST-with-XML-body flow as addBooking, with bookingId as the key element instead of
		// taxpayerCode.
		HashMap<String, String> paramlist = new HashMap<String, String>();
		String url = UrlFactory.CompoundUrl("203.0.113.10", "8080", "BookingSession",
				"modifyBookingNew", paramlist);
		try {
			String params = createModifyBookingParams(bookingId, pwd, idtypeId, startTime, stopTime, branchId, bookingSubtypeList);
			FSHttpRequest.startRequest( FSHttpRequest.RequestMethod.POST,url,
					delegate, "modifyBookingResponse",params);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * 获取纳税人当前有效预约
	 * */
	public static void findValidBooking(String taxpayerCode,
			FSHttpResponseDelegate delegate) {
		// Looks up bookings by tax number only; no password goes into this query.
		HashMap<String, String> paramlist = new HashMap<String, String>();
		paramlist.put("taxpayerCode", taxpayerCode);
		String s = UrlFactory.CompoundUrl("203.0.113.10", "8080", "BookingSession",
				"findValidBooking", paramlist);
		try {
			FSHttpRequest.startRequest(s, delegate, "findValidBookingResponse");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据纳税人的税号查询纳税人今天有无有效的预约号
	 * @param taxpayerCode 纳税人的税号
	 * **/
	public static void checkValidBookingByTaxpayer(String taxpayerCode,
			FSHttpResponseDelegate delegate) {
		HashMap<String, String> paramlist = new HashMap<String, String>();
		paramlist.put("taxpayerCode", taxpayerCode);
		// Served by the booking support service, not the booking service that findValidBooking
		// uses, though both take only taxpayerCode.
		String s = UrlFactory.CompoundUrl("203.0.113.10", "8080", "BookingSupportSession",
				"checkValidBookingByTaxpayer", paramlist);
		try {
			FSHttpRequest.startRequest(s, delegate, "checkValidBookingByTaxpayerResponse");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes a booking's status through a GET query; the status value is fixed in the code and
	 * callers pick only the booking.
	 */
	public static void modifyBookingStatus(String bookingId,
			FSHttpResponseDelegate delegate) {
		HashMap<String, String> paramlist= new HashMap<String,String>();
		paramlist.put("bookingId", bookingId);
		paramlist.put("status","3");
		String s = UrlFactory.CompoundUrl("203.0.113.10", "8080", "BookingSession",
				"modifyBookingStatus", paramlist);
		try {
			FSHttpRequest.startRequest(s, delegate, "modifyBookingStatusResponse");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 该接口通过传入的网点id，获取所有子网点树
	 * **/
	public static void getBranchTree(String branchId,
			FSHttpResponseDelegate delegate) {
		// Asks the common session service for the tree of branches below the given branch id.
		HashMap<String, String> paramlist = new HashMap<String, String>();
		paramlist.put("branchId", branchId);
		String s = UrlFactory.CompoundUrl("203.0.113.10", "8080", "CommonSession",
				"getBranchTree", paramlist);
		try {
			FSHttpRequest.startRequest(s, delegate, "getBranchTreeResponse");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证纳税人的登录
	 * @param taxpayerCode 税号
	 * @param pwd 
	 * @param delegate
	 */
	public static void verifyTaxpayerLogin(String taxpayerCode,String pwd,FSHttpResponseDelegate delegate) {
		// The map is used only to get CompoundUrl's encoded query text; the URL is then split
		// apart instead of being sent whole.
		HashMap<String, String> paramlist = new HashMap<String, String>();
		paramlist.put("taxpayerCode", taxpayerCode);
		paramlist.put("pwd", pwd);
		String url = UrlFactory.CompoundUrl("203.0.113.10", "8080", "TaxpayerSession",
				"verifyTaxpayerLogin", paramlist);
		// Everything before the first question mark becomes the POST target and everything after
		// it becomes the body. For example, a built URL of base?taxpayerCode=X&pwd=Y posts to base
		// with body taxpayerCode=X&pwd=Y. If the URL held no question mark, substring would throw
		// and the catch would only print it.
		try {
			// 参数放在请求体里，密码不出现在地址中
			FSHttpRequest.startRequest( FSHttpRequest.RequestMethod.POST,url.substring(0, url.indexOf('?')), delegate, "verifyTaxpayerLoginResponse", url.substring(url.indexOf('?') + 1));
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * 修改纳税人的登录密码
	 * @param taxpayerCode 税号
	 * @param oldPwd 旧密码
	 * @param newPwd 新密码
	 * @param delegate
	 */
	public static void modifyTaxpayerPwd(String taxpayerCode,String oldPwd,String newPwd,FSHttpResponseDelegate delegate) {
		// Sends old and new passwords through the same split-URL POST as verifyTaxpayerLogin, with
		// three query keys moved into the body.
		HashMap<String, String> paramlist = new HashMap<String, String>();
		paramlist.put("taxpayerCode", taxpayerCode);
		paramlist.put("oldPwd", oldPwd);
		paramlist.put("newPwd", newPwd);
		String url = UrlFactory.CompoundUrl("203.0.113.10", "8080", "TaxpayerSession",
				"modifyTaxpayerPwd", paramlist);
		try {
			// 参数放在请求体里，密码不出现在地址中
			FSHttpRequest.startRequest( FSHttpRequest.RequestMethod.POST,url.substring(0, url.indexOf('?')), delegate, "modifyTaxpayerPwdResponse", url.substring(url.indexOf('?') + 1));
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * 获取纳税人信息
	 * @param taxpayerCode
	 * @param delegate
	 */
	public static void getTaxpayer(String taxpayerCode,FSHttpResponseDelegate delegate) {
		// Uses the four-argument POST overload, which takes no body, so taxpayerCode stays in the
		// URL query.
		HashMap<String, String> paramlist = new HashMap<String, String>();
		paramlist.put("taxpayerCode", taxpayerCode);
		String url = UrlFactory.CompoundUrl("203.0.113.10", "8080", "TaxpayerSession",
				"getTaxpayer", paramlist);
		try {
			FSHttpRequest.startRequest( FSHttpRequest.RequestMethod.POST,url, delegate, "getTaxpayerResponse");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改纳税人信息
	 * @param taxpayerCode
	 * @param taxpayerName
	 * @param personnel
	 * @param mobile
	 * @param addr
	 * @param delegate
	 */
	public static void modifyTaxpayer(String taxpayerCode,String taxpayerName,String personnel,String mobile,String addr,FSHttpResponseDelegate delegate) {
		// All five profile fields go into the URL query of a body-less POST. Because it is a
		// HashMap, their order in the query depends on how CompoundUrl walks the map, not on the
		// argument order.
		HashMap<String, String> paramlist = new HashMap<String, String>();
		paramlist.put("taxpayerCode", taxpayerCode);
		paramlist.put("taxpayerName", taxpayerName);
		paramlist.put("personnel", personnel);
		paramlist.put("mobile", mobile);
		paramlist.put("addr", addr);
		String url = UrlFactory.CompoundUrl("203.0.113.10", "8080", "TaxpayerSession",
				"modifyTaxpayer", paramlist);
		try {
			FSHttpRequest.startRequest( FSHttpRequest.RequestMethod.POST,url, delegate, "modifyTaxpayerResponse");
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	
}
