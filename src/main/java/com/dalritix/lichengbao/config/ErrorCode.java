/*
 * Maps string result codes to short Chinese messages that the app shows to the user. Each code is
 * a public String constant, and codes are grouped by their leading digits. A static initializer
 * fills one shared map when the class is first initialized. Callers pass a code to
 * findStringByCode, which returns the stored message, or the fallback 未知错误 when the entry is
 * missing or empty. Codes match only as exact strings, so leading zeros and length count: "00001"
 * and "1" are different keys, and so are "10000" and "010000".
 */
package com.dalritix.lichengbao.config;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Holds only static members and keeps no instance state. Reading one of the String constants does
 * not initialize the class, because Java inlines compile-time constant strings. The map is
 * therefore filled only when maps, initCodeMap or findStringByCode is first used.
 */
public final class ErrorCode {

    /**
     * 成功
     */
    public static final String SUCCESS = "0";

    /**
     * 系统错误
     */
    public static final String SYS_ERROR_500 = "00001";

    /**
     * 资源未找到
     */
    public static final String SYS_ERROR_404 = "00002";

    /**
     * 禁止访问
     */
    public static final String SYS_ERROR_403 = "00003";
    /**
     * Its map entry holds the same text as SYS_ERROR_500 and SYS_ERROR_405, so all three codes
     * show one generic system message.
     */
    public static final String SYS_ERROR_EXCEPTION = "00004";
    /**
     * Maps to the same login prompt as NO_AUTH, so either code asks the user to log in first.
     */
    public static final String SYS_NO_LOGIN = "00005";

    /**
     * 系统错误
     */
    public static final String SYS_ERROR_405 = "00008";

    /**
     * 参数错误
     */
    public static final String CODE_INVALID_PARAMETER = "10000";
    /**
     * Maps to the wrong-account-or-password text. This is the only code in the 100xx group that
     * tells the user to recheck their credentials.
     */
    public static final String INVALIDE_PASSWORD = "10001";
    public static final String NO_AUTH = "10002";
    public static final String INVALID_REGISTER = "10003";
    /**
     * Shares its image-verification prompt with LOGIN_NEED_IMAGE, so both codes ask the user for
     * the picture code.
     */
    public static final String GET_CHECKCODE_NEED_IMAGE = "10004";
    public static final String IMAGE_CHECK_CODE_ERROR = "10005";
    public static final String GET_SHORT_MSG_FAILED = "10006";
    public static final String UNSUPPORTED_LOGINTYPE = "10007";

    /**
     * 第三方账户异常，可重试
     */
    public static final String THIRDPARTY_EXCEPTION = "10008";

    /**
     * 第三方用户未授权
     */
    public static final String THIRDPARTY_INVALID_USER = "10009";
    /**
     * Maps to the generic network-trouble text, not to a message about the SMS code.
     * SHORT_MSG_CODE_INVALID is the code whose text says the SMS code was wrong.
     */
    public static final String VALIDATE_SHORT_MSG_FAILED = "10010";

    /**
     * 需要首次完成填写手机号
     */
    public static final String NEED_FIRT_BIND = "10011";

    /**
     * 没有此用户
     */
    public static final String NO_ACCOUNT_FOND = "10012";
    /**
     * One of the few account codes with a specific message. Its text says the SMS verification
     * code is incorrect.
     */
    public static final String SHORT_MSG_CODE_INVALID = "10013";
    public static final String NO_AUTH_ACCOUNT = "10014";
    public static final String LOGIN_NEED_IMAGE = "10015";
    /**
     * Its text says the requested SMS code type is not supported.
     */
    public static final String UNSUPPORTED_SHORT_MSG_TYPE = "10016";

