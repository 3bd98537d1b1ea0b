/*
 * Keeps the app's user and server-supplied settings under fixed string keys in the Settings store,
 * through static getter and setter pairs on a subclass of EtSetting. Each getter calls
 * Settings.getString, getBoolean, getInt or getLong with its key and a class field or literal as
 * the fallback. Each setter writes the new value under that same key. The store, not the fields,
 * therefore holds the current state, and the fields act as fallbacks. logout clears the account
 * entries kept by the parent class, resets three version keys through resetVer, and then logs out
 * of EtVoip.
 */
package net.ot24.et.logic.db;

import net.ot24.et.db.EtSetting;
import net.ot24.et.db.Settings;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;

/**
 * 自己的配置的添加,请用Logic作前缀
 */
public class LogicSetting extends EtSetting {
    /**
     * Public so other code can compare against it. getNextAppVer also passes it as the fallback,
     * so a stored "nextAppVer" that equals "0.0.0" cannot be told apart from one that was never
     * written.
     */
    public static final String nextAppVer = "0.0.0";

    /**
     * Not final, but every setter in this group writes only to Settings and leaves these fields
     * alone. They keep "0" and false and serve purely as fallbacks. The same pattern holds for the
     * four groups below. The used and remain counts are kept as strings, so callers must parse
     * them before doing arithmetic.
     */
    private static String shangxiang_used = "0";
    private static String shangxiang_remain = "0";
    private static boolean shangxiang_visiable = false;

    private static String xianhua_used = "0";
    private static String xianhua_remain = "0";
    private static boolean xianhua_visiable = false;

    private static String shuiguopan_used = "0";
    private static String shuiguopan_remain = "0";
    private static boolean shuiguopan_visiable = false;

    private static String yuanbao_used = "0";
    private static String yuanbao_remain = "0";
    private static boolean yuanbao_visiable = false;

    private static String gaodian_used = "0";
    private static String gaodian_remain = "0";
    private static boolean gaodian_visiable = false;

    /**
     * The two image URL getters return this empty string until a setter stores a value, so callers
     * should test for empty before loading an image.
     */
    private static final String UserImageUrl = "";
    private static final String UserImageUrl2 = "";

    private static final String newUserPayImageUrl = "";
    private static final String newUserPayMsg = "";
    private static final String oldUserPayImageUrl = "";
    private static final String oldUserPayMsg = "";

    /**
     * This status is kept as the string "0" rather than a boolean, so callers must compare text
     * returned by isAuthorizeted, not a flag.
     */
    private static final String isAuthorization = "0";
    private static final String shop_url = "";
    private static final String home_url = "";
    private static final String share_url = "";
    private static final String share_content = "";

    private static final String nickname = "";
    /**
     * unionid and respCode below are non-final for no effect here: setUnionid and setRespCode
     * write to Settings, so these fields stay empty and only act as defaults.
     */
    private static String unionid = "";
    private static final String headImagurl = "";

    private static final String from_author = "";

    private static String respCode = "";

    /**
     * 老商巡sqt账号登陆
     */
    public static final String oldSqtUid = "";
    /**
     * Both are public empty defaults for the "account_uid" and "account_pwd" keys. Those key names
     * do not follow the field names, so a search for the field name alone will miss the stored
     * entry.
     */
    public static final String oldSqtPwd = "";

    /**
     * 老商巡sqt是否添加快捷方式
     */
    static final boolean oldSqtShortcuts = false;

    /**
     * The resource lookup runs once, when the class is first loaded. The context from Runtimes
     * must therefore be ready before any LogicSetting member is touched. If it throws here, class
     * initialisation fails and every later use of the class fails as well. The text is also fixed
     * in whatever locale was active at that moment.
     */
    private static final String displayDefaltName = Runtimes.getContext().getString(EtR.getStringId("et_call_display_nums"));

    private static final String displayVer = "0.0.0";
    /**
     * getDiplayName falls back to this literal, and the key "diplayName" keeps the spelling of the
     * field. A rename would orphan values that are already stored.
     */
    private static final String diplayName = "服务号";
    /**
     * isDisplayUpdated passes the literal true, not this field, so changing this value does not
     * change what an empty store returns.
     */
    private static final boolean diplayUpdated = false;

    private static final long taskApartTime = 0;
    /**
     * This is a two-part value joined by '|'. resetVer writes the same literal "0|0", so the two
     * must be changed together or a logout will leave a value that differs from the first-run
     * default.
     */
    private static final String giftTaskVer = "0|0";

    private static final String chargeShareMsg = "";
    private static final String hasShareGift = "0";
    /**
     * The spelling "Tocken" is shared by the field, the key and both accessors, so any rename has
     * to cover all of them or stored tokens become unreachable.
     */
    private static final String huaweiTocken = "";

    private static final String calledNameInNoNet = "";

    private static final String callErrTit = "";
    private static final String callErrCon = "";

    private static final boolean callNoUseIgnoreSetting = false;

    /**
     * sip直拨,仅在2g,3g情况下
     */
    private static final boolean callSipOnlyDialog2G3G = true;

    /**
     * 主叫成功时，被叫也能成功
     */
    private static final boolean callAsBeCall = true;

    /**
     * sip直拨失败 可以走普拨
     */
    private static final boolean callCanUsePstn = true;

    /**
     * sip直拨时，允许直接转到普拨呼叫,默认开启
     */
    private static final boolean callSipCanChangeToPstn = true;

    /**
     * sip直拨转普拨时,直接呼叫，不弹出选择，默认false
     */
    private static final boolean callAutoSipToPstn = false;

    /**
     * 是否已添加快捷方式
     */
    private static final boolean shortcutCreated = false;

    /**
     * 呼叫时是否显示面板
     */
    public static final boolean pstnCallShowPanel = false;

    /**
     * 呼叫页面处理时间
     * 正常时 callStart -> callDelay -> callStop
     * 其它情况时 callStart -> callDelay
     */
    public static final boolean pstnCallKeepPage = false;

    /**
     * This is a plain int counter. setCallSuccess replaces the value, so counting requires a read,
     * an add and a write. Two callers doing this at once can lose an increment.
     */
    private static final int callSuccess = 0;

    private static final int log = 0;

    /**
     * 是否显示新手引导
     */
    private static final boolean showGuide = true;

    /**
     * 引导页状态
     */
    private static final int guideStatic = 0;

    /***
     * 是否自动登陆
     */
    private static final boolean autoLogin = false;

    /***
     * 反馈次数
     */
    private static final int callFeekback = 0;
    /**
     * These two keys differ only in spelling: "showCallFeekback" holds a boolean and
     * "showCallFeedback" holds a string. They are separate entries, and writing one leaves the
     * other unchanged.
     */
    private static final boolean showCallFeekback = false;

    /**
     * 呼叫反馈状态
     */
    private static final String showCallFeedback = "0";

    /**
     * 是否免打扰状态
     */
    private static final String isQuiteStatus = "1";

    /***
     * 是否保持密码
     */
    private static final boolean keepPwd = false;
    /**
     * Like most status fields here, it is a string such as "0", so callers compare text rather
     * than booleans.
     */
    private static final String bannerTipStatus = "0";

    /**
     * 会议加入提示
     */
    private static final String meetingGuideTipStatus = "0";

    /**
     * 首页默认显示的号码
     */
    private static final String showNum = "0";

