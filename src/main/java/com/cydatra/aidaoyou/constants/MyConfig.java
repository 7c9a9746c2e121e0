/*
 * Holds the app's shared string settings as static fields: a cache directory name, two role words
 * and many server endpoint paths, each mostly a script such as user.php, goods.php or guides.php
 * followed by an act query parameter. None of the paths carries a scheme or host; the only host
 * value is the static HOST field, which is neither final nor initialized, so it reads null until
 * other code assigns it. Every other member is a compile-time constant that callers read directly,
 * and Java inlines such constants into the classes that use them, so an edited value takes effect
 * only after those classes are recompiled.
 */
package com.cydatra.aidaoyou.constants;

/**
 * Has only static fields and the implicit public constructor, so instances carry no state of their
 * own.
 */
public class MyConfig {
	/*********************** 通用参数类 ********************/
	public static String HOST;

	/**
	 * A single name segment with no path separators.
	 */
	public static final String CACHE_DIR = "idaoyoo"; // 缓存目录
	public static final String HAED_INDEX = "index.php"; // 根目录
	/**
	 * Same value as VERIFY_CODE_URL; the two are separate constants, so editing one leaves the
	 * other unchanged.
	 */
	public static final String GET_CODE = "user.php?act=captcha"; // 获取验证码
	public static final String ABOUT_US = "user.php?act=about_us"; // 关于我们
	public static final String EXEMPTION = "user.php?act=mianzeshenming"; // 免责声明
	
	/************************* 用户模块 ******************/
	public final static String USER = "user"; // 游客模式
	/**
	 * GUIDE and USER are plain lowercase words rather than script paths.
	 */
	public final static String GUIDE = "guide"; // 导游模式