    /**
     * 该用户已注册
     */
    public static final String REGISTER_EXISTS = "10017";
    /**
     * Both PARA_PHONE_EMPTY and PARA_PHONE_LENGTH map to the same prompt for an 11-digit phone
     * number. The user cannot tell the two cases apart.
     */
    public static final String PARA_PHONE_EMPTY = "10018";
    public static final String PARA_PHONE_LENGTH = "10019";
    public static final String PARA_CHECODE_EMPTY = "10020";
    public static final String PARA_PWD_ERROR = "10021";
    /**
     * PARA_TOKEN_ID_ERROR, PARA_ICON_URL_ERROR, PARA_LOGIN_TYPE_EMTPY and PARA_OPENID_FORMAT all
     * map to the generic login-failure text.
     */
    public static final String PARA_TOKEN_ID_ERROR = "10022";
    public static final String PARA_ICON_URL_ERROR = "10023";
    /**
     * The old-password and new-password length codes both show the plain 输入有误 text. The detailed
     * password rule appears only for PARA_PWD_ERROR.
     */
    public static final String PARA_OLD_PWD_LENGTH = "10024";
    public static final String PARA_NEW_PWD_LENGTH = "10025";
    public static final String PARA_LOGIN_TYPE_EMTPY = "10026";
    public static final String PARA_OPENID_FORMAT = "10027";
    public static final String PARA_ACCESS_TOKEN_ERROR = "10028";
    /**
     * Holds the same value, 10028, as PARA_ACCESS_TOKEN_ERROR. The map keeps one key for both, so
     * looking up either constant returns 输入有误. Changing either value would split or move that
     * entry.
     */
    public static final String PARA_SM_EMPTY = "10028";
    /**
     * The nickname code carries its own rule text: 2 to 20 Chinese characters or letters.
     */
    public static final String PARA_NICK_NAME_ERROR = "10029";
    public static final String PARA_ACCOUNT_ID_ERROR = "10030";

    /**
     * 用户已经绑定此手机了
     */
    public static final String ACCOUNT_BIND_EXISTS = "10031";
    /**
     * INVALID_RESET and INVALID_RESET_PHONE both map to the generic system-error text.
     */
    public static final String INVALID_RESET = "10032";
    public static final String INVALID_RESET_PHONE = "10033";
    /**
     * Its text says the original password is incorrect. This is separate from INVALIDE_PASSWORD,
     * which is the login credential error.
     */
    public static final String INVALID_OLD_PWD = "10034";

    /**
     * 帐号已停用
     */
    public static final String ACCOUNT_DISABLED = "10035";
    /**
     * INVALID_BIND, INVALID_BIND_PHONE and INVALID_REGISTER_PHONE all show 系统出错了.
     * INVALID_REGISTER_PHONE is the last account constant, at 10038.
     */
    public static final String INVALID_BIND = "10036";
    public static final String INVALID_BIND_PHONE = "10037";
    public static final String INVALID_REGISTER_PHONE = "10038";

    /**
     * 创建家庭 错误代码
     */
    public static final String CREATE_FAMILY_ERROR = "200001";

    /**
     * 获取家庭 错误代码
     */
    public static final String GET_FAMILYINFO_ERROR = "200002";

    /**
     * 更新家庭 错误代码
     */
    public static final String UPDATE_FAMILYINFO_ERROR = "200003";

    /**
     * 退出家庭 错误代码
     */
    public static final String EXIT_FAMILYINFO_ERROR = "200004";

    /**
     * 获取家庭列表 错误代码
     */
    public static final String GET_FAMILY_LIST_ERROR = "200005";

    /**
     * 获取用户家庭列表 错误代码
     */
    public static final String GET_USER_FAMILY_LIST_ERROR = "200006";

    /**
     * 获取家庭成员列表 错误代码
     */
    public static final String GET_FAMILY_MEMBER_LIST_ERROR = "200007";

    /**
     * 加入家庭 错误代码
     */
    public static final String JOIN_FAMILY_ERROR = "200008";

    /**
     * 删除家庭信息 错误代码
     */
    public static final String DELETE_FAMILY_ERROR = "200009";

    /**
     * 获取加入家庭信息 错误代码
     */
    public static final String GET_ADD_FAMILY_ADDRESS_ERROR = "200010";

    /**
     * 获取家庭空间信息 错误代码
     */
    public static final String GET_FAMILY_SPACE_ERROR = "200011";

    /**
     * 获取用户详细信息 错误代码
     */
    public static final String GET_USER_DETAIL_ERROR = "200012";

    /**
     * 更新家庭成员信息 错误代码
     */
    public static final String UPDATE_FAMILY_MEMBER_ROLE_ERROR = "200013";

    /**
     * 更新家庭成员头像状态信息 错误代码
     */
    public static final String UPDATE_FAMILY_MEMBER_UPLOAD_STATUS_ERROR = "200014";

    /**
     * 已经进入家庭了 错误代码
     */
    public static final String HAS_JOIN_FAMILY_ERROR = "200015";

    /**
     * 获取家庭空间信息 错误代码
     */
    public static final String GET_FAMILY_MEMBER_SPACE_ERROR = "200016";