    /***
     * 是否显示余额
     */
    private static final String bal_check = "0";

    /**
     * This is public, and getOnlineAppVer uses it as the fallback. An untouched store therefore
     * reports "0.0.0" as the online version.
     */
    public static final String onlineAppVer = "0.0.0";

    /**
     * 自定义显示名称状态
     */
    private static final String diplayAddStatus = "0";

    /**
     * 自定义应答号码
     */
    private static final String answerNum = "";

    /**
     * 呼叫的电话号码
     */
    private static final String callLastBPhone = "";

    /**
     * Auto-answer is on when nothing has been stored, which differs from most boolean defaults in
     * this class.
     */
    private static final boolean autoAnswer = true;

    /**
     * 沟无币的数量
     */
    private static final String mGouWuBi = "0";

    /**
     * 是否启动app时重新启动欢迎界面
     */
    private static final boolean restartWelcome = false;

    /**
     * webview url
     */
    private static final String prefUrl = "";
    /**
     * These sit alongside prefUrl. Each has its own key and setter, so updating the URL does not
     * move the version or title with it.
     */
    private static final String preVer = "0";
    private static final String preTitle = "";

    /**
     * 付费版本号,控制预设或者短信等
     */
    private static final String payprefver = "0.0.0";

    /**
     * 付费预设,webview url
     */
    private static final String payprefUrl = "";

    private static final String appUrl = "";
    private static final String appHint = "";
    private static final int appVerTime = 0;
    /**
     * The accessors use the lowercase key "updatetype", not the field name. A stored entry must be
     * looked up under that spelling.
     */
    private static final String updateType = "";

    /**
     * 通过什么渠道呼叫,long或short,预留其他
     */
    private static final String stream = "0";

    /**
     * Both are strings, so a switch value such as "0" must be compared as text by callers.
     */
    private static final String pushVer = "0";
    private static final String pushSwitch = "0";

    /***
     * 作为主叫或被叫
     */
    private static final String answer = "auto";
    /**
     * idExit and migrate default to empty strings, so callers can use an empty value to mean
     * nothing has been stored.
     */
    private static final String idExit = "";

    private static final String migrate = "";
    private static final boolean friendLimit = false;

    /**
     * 防转账
     */
    public static final String smsPayVer = "0.0.0";
    /**
     * These public empty defaults are read through the class name in their getters. Their keys
     * repeat the field names exactly.
     */
    public static final String smsPayOrder = "";
    public static final String smsPayMtNum = "";
    public static final String smsPayMtMsg = "";
    public static final String smsPaySafe = "";
    public static final String smsPaySafeCheck = "";

    /**
     * The counts and version numbers are stored as strings, so "0" has to be parsed before any
     * comparison or increment.
     */
    private static final String newMsgCount = "0";
    private static final String msgVer = "0";

    private static final String discVer = "0";

    private static final String bignum_Ver = "0";

    private static final String midVer = "0";

    private static final String adVer = "0";

    /**
     * An int counter, unlike the string counts above, so getMsgCon needs no parsing. Each
     * setMsgCon call overwrites the value completely.
     */
    private static final int msgCon = 0;

    /**
     * 通知是否是等待的情况
     */
    private static final boolean smsWait = false;

    /**
     * 等待充值等时间
     */
    private static final long waitTimes = 0;
    /**
     * Together with waitTimes, this is stored as a long under a key with a trailing "s". The unit
     * is whatever callers pass in, because nothing here converts or checks it.
     */
    private static final long waitTimeStartTimes = 0;

    /**
     * The sign day counts default to "0" and the times to empty. All of them are strings, so date
     * and count parsing is left to callers.
     */
    private static final String signStartTime = "";
    private static final String signTodayTime = "";
    private static final String signAllDays = "0";
    private static final String signKeepDays = "0";
    private static final String signConstruction = "";
    private static final String signWinners = "";

    /**
     * The alarm hour and minute are stored as given. No range check happens here, so an
     * out-of-range hour or minute is kept unchanged.
     */
    private static final boolean openAlarm = false;
    private static final int alarmHour = 0;
    private static final int alarmMinute = 0;

    /**
     * The order matters. The account entries are cleared first, the version keys reset next, and
     * only then does EtVoip logs out. Anything that runs during the EtVoip logout already sees the
     * cleared account.
     */
    public static void logout() {
        // setUid, setPwd and setSession are inherited from EtSetting. An empty uid is written,
        // while the password and session get "000000" and "0" rather than empty strings.
        setUid("");
        setPwd("000000");
        setSession("0");
        // Resetting the versions here means the next sign-in reads them as if they had never been
        // fetched.
        resetVer();
        // This runs last, after every local entry has been rewritten, so a failure inside it
        // cannot leave the stored account half-cleared.
        EtVoip.logout();
    }


    /**
     * It writes back exactly the fallback values used by getGiftTaskVer, getPayprefver and
     * getSmsPayVer. After this call, those three getters return the same values as on a fresh
     * install.
     */
    public static void resetVer() {
        setGiftTaskVer("0|0");
        setPayprefver("0.0.0");
        setSmsPayVer("0.0.0");
    }

    /**
     * Each visibility getter reads the key named after its field and falls back to that field. The
     * value is false for all five until a setter stores true.
     */
    public static boolean isShangxiang_visiable() {
        return Settings.getBoolean("shangxiang_visiable", shangxiang_visiable);
    }

    public static void setShangxiang_visiable(boolean shangxiang_visiable) {
        Settings.putBoolean("shangxiang_visiable", shangxiang_visiable);
    }

    public static boolean isXianhua_visiable() {
        return Settings.getBoolean("xianhua_visiable", xianhua_visiable);
    }

    public static void setXianhua_visiable(boolean xianhua_visiable) {
        Settings.putBoolean("xianhua_visiable", xianhua_visiable);
    }

    public static boolean isYuanbao_visiable() {
        return Settings.getBoolean("yuanbao_visiable", yuanbao_visiable);
    }

    public static void setYuanbao_visiable(boolean yuanbao_visiable) {
        Settings.putBoolean("yuanbao_visiable", yuanbao_visiable);

    }

    public static boolean isGaodian_visiable() {
        return Settings.getBoolean("gaodian_visiable", gaodian_visiable);
    }

    public static void setGaodian_visiable(boolean gaodian_visiable) {
        Settings.putBoolean("gaodian_visiable", gaodian_visiable);

    }

    public static boolean isShuiguopan_visiable() {
        return Settings.getBoolean("shuiguopan_visiable", shuiguopan_visiable);
    }

    public static void setShuiguopan_visiable(boolean shuiguopan_visiable) {
        Settings.putBoolean("shuiguopan_visiable", shuiguopan_visiable);
    }

    /**
     * The used and remain getters pass the string "0" as the fallback. A caller doing
     * Integer.parseInt on the result gets 0 when nothing is stored, not an exception.
     */
    public static String getShangxiangUsed() {
        return Settings.getString("shangxiang_used", shangxiang_used);
    }

    public static void setShangxiangUsed(String shangxiangUsed) {
        Settings.putString("shangxiang_used", shangxiangUsed);
    }

    public static String getShangxiangRemain() {
        return Settings.getString("shangxiang_remain", shangxiang_remain);
    }

    public static void setShangxiangRemain(String shangxiangRemain) {
        Settings.putString("shangxiang_remain", shangxiangRemain);
    }

