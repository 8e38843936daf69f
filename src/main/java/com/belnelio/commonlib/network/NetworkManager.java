/*
 * Builds and sends the client's HTTP calls for accounts, body measurements, diet and exercise
 * diaries, medicine records, reminders, courses, activities and appointments. Each static method
 * joins HESConstans.URL_BASE, one of the URL constants below and any ids into a path, and fills a
 * parameter map. It then passes the verb, URL, map and the caller's CommonHttpResponser to
 * BaseNetworkManager.getInstance().sendRequest. Nothing is kept between calls and every method
 * returns void, so calls may come in any order and results reach the caller only through the
 * responser.
 */
package com.belnelio.commonlib.network;

import android.text.TextUtils;
import android.util.Log;

import com.belnelio.commonlib.HESConstans;
import com.belnelio.commonlib.network.BaseNetworkManager.CommonHttpResponser;
import com.belnelio.commonlib.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Every URL constant is a static final string, built once when the class is initialized by
 * appending a suffix to HESConstans.URL_BASE. Several share one value: for example, four resolve
 * to URL_BASE + "user" and four to URL_BASE + "user/". The suffix's last character tells callers
 * how to extend it. A trailing "/" takes an id directly, a trailing "?" is used as is, and a bare
 * segment gets "/" + id inserted by the method.
 */
public class NetworkManager {


    //启动页
    public static final String splash_pic = HESConstans.URL_BASE + "";

    //账号密码登录
    public static final String password_login = HESConstans.URL_BASE + "token/password";

    //手机获取验证码登录
    public static final String verifycode_login = HESConstans.URL_BASE + "token/verifyCode";
    //注册
    public static final String register = HESConstans.URL_BASE + "register";

    //发送验证码
    public static final String verifyCode = HESConstans.URL_BASE + "verifyCode";

    //忘记密码重新设置密码
    public static final String reset_pwd = HESConstans.URL_BASE + "register/password";

    //修改账号密码
    public static final String change_pwd = HESConstans.URL_BASE + "user/";

    //绑定手机号
    public static final String bind_phone = HESConstans.URL_BASE + "user";

    //微信登录
    public static final String wechat_login_token = HESConstans.URL_BASE + "token";

    //专家咨询顾问
    public static final String getConsultId = HESConstans.URL_BASE + "consult";

    //提交反馈信息
    public static final String submit_feedback = HESConstans.URL_BASE + "feedback";

    //我的券卡选择充值会员
    public static final String membership_data = HESConstans.URL_BASE + "vip";

    //会员卡信息
    public static final String club_card = HESConstans.URL_BASE + "vipCard";

    //更改用户信息
    public static final String modification_personal = HESConstans.URL_BASE + "user";

    //注册前检查手机号
    public static final String phone_register = HESConstans.URL_BASE + "register/user?";

    //获取个人信息
    public static final String TOKEN_INFO = HESConstans.URL_BASE + "token/";

    //提交版本号
    public static final String version_url = HESConstans.URL_BASE + "user/";


    //创建手环数据
    public static final String setting_bracelet_createBracelet = HESConstans.URL_BASE + "depthReport/createBracelet";

    //拿出手环数据
    public static final String getDepthReportBracelet = HESConstans.URL_BASE + "depthReport/Bracelet/";

    /**
     * 服药记录
     */
    public static final String add_pharmacy = HESConstans.URL_BASE + "medicineRecord";


    //获取运动项目
    public static final String get_exercise_project = HESConstans.URL_BASE + "sport";

    //提交运动项目
    public static final String add_exercise = HESConstans.URL_BASE + "diary";

    /**
     * 检测推送数据
     */
    public static final String data = HESConstans.URL_BASE + "data";

    /**
     * 数据录入咨询资源
     */
    public static final String expert_consulting_resources = HESConstans.URL_BASE + "consult";

    //预约记录
    public static final String reservation_record = HESConstans.URL_BASE + "user/";

    // 预约新建 预约项目
    public static final String order_project = HESConstans.URL_BASE + "appointItem";

    // 预约新建 预约地点
    public static final String order_site = HESConstans.URL_BASE + "appointmentLocations";

    //医学报告
    public static final String order_list = HESConstans.URL_BASE + "report?";

    //日程任务列表
    public static final String schedule_list = HESConstans.URL_BASE + "task?";

    //提醒列表
    public static final String remind_manage = HESConstans.URL_BASE + "remind";

    //活动列表
    public static final String activity = HESConstans.URL_BASE + "activity?";

    //拿活动详情
    public static final String activity_details = HESConstans.URL_BASE + "activity";

    //日程拿图片
    public static final String sehedule_pic = HESConstans.URL_BASE + "pic";

    //上传保健中心照片
    public static final String upload_report = HESConstans.URL_BASE + "inspection";

    //拿最近的饮食
    public static final String recentlyDiet = HESConstans.URL_BASE + "recently";

    //保健中心列表
    public static final String report_list = HESConstans.URL_BASE + "inspection?";

    //保健中的医学报告
    public static final String report_details = HESConstans.URL_BASE + "inspection";

    //健康数据详情条目
    public static final String data_details = HESConstans.URL_BASE + "data?";

    //健康数据录入
    public static final String diary = HESConstans.URL_BASE + "diary";

    //检测拿数据
    public static final String batchGet = HESConstans.URL_BASE + "data/batchGet";

    //首页获取波形数据
    public static final String boardData = HESConstans.URL_BASE + "data/board";

    //搜索营养食品
    public static final String drink_food = HESConstans.URL_BASE + "diet";

    //搜索食单
    public static final String menu = HESConstans.URL_BASE + "menu";

    //报告条目
    public static final String report_item = HESConstans.URL_BASE + "item";

    //qNToken
    public static final String qnToken = HESConstans.URL_BASE + "qnToken";

    //微信充值会员
    public static final String user_wechat_pay = HESConstans.URL_BASE + "user";

    //首页信息
    public static final String home_information = HESConstans.URL_BASE + "index/";

    //课程分类
    public static final String knowledge_class = HESConstans.URL_BASE + "lesson?";

    //课程详情
    public static final String knowledge_class_details = HESConstans.URL_BASE + "user/";

    //我的收藏
    public static final String my_favorite = HESConstans.URL_BASE + "user";

    //课程点击
    public static final String lesson_hit = HESConstans.URL_BASE + "lesson/";


    //我的日程资源任务列表
    public static final String diary_resource_task = HESConstans.URL_BASE + "task";

    //拿日程详情
    public static final String agendaDetails = HESConstans.URL_BASE + "agenda";

    //科学运动
    public static final String science_move_all = HESConstans.URL_BASE + "move?";

    //科学运动详情
    public static final String science_move_all_details = HESConstans.URL_BASE + "move";

    //运动点击量
    public static final String move_hit = HESConstans.URL_BASE + "move/";

    //营养详情
    public static final String nutrition = HESConstans.URL_BASE + "nutrition/";

    //妈妈宝贝
    public static final String motherBaby = HESConstans.URL_BASE + "motherBaby?";

    //妈妈宝贝详情
    public static final String motherBaby_details = HESConstans.URL_BASE + "motherBaby";

    //妈妈宝贝 点击量
    public static final String motherBaby_hit = HESConstans.URL_BASE + "motherBaby/";

    //医疗专家馆
    public static final String reservation_experts = HESConstans.URL_BASE + "admin/healthExpertDoctor";

    //拿助手二维码
    public static final String aide_list = HESConstans.URL_BASE + "aide/getAideUserList/";

    //修改助手名单
    public static final String aide_modify = HESConstans.URL_BASE + "aide/";

    // 助手详情
    public static final String show_home_aide = HESConstans.URL_BASE + "aide/show/";

    //健康风险测评检测数据
    public static final String depth_report = HESConstans.URL_BASE + "depthReport/getDepthReportList/";

    //保存记录
    public static final String depth_report_save = HESConstans.URL_BASE + "depthReport/";

    //腰臀比，腰围，BMI
    public static final String save_obesity_record = HESConstans.URL_BASE + "depthReport/obesityRecord/";

    //腰臀比，腰围，BMI历史记录
    public static final String get_obesity_record = HESConstans.URL_BASE + "depthReport/obesityRecord/list/";

    /**
     * Takes no arguments besides the responser. It sends a GET to the bare splash_pic constant.
     */
    public static void getSplashPic(BaseNetworkManager.CommonHttpResponser commonHttpResponser) {
        // The map is raw-typed and left empty. Other methods in this class pass null instead, so
        // how an empty map and null differ is settled inside sendRequest.
        Map params = new HashMap();
        // This uses the same call shape as every method in the class: verb, full URL, parameter
        // map, and then the responser that receives the outcome.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, splash_pic, params, commonHttpResponser);
    }