    /**
     * 登录用户不具备权限 错误代码
     */
    public static final String DELETE_FAMILY_MEMBER_NOACCESS_ERROR = "200017";

    /**
     * 家庭成员不在家庭 错误代码
     */
    public static final String DELETE_FAMILY_MEMBER_NOMEMBER_ERROR = "200018";

    /**
     * 删除家庭成员 错误代码
     */
    public static final String DELETE_FAMILY_MEMBER_ERROR = "200019";

    /**
     * 获取加入家庭参数 错误代码
     */
    public static final String GET_ADD_FAMILY_PARAM_ERROR = "200020";

    /**
     * 加入家庭邀请码问题 错误代码
     */
    public static final String GET_ADD_FAMILY_PARAM_NUMBER_ERROR = "200021";

    /**
     * 加入家庭邀请码过期了 错误代码
     */
    public static final String GET_ADD_FAMILY_PARAM_DATA_ERROR = "200022";

    /**
     * 加入家庭 当前家庭成员个数错误 错误代码
     */
    public static final String JOIN_FAMILY_HASFULL_ERROR = "200023";

    /**
     * 取得SAL 站点文件URL 错误代码
     */
    public static final String GET_SAL_FILE_URL_ERROR = "500001";

    /**
     * 上传成功之后更新文件状态 错误代码
     */
    public static final String UPDATE_SAL_FILE_STATUS_ERROR = "500002";

    /**
     * 客户端获取SAL 站点文件URL 错误代码
     */
    public static final String GET_SAL_DOWNLOADFILE_ERROR = "500003";

    /**
     * 创建相片信息 错误代码
     */
    public static final String CREATE_PICTURE_ERROR = "400001";

    /**
     * 取得相片信息 错误代码
     */
    public static final String GET_PICTUREINFO_ERROR = "400002";

    /**
     * 更新相片信息 错误代码
     */
    public static final String UPDATE_PICTUREINFO_ERROR = "400003";

    /**
     * 删除相片信息 错误代码
     */
    public static final String DELETE_PICTURE_ERROR = "400004";

    /**
     * 获取家庭相片信息列表 错误代码
     */
    public static final String GET_PICTURE_LIST_ERROR = "400005";

    /**
     * 获取用户相片列表 错误代码
     */
    public static final String GET_USER_PICTURE_LIST_ERROR = "400006";

    /**
     * 获取家庭成员上传图片数 错误代码
     */
    public static final String GET_PICTURE_MEMBER_LIST_ERROR = "400007";

    /**
     * 获取宝宝相册列表 错误代码
     */
    public static final String GET_BABYPICTURE_LIST_ERROR = "400008";

    /**
     * 添加宝宝 错误代码
     */
    public static final String ADD_BABY_ERROR = "600001";

    /**
     * 登录用户不具备权限 错误代码
     */
    public static final String ADD_BABY_NOACCESS_ERROR = "600002";

    /**
     * 宝宝名称重复 错误代码
     */
    public static final String ADD_BABY_SAMEBABYNAME_ERROR = "600003";

    /**
     * 删除宝宝信息 错误代码
     */
    public static final String DEL_BABY_ERROR = "600004";

    /**
     * 删除宝宝信息 错误代码
     */
    public static final String DEL_BABY_NOACCESS_ERROR = "600005";

    /**
     * 更新宝宝信息 错误代码
     */
    public static final String UPDATE_BABY_ERROR = "600006";

    /**
     * 更新宝宝信息 错误代码
     */
    public static final String UPDATE_BABY_NOACCESS_ERROR = "600007";

    /**
     * 获取宝宝详情 错误代码
     */
    public static final String GET_BABY_DETAIL_ERROR = "600008";

    /**
     * 获取宝宝列表 错误代码
     */
    public static final String GET_BABY_LIST_ERROR = "600009";

    /**
     * 添加评论 错误代码
     */
    public static final String ADD_COMMENT_ERROR = "700001";

    /**
     * 删除评论 错误代码
     */
    public static final String DEL_COMMENT_ERROR = "700002";

    /**
     * 获取评论列表 错误代码
     */
    public static final String GET_COMMENT_ERROR = "700003";

    /**
     * 添加收藏相片 错误代码
     */
    public static final String ADD_FAV_ERROR = "700004";

    /**
     * 删除收藏相片 错误代码
     */
    public static final String DEL_FAV_ERROR = "700005";