    public static String getXianhuaUsed() {
        return Settings.getString("xianhua_used", xianhua_used);
    }

    public static void setXianhuaUsed(String xianhuaUsed) {
        Settings.putString("xianhua_used", xianhuaUsed);
    }

    public static String getXianhuaRemain() {
        return Settings.getString("xianhua_remain", xianhua_remain);
    }

    public static void setXianhuaRemain(String xianhuaRemain) {
        Settings.putString("xianhua_remain", xianhuaRemain);
    }

    public static String getShuiguopanUsed() {
        return Settings.getString("shuiguopan_used", shuiguopan_used);
    }

    public static void setShuiguopanUsed(String shuiguopanUsed) {
        Settings.putString("shuiguopan_used", shuiguopanUsed);
    }

    public static String getShuiguopanRemain() {
        return Settings.getString("shuiguopan_remain", shuiguopan_remain);
    }

    public static void setShuiguopanRemain(String shuiguopanRemain) {
        Settings.putString("shuiguopan_remain", shuiguopanRemain);
    }

    public static String getYuanbaoUsed() {
        return Settings.getString("yuanbao_used", yuanbao_used);
    }

    public static void setYuanbaoUsed(String yuanbaoUsed) {
        Settings.putString("yuanbao_used", yuanbaoUsed);
    }

    public static String getYuanbaoRemain() {
        return Settings.getString("yuanbao_remain", yuanbao_remain);
    }

    public static void setYuanbaoRemain(String yuanbaoRemain) {
        Settings.putString("yuanbao_remain", yuanbaoRemain);
    }

    public static String getGaodianUsed() {
        return Settings.getString("gaodian_used", gaodian_used);
    }

    public static void setGaodianUsed(String gaodianUsed) {
        Settings.putString("gaodian_used", gaodianUsed);
    }

    public static String getGaodianRemain() {
        return Settings.getString("gaodian_remain", gaodian_remain);
    }

    public static void setGaodianRemain(String gaodianRemain) {
        Settings.putString("gaodian_remain", gaodianRemain);
    }

    /**
     * The setter is spelled "Mainfresh", but both methods use the key "mainRefresh". That key, not
     * the method names, links the pair.
     */
    public static void setMainfresh(boolean resh) {
        Settings.putBoolean("mainRefresh", resh);
    }

    public static boolean getMainRefresh() {
        return Settings.getBoolean("mainRefresh", false);
    }

    /**
     * The default is the string "true", not a boolean, so isAddContactNewding returns text that
     * callers must compare with "true".
     */
    static final String addContactNewding = "true";

    public static String isAddContactNewding() {
        return Settings.getString("addContactNewding", addContactNewding);

    }

    public static void setAddContactNewding(String isNewding) {
        Settings.putString("addContactNewding", isNewding);

    }

    /**
     * 老商巡是否添加快捷方式标记
     */
    static final String shortcuts = "shortcuts";

    /**
     * This reads the same "shortcuts" key with the same default as isOldSqtShortcuts, so the two
     * methods always agree.
     */
    public static boolean isOldShortcutCreated() {
        return Settings.getBoolean(shortcuts, LogicSetting.oldSqtShortcuts);
    }

    /**
     * It only ever writes true. Neither method in this pair can set the flag back to false.
     */
    public static void markOldShortcutCreated() {
        Settings.putBoolean(shortcuts, true);
    }

    public static String getUserImageUrl() {
        return Settings.getString("UserImageUrl", UserImageUrl);
    }

    /**
     * getLink and setLink share the key "link". An empty string means no link has been stored.
     */
    private static final String link = "";

    public static String getLink() {
        return Settings.getString("link", link);
    }

    public static void setLink(String Link) {
        Settings.putString("link", Link);
    }

    private static final String index_Version = "0";

    /**
     * Despite its parameter name, the value goes under "index_Version". getIndexVersion returns
     * "0" until this is first called.
     */
    public static void setIndexVersion(String UserImageUrl) {
        Settings.putString("index_Version", UserImageUrl);
    }

    public static String getIndexVersion() {
        return Settings.getString("index_Version", index_Version);
    }

    /**
     * This setter and getUserImageUrl share the key "UserImageUrl". The second image uses the
     * separate key "UserImageUrl2".
     */
    public static void setUserImageUrl(String UserImageUrl) {
        Settings.putString("UserImageUrl", UserImageUrl);
    }

    public static String getUserImageUrl2() {
        return Settings.getString("UserImageUrl2", UserImageUrl2);
    }

    public static void setUserImageUrl2(String UserImageUrl) {
        Settings.putString("UserImageUrl2", UserImageUrl);
    }

    public static String getNewUserPayImageUrl() {
        return Settings.getString("newUserPayImageUrl", newUserPayImageUrl);
    }

    public static void setNewUserPayImageUrl(String photoUrl) {
        Settings.putString("newUserPayImageUrl", photoUrl);
    }

    /**
     * The package id is stored as a string with "0" as the empty-store value, so callers compare
     * it as text.
     */
    private static final String packageId = "0";

    public static String getPackageId() {
        return Settings.getString("packageId", packageId);
    }

    public static void setPackageId(String text) {
        Settings.putString("packageId", text);
    }

    public static String getNewUserPayMsg() {
        return Settings.getString("newUserPayMsg", newUserPayMsg);
    }

    public static void setNewUserPayMsg(String text) {
        Settings.putString("newUserPayMsg", text);
    }

    public static String getOldUserPayImageUrl() {
        return Settings.getString("oldUserPayImageUrl", oldUserPayImageUrl);
    }

    public static void setOldUserPayImageUrl(String photoUrl) {
        Settings.putString("oldUserPayImageUrl", photoUrl);
    }

    public static String getOldUserPayMsg() {
        return Settings.getString("oldUserPayMsg", oldUserPayMsg);
    }

    public static void setOldUserPayMsg(String text) {
        Settings.putString("oldUserPayMsg", text);
    }

    /**
     * This returns a string rather than a boolean. The result is "0" until setAuthorizeted stores
     * something else.
     */
    public static String isAuthorizeted() {
        return Settings.getString("isAuthorization", isAuthorization);
    }

    public static void setAuthorizeted(String yesOrNo) {
        Settings.putString("isAuthorization", yesOrNo);
    }

    public static String getShop_url() {
        return Settings.getString("shop_url", shop_url);
    }

    public static void setShop_url(String Url) {
        Settings.putString("shop_url", Url);
    }

    public static String getHome_url() {
        return Settings.getString("home_url", home_url);
    }

    public static void setHome_url(String Url) {
        Settings.putString("home_url", Url);
    }

    public static String getShare_url() {
        return Settings.getString("share_url", share_url);
    }

    public static void setShare_url(String Url) {
        Settings.putString("share_url", Url);
    }

    public static String getShare_content() {
        return Settings.getString("share_content", share_content);
    }

    /**
     * Whatever is passed is stored as the share text under "share_content". The parameter name has
     * no effect.
     */
    public static void setShare_content(String nickName) {
        Settings.putString("share_content", nickName);
    }

    public static String getNickname() {
        return Settings.getString("nickname", nickname);
    }

    public static void setNickname(String nickName) {
        Settings.putString("nickname", nickName);
    }

    public static String getUnionid() {
        return Settings.getString("unionid", unionid);
    }

    public static void setUnionid(String unionid2) {
        Settings.putString("unionid", unionid2);
    }