	public static final String LOGIN_URL = "user.php?act=login"; // 用户登陆
	public static final String BACK_PASSWORD_VRIFICATION = "user.php?act=findpwd"; // 找回密码
	public static final String REGISTER_URL = "user.php?act=register"; // 用户注册
	public static final String VERIFY_CODE_URL = "user.php?act=captcha"; // 获取注册注册验证码
	public static final String USER_CENTER_URL = "user.php?act=center";// 用户中心
	public static final String ORDER_ALL_URL = "order.php?act=list"; // 全部订单
	public static final String BIND_PHONE_URL = "user.php?act=setmobile"; // 绑定验证手机
	public static final String BIND_EMAL_URL = "user.php?act=setemail"; // 绑定验证邮箱
	public static final String UPDATE_PWD_URL = "user.php?act=setpwd";// 修改密码
	public static final String REMIND_PAY_URL = "user.php?act=remind_pay"; // 提醒购买接口
	public static final String SECURITY_INFO_URL = "user.php?act=setsafe"; // 安全设置
	public static final String BIND_CARDS_URL = "user.php?act=bindbcard"; // 绑定银行卡号
	public static final String USER_FAVORITE_URL = "user.php?act=collect"; // 我的收藏
	public static final String USER_INFO_URL = "user.php?act=getuinfo"; // 用户个人信息
	/**
	 * Same path as GUIDE_PERSONAL_INFO.
	 */
	public static final String GUIDE_USER_INFO = "user.php?act=getginfo"; // 导游个人信息
	public static final String USER_MARKS = "user.php?act=gettags"; // 游客中心标签
	public static final String DEL_MARKS = "user.php?act=deltag"; // 游客中心删除标签
	public static final String ADD_MARKS = "user.php?act=settags"; // 设置标签
	/**
	 * Same path as CURRENCY_SET_URL.
	 */
	public static final String CURRENCY_SET = "user.php?act=choosecurrency"; // 设置货币单位
	/**
	 * COMPLETE_PAY through UPDATE_USER_PHOTO hold bare names with no script or act parameter,
	 * unlike the paths around them.
	 */
	public static final String COMPLETE_PAY = "complete_pay"; // 点击完成支付
	public static final String UPDATE_ORDERS = "update_orders";// 更新订单状态
	public static final String UPDATE_USER_INFO = "update_user_info";
	public static final String CANCEL_ORDERS = "cancel_orders";// 取消订单接口
	public static final String UPDATE_USER_PHOTO = "update_user_photo";// 上传头像
	public static final String UPLOAD_IMG_URL = "user.php?act=uploadliveimg";// 生活照
	public static final String CLEAR_FAVORITE_URL = "user.php?act=clearcollection";// 清空收藏
	/**
	 * Same path as SETU_URL.
	 */
	public static final String UPDATE_VISITOR_INFO = "user.php?act=setuinfo"; // 更新游客个人信息
	public static final String GUIDE_SERVICE_PRICE = "user.php?act=setprice"; // 设置导游服务价格
	/**
	 * The act value setcalender is sent exactly as spelled, so renaming it changes which action
	 * the server receives.
	 */
	public static final String SET_CALENDAR = "user.php?act=setcalender"; // 设置日历
	public static final String UPDATE_GUIDE_INFO = "user.php?act=setginfo";// 更新导游个人信息
	public static final String GUIDE_AUTH_URL = "user.php?act=applyauth"; // 导游认证
	public static final String GUIDE_AUTH_INFO = "user.php?act=controlauth"; // 导游认证信息
	/**
	 * Same path as ORDER_DETAILS_URL.
	 */
	public static final String CHANPING_DINGDAN_XIANGQING = "user.php?act=orderinfo";// 产品订单详情
	public static final String USER_ALBUM_URL = "user.php?act=photocontrol"; // 用户照片管理
	public static final String UPDATE_ORDERS_URL = "user.php?act=orderfill"; // 填写订单发送邮箱
	/**
	 * The act value is withdraw; only the constant name differs from it.
	 */
	public static final String USER_CRASH = "user.php?act=withdraw"; // 提现页面
	public static final String TRANSACTION_MRG_URL = "user.php?act=trademanage"; // 交易管理
	public static final String DEL_PHOTO_URL = "user.php?act=dropimg"; // 生活照删除
	public static final String TRANSACTION_LIST = "user.php?act=accountlog"; // 交易列表
	public static final String CURRENCY_SET_URL = "user.php?act=choosecurrency"; // 货币设置
	public static final String CHATSTATUS_URL = "user.php?act=chatstatus"; // 获取聊天状态
	public static final String ORDER_DETAILS_URL = "user.php?act=orderinfo"; // 获取导游订单详情
	public static final String SETU_URL = "user.php?act=setuinfo"; // 更新游客个人信息
	/**
	 * Same path as LOOKING_GUIDE_DAOYOU_ADDRESS.
	 */
	public static final String CITY_LIST_URL = "user.php?act=region"; // 城市列表
	/************************* 导游模式 *******************/
	public static final String UPDATE_BANK_CARD = "user.php?act=setbcard"; // 设置银行卡号
	public static final String GUIDE_PERSONAL_INFO = "user.php?act=getginfo"; // 导游个人信息
	public static final String VISITOR_INTRO_UPDATE = "user.php?act=setintro"; // 导游简介
	/************************* 游客模式 *******************/
	//寻找导游
	public static final String LOOKING_GUIDE_MIAN = "guides.php?act=guidesarea";// 找导游页面
	public static final String LOOKING_GUIDE_DAOYOU_LEIBIAO = "guides.php?act=guideslist"; // 寻找导游模块->寻导游页面->导游列表
	/**
	 * Differs from LOOKING_GUIDE_DAOYOU_LEIBIAO only by an added mode=guides parameter before act;
	 * Go_TRAVELING_KEYWORDS follows the same pattern with mode=goods.
	 */
	public static final String LOOKING_GUIDE_DAOYOU_KEYWORDS = "guides.php?mode=guides&act=guideslist"; // 寻找导游模块->寻导游页面->搜索关键字
	public static final String LOOKING_GUIDE_DAOYOU_XIANGQING = "guides.php?act=guideinfo";//寻找导游模块->寻导游页面->导游详情 
	public static final String LOOKING_GUIDE_DAOYOU_ADDRESS = "user.php?act=region";//寻找导游模块->寻导游页面->地区
	public static final String LOOKING_EVALUATION = "guides.php?act=commentlist"; // 查看导游->评价列表
	public static final String YOUKE_DAOYOU_ADDCOLLECTION = "user.php?act=addcollection"; // 游客收藏导游接口
	public static final String YOUKE_DAOYOU_DROPCOLLECTION = "user.php?act=dropcollection"; // 游客取消收藏接口
	public static final String YOUKE_DAOYOU_SELECTTAGS= "guides.php?act=getselecttags";// 获取可选标签
	public static final String Chat_CUSTOMLIST= "user.php?act=customlist";// 游客模式客户列表
	public static final String Chat_SERVER= "user.php?act=system";// 游客模式获取服务器列表
	public static final String CHAT_MAIN= "user.php?act=chatlist";// 聊天列表

	//导游服务订单
	public static final String YOUKE_DINGDAN_BUYGUIDE = "guides.php?act=buyguide";// 游客模式导游页->购买服务页面
	/**
	 * Uses the same act value as YOUKE_DINGDAN_CHANPING_CONFIMRDER but on guides.php instead of
	 * goods.php, so the two are not interchangeable.
	 */
	public static final String YOUKE_DINGDAN_DAOYOU_CONFIRMORDER = "guides.php?act=confirmorder";// 游客模式导游页->服务->确认订单
	
	//去旅游
	public static final String GO_TRAVELING_MAIN = "goods.php?act=goodsarea"; // 产品->旅游页面
	public static final String GO_TRAVELING_NET = "goods.php?act=goodslist";//产品->旅游列表
	public static final String GO_TRAVELING_CHANPING = "goods.php?act=goodinfo";//产品->产品详情
	public static final String Go_TRAVELING_KEYWORDS = "goods.php?mode=goods&act=goodslist";//产品->关键字搜索列表
	//产品服务订单
	public static final String YOUKE_DINGDAN_CHANPING_CONFIMRDER = "goods.php?act=confirmorder";// 产品->确认订单
	/**
	 * All goods.php paths here share one script and differ only by act and, for keyword search,
	 * the mode parameter.
	 */
	public static final String YOUKE_DINGDAN_CHANPING_CALENDAR_VIEW = "goods.php?act=selectdate";// 产品->日历视图

}