    /**
     * 获取消息历史列表 错误代码
     */
    public static final String GET_MSG_HISTROY_LIST_ERROR = "800001";

    /**
     * 获取消息列表 错误代码
     */
    public static final String GET_MSG_LIST_ERROR = "800002";

    /**
     * 添加建议，反馈 错误代码
     */
    public static final String ADD_SUGGESTION_ERROR = "800003";

    /**
     * 创建账号 错误代码
     */
    public static final String CREAT_ACCOUNT_ERROR = "300002";

    /**
     * 获取账号 错误代码
     */
    public static final String GET_ACCOUNT_ERROR = "300001";

    /**
     * 更新账号 错误代码
     */
    public static final String UPDATE_ACCOUNT_ERROR = "300003";

    /**
     * 更新昵称 错误代码
     */
    public static final String UPDATE_ACCOUNT_NICKNAME_ERROR = "300004";

    /**
     * 更新用户登录帐号头像信息 错误代码
     */
    public static final String UPDATE_ACCOUNT_ICONURL_ERROR = "300005";

    /**
     * 更新监护人手机号 错误代码
     */
    public static final String UPDATE_ACCOUNT_PHONE_ERROR = "300006";

    /**
     * 更新用户登录密码 错误代码
     */
    public static final String UPDATE_ACCOUNT_PASSWORD_ERROR = "300007";

    /**
     * 重置用户登录密码 错误代码
     */
    public static final String RESET_ACCOUNT_PASSWORD_ERROR = "300008";

    /**
     * Shared, public and mutable. Any caller can put or remove entries, and findStringByCode reads
     * whatever the map holds at that moment. An entry whose value is "" behaves on lookup exactly
     * like a missing one.
     */
    public static HashMap<String, String> maps = new HashMap<>();

    static {
        // Runs once, during class initialization. The JVM finishes class initialization before
        // another thread can use the class, so the map is filled before the first lookup.
        initCodeMap();
    }