    public static String getHeadImagurl() {
        return Settings.getString("headImagurl", headImagurl);
    }

    /**
     * Like setShare_content, this stores its argument under its own key, here "headImagurl",
     * regardless of the parameter name.
     */
    public static void setHeadImagurl(String nickName) {
        Settings.putString("headImagurl", nickName);
    }

    public static String getFrom_author() {
        return Settings.getString("from_author", from_author);
    }

    public static void setFrom_author(String from) {
        Settings.putString("from_author", from);
    }

    public static String getRespCode() {
        return Settings.getString("respCode", respCode);
    }

    public static void setRespCode(String respCode2) {
        Settings.putString("respCode", respCode2);
    }

    /**
     * The key "account_uid" differs from the method name, and putOldSqtUid writes the same key.
     * Renaming either side would break the link.
     */
    public static String getOldSqtUid() {
        return Settings.getString("account_uid", oldSqtUid);
    }

    public static void putOldSqtUid(String value) {
        Settings.putString("account_uid", value);
    }

    public static String getOldSqtPwd() {
        return Settings.getString("account_pwd", oldSqtPwd);
    }

    public static void putOldSqtPwd(String value) {
        Settings.putString("account_pwd", value);
    }

    /**
     * This is the same read as isOldShortcutCreated and exists as a second entry point.
     */
    public static boolean isOldSqtShortcuts() {
        return Settings.getBoolean(shortcuts, oldSqtShortcuts);
    }

    /**
     * Getter and setter use "displayVer", while the methods are spelled "Diplay". The key is what
     * must stay stable.
     */
    public static String getDiplayVer() {
        return Settings.getString("displayVer", displayVer);
    }

    public static void setDiplayVer(String ver) {
        Settings.putString("displayVer", ver);
    }

    public static String getDiplayName() {
        return Settings.getString("diplayName", diplayName);
    }

    public static void setDiplayName(String name) {
        Settings.putString("diplayName", name);
    }

    /**
     * With nothing stored this returns true, so callers treat the display as updated until
     * setDisplayUpdated(false) is written.
     */
    public static boolean isDisplayUpdated() {
        return Settings.getBoolean("displayUpdated", true);
    }

    public static void setDisplayUpdated(boolean updated) {
        Settings.putBoolean("displayUpdated", updated);
    }

    /**
     * This is stored as a long with 0 as the fallback, so a zero result also stands for never set.
     */
    public static long getTaskApartTime() {
        return Settings.getLong("taskApartTime", taskApartTime);
    }

    public static void setTaskApartTime(long apart) {
        Settings.putLong("taskApartTime", apart);
    }

    public static String getGiftTaskVer() {
        return Settings.getString("giftTaskVer", giftTaskVer);
    }

    public static void setGiftTaskVer(String ver) {
        Settings.putString("giftTaskVer", ver);
    }

    public static String getHuaweiTocken() {
        return Settings.getString("huaweiTocken", huaweiTocken);
    }

    /*
     * 华为push的Tocken
     */
    public static void setHuaweiTocken(String tocken) {
        Settings.putString("huaweiTocken", tocken);
    }

    public static String getHasShareGift() {
        return Settings.getString("hasShareGift", hasShareGift);
    }

    public static void setHasShareGift(String first) {
        Settings.putString("hasShareGift", first);
    }

    public static String getChargeShareMsg() {
        return Settings.getString("chargeShareMsg", chargeShareMsg);
    }

    public static void setChargeShareMsg(String msg) {
        Settings.putString("chargeShareMsg", msg);
    }

    /**
     * These call-routing switches each read their own boolean key. Their defaults come from the
     * documented fields above, for example true for callSipOnlyDialog2G3G and false for
     * callAutoSipToPstn.
     */
    public static boolean isCallNoUseIgnoreSetting() {
        return Settings.getBoolean("callNoUseIgnoreSetting",
                callNoUseIgnoreSetting);
    }

    public static void setCallNoUseIgnoreSetting(boolean stop) {
        Settings.putBoolean("callNoUseIgnoreSetting", stop);
    }

    public static boolean isCallSipOnlyDialog2G3G() {
        return Settings
                .getBoolean("callSipOnlyDialog2G3G", callSipOnlyDialog2G3G);
    }

    public static void setCallSipOnlyDialog2G3G(boolean stop) {
        Settings.putBoolean("callSipOnlyDialog2G3G", stop);
    }

    public static boolean isCallAsBeCall() {
        return Settings.getBoolean("callAsBeCall", callAsBeCall);
    }

    public static void setCallAsBeCall(boolean can) {
        Settings.putBoolean("callAsBeCall", can);
    }

    public static boolean isCallCanUsePstn() {
        return Settings.getBoolean("callCanUsePstn", callCanUsePstn);
    }

    public static void setCallCanUsePstn(boolean can) {
        Settings.putBoolean("callCanUsePstn", can);
    }

    public static boolean isCallSipCanChangeToPstn() {
        return Settings
                .getBoolean("callSipCanChangeToPstn", callSipCanChangeToPstn);
    }

    public static void setCallSipCanChangeToPstn(boolean can) {
        Settings.putBoolean("callSipCanChangeToPstn", can);
    }

    /**
     * With nothing stored this returns false, so callers still follow the non-automatic
     * SIP-to-PSTN path until true is written.
     */
    public static boolean isCallAutoSipToPstn() {
        return Settings.getBoolean("callAutoSipToPstn", callAutoSipToPstn);
    }

    public static void setCallAutoSipToPstn(boolean auto) {
        Settings.putBoolean("callAutoSipToPstn", auto);
    }

    public static boolean isPstnCallShowPanel() {
        return Settings.getBoolean("pstnCallShowPanel", pstnCallShowPanel);
    }

    public static void setPstnCallShowPanel(boolean show) {
        Settings.putBoolean("pstnCallShowPanel", show);
    }

    /**
     * The fallback is the public constant pstnCallKeepPage, which is false.
     */
    public static boolean isPstnCallKeepPage() {
        return Settings.getBoolean("pstnCallKeepPage", pstnCallKeepPage);
    }

    public static void setPstnCallKeepPage(boolean keep) {
        Settings.putBoolean("pstnCallKeepPage", keep);
    }

    public static int getCallSuccess() {
        return Settings.getInt("callSuccess", callSuccess);
    }

    public static void setCallSuccess(int times) {
        Settings.putInt("callSuccess", times);
    }

    /**
     * This is a single int under the key "log". The value is stored as given and not interpreted
     * here.
     */
    public static int getLog() {
        return Settings.getInt("log", log);
    }

    public static void setLog(int log) {
        Settings.putInt("log", log);
    }

    /**
     * "shortcutCreated" is a different key from the "shortcuts" key used for the old shortcut
     * flag, so the two states are tracked independently.
     */
    public static boolean isShortcutCreated() {
        return Settings.getBoolean("shortcutCreated", shortcutCreated);
    }

    public static void setShortcutCreated(boolean created) {
        Settings.putBoolean("shortcutCreated", created);
    }

    public static boolean isShowGuide() {
        return Settings.getBoolean("showGuide", showGuide);
    }

    public static void setShowGuide(boolean showGuide) {
        Settings.putBoolean("showGuide", showGuide);
    }

    /**
     * The guide status is an int under "guideStatic" with 0 as its empty-store value.
     */
    public static int getGuideStatic() {
        return Settings.getInt("guideStatic", guideStatic);
    }

