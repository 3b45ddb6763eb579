/*
 * Holds the server addresses and request endpoints that the screens send requests to. Three base
 * addresses are read from JVM system properties, with built-in fallbacks, and every other constant
 * is one of these bases plus a path. Some constants are format templates with positional
 * placeholders (%1$s, %2$d and so on) that callers fill with String.format. Others end in "?" or
 * "&", so callers append the query parameters themselves. Every value is fixed when the class is
 * first loaded.
 */
package com.meltetix.tax.api;

/**
 * 公共接口
 * 
 */

public class InterfaceUrl {

	/**
	 * System.getProperty returns the fallback only when the property is unset. Because these are
	 * static finals, a property must be set before anything first touches this class, or the
	 * change is never seen.
	 */
	public static final String API_SERVER_ZRSF = System.getProperty("tax.server.zrsf", "http://203.0.113.20:9001/szzssw/");
	public static final String API_SERVER_SJ = System.getProperty("tax.server.sj", "http://203.0.113.10/szzssw/");
	public static final String API_SERVER_WD = System.getProperty("tax.server.wd", "http://tax-portal.example/lm/front/");
	
	
	/**
	 * The single argument is appended straight to the base, so callers pass a path relative to it.
	 */
	public static final String WD_INFO = API_SERVER_WD + "%1$s";// 详情
	public static final String WD_DH = API_SERVER_SJ + "nwwd.action?method=askList&";
	public static final String WD_BHCX = API_SERVER_WD + "mailquerydetail.jsp?sysid=003&sess=0";// 咨询提交信息
	/**
	 * Takes the first and last record numbers of a 20-record page. AskActivity passes
	 * (page-1)*20+1 and page*20, so page 3 requests records 41 to 60.
	 */
	public static final String WD = API_SERVER_WD + "mailpublist_dataproxy.jsp?startrecord=%1$d&endrecord=%2$d&perpage=20";
	public static final String WD_ASK_COMMIT = API_SERVER_WD;// 咨询提交
	/**
	 * Four positional arguments in order: vc_backup0, wishpublic, title and content. String.format
	 * inserts them as given, with no URL encoding.
	 */
	public static final String WD_ASK_INFO = API_SERVER_WD + "mailwrite_do.jsp?vc_backup0=%1$s&username=无&sysid=003&wishpublic=%2$s&vc_parentid=0005&file0=&sess=0&groupid=&title=%3$s&content=%4$s";
	
	// 税政早班车离线阅读
	public static final String MOBILE_INFO = API_SERVER_ZRSF + "phoneNewspaper.action?";// 税政早班车阅读界面信息
	/**
	 * Resolves to the same address as MOBILE_INFO.
	 */
	public static final String MOBILE_BOOK = API_SERVER_ZRSF + "phoneNewspaper.action?";// 税政早班车目录信息
	
	// 公告、通知
	public static final String AllNOTICE = API_SERVER_ZRSF + "taxCommon.action?";
	/**
	 * Same path as NOTICE_ALERT but on the other base server.
	 */
	public static final String AllNOTICE1 = API_SERVER_SJ + "noticeWarn.action?";
	
	// 早知道 快报
	public static final String NOTICE_ALERT = API_SERVER_ZRSF + "noticeWarn.action?";
	
	//日历和知识库
	public static final String RILI_CODE = API_SERVER_SJ + "taxCalendar.action?";
	public static final String ZSK_CODE = API_SERVER_ZRSF + "repository.action?";

	/**
	 * Six positional arguments in order: title, content, wishpublic, phone number, verification
	 * code and session id.
	 */
	public static final String MEASK = API_SERVER_SJ + "nwwd.action?method=sub&title=%1$s&content=%2$s&wishpublic=%3$s&phoneNumber=%4$s&yzm=%5$s&sessId=%6$s";//我要提问
	public static final String SHENBAOFEI = API_SERVER_SJ + "taxSBAction.action?";//申报
	
	//更多
	public static final String INCOMING = API_SERVER_SJ + "taxSBFRK.action?";//汇入
	
	
	public static final String USER_LOGIN = API_SERVER_SJ + "taxLogic.action?";//登录
	public static final String IDEA = API_SERVER_SJ + "idea.action?";
	/**
	 * Resolves to the same address as SHENBAOFEI.
	 */
	public static final String IDENTIFICATION=API_SERVER_SJ + "taxSBAction.action?";//登录账号接口
	
	// 图片接口
	public static final String PICNEWS = API_SERVER_ZRSF + "pictureNews.action?";// 图片接口首页
	public static final String MOBILE_READ_INFO = API_SERVER_ZRSF
			+ "pictureNews.action?";// 图片阅读信息
	public static final String PICNEWS_INFO = API_SERVER_ZRSF
			+ "pictureNews.action?";// 照片数据填充
	
	//发票查询
	public static final String FPCX_FPCX = API_SERVER_ZRSF + "fpcxAction.action?method=fpxx&sessId=%1$s&fpdm=%2$s&fphm=%3$s&kprq=%4$s&kpje=%5$s&yzm=%6$s";
	/**
	 * Lookup by session id and a single code value, with two placeholders, instead of the six
	 * fields FPCX_FPCX takes.
	 */
	public static final String FPCX_EWM = API_SERVER_ZRSF + "fpcxAction.action?method=fpxx&sessId=%1$s&fptxm=%2$s";
	/**
	 * Has no placeholders, so it is used as is.
	 */
	public static final String YZM = API_SERVER_ZRSF + "fpcxAction.action?method=yzm";
	
	public static final String JZ_ASK_INFO = API_SERVER_SJ + "jzxx.action?method=subm&";
	public static final String NWWD_YZM = API_SERVER_SJ +"nwwd.action?method=yzm";//验证码
	
	//企问速答
	public static final String QWSS = API_SERVER_ZRSF + "firstSearchAction.action?";//企问速答
	
	//申请服务
	public static final String SHEBAOFEI = API_SERVER_SJ + "taxSBFRK.action?";//社保费申请 
	/**
	 * Resolves to the same address as SHEBAOFEI and INCOMING.
	 */
	public static final String QUOTA = API_SERVER_SJ + "taxSBFRK.action?";//定期定额申请
	
	public static final String HANDVIDEO = API_SERVER_SJ + "palaSchool.action?";//办税指南
	    
	//云ppt接口
	public static final String PPT = API_SERVER_ZRSF + "taxCommon.action?";
}