    /**
     * Puts each known code with its message. Calling it again only rewrites these keys with the
     * same text and leaves entries added elsewhere in place. Where two puts share a key, the later
     * one wins. No entries are put for the 3000xx or 4000xx constants, so those codes resolve to
     * the fallback.
     */
    public static void initCodeMap() {
        // Because the value is empty, findStringByCode returns 未知错误 for SUCCESS. The lookup cannot
        // tell an empty message from a missing one.
        maps.put(ErrorCode.SUCCESS, "");
        maps.put(ErrorCode.SYS_ERROR_500, "系统出错了");
        maps.put(ErrorCode.SYS_ERROR_404, "请求的内容出错了");
        maps.put(ErrorCode.SYS_ERROR_403, "请求的内容无法访问");
        maps.put(ErrorCode.SYS_ERROR_EXCEPTION, "系统出错了");
        maps.put(ErrorCode.SYS_NO_LOGIN, "您还没有登录，请先登录");
        // Codes 00006 and 00007 have no constants, so they are keyed here by literal strings only.
        maps.put("00006", "账号出问题了，请更换账号");
        maps.put("00007", "注册出问题了，请重新注册");
        maps.put(ErrorCode.SYS_ERROR_405, "系统出错了");

        // This value is also empty, so CODE_INVALID_PARAMETER resolves to 未知错误 as well.
        maps.put(ErrorCode.CODE_INVALID_PARAMETER, "");
        maps.put(ErrorCode.INVALIDE_PASSWORD, "账号密码有误，请检查后重新输入");
        maps.put(ErrorCode.NO_AUTH, "您还没有登录，请先登录");
        maps.put(ErrorCode.INVALID_REGISTER, "注册出问题了，请重新注册");
        maps.put(ErrorCode.GET_CHECKCODE_NEED_IMAGE, "请输入图片验证码");
        maps.put(ErrorCode.IMAGE_CHECK_CODE_ERROR, "验证码错误，请重新输入");
        maps.put(ErrorCode.GET_SHORT_MSG_FAILED, "获取验证码失败");
        maps.put(ErrorCode.UNSUPPORTED_LOGINTYPE, "登录出问题了");
        maps.put(ErrorCode.THIRDPARTY_EXCEPTION, "登录出问题了，请稍后重试");
        maps.put(ErrorCode.THIRDPARTY_INVALID_USER, "登录出问题了，请稍后重试");
        maps.put(ErrorCode.VALIDATE_SHORT_MSG_FAILED, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.NEED_FIRT_BIND, "登录出问题了，请稍后重试");
        maps.put(ErrorCode.NO_ACCOUNT_FOND, "没有此用户");
        maps.put(ErrorCode.SHORT_MSG_CODE_INVALID, "短信验证码错误");
        maps.put(ErrorCode.NO_AUTH_ACCOUNT, "非授权用户");
        maps.put(ErrorCode.LOGIN_NEED_IMAGE, "请输入图片验证码");
        maps.put(ErrorCode.UNSUPPORTED_SHORT_MSG_TYPE, "不支持的短信验证码类型");
        maps.put(ErrorCode.REGISTER_EXISTS, "该用户已注册，您可以直接登录");
        maps.put(ErrorCode.PARA_PHONE_EMPTY, "输入有误，请输入11位手机号");
        maps.put(ErrorCode.PARA_PHONE_LENGTH, "输入有误，请输入11位手机号");
        maps.put(ErrorCode.PARA_CHECODE_EMPTY, "输入有误");
        maps.put(ErrorCode.PARA_PWD_ERROR, "输入有误，请输入6-20位字母+数字或符号的组合");
        maps.put(ErrorCode.PARA_TOKEN_ID_ERROR, "登录出问题了");
        maps.put(ErrorCode.PARA_ICON_URL_ERROR, "登录出问题了");
        maps.put(ErrorCode.PARA_OLD_PWD_LENGTH, "输入有误");
        maps.put(ErrorCode.PARA_NEW_PWD_LENGTH, "输入有误");
        maps.put(ErrorCode.PARA_LOGIN_TYPE_EMTPY, "登录出问题了");
        maps.put(ErrorCode.PARA_OPENID_FORMAT, "登录出问题了");
        // This key is also the value of PARA_SM_EMPTY, so that constant gets this text. It has no
        // separate put.
        maps.put(ErrorCode.PARA_ACCESS_TOKEN_ERROR, "输入有误");
        maps.put(ErrorCode.PARA_NICK_NAME_ERROR, "输入有误，请输入2-20位的汉字或字母");
        maps.put(ErrorCode.PARA_ACCOUNT_ID_ERROR, "输入有误");
        maps.put(ErrorCode.ACCOUNT_BIND_EXISTS, "其他用户已经绑定此手机");
        maps.put(ErrorCode.INVALID_RESET, "系统出错了");
        maps.put(ErrorCode.INVALID_RESET_PHONE, "系统出错了");
        maps.put(ErrorCode.INVALID_OLD_PWD, "原密码不正确");
        maps.put(ErrorCode.ACCOUNT_DISABLED, "帐号已停用");
        maps.put(ErrorCode.INVALID_BIND, "系统出错了");
        maps.put(ErrorCode.INVALID_BIND_PHONE, "系统出错了");
        maps.put(ErrorCode.INVALID_REGISTER_PHONE, "系统出错了");
        // Codes 10039 to 10045 exist only as literal keys. Callers can look them up but cannot
        // reference them by name.
        maps.put("10039", "网络好像有点问题，请稍后再试~");
        maps.put("10040", "网络好像有点问题，请稍后再试~");
        maps.put("10041", "网络好像有点问题，请稍后再试~");
        maps.put("10042", "网络好像有点问题，请稍后再试~");
        maps.put("10043", "输入有误，请重新输入");
        maps.put("10044", "登录出问题了");
        maps.put("10045", "登录出问题了");

        // Most family codes share one generic network message. Only the codes for an existing
        // membership, missing permission, a member who already left, a used or expired invitation,
        // and a full family get specific text.
        maps.put(ErrorCode.CREATE_FAMILY_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.GET_FAMILYINFO_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.UPDATE_FAMILYINFO_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.EXIT_FAMILYINFO_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.GET_FAMILY_LIST_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.GET_USER_FAMILY_LIST_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.GET_FAMILY_MEMBER_LIST_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.JOIN_FAMILY_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.DELETE_FAMILY_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.GET_ADD_FAMILY_ADDRESS_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.GET_FAMILY_SPACE_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.GET_USER_DETAIL_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.UPDATE_FAMILY_MEMBER_ROLE_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.UPDATE_FAMILY_MEMBER_UPLOAD_STATUS_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.HAS_JOIN_FAMILY_ERROR, "您已经加入本家庭了，无需重复加入~");
        maps.put(ErrorCode.GET_FAMILY_MEMBER_SPACE_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.DELETE_FAMILY_MEMBER_NOACCESS_ERROR, "您不是管理员，不能操作~");
        maps.put(ErrorCode.DELETE_FAMILY_MEMBER_NOMEMBER_ERROR, "删除失败，成员已经退出家庭了~");
        maps.put(ErrorCode.DELETE_FAMILY_MEMBER_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.GET_ADD_FAMILY_PARAM_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.GET_ADD_FAMILY_PARAM_NUMBER_ERROR, "邀请地址已经被人用过了，请联系家庭管理员重新发送一下~");
        maps.put(ErrorCode.GET_ADD_FAMILY_PARAM_DATA_ERROR, "邀请地址已经过期了，请联系家庭管理员重新发送一下~");
        maps.put(ErrorCode.JOIN_FAMILY_HASFULL_ERROR, "加入家庭失败，家庭成员已经满了~");
        // Codes 200024 to 200029 have no constants. 200026 and 200027 share the duplicate-role
        // text.
        maps.put("200024", "您不是管理员，不能操作~");
        maps.put("200025", "加入家庭失败，家庭信息失效了~");
        maps.put("200026", "角色定义重复了，请重新选择角色");
        maps.put("200027", "角色定义重复了，请重新选择角色");
        maps.put("200028", "获取加入家庭参数失败,邀请链接不存在");
        maps.put("200029", "加入家庭失败,邀请链接已失效");

        // The three storage-file codes with constants get the network message. The literal codes
        // 500004 to 500006 cover a full family space, an invalid family and missing upload
        // permission.
        maps.put(ErrorCode.GET_SAL_FILE_URL_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.UPDATE_SAL_FILE_STATUS_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.GET_SAL_DOWNLOADFILE_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put("500004", "家庭空间貌似满了，无法上传~");
        maps.put("500005", "上传失败了，家庭信息失效了~");
        maps.put("500006", "您好像没有权限上传");

        // Each baby NOACCESS code shows the not-an-administrator text. The other failures, except
        // the duplicate-name case, show the network message.
        maps.put(ErrorCode.ADD_BABY_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.ADD_BABY_NOACCESS_ERROR, "您不是管理员，不能操作~");
        maps.put(ErrorCode.ADD_BABY_SAMEBABYNAME_ERROR, "添加宝宝失败，宝宝名称重复");
        maps.put(ErrorCode.DEL_BABY_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.DEL_BABY_NOACCESS_ERROR, "您不是管理员，不能操作~");
        maps.put(ErrorCode.UPDATE_BABY_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.UPDATE_BABY_NOACCESS_ERROR, "您不是管理员，不能操作~");
        maps.put(ErrorCode.GET_BABY_DETAIL_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.GET_BABY_LIST_ERROR, "网络好像有点问题，请稍后再试~");

        // ADD_COMMENT_ERROR is the only 7000xx code with an entry. DEL_COMMENT_ERROR,
        // GET_COMMENT_ERROR, ADD_FAV_ERROR and DEL_FAV_ERROR resolve to 未知错误.
        maps.put(ErrorCode.ADD_COMMENT_ERROR, "提交评论失败");

        maps.put(ErrorCode.GET_MSG_HISTROY_LIST_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.GET_MSG_LIST_ERROR, "网络好像有点问题，请稍后再试~");
        maps.put(ErrorCode.ADD_SUGGESTION_ERROR, "网络好像有点问题，请稍后再试~");

        // Codes 800004 to 800007 are literal keys. The last two describe a deletion that failed
        // because the message was gone or permission was missing.
        maps.put("800004", "网络好像有点问题，请稍后再试~");
        maps.put("800005", "网络好像有点问题，请稍后再试~");
        maps.put("800006", "删除失败，消息已经不存在了~");
        maps.put("800007", "删除失败，您没有权限操作~");
    }

    /**
     * Looks the code up in maps and returns its message. For example, "10035" gives 帐号已停用.
     * "300001" (GET_ACCOUNT_ERROR) has no entry, so it gives 未知错误. A null code also gives the
     * fallback, because HashMap accepts a null key and finds no entry for it.
     */
    public static String findStringByCode(String code) {
        String ret = maps.get(code);
        // TextUtils.isEmpty is true for both a null result and "", so one check covers unknown
        // codes and the empty SUCCESS and CODE_INVALID_PARAMETER entries alike.
        if (TextUtils.isEmpty(ret)) {
            ret = "未知错误";
        }
        return ret;
    }
}