    public static void setGuideStatic(int status) {
        Settings.putInt("guideStatic", status);
    }

    public static int getCallFeekback() {
        return Settings.getInt("callFeekback", callFeekback);
    }

    /**
     * The argument, whatever its name, is stored as the feedback count under "callFeekback".
     */
    public static void setCallFeekback(int associateAccoundid) {
        Settings.putInt("callFeekback", associateAccoundid);
    }

    public static boolean isShowCallFeekback() {
        return Settings.getBoolean("showCallFeekback", showCallFeekback);
    }

    public static void setShowCallFeekback(boolean associate) {
        Settings.putBoolean("showCallFeekback", associate);
    }

    public static String getShowCallFeedback() {
        return Settings.getString("showCallFeedback", showCallFeedback);
    }

    public static void setShowCallFeedback(String first) {
        Settings.putString("showCallFeedback", first);
    }

    /**
     * This is one of the few string flags that defaults to "1", so an empty store reports the
     * status as set.
     */
    public static String getQuiteStatus() {
        return Settings.getString("isQuiteStatus", isQuiteStatus);
    }

    public static void setQuiteStatus(String status) {
        Settings.putString("isQuiteStatus", status);
    }

    public static String getBannerTip() {
        return Settings.getString("bannerTipStatus", bannerTipStatus);
    }

    public static void setBannerTip(String status) {
        Settings.putString("bannerTipStatus", status);
    }

    public static String getMeetingGuideTipStatus() {
        return Settings.getString("meetingGuideTipStatus",
                meetingGuideTipStatus);
    }

    public static void setMeetingGuideTipStatus(String status) {
        Settings.putString("meetingGuideTipStatus", status);
    }

    /**
     * The key "displayDefName" differs from the field name. When nothing is stored, the result is
     * the resource string read at class load.
     */
    public static String getDisplayDefaltName() {
        return Settings.getString("displayDefName", displayDefaltName);
    }

    public static void setDisplayDefaltName(String ShowNum) {
        Settings.putString("displayDefName", ShowNum);
    }

    /**
     * The key is spelled "displayAddStatus", while the field is "diplayAddStatus". The setter uses
     * the same key, so the pair stays consistent.
     */
    public static String getDisplayAddStatus() {
        return Settings.getString("displayAddStatus", diplayAddStatus);
    }

    public static void setDisplayAddStatus(String name) {
        Settings.putString("displayAddStatus", name);
    }

    public static boolean isAutoAnswer() {
        return Settings.getBoolean("autoAnswer", autoAnswer);
    }

    public static void setAutoAnswer(boolean yes) {
        Settings.putBoolean("autoAnswer", yes);
    }

    public static boolean isFriendLimit() {
        return Settings.getBoolean("friendLimit", friendLimit);
    }

    public static void setFriendLimit(boolean yes) {
        Settings.putBoolean("friendLimit", yes);
    }

    public static String getCallLastBPhone() {
        return Settings.getString("callLastBPhone", callLastBPhone);
    }

    public static void setCallLastBPhone(String status) {
        Settings.putString("callLastBPhone", status);
    }

    public static String getShowNum() {
        return Settings.getString("showNum", showNum);
    }

    public static void setShowNum(String status) {
        Settings.putString("showNum", status);
    }

    public static String getBal_check() {
        return Settings.getString("bal_check", bal_check);
    }

    public static void setBal_check(String status) {
        Settings.putString("bal_check", status);
    }

    public static String getAnswerNum() {
        return Settings.getString("answerNum", answerNum);
    }

    public static void setAnswerNum(String status) {
        Settings.putString("answerNum", status);
    }

    /**
     * The key keeps the field's "m" prefix ("mGouWuBi"), and the amount is a string defaulting to
     * "0".
     */
    public static String getGouWuBi() {
        return Settings.getString("mGouWuBi", mGouWuBi);
    }

    public static void setGouWuBi(String status) {
        Settings.putString("mGouWuBi", status);
    }

    public static boolean isAutoLogin() {
        return Settings.getBoolean("autoLogin", autoLogin);
    }

    public static void setAutoLogin(boolean status) {
        Settings.putBoolean("autoLogin", status);
    }

    /**
     * keepPwd and autoLogin are separate boolean keys. Both read false until they are stored.
     */
    public static boolean isKeepPwd() {
        return Settings.getBoolean("keepPwd", keepPwd);
    }

    public static void setKeepPwd(boolean status) {
        Settings.putBoolean("keepPwd", status);
    }

    /**
     * 注册成功,发短信的成功提示,免费1有些需要2步 ,其他免费0
     */
    private static final int regSmsCharge = 0;

    /**
     * This is an int with 0 as the fallback. The meaning of other values is set by callers and is
     * not checked here.
     */
    public static int getRegSmsCharge() {
        return Settings.getInt("regSmsCharge", regSmsCharge);
    }

    public static void setRegSmsCharge(int charge) {
        Settings.putInt("regSmsCharge", charge);
    }

    /** 发送短信的类型 */
    private static final int callSmsCharge = 0;

    public static int getCallSmsCharge() {
        return Settings.getInt("callSmsCharge", callSmsCharge);
    }

    public static void setCallSmsCharge(int charge) {
        Settings.putInt("callSmsCharge", charge);
    }

    /**
     * An empty string is the fallback, so callers can treat empty as no charge type stored.
     */
    private static final String smsChargeType = "";

    public static String getSmsChargeType() {
        return Settings.getString("smsChargeType", smsChargeType);
    }

    public static void setSmsChargeType(String charge) {
        Settings.putString("smsChargeType", charge);
    }

    public static boolean isSmsWait() {
        return Settings.getBoolean("smsWait", smsWait);
    }

    public static void setSmsWait(boolean status) {
        Settings.putBoolean("smsWait", status);
    }

    /**
     * Java allows this field and the method isNewRecommend to share a name. The method reads the
     * store and uses the field only as its fallback.
     */
    private static final boolean isNewRecommend = false;

    public static boolean isNewRecommend() {
        return Settings.getBoolean("isNewRecommend", isNewRecommend);
    }

    public static void setIsNewRecommend(boolean newRecommend) {
        Settings.putBoolean("isNewRecommend", newRecommend);
    }

    private static final String recommendVer = "0";

    public static String getRecommendVer() {
        return Settings.getString("recommendVer", recommendVer);
    }

    public static void setRecommendVer(String ver) {
        Settings.putString("recommendVer", ver);
    }

    /**
     * Like displayDefaltName, this resource text is read once at class load. It needs the Runtimes
     * context at that moment, and it stays in that moment's locale.
     */
    private static final String recommendTitle = Runtimes.getContext()
            .getString(EtR.getStringId("recommend"));

    public static String getRecommendTitle() {
        return Settings.getString("recommendTitle", recommendTitle);
    }

    public static void setRecommendTitle(String title) {
        Settings.putString("recommendTitle", title);
    }

    private static final String recommendUrl = "";

    public static String getRecommendUrl() {
        return Settings.getString("recommendUrl", recommendUrl);
    }

    public static void setRecommendUrl(String url) {
        Settings.putString("recommendUrl", url);
    }

    /**
     * "sms" is the fallback here, so an empty store yields "sms" rather than an empty string.
     */
    private static final String recommendSms = "sms";

    public static String getRecommendSms() {
        return Settings.getString("recommendSms", recommendSms);
    }