    /**
     * 登录
     *
     * @param mobile               账号（手机号）
     * @param password             密码
     * @param commonHttpResponser
     */
    public static void passwordLogin(String mobile, String password, BaseNetworkManager.CommonHttpResponser commonHttpResponser) {
        // HashMap accepts null values, so a null mobile or password is stored under its key rather
        // than rejected here.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("password", password);
        // POST to token/password. The keys must match the server's field names exactly: "mobile"
        // and "password".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, password_login, params,
                commonHttpResponser);
    }

    /**
     * 验证码登录
     *
     * @param mobile
     * @param verifyCode
     * @param commonHttpResponser
     */
    public static void verifyCodeLogin(String mobile, String verifyCode,
                                       CommonHttpResponser commonHttpResponser) {
        // Builds the same map shape as passwordLogin, but with the code under "verifyCode" in
        // place of the password.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        // POST to token/verifyCode. Only the endpoint and the second key distinguish this login
        // path from the password one.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, verifycode_login, params,
                commonHttpResponser);
    }

    /**
     * 注册账号
     *
     * @param mobile
     * @param verifyCode
     * @param password
     * @param commonHttpResponser
     */
    public static void registerAccount(String mobile, String verifyCode,
                                       String password, CommonHttpResponser commonHttpResponser) {
        // Uses the same three keys as resetPwd. The two calls differ only in the URL they post to.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        params.put("password", password);
        // POST to register. For contrast, resetPwd posts to register/password.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, register, params,
                commonHttpResponser);
    }

    /**
     * 发送验证码到手机
     *
     * @param mobile
     * @param commonHttpResponser
     */
    public static void sendVerifyCode(String mobile, CommonHttpResponser commonHttpResponser) {
        // The map holds only "mobile". Any code-type distinction, such as login versus
        // registration, would have to be made by the server, because nothing else is sent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        // POST to the verifyCode endpoint. Its suffix has no trailing mark, so the URL is used
        // exactly as the constant defines it.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, verifyCode, params,
                commonHttpResponser);
    }

    /**
     * 重置密码
     *
     * @param mobile
     * @param verifyCode
     * @param password
     * @param commonHttpResponser
     */
    public static void resetPwd(String mobile, String verifyCode,
                                String password, CommonHttpResponser commonHttpResponser) {
        // Uses the same key set as registerAccount: mobile, verifyCode and password.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        params.put("password", password);
        // POST to register/password, which is reset_pwd.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, reset_pwd, params,
                commonHttpResponser);
    }

    public static void changePwd(int id, String currentPassword, String password, CommonHttpResponser commonHttpResponser) {
        // change_pwd ends in "/", so the id is appended directly. For example, id 42 gives
        // URL_BASE + "user/42/password".
        String API = change_pwd + id + "/password";
        Map<String, String> params = new HashMap<String, String>();
        // The id appears twice, in the path and in the map. String.valueOf turns 42 into "42".
        params.put("id", String.valueOf(id));
        // This key is hyphenated, unlike the camelCase keys used elsewhere in the class. The
        // server must receive exactly "current-password".
        params.put("current-password", currentPassword);
        params.put("password", password);
        // Uses PATCH, not POST, and sends to the per-user password path built above.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.PATCH, API, params,
                commonHttpResponser);
    }

    public static void setPwd(int id, String password, CommonHttpResponser commonHttpResponser) {
        // Builds the same path as changePwd. For id 42 that is "user/42/password".
        String API = change_pwd + id + "/password";
        Map<String, String> params = new HashMap<String, String>();
        // Unlike changePwd, no "current-password" key is added. Only the id and the new password
        // are sent.
        params.put("id", String.valueOf(id));
        params.put("password", password);
        // PATCH to the same URL that changePwd uses. The server can tell the two calls apart only
        // by whether "current-password" is present.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.PATCH, API, params,
                commonHttpResponser);
    }

    /**
     * 绑定号码
     *
     * @param id
     * @param mobile
     * @param verifyCode
     * @param commonHttpResponser
     */
    public static void bindPhone(int id, String mobile, String verifyCode, CommonHttpResponser commonHttpResponser) {
        // Stores the id as a string alongside the new mobile and its verification code.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(id));
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        // bind_phone has no trailing slash, so "/" is inserted before the id. For example, id 42
        // gives "user/42/mobile", sent by POST.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, bind_phone + "/" + id + "/mobile", params,
                commonHttpResponser);
    }


    /**
     * 获取个人信息
     *
     * @param id
     * @param commonHttpResponser
     */
    public static void gainPersonal(int id, BaseNetworkManager.CommonHttpResponser commonHttpResponser) {

        // Sends an empty map. The user is identified only by the path segment.
        Map<String, String> params = new HashMap<String, String>();
        // TOKEN_INFO ends in "/". For example, id 42 gives URL_BASE + "token/42", fetched with
        // GET.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, TOKEN_INFO + id, params,
                commonHttpResponser);
    }

    /**
     * 提交反馈信息
     *
     * @param userId
     * @param content
     * @param commonHttpResponser
     */
    public static void submitFeedBack(int userId, String content, CommonHttpResponser commonHttpResponser) {
        // userId is converted to text. The feedback body goes under "content" unchanged, including
        // a null value.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("content", content);
        // POST to the feedback endpoint. No id appears in the path.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, submit_feedback, params,
                commonHttpResponser);
    }

    /**
     * 提交版本号
     *
     * @param userId
     * @param version
     * @param commonHttpResponser
     */
    public static void submitVersion(int userId, String version, CommonHttpResponser commonHttpResponser) {
        // The user id is sent under the key "id", not "userId".
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(userId));
        params.put("version", version);
        // version_url ends in "/". For example, userId 42 produces "user/42/version", sent by
        // POST.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, version_url + userId + "/version", params,
                commonHttpResponser);
    }

    /**
     * 手环上传
     *
     * @param userId
     * @param rateData
     * @param bpData
     * @param sportData
     * @param commonHttpResponser
     */
    public static void createBraceLet(int userId, String rateData, String bpData, String sportData, CommonHttpResponser commonHttpResponser) {
        // This map is typed Object, so userId is stored as a boxed Integer rather than converted
        // to a string.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        // TextUtils.isEmpty is true for both null and "". Any empty one of the three data strings
        // is left out of the map entirely, so a call with all three empty sends only userId.
        if (!TextUtils.isEmpty(rateData)) {
            params.put("rateData", rateData);
        }
        // Follows the same omission rule, applied to bpData.
        if (!TextUtils.isEmpty(bpData)) {
            params.put("bpData", bpData);
        }
        // Follows the same omission rule, applied to sportData.
        if (!TextUtils.isEmpty(sportData)) {
            params.put("sportData", sportData);
        }
        // A "/" is inserted after depthReport/createBracelet. For example, userId 42 gives
        // ".../createBracelet/42", sent by POST.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, setting_bracelet_createBracelet + "/" + userId, params,
                commonHttpResponser);
    }

    /**
     * 睡眠上传
     *
     * @param userId
     * @param measureAt
     * @param caliFlag
     * @param sleepQulity
     * @param wakeCount
     * @param deepSleepTime
     * @param lowSleepTime
     * @param allSleepTime
     * @param sleepLine
     * @param sleepDown
     * @param sleepUp
     * @param commonHttpResponser
     */
    public static void createBraceletSleep(int userId, String measureAt,
                                           int caliFlag, int sleepQulity, int wakeCount, int deepSleepTime,
                                           int lowSleepTime, int allSleepTime, String sleepLine, String sleepDown, String sleepUp, CommonHttpResponser commonHttpResponser) {
        // Unlike createBraceLet, every field is put unconditionally. Null strings are stored as
        // nulls and the ints as boxed Integers.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("measureAt", measureAt);
        params.put("caliFlag", caliFlag);
        params.put("sleepQulity", sleepQulity);
        params.put("wakeCount", wakeCount);
        params.put("deepSleepTime", deepSleepTime);
        params.put("lowSleepTime", lowSleepTime);
        params.put("allSleepTime", allSleepTime);
        params.put("sleepLine", sleepLine);
        params.put("sleepDown", sleepDown);
        params.put("sleepUp", sleepUp);
        // Writes the map's toString to logcat under the tag "netlog" before the request is handed
        // off.
        Log.i("netlog", params.toString());
        // Extends the bracelet-creation path with a "/sleep" segment. For example, userId 42 gives
        // "depthReport/createBracelet/sleep/42".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, setting_bracelet_createBracelet + "/sleep" + "/" + userId, params,
                commonHttpResponser);
    }


    public static void getSleepBracelet(int userId, String endAt, CommonHttpResponser commonHttpResponser) {
        // userId goes only into the map. The GET path below does not contain it.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("endAt", endAt);
        // Logs the parameter map under "netlog", as the sleep upload does.
        Log.i("netlog", params.toString());
        // getDepthReportBracelet ends in "/", so this yields "depthReport/Bracelet/sleep?".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, getDepthReportBracelet + "sleep?", params,
                commonHttpResponser);

    }

    public static void getBpBracelet(int userId, String startAt, String endAt, CommonHttpResponser commonHttpResponser) {
        // Sends three keys: userId boxed as an Integer, and startAt and endAt as given.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("startAt", startAt);
        params.put("endAt", endAt);
        // Logs the map under "netlog" before sending.
        Log.i("netlog", params.toString());
        // Resolves to "depthReport/Bracelet/bp?". The rate and sport methods below differ from
        // this one only in that final segment.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, getDepthReportBracelet + "bp?", params,
                commonHttpResponser);
    }

    public static void getRateBracelet(int userId, String startAt, String endAt, CommonHttpResponser commonHttpResponser) {
        // Uses the same parameter shape as getBpBracelet.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("startAt", startAt);
        params.put("endAt", endAt);
        // Logs under "netlog" like its siblings.
        Log.i("netlog", params.toString());
        // Resolves to "depthReport/Bracelet/rate?".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, getDepthReportBracelet + "rate?", params,
                commonHttpResponser);
    }

    public static void getSportBracelet(int userId, String startAt, String endAt, CommonHttpResponser commonHttpResponser) {
        // Uses the same three keys as the bp and rate queries. Unlike them, this method writes no
        // log line.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("startAt", startAt);
        params.put("endAt", endAt);
        // Resolves to "depthReport/Bracelet/sport?".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, getDepthReportBracelet + "sport?", params,
                commonHttpResponser);
    }


    /**
     * 聊天群组信息
     *
     * @param imGroupId
     * @param commonHttpResponser
     */
    public static void imGroupInfo(String imGroupId, CommonHttpResponser commonHttpResponser) {
        // imGroupId is inserted into the path as given and is also sent in the map.
        String API = HESConstans.URL_BASE + "IM/group/" + imGroupId + "?";
        // The same id is stored under "imGroupId", so the server receives it both in the path and
        // in the parameters.
        Map<String, String> params = new HashMap<String, String>();
        params.put("imGroupId", imGroupId);
        // GET to the group path built above.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);
    }

    /**
     * 我的专享选择充值会员卡
     *
     * @param userId
     * @param commonHttpResponser
     */
    public static void membershipData(int userId, CommonHttpResponser commonHttpResponser) {
        // Passes an empty map, because the user is identified by the path.
        Map<String, String> params = new HashMap<String, String>();
        // A "/" is inserted after vip. For example, userId 42 gives "vip/42", fetched with GET.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, membership_data + "/" + userId, params,
                commonHttpResponser);
    }

    /**
     * @param userId
     * @param commonHttpResponser
     */
    public static void getMsgCount(int userId, CommonHttpResponser commonHttpResponser) {

        // Adds an "imMsgCount" segment under the vip path. For example, userId 42 gives
        // "vip/42/imMsgCount".
        String API = membership_data + "/" + userId + "/imMsgCount";
        // POST with null instead of a map, so no parameters are supplied for this call.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, API, null,
                commonHttpResponser);
    }

    /**
     * 更新个人信息
     *
     * @param id
     * @param gender              性别
     * @param district            地区代码
     * @param userName            别名
     * @param iconUrl             头像地址
     * @param name                昵称
     * @param birth               出生日期
     * @param height              身高
     * @param weight              体重
     * @param nationality         民族
     * @param medicalHistory      病史
     * @param pregnancy           是否怀孕
     * @param commonHttpResponser
     */
    public static void modificationPersonal(int id, String gender, String district, String userName, String iconUrl, String name, String birth, String height, String weight, String nationality, String medicalHistory,
                                            boolean pregnancy, CommonHttpResponser commonHttpResponser) {
        // This map is typed Object, but the id is still stored as a string here. Only pregnancy
        // below keeps a non-string type.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", String.valueOf(id));
        params.put("gender", gender);
        params.put("district", district);
        params.put("userName", userName);
        // iconUrl is the only optional field. It is left out when null or "", while every other
        // field is sent even if null.
        if (false == TextUtils.isEmpty(iconUrl)) {
            params.put("iconUrl", iconUrl);
        }
        params.put("name", name);
        params.put("birth", birth);
        params.put("height", height);
        params.put("weight", weight);
        params.put("nationality", nationality);
        params.put("medicalHistory", medicalHistory);
        // pregnancy is stored as a boxed Boolean, so the map carries true or false, not text.
        params.put("pregnancy", pregnancy);


        // PATCH to "user/" + id, for example "user/42". The slogan, schedule-picture,
        // activity-notice and attention-item updates below use the same URL with their own single
        // key.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.PATCH, modification_personal + "/" + id, params,
                commonHttpResponser);
    }

    /**
     * @param mobile
     * @param commonHttpResponser
     */
    public static void phoneRegister(String mobile, CommonHttpResponser commonHttpResponser) {
        // The phone number is the only parameter.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        // phone_register already ends in "register/user?", so no further path text is appended.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, phone_register, params,
                commonHttpResponser);
    }

    /**
     * @param userId
     * @param commonHttpResponser
     */
    public static void clubCardInfo(int userId, CommonHttpResponser commonHttpResponser) {
        // The map stays empty because userId is written into the URL text itself.
        Map<String, String> params = new HashMap<String, String>();
        // Builds the query by hand. For example, userId 42 gives "vipCard?userId=42".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, club_card + "?" + "userId" + "=" + userId, params,
                commonHttpResponser);
    }


    /**
     * 初始化图片
     *
     * @param page                当前页
     * @param pageNum             每页个数
     * @param commonHttpResponser
     */
    public static void schedulePic(int page, int pageNum, CommonHttpResponser commonHttpResponser) {
        // Converts ints by appending "". For example, page 1 and pageNum 20 become "1" and "20".
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("pageNum", pageNum + "");
        // "?" is appended to the pic constant, giving "pic?".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, sehedule_pic + "?", params,
                commonHttpResponser);
    }

    /**
     * 上传日程照片
     *
     * @param id
     * @param commonHttpResponser
     */
    public static void uploadSchedulePic(int id, String agendaBackgroundImageUrl, CommonHttpResponser commonHttpResponser) {
        // Only the background image key is sent. A null URL is stored as null.
        Map<String, String> params = new HashMap<String, String>();
        params.put("agendaBackgroundImageUrl", agendaBackgroundImageUrl);
        // Shares the "user/{id}" PATCH endpoint with modificationPersonal. The server sees only
        // this one field.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.PATCH, modification_personal + "/" + id, params, commonHttpResponser);

    }

    /**
     * 更新首页信息
     *
     * @param id
     * @param commonHttpResponser
     */
    public static void updateHomeInformation(int id, CommonHttpResponser commonHttpResponser) {
        // home_information ends in "/". For example, id 42 gives "index/42?".
        String API = home_information + id + "?";
        Map<String, String> params = new HashMap<String, String>();
        // The id is repeated as a string parameter.
        params.put("id", id + "");
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);
    }

    /**
     * 我的资源任务列表
     *
     * @param userId
     * @param commonHttpResponser
     */
    public static void getDiaryResourceTask(int userId, CommonHttpResponser commonHttpResponser) {
        // Gives "task?". The user is selected by the parameter rather than the path.
        String API = diary_resource_task + "?";
        Map<String, String> params = new HashMap<String, String>();
        // userId goes in the map as text.
        params.put("userId", userId + "");
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);
    }

    /**
     * 日程任务置为完成
     *
     * @param id
     * @param commonHttpResponser
     */
    public static void getDiaryResourceTaskCompleted(int id, CommonHttpResponser commonHttpResponser) {
        // For example, id 5 gives "task/5/completed?".
        String API = diary_resource_task + "/" + id + "/completed?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id + "");
        // Uses PATCH. The id also appears in the map.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.PATCH, API, params,
                commonHttpResponser);
    }

    /**
     * 资源任务取消完成
     *
     * @param id
     * @param commonHttpResponser
     */
    public static void getDiaryResourceTaskCancelCompleted(int id, CommonHttpResponser commonHttpResponser) {
        // Mirrors the completed call, but with the "cancelCompleted" segment. For example, id 5
        // gives "task/5/cancelCompleted?".
        String API = diary_resource_task + "/" + id + "/cancelCompleted?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id + "");
        // PATCH, with the same parameters as the completed call.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.PATCH, API, params,
                commonHttpResponser);

    }


    //拿到个月日程详情
    public static void getAgendaData(int userId, int month, CommonHttpResponser commonHttpResponser) {
        // Gives "agenda?". The date range travels in the map.
        String API = agendaDetails + "?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId + "");
        // The lower bound is whatever TimeUtils.getMonth returns for this month argument, followed
        // by "-01".
        params.put("dateGreaterThan", TimeUtils.getMonth(month) + "-01");
        // The upper bound joins the same TimeUtils.getMonth prefix, "-" and
        // TimeUtils.getMonthLastDay. Both bounds therefore share one prefix and differ only in the
        // day suffix.
        params.put("dateLessThan", TimeUtils.getMonth(month) + "-" + TimeUtils.getMonthLastDay(month));
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);
    }

    //我的科学运动
    public static void scienceMoveMy(int userId, int page, int pageNum, CommonHttpResponser commonHttpResponser) {
        // Only paging is put in the map. The user id goes into the path.
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("pageNum", pageNum + "");
        // For example, userId 42 gives "user/42/sportGuide?".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, my_favorite + "/" + userId + "/sportGuide?", params,
                commonHttpResponser);
    }

    //运动收藏详情
    public static void scienceDetails(int userId, String sportGuideId, CommonHttpResponser commonHttpResponser) {
        // The map is left empty.
        Map<String, String> params = new HashMap<String, String>();
        // knowledge_class_details is "user/". For example, userId 42 and guide "7" give
        // "user/42/sportGuide/7". scienceMoveMyDetails builds this same string.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, knowledge_class_details + userId + "/sportGuide/" + sportGuideId, params,
                commonHttpResponser);
    }

    //我的科学运动详情
    public static void scienceMoveMyDetails(int userId, String sportGuideId, CommonHttpResponser commonHttpResponser) {
        // Sends an empty map, like scienceDetails.
        Map<String, String> params = new HashMap<String, String>();
        // my_favorite is "user", and "/" is added after it, so the result equals the URL
        // scienceDetails builds for the same arguments.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, my_favorite + "/" + userId + "/sportGuide/" + sportGuideId, params,
                commonHttpResponser);
    }

    //搜索所有科学运动
    public static void scienceMoveAll(String type, int page, int pageNum, CommonHttpResponser commonHttpResponser) {
        // type is stored as given and may be null. The page values are converted to text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("page", page + "");
        params.put("pageNum", pageNum + "");
        // science_move_all already ends in "move?", so it is used unchanged.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, science_move_all, params,
                commonHttpResponser);
    }

    //搜索所有母婴课程

    /**
     * @param page
     * @param pageNum
     * @param type
     * @param category
     * @param commonHttpResponser
     */
    public static void maternalall(int page, int pageNum, int type, String category, CommonHttpResponser commonHttpResponser) {
        // Four values are sent. page, pageNum and type are ints turned into text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("pageNum", pageNum + "");
        params.put("type", type + "");
        // Appending "" turns a null category into the four-letter text "null" rather than a null
        // value.
        params.put("category", category + "");
        // motherBaby already ends in "?".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, motherBaby, params,
                commonHttpResponser);
    }


    //搜索科学运动
    public static void scienceMoveAllSearch(String title, int page, int pageNum, CommonHttpResponser commonHttpResponser) {
        // Uses the same endpoint as scienceMoveAll, but filters by "title" instead of "type".
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", title);
        params.put("page", page + "");
        params.put("pageNum", pageNum + "");
        // GET to "move?".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, science_move_all, params,
                commonHttpResponser);
    }

    //科学运动详情  type 1 母婴
    public static void scienceMoveAllDetails(String id, int type, CommonHttpResponser commonHttpResponser) {
        // Writes the type under log tag "hh".
        Log.i("hh", type + "");
        Map<String, String> params = new HashMap<String, String>();
        // The id is stored as given, so a null id stays null in the map.
        params.put("id", id);
        // type 1 selects the motherBaby detail base, and any other value selects the move base.
        // For example, id "7" with type 1 gives "motherBaby/7?", and with type 2 gives "move/7?".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, (type == 1 ? motherBaby_details : science_move_all_details) + "/" + id + "?", params,
                commonHttpResponser);
    }

    //实际营养
    public static void nutritionCalories(int userId, String startAt, String endAt, CommonHttpResponser commonHttpResponser) {
        // nutrition ends in "/". For example, userId 42 gives "nutrition/42/calories?".
        String API = nutrition + userId + "/calories?";
        Map<String, String> params = new HashMap<String, String>();
        // userId is sent again as a parameter, together with the time range strings.
        params.put("userId", userId + "");
        params.put("startAt", startAt);
        params.put("endAt", endAt);
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);
    }

    //营养内容
    public static void nutritionContent(int userId, String startAt, String endAt, CommonHttpResponser commonHttpResponser) {
        // Same shape as nutritionCalories, ending in "/content?" instead.
        String API = nutrition + userId + "/content?";
        Map<String, String> params = new HashMap<String, String>();
        // Sends the same three keys as the calories query.
        params.put("userId", userId + "");
        params.put("startAt", startAt);
        params.put("endAt", endAt);
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);
    }

    /**
     * 运动点击量
     *
     * @param id
     * @param commonHttpResponser
     */
    public static void moveHit(int id, CommonHttpResponser commonHttpResponser) {
        // The id is sent in the map as well as in the path.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id + "");
        // move_hit ends in "/". For example, id 7 gives "move/7/hit", sent by POST.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, move_hit + id + "/hit", params,
                commonHttpResponser);
    }

    /**
     * 妈妈宝贝课程
     *
     * @param id
     * @param commonHttpResponser
     */
    public static void motherHit(int id, CommonHttpResponser commonHttpResponser) {
        // Uses the same pattern as moveHit.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id + "");
        // For example, id 7 gives "motherBaby/7/hit".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, motherBaby_hit + id + "/hit", params,
                commonHttpResponser);
    }

    /**
     * 课程点击量
     *
     * @param id
     */
    public static void lessonHit(int id, CommonHttpResponser commonHttpResponser) {
        // Uses the same pattern as the other hit counters.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id + "");
        // For example, id 7 gives "lesson/7/hit", sent by POST.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, lesson_hit + id + "/hit", params,
                commonHttpResponser);
    }

    /**
     * 获取会员卡包信息
     *
     * @param id
     * @param commonHttpResponser
     */
    public static void getVip(int id, CommonHttpResponser commonHttpResponser) {
        // For example, id 42 gives "vip/42?". This differs from membershipData's "vip/42" only by
        // the trailing "?" and the id parameter.
        String API = membership_data + "/" + id + "?";
        Map<String, Object> params = new HashMap<String, Object>();
        // id is stored as a boxed Integer in this Object map.
        params.put("id", id);
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);
    }

    /**
     * 拿单个日程详情
     *
     * @param agendaId            日程id
     * @param commonHttpResponser
     */
    public static void getAgendaDataLast(int agendaId, CommonHttpResponser commonHttpResponser) {
        // For example, agendaId 5 gives "agenda/5?".
        String API = agendaDetails + "/" + agendaId + "?";
        Map<String, String> params = new HashMap<String, String>();
        // The agenda id is repeated under "agendaId".
        params.put("agendaId", agendaId + "");
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);
    }

    /**
     * 拿未来的日程
     *
     * @param userId              用户id
     * @param date                日期
     * @param commonHttpResponser
     */
    public static void getAgendaDataFuture(int userId, String date, CommonHttpResponser commonHttpResponser) {
        // For example, userId 42 gives "agenda/future/42?".
        String API = agendaDetails + "/future/" + userId + "?";
        Map<String, String> params = new HashMap<String, String>();
        // Appending "" makes a null date the text "null".
        params.put("date", date + "");
        params.put("userId", userId + "");
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);
    }

    /**
     * 删除提醒
     *
     * @param remindId            提醒id
     * @param commonHttpResponser
     */
    public static void deleteRemind(int remindId, CommonHttpResponser commonHttpResponser) {
        // remindId is kept as an Integer in the Object map.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("remindId", remindId);
        // DELETE to "remind/" + id, for example "remind/5".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.DELETE, remind_manage + "/" + remindId, params,
                commonHttpResponser);
    }

    /**
     * 拿分类课程
     *
     * @param page                当前页
     * @param pageNum             每页条目
     * @param type                课程类别
     * @param commonHttpResponser
     */
    public static void knowledgeClassList(int page, int pageNum, int type, CommonHttpResponser commonHttpResponser) {
        // page and pageNum are put as strings, but type stays a boxed Integer. This map therefore
        // mixes value types.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page + "");
        params.put("pageNum", pageNum + "");
        params.put("type", type);
        // knowledge_class already ends in "lesson?".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, knowledge_class, params,
                commonHttpResponser);
    }

    /**
     * 拿课程详情
     *
     * @param id
     * @param lessonId
     * @param commonHttpResponser
     */
    public static void knowledgeClassDetails(int id, int lessonId, CommonHttpResponser commonHttpResponser) {
        // Both ids are repeated as string parameters.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id + "");
        params.put("lessonId", lessonId + "");
        // For example, id 42 and lessonId 9 give "user/42/lesson/9?".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, knowledge_class_details + id + "/lesson/" + lessonId + "?", params,
                commonHttpResponser);

    }

    /**
     * 拿到我的收藏列表
     *
     * @param userId
     * @param commonHttpResponser
     */
    public static void myFavoriteList(int userId, CommonHttpResponser commonHttpResponser) {
        // Sends an empty map.
        Map<String, String> params = new HashMap<String, String>();
        // For example, userId 42 gives "user/42/fav", fetched with GET.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, my_favorite + "/" + userId + "/fav", params,
                commonHttpResponser);
    }

    /**
     * 添加收藏
     *
     * @param userId
     * @param lessonId
     * @param commonHttpResponser
     */
    public static void addFavorite(int userId, int lessonId, CommonHttpResponser commonHttpResponser) {
        // Only lessonId goes in the map. The user is taken from the path.
        Map<String, String> params = new HashMap<String, String>();
        params.put("lessonId", lessonId + "");
        // PATCH to the same "user/42/fav" URL that myFavoriteList reads with GET.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.PATCH, my_favorite + "/" + userId + "/fav", params,
                commonHttpResponser);
    }

    /**
     * 取消收藏
     *
     * @param userId
     * @param lessonId
     * @param commonHttpResponser
     */
    public static void cancelFavorite(int userId, int lessonId, CommonHttpResponser commonHttpResponser) {
        // The user id is sent under "id", next to lessonId.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", userId + "");
        params.put("lessonId", lessonId + "");
        // For example, user 42 and lesson 9 give "user/42/fav/9". DELETE removes that one
        // favourite.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.DELETE, my_favorite + "/" + userId + "/fav/" + lessonId, params,
                commonHttpResponser);
    }

    /**
     * 拿健康风险测评数据
     *
     * @param userId
     * @param commonHttpResponser
     */
    public static void getDepthReport(int userId, CommonHttpResponser commonHttpResponser) {
        // depth_report ends in "/". For example, userId 42 gives
        // "depthReport/getDepthReportList/42", sent with a null map.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, depth_report + userId, null,
                commonHttpResponser);
    }

    /**
     * 保存健康风险数据
     *
     * @param userId
     * @param totalityType
     * @param tp
     * @param measureAt
     * @param weight
     * @param bmi
     * @param bfr
     * @param uvi
     * @param rom
     * @param bmr
     * @param bm
     * @param vwc
     * @param weightType
     * @param bmiType
     * @param bfrType
     * @param uviType
     * @param romType
     * @param bmrType
     * @param bmType
     * @param vwcType
     * @param illustrate
     * @param vwcNormal
     * @param commonHttpResponser
     */
    public static void saveDepthReport(int userId, String totalityType, String tp, String measureAt, String weight, String bmi, String bfr, String uvi, String rom, String bmr, String bm, String vwc,
                                       String weightType, String bmiType, String bfrType, String uviType, String romType, String bmrType, String bmType, String vwcType, String illustrate, String vwcNormal, CommonHttpResponser commonHttpResponser) {
        // All 21 string values are put unconditionally, so null arguments are stored as nulls.
        // userId is not in the map.
        Map<String, String> params = new HashMap<String, String>();
        params.put("totalityType", totalityType);
        params.put("tp", tp);
        params.put("measureAt", measureAt);
        params.put("weight", weight);
        params.put("bmi", bmi);
        params.put("bfr", bfr);
        params.put("uvi", uvi);
        params.put("rom", rom);
        params.put("bmr", bmr);
        params.put("bm", bm);
        params.put("vwc", vwc);
        params.put("weightType", weightType);
        params.put("bmiType", bmiType);
        params.put("bfrType", bfrType);
        params.put("uviType", uviType);
        params.put("romType", romType);
        params.put("bmrType", bmrType);
        params.put("bmType", bmType);
        params.put("vwcType", vwcType);
        params.put("illustrate", illustrate);
        params.put("vwcNormal", vwcNormal);
        // depth_report_save ends in "/". For example, userId 42 posts to "depthReport/42".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, depth_report_save + userId, params,
                commonHttpResponser);

    }

    /**
     * 保存腰臀比，腰围，BMI
     *
     * @param userId
     * @param bmi
     * @param waistline
     * @param wth
     * @param bfr
     * @param outcome
     * @param somatotype
     * @param illustrate
     * @param commonHttpResponser
     */
    public static void saveObesityRecord(int userId, String bmi, String waistline, String wth, String bfr, String outcome, String somatotype, String illustrate, CommonHttpResponser commonHttpResponser) {
        // Puts the seven measurement strings as given. userId appears only in the path.
        Map<String, String> params = new HashMap<String, String>();
        params.put("bmi", bmi);
        params.put("waistline", waistline);
        params.put("wth", wth);
        params.put("bfr", bfr);
        params.put("outcome", outcome);
        params.put("somatotype", somatotype);
        params.put("illustrate", illustrate);
        // For example, userId 42 posts to "depthReport/obesityRecord/42". getObesityRecord reads
        // the same URL with GET.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, save_obesity_record + userId, params,
                commonHttpResponser);
    }

    /**
     * 拿最近记录
     *
     * @param userId
     * @param commonHttpResponser
     */
    public static void getObesityRecord(int userId, CommonHttpResponser commonHttpResponser) {
        // Reuses save_obesity_record, so only the verb separates this read from the save. It sends
        // a null map.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, save_obesity_record + userId, null,
                commonHttpResponser);
    }

    /**
     * 拿历史记录
     *
     * @param userId
     * @param commonHttpResponser
     */
    public static void getHistory(int userId, CommonHttpResponser commonHttpResponser) {
        // For example, userId 42 gives "depthReport/obesityRecord/list/42".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, get_obesity_record + userId, null,
                commonHttpResponser);
    }

    /**
     * 医疗专家
     *
     * @param commonHttpResponser
     */
    public static void reservationExperts(CommonHttpResponser commonHttpResponser) {
        // GET to a fixed path with no parameters.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, reservation_experts, null,
                commonHttpResponser);
    }


    /**
     * 拿助手的二维码
     *
     * @param userId
     * @param commonHttpResponser
     */
    public static void aideList(int userId, CommonHttpResponser commonHttpResponser) {
        // For example, userId 42 gives "aide/getAideUserList/42".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, aide_list + userId, null,
                commonHttpResponser);
    }

    /**
     * 修改助手名单
     *
     * @param userId
     * @param aideIds
     * @param commonHttpResponser
     */
    public static void aideModify(int userId, String aideIds, CommonHttpResponser commonHttpResponser) {
        // aideIds is sent as one string, with no splitting or checking done here.
        Map<String, String> params = new HashMap<String, String>();
        params.put("aideIds", aideIds);
        // PATCH to "aide/" + userId, for example "aide/42".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.PATCH, aide_modify + userId, params,
                commonHttpResponser);
    }

    /**
     * 拿助手信息
     *
     * @param userId
     * @param commonHttpResponser
     */
    public static void aideShow(int userId, CommonHttpResponser commonHttpResponser) {

        // For example, userId 42 gives "aide/show/42", with a null map.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, show_home_aide + userId, null,
                commonHttpResponser);
    }


    /**
     * 医学专家特征专家
     *
     * @param userId
     * @param page
     * @param pageNum
     * @param commonHttpResponser
     */
    public static void medicalSpecialist(int userId, int page, int pageNum, CommonHttpResponser commonHttpResponser) {
        // Sends userId and the two paging values as text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId + "");
        params.put("page", page + "");
        params.put("pageNum", pageNum + "");
        // Goes to order_list, whose value is "report?".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, order_list, params,
                commonHttpResponser);
    }

    /**
     * 打卡签到
     *
     * @param userId
     * @param id
     * @param commonHttpResponser
     */
    public static void clickSign(int userId, int id, CommonHttpResponser commonHttpResponser) {
        // Both ids travel in the map as well as the path.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId + "");
        params.put("id", id + "");
        // reservation_record is "user/". For example, user 42 and appointment 7 give
        // "user/42/appoint/7/sign", sent by POST.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, reservation_record + userId + "/appoint/" + id + "/sign", params,
                commonHttpResponser);
    }

    /**
     * 添加新预约
     *
     * @param userId
     * @param appointAt
     * @param items
     * @param location
     * @param expertsId
     * @param commonHttpResponser
     */
    public static void addBooking(int userId, String appointAt, String items, String location, String expertsId, CommonHttpResponser commonHttpResponser) {
        // All four booking strings are put as given. Null values remain null.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId + "");
        params.put("appointAt", appointAt);
        params.put("items", items);
        params.put("location", location);
        params.put("expertsId", expertsId);
        // For example, userId 42 posts to "user/42/appoint".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, reservation_record + userId + "/appoint", params,
                commonHttpResponser);
    }

    /**
     * 保存运动项目
     *
     * @param diaryId
     * @param sportId
     * @param sportName
     * @param sportCount
     * @param sportGroup
     * @param cal
     * @param heartRate
     * @param rpe
     * @param sportLasted
     * @param distance
     * @param steps
     * @param sportStartAt
     * @param sportEndAt
     * @param commonHttpResponser
     */
    public static void addExercise(int diaryId, String sportId, String sportName, int sportCount, int sportGroup, String cal, String heartRate, int rpe, int sportLasted, int distance, int steps, String sportStartAt, String sportEndAt, CommonHttpResponser commonHttpResponser) {
        // The int fields are converted with String.valueOf, so every value in this map is a string
        // or null.
        Map<String, String> params = new HashMap<String, String>();
        params.put("diaryId", diaryId + "");
        params.put("sportId", sportId);
        params.put("sportName", sportName);
        params.put("sportCount", String.valueOf(sportCount));
        params.put("sportGroup", String.valueOf(sportGroup));
        params.put("cal", cal);
        params.put("heartRate", heartRate);
        params.put("rpe", String.valueOf(rpe));
        params.put("sportLasted", String.valueOf(sportLasted));
        params.put("distance", String.valueOf(distance));
        params.put("steps", String.valueOf(steps));
        params.put("sportStartAt", sportStartAt);
        params.put("sportEndAt", sportEndAt);
        // For example, diaryId 3 gives "diary/3/sportRecord". The diary id is also in the map.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, add_exercise + "/" + diaryId + "/sportRecord", params,
                commonHttpResponser);
    }

    /**
     * 拿到日程的提醒列表
     *
     * @param userId
     * @param commonHttpResponser
     */
    public static void scheduleList(int userId, CommonHttpResponser commonHttpResponser) {
        // Sends an empty map because the query is written into the URL.
        Map<String, String> params = new HashMap<String, String>();
        // schedule_list ends in "?". For example, userId 42 gives "task?userId=42".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, schedule_list + "userId=" + userId, params,
                commonHttpResponser);
    }

    /**
     * 创建或修改日程提醒，id 为 -1 时新建
     *
     * @param startAt             起始日期
     * @param presetTime          提前时间
     * @param repeatRule          重复规则
     * @param remindType          提醒类型
     * @param itemId              资源ID
     * @param medicalName         资源名称
     * @param quantity            用药剂量
     * @param unit                用药单位
     * @param id                  日程id
     * @param commonHttpResponser
     */
    public static void remindManage(String startAt, int presetTime, String repeatRule, int remindType, String itemId, String medicalName, int quantity, String unit, int id, int userId, CommonHttpResponser commonHttpResponser) {

        // An id of -1 leaves the bare "remind" path. Any other id adds "/" + id, for example
        // "remind/5".
        String API = remind_manage + (id == -1 ? ("") : ("/" + id));
        Map<String, String> params = new HashMap<String, String>();
        // The id is always sent. For a new reminder it is the text "-1".
        params.put("id", id + "");
        // Appending "" makes a null startAt the text "null".
        params.put("startAt", startAt + "");
        params.put("presetTime", presetTime + "");
        params.put("repeatRule", repeatRule);
        params.put("remindType", remindType + "");
        params.put("itemId", itemId);
        params.put("medicalName", medicalName);
        params.put("quantity", String.valueOf(quantity));
        params.put("unit", unit);
        params.put("userId", String.valueOf(userId));
        // The same id == -1 test picks the verb, so a new reminder goes out as POST to "remind"
        // and an existing one as PATCH to "remind/{id}".
        BaseNetworkManager.getInstance().sendRequest(id == -1
                        ? (BaseNetworkManager.HTTP_REQUEST_TYPE.POST)
                        : (BaseNetworkManager.HTTP_REQUEST_TYPE.PATCH), API, params,
                commonHttpResponser);

    }

    /**
     * 拿到活动列表
     *
     * @param userId
     * @param isOver              活动是否结束
     * @param page                当前页
     * @param pageNum             每页多少条
     * @param commonHttpResponser
     */
    public static void activity(int userId, int isOver, int page, int pageNum, CommonHttpResponser commonHttpResponser) {
        // isOver is an int flag sent as text, alongside the user and paging values.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId + "");
        params.put("isOver", isOver + "");
        params.put("page", page + "");
        params.put("pageNum", pageNum + "");
        // activity already ends in "?".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, activity, params,
                commonHttpResponser);
    }

    /**
     * 拿取活动详情
     *
     * @param id
     * @param userId
     * @param commonHttpResponser
     */
    public static void activityDetails(int id, int userId, CommonHttpResponser commonHttpResponser) {
        // Sends an empty map because userId is placed in the query text.
        Map<String, String> params = new HashMap<String, String>();
        // For example, id 3 and userId 42 give "activity/3?userId=42".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, activity_details + "/" + id + "?" + "userId=" + userId, params,
                commonHttpResponser);
    }

    /**
     * 报名
     *
     * @param id
     * @param memberId
     * @param commonHttpResponser
     */
    public static void apply(int id, int memberId, CommonHttpResponser commonHttpResponser) {
        // Sends an empty map. Both ids are carried only by the path.
        Map<String, String> params = new HashMap<String, String>();
        // For example, id 3 and memberId 8 post to "activity/3/member/8".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, activity_details + "/" + id + "/member/" + memberId, params,
                commonHttpResponser);
    }

    /**
     * 签到
     *
     * @param id
     * @param memberId
     * @param commonHttpResponser
     */
    public static void sign(int id, int memberId, CommonHttpResponser commonHttpResponser) {
        // Sends an empty map, like apply.
        Map<String, String> params = new HashMap<String, String>();
        // PATCH to the member path plus "/sign", for example "activity/3/member/8/sign".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.PATCH, activity_details + "/" + id + "/member/" + memberId + "/sign", params,
                commonHttpResponser);
    }

    /**
     * 设置口号
     *
     * @param id
     * @param watchWord
     * @param commonHttpResponser
     */
    public static void sloganSet(int id, String watchWord, CommonHttpResponser commonHttpResponser) {
        // Only the slogan key is sent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("watchWord", watchWord);
        // Uses the shared "user/{id}" PATCH endpoint.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.PATCH, modification_personal + "/" + id, params,
                commonHttpResponser);
    }

    /**
     * 保存检测数据
     *
     * @param userId
     * @param itemId
     * @param val
     * @param from
     * @param createAt
     * @param commonHttpResponser
     */
    public static void saveDetectionSave(int userId, String itemId, String val, String from, String createAt, CommonHttpResponser commonHttpResponser) {
        // userId becomes text. The four other values are stored as given.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId + "");
        params.put("itemId", itemId);
        params.put("val", val);
        params.put("from", from);
        params.put("createAt", createAt);
        // POST to the data endpoint, which has no id in its path.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, data, params,
                commonHttpResponser);
    }


    /**
     * 是否接受活动预约
     *
     * @param id
     * @param isReceiveActivityTrailer
     * @param commonHttpResponser
     */
    public static void isReceiveActivityInform(int id, String isReceiveActivityTrailer, CommonHttpResponser commonHttpResponser) {
        // The flag is passed through as a string, exactly as the caller supplies it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("isReceiveActivityTrailer", isReceiveActivityTrailer);
        // Uses the shared "user/{id}" PATCH endpoint.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.PATCH, modification_personal + "/" + id, params,
                commonHttpResponser);
    }

    /**
     * 上传健康、不健康项目
     *
     * @param id
     * @param attentionItems
     * @param commonHttpResponser
     */
    public static void uploadItemSet(int id, String attentionItems, CommonHttpResponser commonHttpResponser) {
        // attentionItems is one string, sent unchanged.
        Map<String, String> params = new HashMap<String, String>();
        params.put("attentionItems", attentionItems);
        // Uses the shared "user/{id}" PATCH endpoint.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.PATCH, modification_personal + "/" + id, params,
                commonHttpResponser);

    }

    /**
     * 添加用药记录
     *
     * @param userId
     * @param medicineName
     * @param medicineCount
     * @param medicineUnit
     * @param startAt
     * @param commonHttpResponser
     */
    public static void addPharmacy(int userId, String medicineName, int medicineCount, String medicineUnit, String startAt, CommonHttpResponser commonHttpResponser) {
        // Converts userId and medicineCount with String.valueOf. The text fields are stored as
        // given.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("medicineName", medicineName);
        params.put("medicineCount", String.valueOf(medicineCount));
        params.put("medicineUnit", medicineUnit);
        params.put("startAt", startAt);
        // POST to medicineRecord, which has no id in its path.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, add_pharmacy, params,
                commonHttpResponser);
    }

    /**
     * 编辑服药
     *
     * @param id
     * @param medicineName  药品名字
     * @param medicineCount 数量
     * @param medicineUnit  药品单位
     * @param startAt       服药日期
     */
    public static void editPharmacy(int id, String medicineName, int medicineCount, String medicineUnit, String startAt, CommonHttpResponser commonHttpResponser) {
        // For example, id 5 gives "medicineRecord/5?".
        String API = add_pharmacy + "/" + id + "?";
        Map<String, String> params = new HashMap<String, String>();
        // Sends the same fields as addPharmacy, except that the record id replaces userId.
        params.put("id", String.valueOf(id));
        params.put("medicineName", medicineName);
        params.put("medicineCount", String.valueOf(medicineCount));
        params.put("medicineUnit", medicineUnit);
        params.put("startAt", startAt);
        // This is the only PUT request in this class.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.PUT, API, params,
                commonHttpResponser);
    }

    /**
     * 拿初服药列表
     *
     * @param userId
     * @param isFilter 是否过滤
     * @param page     当前页
     * @param pageNum  每页个数
     */
    public static void pharmacy(int userId, int isFilter, int page, int pageNum, CommonHttpResponser commonHttpResponser) {
        // Writes the path out from URL_BASE instead of using add_pharmacy. It yields
        // "medicineRecord?".
        String API = HESConstans.URL_BASE + "medicineRecord?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId + "");
        // isFilter is an int flag converted to text.
        params.put("isFilter", isFilter + "");
        params.put("page", page + "");
        params.put("pageNum", pageNum + "");
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);
    }


    /**
     * 删除服药信息
     *
     * @param id 用药记录iD
     */
    public static void deletePharmacy(int id, CommonHttpResponser commonHttpResponser) {
        // For example, id 5 gives "medicineRecord/5".
        String API = HESConstans.URL_BASE + "medicineRecord/" + id;
        Map<String, String> params = new HashMap<String, String>();
        // DELETE, sent with an empty map.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.DELETE, API, params,
                commonHttpResponser);
    }

    /**
     * 健康录入拿数据
     *
     * @param userId              用户id
     * @param date                时间
     * @param commonHttpResponser
     */
    public static void getDiary(int userId, String date, CommonHttpResponser commonHttpResponser) {
        // Gives "diary?". The user and date travel as parameters.
        String API = diary + "?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId + "");
        // date is stored as given and may be null.
        params.put("date", date);
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);
    }

    /**
     * 创建饮食记录条目
     *
     * @param diaryId
     * @param dietType
     * @param dietId
     * @param menuId
     * @param dietAmount
     * @param unit
     * @param addressType
     * @param commonHttpResponser
     */
    public static void createDiaryRecord(int diaryId, int dietType, String dietId, String menuId, double dietAmount, double unit, int addressType, CommonHttpResponser commonHttpResponser) {
        // For example, diaryId 3 gives "diary/3/dietRecord?". The diary id is not repeated in the
        // map.
        String API = diary + "/" + diaryId + "/dietRecord?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("dietType", dietType + "");
        // dietId is sent only when non-empty. menuId below follows the same rule, and both can be
        // sent together.
        if (false == TextUtils.isEmpty(dietId)) {
            params.put("dietId", dietId + "");
        }
        // menuId follows the same omission rule as dietId.
        if (false == TextUtils.isEmpty(menuId)) {
            params.put("menuId", menuId);
        }
        // unit is a double compared with 1. A value of exactly 1 sends "dietCount", and any other
        // value, such as 2 or 1.5, sends "dietWeight".
        if (unit == 1) {
            // The double is turned into text. For example, 2 becomes "2.0".
            params.put("dietCount", dietAmount + "");
        } else {
            // Uses the same text conversion as dietCount. For example, 150 becomes "150.0".
            params.put("dietWeight", dietAmount + "");
        }
        // addressType is converted to text.
        params.put("addressType", addressType + "");

        // POST to the dietRecord path built above.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, API, params,
                commonHttpResponser);

    }

    /**
     * 最近饮食
     *
     * @param diaryId
     * @param dietType
     * @param recordId
     * @param commonHttpResponser
     */
    public static void againCreateDiaryRecord(int diaryId, int dietType, String recordId, CommonHttpResponser commonHttpResponser) {
        // For example, diaryId 3 gives "diary/3/dietRecord/again".
        String API = diary + "/" + diaryId + "/dietRecord/again";
        Map<String, Object> params = new HashMap<String, Object>();
        // This Object map keeps diaryId and dietType as Integers. recordId is a string.
        params.put("diaryId", diaryId);
        params.put("dietType", dietType);
        params.put("recordId", recordId);
        // POST to the "again" path.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, API, params,
                commonHttpResponser);

    }

    /**
     * 编辑饮食
     *
     * @param diaryId
     * @param recordId
     * @param dietType
     * @param dietId
     * @param menuId
     * @param dietAmount
     * @param unit
     * @param addressType
     * @param commonHttpResponser
     */
    public static void eidtDiaryRecord(int diaryId, int recordId, int dietType, String dietId, String menuId, double dietAmount, double unit, int addressType, CommonHttpResponser commonHttpResponser) {
        // For example, diaryId 3 and recordId 9 give "diary/3/dietRecord/9?". getFoodRecordDetails
        // reads this same URL with GET.
        String API = diary + "/" + diaryId + "/dietRecord/" + recordId + "?";
        // Unlike createDiaryRecord, the values stay boxed Integer and Double instead of text.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("dietType", dietType);
        // Uses the same unit test as createDiaryRecord: exactly 1 picks "dietCount", and anything
        // else picks "dietWeight".
        if (unit == 1) {
            params.put("dietCount", dietAmount);
        } else {
            params.put("dietWeight", dietAmount);
        }
        // The map holds only dietType, one amount key and addressType.
        params.put("addressType", addressType);

        // PATCH to the record path built above.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.PATCH, API, params,
                commonHttpResponser);
    }

    /**
     * 小时拿波形
     *
     * @param userId              用户id
     * @param itemId              条目id
     * @param startAt             开始时间
     * @param endAt               结束时间
     * @param commonHttpResponser
     */
    public static void getBoard(int userId, String itemId, long startAt, long endAt,
                                CommonHttpResponser commonHttpResponser) {
        // Gives "data/batchGet?".
        String API = batchGet + "?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId + "");
        params.put("itemId", itemId + "");
        // The long timestamps become decimal text. For example, 1000L becomes "1000".
        params.put("startAt", startAt + "");
        params.put("endAt", endAt + "");
        // GET with the four string parameters.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);
    }


    /**
     * 获取最近时间的波形值
     *
     * @param userId              用户id
     * @param timeType            时间类型  hour day week month
     * @param startAt             起始时间  毫秒 时间戳
     * @param endAt               结束时间  毫秒 时间戳
     * @param commonHttpResponser
     */
    public static void getBoardTime(int userId, String itemId, String timeType, long startAt, long endAt, CommonHttpResponser commonHttpResponser) {
        // Gives "data/board/time?".
        String API = boardData + "/time?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId + "");
        params.put("itemId", itemId + "");
        // timeType is passed through unchanged.
        params.put("timeType", timeType);
        params.put("startAt", startAt + "");
        params.put("endAt", endAt + "");
        // GET with the user, item, time type and range.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);
    }


    /**
     * 根据页数拿到时间段数据（startAt 与 endAt 不上传）
     *
     * @param userId              用户id
     * @param itemId              条目id
     * @param timeType            hour day week month
     * @param startAt             起始时间  毫秒 时间戳
     * @param endAt               结束时间  毫秒 时间戳
     * @param page                当前页
     * @param pageNum             记录数
     * @param commonHttpResponser
     */
    public static void getBoard(int userId, String itemId, String timeType, long startAt, long endAt, int page, int pageNum, CommonHttpResponser commonHttpResponser) {
        // This overload shares its name with the four-argument getBoard. Passing timeType, page
        // and pageNum selects it and the "data/board/page?" path.
        String API = boardData + "/page?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId + "");
        // itemId is stored as given here. The other methods wrap it with + "", which turns a null
        // into the text "null".
        params.put("itemId", itemId);
        params.put("timeType", timeType);
        params.put("page", page + "");
        params.put("pageNum", pageNum + "");
        // Logs the paging map under "netlog" before sending.
        Log.i("netlog", params.toString());
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);
    }


    /**
     * 搜索饮食
     *
     * @param categoryId          否	分类ID
     * @param name                否	名称（模糊匹配）
     * @param energy              否	热量区间（示例：300-500）
     * @param protein             否	蛋白区间（示例：30-50）
     * @param carbohydrate        否	碳水化合物（示例：90-100）
     * @param fat                 否	脂肪（示例：800-1000）
     * @param page                当前页（分页）
     * @param number              条目数（分页）
     * @param commonHttpResponser
     */
    public static void getDrinkFood(String categoryId, String name, String energy, String protein, String carbohydrate, String fat, int page, int number, CommonHttpResponser commonHttpResponser) {
        // Gives "diet?".
        String API = drink_food + "?";
        Map<String, Object> params = new HashMap<String, Object>();
        // Each of the six filters is added only when non-empty. A call with all filters empty
        // sends just page and number.
        if (false == TextUtils.isEmpty(categoryId)) {
            params.put("categoryId", categoryId);
        }
        if (false == TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        if (false == TextUtils.isEmpty(energy)) {
            params.put("energy", energy);
        }
        if (false == TextUtils.isEmpty(protein)) {
            params.put("protein", protein);
        }
        if (false == TextUtils.isEmpty(carbohydrate)) {
            params.put("carbohydrate", carbohydrate);
        }
        if (false == TextUtils.isEmpty(fat)) {
            params.put("fat", fat);
        }
        // Paging uses the key "number" rather than "pageNum", and both values are boxed Integers.
        params.put("page", page);
        params.put("number", number);
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);

    }

    /**
     * 获取饮食详情
     *
     * @param id                  卡路里详情
     * @param commonHttpResponser
     */
    public static void getDrinkFoodDetails(String id, CommonHttpResponser commonHttpResponser) {
        // Gives "diet/dietmenu?".
        String API = drink_food + "/dietmenu?";
        Map<String, String> params = new HashMap<String, String>();
        // Appending "" makes a null id the text "null".
        params.put("id", id + "");
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);
    }

    /**
     * @param id
     * @param commonHttpResponser
     */
    public static void getMenuDetails(String id, CommonHttpResponser commonHttpResponser) {
        // Gives "menu/dietmenu?", which parallels getDrinkFoodDetails.
        String API = menu + "/dietmenu?";
        Map<String, String> params = new HashMap<String, String>();
        // Handles a null id the same way, as the text "null".
        params.put("id", id + "");
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);
    }

    /**
     * 根据卡路里搜索Menu
     *
     * @param name                名称（模糊匹配）
     * @param energy              热量区间（示例：300-500）
     * @param protein             蛋白区间（示例：30-50）
     * @param carbohydrate        碳水化合物（示例：90-100）
     * @param fat                 脂肪（示例：800-1000）
     * @param page                当前页（分页）
     * @param number              条目数（分页）
     * @param commonHttpResponser
     */
    public static void getMenu(String name, String energy, String protein, String carbohydrate, String fat, int page, int number, CommonHttpResponser commonHttpResponser) {
        // Gives "menu?". The filter rules match getDrinkFood, minus categoryId.
        String API = menu + "?";
        Map<String, Object> params = new HashMap<String, Object>();
        // Each filter is omitted when null or "".
        if (false == TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        if (false == TextUtils.isEmpty(energy)) {
            params.put("energy", energy);
        }
        if (false == TextUtils.isEmpty(protein)) {
            params.put("protein", protein);
        }
        if (false == TextUtils.isEmpty(carbohydrate)) {
            params.put("carbohydrate", carbohydrate);
        }
        if (false == TextUtils.isEmpty(fat)) {
            params.put("fat", fat);
        }
        // Paging again uses "page" and "number" as Integers.
        params.put("page", page);
        params.put("number", number);
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);

    }

    /**
     * 删除饮食记录
     *
     * @param diaryId
     * @param id
     * @param commonHttpResponser
     */
    public static void getDeleteDrinkAndSport(int diaryId, int id, CommonHttpResponser commonHttpResponser) {
        // For example, diaryId 3 and id 9 give "diary/3/record/9?". The segment here is "record",
        // not "dietRecord".
        String API = diary + "/" + diaryId + "/record/" + id + "?";
        Map<String, Object> params = new HashMap<String, Object>();
        // Both ids are repeated in the map as Integers.
        params.put("diaryId", diaryId);
        params.put("id", id);
        // DELETE to the record path built above.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.DELETE, API, params,
                commonHttpResponser);
    }

    /**
     * 设置饮食，运动,备注
     *
     * @param diaryId
     * @param dietComment
     * @param sportComment
     * @param commonHttpResponser
     */
    public static void changeDiaryResource(int diaryId, String dietComment, String sportComment, CommonHttpResponser commonHttpResponser) {
        // For example, diaryId 3 gives "diary/3?".
        String API = diary + "/" + diaryId + "?";
        Map<String, Object> params = new HashMap<String, Object>();
        // Both comments are always put, so a null argument is sent as a null value rather than
        // left out.
        params.put("dietComment", dietComment);
        params.put("sportComment", sportComment);
        // PATCH to the diary path.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.PATCH, API, params,
                commonHttpResponser);
    }

    /**
     * 获取饮食记录详情
     *
     * @param diaryId             日记资源id
     * @param id                  饮食日记记录id
     * @param commonHttpResponser
     */
    public static void getFoodRecordDetails(int diaryId, int id, CommonHttpResponser commonHttpResponser) {
        // Builds the same URL as eidtDiaryRecord. Here it is read with GET.
        String API = diary + "/" + diaryId + "/dietRecord/" + id + "?";
        Map<String, Object> params = new HashMap<String, Object>();
        // Both ids are repeated as Integers.
        params.put("diaryId", diaryId);
        params.put("id", id);
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);
    }

    /**
     * 上传报告
     *
     * @param picUrls             图片Urls
     * @param commonHttpResponser
     */
    public static void uploadReport(String picUrls, int userId, CommonHttpResponser commonHttpResponser) {
        // picUrls is one string holding whatever the caller joined. It is sent unchanged.
        Map<String, String> params = new HashMap<String, String>();
        params.put("picUrls", picUrls);
        params.put("userId", userId + "");
        // POST to inspection, which has no id in its path.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, upload_report, params,
                commonHttpResponser);

    }

    /**
     * 拿报告详情
     *
     * @param id                  报告id
     * @param commonHttpResponser
     */
    public static void reportDetails(int id, CommonHttpResponser commonHttpResponser) {
        // Sends an empty map.
        Map<String, String> params = new HashMap<String, String>();
        // For example, id 5 gives "inspection/5".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, report_details + "/" + id, params,
                commonHttpResponser);
    }

    /**
     * 删除报告
     *
     * @param id                  报告id
     * @param commonHttpResponser
     */
    public static void deleteReport(int id, CommonHttpResponser commonHttpResponser) {
        // The id is also sent as a parameter.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id + "");
        // DELETE to "inspection/5?". It differs from the detail URL only by the trailing "?".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.DELETE, report_details + "/" + id + "?", params,
                commonHttpResponser);
    }


    /**
     * 拿数据录入条目列表
     *
     * @param commonHttpResponser
     */
    public static void reportItem(CommonHttpResponser commonHttpResponser) {
        // GET with a null map.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, report_item, null,
                commonHttpResponser);
    }

    /**
     * 拿qnToken
     *
     * @param commonHttpResponser
     */
    public static void qnToken(CommonHttpResponser commonHttpResponser) {
        // GET to the qnToken endpoint, with no parameters.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, qnToken, null,
                commonHttpResponser);
    }

    /**
     * 微信登陆
     *
     * @param code
     * @param commonHttpResponser
     */
    public static void weChatToken(String code, CommonHttpResponser commonHttpResponser) {
        // The single "code" value is the only input.
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        // POST to "token". The password and verification-code logins use deeper paths under the
        // same prefix.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, wechat_login_token, params,
                commonHttpResponser);
    }

    /**
     * 微信充值会员卡
     *
     * @param userId
     * @param vipCardId
     * @param payPlatform
     * @param commonHttpResponser
     */
    public static void weChatPay(int userId, int vipCardId, String payPlatform, CommonHttpResponser commonHttpResponser) {
        // Only the card id and platform go in the map. The user goes in the path.
        Map<String, String> params = new HashMap<String, String>();
        params.put("vipCardId", vipCardId + "");
        params.put("payPlatform", payPlatform);
        // For example, userId 42 gives "user/42/userVipCard".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.POST, user_wechat_pay + "/" + userId + "/userVipCard", params,
                commonHttpResponser);
    }

    /**
     * 获取最近记录
     *
     * @param id
     * @param dietType            饮食类型
     * @param count               个数
     * @param commonHttpResponser
     */
    public static void getRecentlyRecord(int id, int dietType, int count, CommonHttpResponser commonHttpResponser) {
        // For example, id 42 gives "recently/42/diet?".
        String API = recentlyDiet + "/" + id + "/diet?";
        Map<String, Object> params = new HashMap<String, Object>();
        // All three values stay boxed Integers.
        params.put("id", id);
        params.put("dietType", dietType);
        params.put("count", count);
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);
    }

    /**
     * 报告单列表
     *
     * @param userId              用户id
     * @param page                当前页
     * @param pageNum             每页个数
     * @param commonHttpResponser
     */
    public static void reportList(int userId, int page, int pageNum, CommonHttpResponser commonHttpResponser) {
        // Sends the user id and paging values as text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId + "");
        params.put("page", page + "");
        params.put("pageNum", pageNum + "");
        // report_list already ends in "inspection?".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, report_list, params,
                commonHttpResponser);
    }

    /**
     * 数据列表条目
     *
     * @param userId              用户id
     * @param itemId              条目id
     * @param createAt            创建时间
     * @param page                当前页
     * @param pageNum             每页个数
     * @param commonHttpResponser
     */
    public static void dataDetails(int userId, String itemId, String createAt, int page, int pageNum, CommonHttpResponser commonHttpResponser) {
        // createAt is stored as given. The int values become text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId + "");
        params.put("itemId", itemId + "");
        params.put("createAt", createAt);
        params.put("page", page + "");
        params.put("pageNum", pageNum + "");
        // data_details already ends in "data?".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, data_details, params,
                commonHttpResponser);
    }

    /**
     * 拿到运动项目
     *
     * @param commonHttpResponser
     */
    public static void gainExerciseProject(CommonHttpResponser commonHttpResponser) {
        // Sends an empty map.
        Map<String, String> params = new HashMap<String, String>();
        // GET to the sport constant, unchanged.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, get_exercise_project, params,
                commonHttpResponser);
    }

    /**
     * 拿数据录入  咨询资源
     *
     * @param commonHttpResponser
     */
    public static void ExpertConsultingResources(int uId, CommonHttpResponser commonHttpResponser) {
        // For example, uId 42 gives "consult/42", with a null map.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, expert_consulting_resources + "/" + uId, null,
                commonHttpResponser);
    }

    /**
     * 分页拿预约记录
     *
     * @param userId              用户id
     * @param page                当前页
     * @param commonHttpResponser
     */
    public static void reservationRecord(int userId, int page, CommonHttpResponser commonHttpResponser) {
        // Sends only page, not pageNum, so page size is left to the server.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId + "");
        params.put("page", page + "");
        // For example, userId 42 gives "user/42/appoint?".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, reservation_record + userId + "/appoint?", params,
                commonHttpResponser);
    }

    /**
     * 拿到预约记录详情
     *
     * @param userId              用户id
     * @param id                  预约id
     * @param commonHttpResponser
     */
    public static void reservationRecoredDetails(int userId, int id, CommonHttpResponser commonHttpResponser) {
        // For example, user 42 and appointment 7 give "user/42/appoint/7?".
        String API = reservation_record + userId + "/appoint/" + id + "?";
        Map<String, Object> params = new HashMap<String, Object>();
        // The appointment id is stored as an Integer.
        params.put("id", id);
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, API, params,
                commonHttpResponser);

    }

    /**
     * 删除预约记录
     *
     * @param userId              用户id
     * @param id                  预约记录id
     * @param commonHttpResponser
     */
    public static void deleteReservationRecord(int userId, int id, CommonHttpResponser commonHttpResponser) {
        // Both ids are sent as text in addition to the path.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId + "");
        params.put("id", id + "");
        // DELETE to "user/42/appoint/7". This is the detail URL without the trailing "?".
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.DELETE, reservation_record + userId + "/appoint/" + id, params,
                commonHttpResponser);
    }


    /**
     * 预约项目列表
     *
     * @param commonHttpResponser
     */
    public static void orderProject(CommonHttpResponser commonHttpResponser) {
        // Sends an empty map.
        Map<String, String> params = new HashMap<String, String>();
        // GET to appointItem.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, order_project, params,
                commonHttpResponser);
    }

    /**
     * 拿到预约地点
     *
     * @param commonHttpResponser
     */
    public static void orderSite(CommonHttpResponser commonHttpResponser) {
        // GET to appointmentLocations, with a null map.
        BaseNetworkManager.getInstance().sendRequest(BaseNetworkManager.HTTP_REQUEST_TYPE.GET, order_site, null,
                commonHttpResponser);
    }


}
