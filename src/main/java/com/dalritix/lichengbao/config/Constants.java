/*
 * Shared string keys and integer codes for broadcast actions, intent extras, and preference and
 * cache entries, plus the server endpoint URLs. Each URL constant joins a path onto Config.host
 * when this class is initialized, so the value is fixed at that moment. If a Config constructor
 * has already run, it holds the production host; if not, host is still empty and the constant is a
 * bare path such as "user/login". Changing Config.host later leaves every URL here unchanged.
 * CouponListActivity, for instance, posts to the coupon list URL and reads the cached login under
 * LOGIN_DATA.
 */
package com.dalritix.lichengbao.config;

/** the global constants */
public final class Constants {



	/**
	 * Each of the four ACTION_ values is its constant's name in lower case. The sender and the
	 * listener must use the same constant, because a changed text value would no longer match.
	 */
	public static final String ACTION_UPDATE_HEAD = "action_update_head";
	
	public static final String ACTION_USERINFO_REFERESH = "action_userinfo_referesh";
	
	public static final String ACTION_TOKEN_OUT = "action_token_out";

	public static final String ACTION_LOGIN_OUT = "action_login_out";

	//---------------rule rediret
	public static final String INTENT_ACTION = "intent_action";
	/**
	 * The codes 1 through 8 are all distinct, so a new code needs a value not already used.
	 * CouponListActivity stores a String under INTENT_ACTION, not one of these ints, so a reader
	 * of that extra cannot assume it holds an int.
	 */
	public static final int INTENT_ACTION_REGISTER = 1;//注册
	public static final int INTENT_ACTION_FORGET = 2;//忘记密码重置密码
	public static final int INTENT_ACTION_CHANGE_PSD= 3;	//修改密码
	public static final int INTENT_INPUT_START_PLACE = 4;//任意位置预约->家
	public static final int INTENT_INPUT_END_PLACE = 5;//任意位置预约->公司
	public static final int INTENT_ACTION_LOGIN_NORMAL = 6;//普通登陆
	public static final int INTENT_ACTION_LOGIN_UNNORMAL = 7;//非正常登录
	public static final int INTENT_ACTION_BUY_LOGIN= 8;	//从备份界面->登录界面
	//-----------------end------------------------------


	public static final String _ORDER_NO="orderNO";
	public static final String _ORDER_TYPE="orderType";//ordertype 0:保险、1：充值、2：补办
	public static final String _ORDER_ITEM="orderItem";
	/**
	 * The stored key text is "imageCard_url", not the constant's name, so search by the constant
	 * rather than by the text.
	 */
	public static final String _IMAGECARD_BIG="imageCard_url";

	
	/**
	 * The key text is singular ("pref_run_time") although the constant name is plural.
	 */
	public static final String PREF_RUN_TIMES ="pref_run_time";
	public static final String APP_RESTART_TIME ="restart_time";
	/**
	 * A plain key with no host prefix, unlike the similarly named upgrade query URL below.
	 */
	public static final String QUERY_ANDROID ="query_android";

	/**
	 * These are meant for Config's preference helpers, which accept any key. SharedPreferences
	 * throws ClassCastException when a key is read back with a different type from the one
	 * written, so each key must keep one type.
	 */
	public static final String SP_USER_PHONE = "sp_user_phone";
	public static final String SP_USER_PSD = "sp_user_psd";
	public static final String SP_TOKEN = "sp_token";


	/**
	 * Two separate entries; updating one does not touch the other.
	 */
	public static final String BUTTON_COUNTDOWN_TIMER = "btn_countdown_timer_seconds";
	public static final String BUTTON_COUNTDOWN_LASTTIME = "btn_countdown_lastTime";
	
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	
	/**
	 * A fully qualified class name held as text, which the compiler does not check. Renaming or
	 * moving that class would need this string updated by hand.
	 */
	public static final String DOWNLOAD_SERVICE= "com.dalritix.lichengbao.core.home.service.DownloadService";


	/**
	 * CouponListActivity reads this key from the app cache and casts the result to LoginData, so
	 * only a LoginData object may be stored under it.
	 */
	public static final String LOGIN_DATA = "login_data";
	
	/**
	 * The extra keys below are plain text. The putExtra call and the matching getter must both use
	 * the same constant.
	 */
	public static final String INTENT_PLACE_NAME = "intent_place_name";
	
	public static final String INTENT_START_PLACE = "intent_start_place";
	
	public static final String INTENT_END_PLACE = "intent_end_place";

	public static final String INTENT_LOCAL_PLACE = "intent_local_place";
	
	public static final String INTENT_CURRENT_CITY = "intent_current_city";