    public static void setRecommendSms(String url) {
        Settings.putString("recommendSms", url);
    }

    private static final boolean newPrefView = false;

    public static boolean isNewPrefView() {
        return Settings.getBoolean("newPrefView", newPrefView);
    }

    public static void setNewPrefView(boolean status) {
        Settings.putBoolean("newPrefView", status);
    }

    public static String getPrefUrl() {
        return Settings.getString("prefUrl", prefUrl);
    }

    public static void setPrefUrl(String url) {
        Settings.putString("prefUrl", url);
    }

    public static String getPreVer() {
        return Settings.getString("preVer", preVer);
    }

    public static void setPreVer(String ver) {
        Settings.putString("preVer", ver);
    }

    /**
     * The fallback "0.0.0" matches what resetVer writes, so the two literals must change together.
     */
    public static String getPayprefver() {
        return Settings.getString("payprefver", payprefver);
    }

    public static void setPayprefver(String ver) {
        Settings.putString("payprefver", ver);
    }

    public static String getPreTitle() {
        return Settings.getString("preTitle", preTitle);
    }

    public static void setPreTitle(String title) {
        Settings.putString("preTitle", title);
    }

    public static String getPayprefUrl() {
        return Settings.getString("payprefUrl", payprefUrl);
    }

    public static void setPayprefUrl(String url) {
        Settings.putString("payprefUrl", url);
    }

    public static String getOnlineAppVer() {
        return Settings.getString("onlineAppVer", onlineAppVer);
    }

    public static void setOnlineAppVer(String ver) {
        Settings.putString("onlineAppVer", ver);
    }

    public static String getAppUrl() {
        return Settings.getString("appUrl", appUrl);
    }

    public static void setAppUrl(String url) {
        Settings.putString("appUrl", url);
    }

    public static String getAppHint() {
        return Settings.getString("appHint", appHint);
    }

    public static void setAppHint(String hint) {
        Settings.putString("appHint", hint);
    }

    public static int getAppVerTime() {
        return Settings.getInt("appVerTime", appVerTime);
    }

    public static void setAppVerTime(int time) {
        Settings.putInt("appVerTime", time);
    }

    /**
     * This reads the lowercase key "updatetype", which setUpdatetype also writes. The fallback is
     * the empty updateType field.
     */
    public static String getUpdatetype() {
        return Settings.getString("updatetype", updateType);
    }

    public static void setUpdatetype(String updatetype) {
        Settings.putString("updatetype", updatetype);
    }

    public static String getPushVer() {
        return Settings.getString("pushVer", pushVer);
    }

    public static void setPushVer(String ver) {
        Settings.putString("pushVer", ver);
    }

    public static String getPushSwitch() {
        return Settings.getString("pushSwitch", pushSwitch);
    }

    public static void setPushSwitch(String value) {
        Settings.putString("pushSwitch", value);
    }

    /**
     * This reads the public nextAppVer constant through the class name. The store value takes
     * precedence once setNextAppVer has been called.
     */
    public static String getNextAppVer() {
        return Settings.getString("nextAppVer", LogicSetting.nextAppVer);
    }

    public static void setNextAppVer(String ver) {
        Settings.putString("nextAppVer", ver);
    }

    public static String getStream() {
        return Settings.getString("stream", stream);
    }

    public static void setStream(String stream) {
        Settings.putString("stream", stream);
    }

    /**
     * It falls back to "auto" when nothing is stored, so callers see "auto" unless another value
     * has been written.
     */
    public static String getAnswer() {
        return Settings.getString("answer", answer);
    }

    public static void setAnswer(String answer) {
        Settings.putString("answer", answer);
    }

    public static String getIdExit() {
        return Settings.getString("idExit", idExit);
    }

    public static void setIdExit(String exit) {
        Settings.putString("idExit", exit);
    }

    public static String getMigrate() {
        return Settings.getString("migrate", migrate);
    }

    public static void setMigrate(String migrate) {
        Settings.putString("migrate", migrate);
    }

    /**
     * Its "0.0.0" fallback is the public smsPayVer constant, which also matches the value resetVer
     * writes.
     */
    public static String getSmsPayVer() {
        return Settings.getString("smsPayVer", LogicSetting.smsPayVer);
    }

    public static void setSmsPayVer(String ver) {
        Settings.putString("smsPayVer", ver);
    }

    public static String getSmsPayOrder() {
        return Settings.getString("smsPayOrder", LogicSetting.smsPayOrder);
    }

    public static void setSmsPayOrder(String order) {
        Settings.putString("smsPayOrder", order);
    }

    public static String getSmsPayMtNum() {
        return Settings.getString("smsPayMtNum", LogicSetting.smsPayMtNum);
    }

    public static void setSmsPayMtNum(String num) {
        Settings.putString("smsPayMtNum", num);
    }

    public static String getSmsPayMtMsg() {
        return Settings.getString("smsPayMtMsg", LogicSetting.smsPayMtMsg);
    }

    public static void setSmsPayMtMsg(String msg) {
        Settings.putString("smsPayMtMsg", msg);
    }

    public static String getSmsPaySafe() {
        return Settings.getString("smsPaySafe", LogicSetting.smsPaySafe);
    }

    public static void setSmsPaySafe(String safe) {
        Settings.putString("smsPaySafe", safe);
    }

    /**
     * The method name lacks the final "k", but both methods use the key "smsPaySafeCheck".
     */
    public static String getSmsPaySafeChec() {
        return Settings.getString("smsPaySafeCheck",
                LogicSetting.smsPaySafeCheck);
    }

    public static void setSmsPaySafeCheck(String check) {
        Settings.putString("smsPaySafeCheck", check);
    }

    /**
     * Non-final, but setCallLogRecord writes only to Settings, so this field stays false and acts
     * as the fallback.
     */
    static private boolean  isCallLogRecord = false;

    public static boolean isCallLogRecord() {
        // The key starts with a capital letter, "CallLogRecord". Stored lookups are
        // case-sensitive, so it must be used exactly as written.
        return Settings.getBoolean("CallLogRecord", isCallLogRecord);
    }

    public static void setCallLogRecord(boolean callibrate) {
        Settings.putBoolean("CallLogRecord", callibrate);
    }

    /**
     * 设置　首次登陆账号
     */
    public static String getLoginNum() {
        // The key keeps the spelling "loingNum", shared with setLoginNum. The literal "0" is the
        // fallback instead of a field.
        return Settings.getString("loingNum", "0");
    }

    public static void setLoginNum(String phone) {
        Settings.putString("loingNum", phone);
    }

    /**
     * 设置广告链接地址
     */
    public static void setADurl(String url) {
        // getADurl falls back to an empty literal, so empty means no ad link has been stored.
        Settings.putString("ADUrl", url);
    }

    public static String getADurl() {
        return Settings.getString("ADUrl", "");
    }

    /**
     * 设置banner 的版本号
     */
    public static String getBannerVer() {
        // The fallback is an inline literal rather than a field. A change to the default must be
        // made here and in getBannerAllianceVer separately.
        return Settings.getString("bannerVer", "0.0.0");
    }

    public static void setBannerVer(String ver) {
        Settings.putString("bannerVer", ver);
    }

    /**
     * 设置banner 的版本号
     */
    public static String getBannerAllianceVer() {
        return Settings.getString("bannerAllianceVer", "0.0.0");
    }

    public static void setBannerAllianceVer(String ver) {
        Settings.putString("bannerAllianceVer", ver);
    }

    /**
     * This reads "waitTimes" as a long. Pair it with getWaitTimeStartTime when working out how
     * much of the wait has passed.
     */
    public static long getWaitTime() {
        return Settings.getLong("waitTimes", waitTimes);
    }

    public static void setWaitTime(long time) {
        Settings.putLong("waitTimes", time);
    }

    public static long getWaitTimeStartTime() {
        return Settings.getLong("waitTimeStartTimes", waitTimeStartTimes);
    }

    public static void setWaitTimeStartTime(long time) {
        Settings.putLong("waitTimeStartTimes", time);
    }

    private static final int callBannerShowTime = 0;

    /**
     * 设置呼叫banner要显示的时间
     */
    public static int getCallBannerShowTime() {
        // The default 0 comes from callBannerShowTime. The value is stored as an int, with no unit
        // applied here.
        return Settings.getInt("callBannerShowTime", callBannerShowTime);
    }

    public static void setCallBannerShowTime(int time) {
        Settings.putInt("callBannerShowTime", time);
    }

    private static final int welcomeBannerShowTime = 0;

    /**
     * 设置welcome的ADbanner要显示的时间
     */
    public static int getWelcomeBannerShowTime() {
        return Settings.getInt("welcomeBannerShowTime", welcomeBannerShowTime);
    }

    public static void setWelcomeBannerShowTime(int time) {
        Settings.putInt("welcomeBannerShowTime", time);
    }

    private static final String resetBanner = "0";

    /**
     * 标识ADbanner是否重置
     */
    public static String getResetBanner() {
        // The reset marker is a string defaulting to "0", so callers compare text to decide
        // whether a reset is pending.
        return Settings.getString("resetBanner", resetBanner);
    }

    public static void setResetBanner(String ver) {
        Settings.putString("resetBanner", ver);
    }

    /**
     * 消息的版本号
     */
    public static String getMsgVer() {
        return Settings.getString("msgVer", msgVer);
    }

    public static void setMsgVer(String ver) {
        Settings.putString("msgVer", ver);
    }

    /**
     * Msg弹窗条数
     */
    public static String getNewMsgCou() {
        // The count is a string, so callers must parse it before comparing with a number. The
        // default "0" parses cleanly.
        return Settings.getString("newMsgCount", newMsgCount);
    }

    public static void setNewMsgCou(String ver) {
        Settings.putString("newMsgCount", ver);
    }

    /**
     * 公告版本
     */
    public static String getDiscVer() {
        return Settings.getString("discVer", discVer);
    }

    public static void setDiscVer(String ver) {
        Settings.putString("discVer", ver);
    }

    /**
     * 中奖大屏版本
     */
    public static String getBignumVer() {
        // This uses the key "bignum_Ver", while getBignum_ver uses "bignum1_ver". Despite the
        // similar method names, the two versions are stored separately.
        return Settings.getString("bignum_Ver", bignum_Ver);
    }

    public static void setBignumVer(String ver) {
        Settings.putString("bignum_Ver", ver);
    }

    /**
     * call.sip 的 bignum1 版本(BigNumNew)
     */
    public static String getBignum_ver() {
        // The fallback "0" is inline, and the key "bignum1_ver" is lowercase with a digit. It is
        // distinct from getBignumVer's key.
        return Settings.getString("bignum1_ver", "0");
    }

    public static void setBignum_ver(String ver) {
        Settings.putString("bignum1_ver", ver);
    }

    /**
     * 沟答赚版本号
     */

    public static String getMidVer() {
        return Settings.getString("midVer", midVer);
    }

    public static void setMidVer(String ver) {
        Settings.putString("midVer", ver);
    }

    /**
     * 广告版本号
     */

    public static String getAdVer() {
        return Settings.getString("adVer", adVer);
    }

    public static void setAdVer(String ver) {
        Settings.putString("adVer", ver);
    }

    /**
     * 沟答赚条数
     */

    public static int getMsgCon() {
        // The count is an int, so callers can use it directly. setMsgCon replaces it rather than
        // adding to it.
        return Settings.getInt("msgCon", msgCon);
    }

    public static void setMsgCon(int con) {
        Settings.putInt("msgCon", con);
    }

    public static String getSignStartTime() {
        return Settings.getString("signStartTime", signStartTime);
    }

    /**
     * Despite the parameter name, the value is stored as the start time under "signStartTime", not
     * the today time.
     */
    public static void setSignStartTime(String signTodayTime) {
        Settings.putString("signStartTime", signTodayTime);
    }

    public static String getSignTodayTime() {
        return Settings.getString("signTodayTime", signTodayTime);
    }

    public static void setSignTodayTime(String signTodayTime) {
        Settings.putString("signTodayTime", signTodayTime);
    }

    public static String getSignAllDays() {
        return Settings.getString("signAllDays", signAllDays);
    }

    public static void setSignAllDays(String signAllDays) {
        Settings.putString("signAllDays", signAllDays);
    }

    public static String getSignKeepDays() {
        return Settings.getString("signKeepDays", signKeepDays);
    }

    public static void setSignKeepDays(String signKeepDays) {
        Settings.putString("signKeepDays", signKeepDays);
    }

    public static String getSignConstruction() {
        return Settings.getString("signConstruction", signConstruction);
    }

    public static void setSignConstruction(String signConstruction) {
        Settings.putString("signConstruction", signConstruction);
    }

    public static String getSignWinners() {
        return Settings.getString("signWinners", signWinners);
    }

    public static void setSignWinners(String signWinners) {
        Settings.putString("signWinners", signWinners);
    }

    /**
     * An empty token is the fallback, while the group id and name below fall back to "0".
     */
    private static final String rongYunToken = "";

    public static String getRongYunToken() {
        return Settings.getString("rongYunToken", rongYunToken);
    }

    public static void setRongYunToken(String rongYunToken) {
        Settings.putString("rongYunToken", rongYunToken);
    }

    private static final String rongYunGroupId = "0";

    public static String getRongYunGroupId() {
        return Settings.getString("rongYunGroupId", rongYunGroupId);
    }

    public static void setRongYunGroupId(String rongYunGroupId) {
        Settings.putString("rongYunGroupId", rongYunGroupId);
    }

    private static final String rongYunGroupName = "0";

    public static String getRongYunGroupName() {
        return Settings.getString("rongYunGroupName", rongYunGroupName);
    }

    public static void setRongYunGroupName(String rongYunGroupName) {
        Settings.putString("rongYunGroupName", rongYunGroupName);
    }

    /**
     * 欢迎界面的版本信息
     */
    public static final String welcomeVer = "0.0.0";

    /**
     * The fallback is the public welcomeVer constant "0.0.0". welcomeUrl below follows the same
     * pattern with an empty default.
     */
    public static String getWelcomeVer() {
        return Settings.getString("welcomeVer", welcomeVer);
    }

    public static void setWelcomeVer(String welcomeVer) {
        Settings.putString("welcomeVer", welcomeVer);
    }

    public static final String welcomeUrl = "";

    public static String getWelcomeUrl() {
        return Settings.getString("welcomeUrl", welcomeUrl);
    }

    public static void setWelcomeUrl(String welcomeUrl) {
        Settings.putString("welcomeUrl", welcomeUrl);
    }

    /**
     * 呼叫消息版本号
     */
    public static final String tipsVer = "0.0.0";