	/**
	 * Like the other INTENT_ keys, its value is the constant's name in lower case.
	 */
	public static final String INTENT_PHONE_NUMBER = "intent_phone_number";
	
	//环信
	public static final String	password="YOUR_IM_SERVICE_PASSWORD";
	
	
	 /**
     * 获取验证码接口
     */
	public static final String URL_VERIFYCODE_GETSMSCODE = Config.host + "verifyCode/getsmsCode";
	/**
     * 获取验证码接口(得到验证码图片不能缓存)
     */
	public static final String URL_USER_GETCODE = Config.host + "user/getCode";
	/**
     * 用户注册接口
     */
	public static final String URL_USER_REGISTER = Config.host + "user/register";
	/**
     * 密码找回接口
     */
	public static final String URL_USER_PWDBACK = Config.host + "user/pwdBack";
	/**
     * 用户登录接口
     */
	public static final String URL_USER_LOGIN = Config.host + "user/login";
	/**
     * 获取用户信息接口
     */
	public static final String URL_USER_GET_USERINFO = Config.host + "user/getUserInfo";
	/**
     * 头像更新接口
     */
	public static final String URL_USER_UPLOADHEAD = Config.host + "user/uploadHead";
	/**
     * 修改用户昵称
     */
	public static final String URL_USER_UPDATE_NICKNAME = Config.host + "user/updateNickName";
	/**
     * 获取家庭、公司、首次打开城市地址
     */
	public static final String URL_ADDRESS_GET_ADDRESSINFO = Config.host + "address/getAddressInfo";
	/**
	 * 点击定位，设置家庭、公司地址信息
	 */
	public static final String URL_ADDRESS_SETADDRESS = Config.host + "address/setAddress";
	/**
	 * 获取行驶证信息, 获取车牌信息
	 */
	public static final String URL_USER_GET_CARDINFO = Config.host + "user/getCardInfo";
	/**
	 *  更新行驶证，更新车牌信息
	 */
	public static final String URL_USER_UPLOADCARD = Config.host + "user/uploadCard";
	/**
	 *  反馈意见
	 */
	public static final String URL_USER_FEEDBACK = Config.host + "user/feedback";
	/**
	 *  更新密码
	 */
	public static final String URL_USER_UPDATE_PWD = Config.host + "user/updatePwd";
	/**
	 *  查询版本号
	 */
	public static final String URL_UPGRADE_QUERY_ANDROID = Config.host + "upgrade/queryAndroid";
	
	/**
	 *  用户注销登录
	 */
	public static final String URL_USER_USERLOGOUT = Config.host + "user/userLogout";

	/**
	 *  首页数据
	 */
	public static final String URL_HOMEPAGE_HOMEPAGEINFO = Config.host + "homepage/homepageInfo";
	/**
	 *充值方案计算-获取品牌
	 */
	public static final String CAR_BRAND = Config.host + "car/carBrands";
	/**
	 *充值方案计算-获取型号
	 */
	public static final String CAR_MODEL = Config.host + "car/carModels";
	/**
	 *充值方案计算-获取系列
	 */
	public static final String CAR_SERIES = Config.host + "car/carSeries";
	
	/**
	 *充值方案计算-排气量类型
	 */
	public static final String CAR_EXHAUSTSCALE = Config.host + "car/exhaustScale";
	
	/**
	 *定制化服务
	 * 省份数据
	 */
	public static final String GET_PROVINCE = Config.host + "address/provincesInfo";
	
	/**
	 *定制化服务
	 *市数据
	 */
	public static final String GET_CITY = Config.host + "address/citysInfo";
	/**
	 *定制化服务
	 * 索赔次数
	 */
	public static final String CLAIM_TIMES = Config.host + "car/claimTimes";
	/**
	 *定制化服务
	 *  型号匹配
	 */
	public static final String MODEL_MATCH = Config.host + "order/produceOrder";
	
	/**
	 *定制化服务
	 *  提交定制化服务
	 */
	public static final String PRIVATE_CUATOM = Config.host + "order/submitPrivateCustom";
	/**
	 *定制化服务
	 *  车辆花费明细
	 */
	public static final String CAR_OPTIONS = Config.host + "car/carItems";
	/**
	 *充值
	 *  提交充值订单
	 */
	public static final String RECHARGE_ORDER = Config.host + "order/placeRechargeOrder";
	/**
	 *充值
	 *  剩余里程
	 */
	public static final String RECHARGE_MILEAGE_LEFT = Config.host + "car/remainderRange";
	/**
	 * 检查订单状态
	 */
	public static final String CHECK_ORDER = Config.host + "order/checkOrderStatus";
	/**
	 *  获取充值订单详情
	 */
	public static final String RECHARGE_ORDER_INFO = Config.host + "order/mileageOrderInfo";
	/**
	 * 获取商业险包价格
	 */
	public static final String COMMERICAL_PRICE = Config.host + "order/getCommercialPrice";
	