    public static String getTipsVer() {
        return Settings.getString("tipsVer", tipsVer);
    }

    public static void setTipsVer(String tipsVer) {
        Settings.putString("tipsVer", tipsVer);
    }

    /**
     * 呼叫失败或结束 icon显示消息开关
     */
    public static final String tipsCallCLose = "true";

    /**
     * The setter is named with a trailing "r", but both methods use "tipsCallCLose". The value is
     * the string "true" by default, not a boolean.
     */
    public static String getTipsCallCLose() {
        return Settings.getString("tipsCallCLose", tipsCallCLose);
    }

    public static void setTipsCallCLoser(String tipsCallCLoser) {
        Settings.putString("tipsCallCLose", tipsCallCLoser);
    }

    /**
     * 登陆的大图Icon上显示显示消息开关
     */
    public static final String tipsLoginCLose = "true";

    public static String getTipsLoginCLose() {

        return Settings.getString("tipsLoginCLose", tipsLoginCLose);
    }

    public static void setTipsLoginCLoser(String tipsLoginCLoser) {
        Settings.putString("tipsLoginCLose", tipsLoginCLoser);
    }

    /**
     * 余额值过低小图标上显示消息开关
     */
    public static final String tipsBalanceCLose = "true";

    /**
     * The method name is spelled "Blance", but the key is "tipsBalanceCLose". The setter, spelled
     * "Banlance", writes the same key.
     */
    public static String getTipsBlanceCLose() {

        return Settings.getString("tipsBalanceCLose", tipsBalanceCLose);
    }

    public static void setTipsBanlanceCLoser(String tipsLoginCLoser) {
        Settings.putString("tipsBalanceCLose", tipsLoginCLoser);
    }

    /**
     * 余额值过低值
     */
    public static final String tipsLowBalance = "";

    /**
     * The threshold is stored as text with an empty default, so callers must handle empty before
     * parsing it as a number.
     */
    public static String getTipsLowBalance() {

        return Settings.getString("tipsLowBalance", tipsLowBalance);
    }

    public static void setTipsLowBalance(String balance) {
        Settings.putString("tipsLowBalance", balance);
    }

    /**
     * Another string switch defaulting to "true", compared as text by callers.
     */
    public static final String tipsZhuanxian = "true";

    public static String getTipsZhuanxian() {
        return Settings.getString("tipsZhuanxian", tipsZhuanxian);
    }

    public static void setTipsZhuanxian(String open) {
        Settings.putString("tipsZhuanxian", open);
    }

    /**
     * browseUrl and browseObj each have their own key and empty default. Setting one leaves the
     * other as it was.
     */
    private static final String browseUrl = "";

    public static String getBrowseUrl() {
        return Settings.getString("browseUrl", browseUrl);
    }

    private static final String browseObj = "";

    public static String getBrowseObj() {
        return Settings.getString("browseObj", browseObj);
    }

    public static void setBrowseObj(String browseObj) {
        Settings.putString("browseObj", browseObj);
    }

    public static void setBrowseUrl(String browseUrl) {
        Settings.putString("browseUrl", browseUrl);
    }

    public static boolean isOpenAlarm() {
        return Settings.getBoolean("openAlarm", openAlarm);
    }

    public static void setOpenAlarm(boolean open) {
        Settings.putBoolean("openAlarm", open);
    }

    /**
     * The hour and minute are separate int keys. Reading a full alarm time takes both calls plus
     * isOpenAlarm, with no atomic read of the set.
     */
    public static int getAlarmHour() {
        return Settings.getInt("alarmHour", alarmHour);
    }

    public static void setAlarmHour(int hour) {
        Settings.putInt("alarmHour", hour);
    }

    public static int getAlarmMinute() {
        return Settings.getInt("alarmMinute", alarmMinute);
    }

    public static void setAlarmMinute(int minute) {
        Settings.putInt("alarmMinute", minute);
    }

    public static boolean isRestartWelcome() {
        return Settings.getBoolean("restartWelcome", restartWelcome);
    }

    public static void setRestartWelcome(boolean restartWelcome) {
        Settings.putBoolean("restartWelcome", restartWelcome);
    }

    /**
     * 抽奖活动
     */
    static final String giftPackageKey = "giftPackage";

    /**
     * These accessors use package-private key constants. getGiftPackage falls back to "0", while
     * the lottery getters below fall back to empty strings.
     */
    public static String getGiftPackage() {
        return Settings.getString(giftPackageKey, "0");
    }

    public static void putGiftPackage(String giftPackage) {
        Settings.putString(giftPackageKey, giftPackage);
    }

    /**
     * Each lottery value has its own key constant, so getter and setter stay on the same key
     * through the constant rather than repeated literals.
     */
    static final String lotteryFreetimesKey = "lotteryFreetimes";

    public static String getLotteryFreetimes() {
        return Settings.getString(lotteryFreetimesKey, "");
    }

    public static void putLotteryFreetimes(String freetimes) {
        Settings.putString(lotteryFreetimesKey, freetimes);
    }

    static final String lotteryIntegralKey = "lotteryIntegral";

    public static String getLotteryIntegral() {
        return Settings.getString(lotteryIntegralKey, "");
    }

    public static void putLotteryIntegral(String integral) {
        Settings.putString(lotteryIntegralKey, integral);
    }

    static final String lotteryRuleKey = "lotteryRule";

    public static String getLotteryRule() {
        return Settings.getString(lotteryRuleKey, "");
    }

    public static void putLotteryRule(String rule) {
        Settings.putString(lotteryRuleKey, rule);
    }

    static final String lotteryLastKey = "lotteryLast";

    public static String getLotteryLast() {
        return Settings.getString(lotteryLastKey, "");
    }

    public static void putLotteryLast(String last) {
        Settings.putString(lotteryLastKey, last);
    }

    /**
     * false is the fallback for this boolean switch, and its status string below falls back to
     * "0".
     */
    private static final boolean callNoNetCalling = false;

    public static boolean isCallNoNetCalling() {
        return Settings.getBoolean("callNoNetCalling", callNoNetCalling);
    }

    public static void setCallNoNetCalling(boolean callNoNetCalling) {
        Settings.putBoolean("callNoNetCalling", callNoNetCalling);
    }

    private static final String callNoNetCallingStatus = "0";

    public static String getCallNoNetCallingStatus() {
        return Settings.getString("callNoNetCallingStatus",
                callNoNetCallingStatus);
    }

    public static void setCallNoNetCallingStatus(String status) {
        Settings.putString("callNoNetCallingStatus", status);
    }

    public static String getCalledNameInNoNet() {
        return Settings.getString("calledNameInNoNet", calledNameInNoNet);
    }

    public static void setCalledNameInNoNet(String calledNameInNoNet) {
        Settings.putString("calledNameInNoNet", calledNameInNoNet);
    }

    /**
     * The error title and body are separate string keys with empty defaults, so showing a full
     * message takes both getters.
     */
    public static String getCallErrTit() {
        return Settings.getString("callErrTit", callErrTit);
    }

    public static void setCallErrTit(String callErrTit) {
        Settings.putString("callErrTit", callErrTit);
    }

    public static String getCallErrCon() {
        return Settings.getString("callErrCon", callErrCon);
    }

    public static void setCallErrCon(String callErrCon) {
        Settings.putString("callErrCon", callErrCon);
    }
}