	/**
	 * 购买险种提交订单
	 */
	public static final String INSURED_ORDER = Config.host + "order/submitOrder";
	
	/**
	 * 购买订单详情
	 */
	public static final String INSURED_ORDER_INFO = Config.host + "order/insuranceOrderDetail";
	/**
	 *设备详情
	 *  获取设备ID&购买时间
	 */
	public static final String DEVICE_INFO = Config.host + "equipment/getEquipmentInfo";
	
	/**
	 *防盗详情GPS
	 *  获取有限时间
	 */
	public static final String CAR_INFO = Config.host + "equipment/getCarInfo";
	/**
	 *  激活设备
	 */
	public static final String ACTIVATE_DEVICE = Config.host + "equipment/boxIdActive";
	
	/**
	 *物流信息
	 *查询物流信息
	 */
	public static final String LOGISTICS_INFO = Config.host + "user/logisticsInfo";
	/**
	 *物流详情
	 *查询购买信息是否支付成功
	 */
	public static final String PURCHASE_INFO = Config.host + "order/checkStatus";
	
	/**
	 *支付宝支付通知
	 */
	public static final String ALIPAY_RETURN = Config.host + "alipay/pay_notify";
	/**
	 *首页
	 *查询首页里程数据分析
	 */
	public static final String ANALYSIS_DATA = Config.host + "homepage/mileageAnalysis";
	/**
	 *订单支付
	 *微信支付
	 */
	public static final String WECHAT_PAY_ORDER= Config.host + "weChatPay/weChatPayRequest";
	/**
	 *定制化服务
	 *获取车型年款价格列表
	 */
	public static final String CAR_YEAR_PRICE= Config.host + "car/carYearMonthPriceList";
	
	/**
	 * 查询版本的url
	 */
	public static final String URL_VERSION = Config.host + "verifycode/getsmscode";
	
	/*
	 * 优惠券列表
	 */
	public static final String URL_ORDER_MYCOUPON_LIST = Config.host + "order/myCouponList";
	
	/*
	 * 优惠券兑换
	 */
	public static final String URL_ORDER_EXCHANGE_CODE = Config.host + "order/exchangeCode";
	
	
	/*
	 * 订单记录接口
	 */
	public static final String URL_ORDER_RECORDS = Config.host + "order/orderRecords";
	/*
	 * 理赔详情接口
	 */
	public static final String URL_ORDER_DETAIL = Config.host + "order/insuranceOrderInfo";
	/*
	 * 充值详情接口
	 */
	public static final String URL_ORDER_RECHARGE_DETAILINFO = Config.host + "order/rechargeOrderInfo";
	/*
	 * 拖车接口
	 */
	public static final String URL_ORDER_FETCHUP = Config.host + "order/addOrderInfo";
	/*
	 * 报销接口
	 */
	public static final String URL_ORDER_REIMBURSE= Config.host + "order/backOrderInfo";
	/*
	 *里程记录
	 */
	public static final String URL_DISTANCE_MILEAGERECORDS = Config.host + "homepage/mileageRecords";
	/*
	 *里程详情
	 */
	public static final String URL_DISTANCE_MILEAGEDETAIL = Config.host + "homepage/mileageDetail";
	
	/**
	 *里程删除
	 */
	public static final String URL_DISTANCE_MILEAGEDELETE = Config.host + "homepage/mileageDelete";
	
	/* ---------- 车况、推送 ---------- */
	/**
	 *车况
	 *车辆震动状态和最后位置
	 */
	public static final String CAR_CONDITION = Config.host + "car/carCondition";
	/**
	 *车况
	 *车辆当前位置
	 */
	public static final String CURRENT_LOCATION = Config.host + "car/currentLocation";
	/**
	 *车况
	 *异动（震动）历史，分页
	 */
	public static final String SHAKE_HISTORY = Config.host + "car/shakeHistory";
	/**
	 *推送
	 *上传百度推送的 channel id
	 */
	public static final String CHANNEL_BIND = Config.host + "user/channelBind";
	
	/* ---------- 驾驶评级、推送设置 ---------- */
	/**
	 *驾驶评级
	 */
	public static final String URL_DRIVE_LEVEL = Config.host + "user/driveLevel";
	/**
	 *推送设置列表
	 */
	public static final String PUSH_SETTINGS_LIST = Config.host + "push/pushSettings";
	/**
	 *推送设置开关
	 */
	public static final String PUSH_SETTING_TOGGLE = Config.host + "push/setPushSetting";
	

}
