/*
 * Keeps the login session: the current user and account live in HApplication, and a JSON copy of
 * each is encoded and stored under fixed keys in the "user" PreferenceStore. saveUser and
 * saveAccount update memory and then storage, while getUser and getAccount read back from storage.
 * The status and field getters read only the in-memory copies, most of them gated by isLoggedIn.
 * clearSession wipes both layers, and logoutAndRedirect adds navigation that depends on the
 * current screen.
 */
package com.sylaza.ixnovio.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sylaza.ixnovio.HSplashActivity;
import com.sylaza.ixnovio.HUserCenterActivity;
import com.sylaza.ixnovio.HUserLoginActivity;
import com.sylaza.ixnovio.MainActivity;
import com.sylaza.ixnovio.beans.AccountBean;
import com.sylaza.ixnovio.beans.UserBean;
import com.sylaza.ixnovio.util.IntentUtils;
import com.ixnovio.library.json.JsonUtil;

import java.io.UnsupportedEncodingException;

/**
 * 用户登录态管理
 */
public final class UserSession {

    /**
     * 读取保存的会话/用户/账户数据
     * @param key 键名
     * @return 解码后的值，键名为空返回空字符串，编码异常返回null
     */
    public static String readStoredValue(String key) {
        // An empty key returns "" at once, before any storage is touched.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // A new store handle on the "user" file is opened for every read; stored text is in
        // EncodeUtil's encoded form, not the plain string.
        com.ixnovio.library.storage.PreferenceStore storage = new com.ixnovio.library.storage.PreferenceStore(
                HApplication.instance, "user");
        String value = storage.getString(key);
        // Empty stored values, as written by clearSession and the clear helpers, are returned as
        // read and skip the decoder.
        if (!TextUtils.isEmpty(value)) {
            byte[] decode = com.ixnovio.library.codec.EncodeUtil.decode(value);
            try {
                // Decoded bytes are read as UTF-8, the charset writeStoredValue encodes with; a
                // charset failure yields null rather than "".
                value = new String(decode, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                value = null;
            }
        }
        return value;
    }

    /**
     * 保存会话/用户/账户数据
     * @param key 键名
     * @param value 待保存的值
     */
    public static void writeStoredValue(String key, String value) {
        String encode;
        com.ixnovio.library.storage.PreferenceStore storage = new com.ixnovio.library.storage.PreferenceStore(
                HApplication.instance, "user");
        try {
            // Null or empty values are stored as "" without encoding, which is how keys are
            // cleared; readStoredValue then returns them undecoded.
            if (TextUtils.isEmpty(value)) {
                storage.putString(key, "");
            } else {
                encode = com.ixnovio.library.codec.EncodeUtil.encode(value.getBytes("UTF-8"));
                storage.putString(key, encode);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从存储中读取用户
     * @return 用户
     */
    public static UserBean getUser() {
        // The default is a fresh empty UserBean, so a non-null object comes back when nothing is
        // stored; the parsed result replaces it otherwise.
        UserBean user = new UserBean();
        String value = readStoredValue("UserInfo");
        if (!TextUtils.isEmpty(value)) {
            user = JsonUtil.fromJson(value, UserBean.class);
        }
        return user;
    }

    /**
     * 从存储中读取账户
     * @return 账户
     */
    public static AccountBean getAccount() {
        // Same pattern as getUser, reading the "AccountInfo" key.
        AccountBean account = new AccountBean();
        String value = readStoredValue("AccountInfo");
        if (!TextUtils.isEmpty(value)) {
            account = JsonUtil.fromJson(value, AccountBean.class);
        }
        return account;
    }

    /**
     * 对比本地用户数据判断是否已登录
     * @return true-已登录此帐号
     */
    public static boolean isLoggedIn() {
        // Checks the in-memory copies in HApplication, not storage, and both ids must be
        // non-empty. For example, a user with an id but an account whose accId is "" counts as
        // logged out.
        UserBean user = HApplication.getCurrentUser();
        AccountBean account = HApplication.getAccount();
        return (user != null && !TextUtils.isEmpty(user.getUserId()))
                && (account != null && !TextUtils.isEmpty(account.getAccId()));
    }

    /**
     * Sets the in-memory user and persists it as JSON under "UserInfo". A null bean, or one
     * without a userId, is ignored and leaves both copies unchanged.
     */
    public static void saveUser(UserBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUserId())) {
            return;
        }
        HApplication.setUser(bean);
        if (bean != null) {
            String json = JsonUtil.toJson(bean);
            writeStoredValue("UserInfo", json);
        }
    }

    /**
     * Same as saveUser for the account under "AccountInfo"; an empty accId means nothing is
     * changed.
     */
    public static void saveAccount(AccountBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getAccId())) {
            return;
        }
        HApplication.setAccount(bean);
        if (bean != null) {
            String json = JsonUtil.toJson(bean);
            writeStoredValue("AccountInfo", json);
        }
    }

    /**
     * 判断用户状态是否已经认证
     * @return true -已认证 false-没有
     */
    public static boolean isVerified() {
        // Starts at 2, so a logged-out session is never verified; only a user state of exactly 3
        // returns true.
        int state = 2;
        if (isLoggedIn()) {
            state = HApplication.getCurrentUser().getUserState();
        }
        return state == 3;
    }

    /**
     * 判断账户密码是否可用，已认证或账户密码状态为1时可用
     * @return true-可用密码
     */
    public static boolean hasAccountAccess() {
        // The second test reads the in-memory account's password state directly, so after
        // markAccountPwdSet stores 1 an unverified user also gets access.
        return (isVerified() || (HApplication.getAccount().getAccPwdState() == 1));
    }

    /**
     * 标记用户账户密码已设置
     */
    public static void markAccountPwdSet() {
        // Acting only while logged in also guarantees the accId that saveAccount requires, so
        // state 1 is both kept in memory and persisted.
        if (isLoggedIn()) {
            HApplication.getAccount().setAccPwdState(1);
            saveAccount(HApplication.getAccount());
        }
    }

    /**
     * 判断手机是否通过审核
     * @return true -通过 false-没有
     */
    public static boolean isPhoneAudited() {
        // Defaults to 0, so logged-out sessions report false; only a phone audit state of 1 counts
        // as passed.
        int state = 0;
        if (isLoggedIn()) {
            state = HApplication.getCurrentUser().getPhoneAuditState();
        }
        return state == 1;
    }

    /**
     * 判断密码是否通过审核
     * @return true-目标状态false-不是
     */
    public static boolean isPwdAudited() {
        // Same rule as isPhoneAudited: logged out gives 0, and only state 1 is true.
        int state = 0;
        if (isLoggedIn()) {
            state = HApplication.getCurrentUser().getPwdAuditState();
        }
        return state == 1;
    }

    /**
     * 读取用户id
     * @return 返回用户id，没有就空字符串
     */
    public static String getUserId() {
        // Unlike most getters here, this needs only the user and not isLoggedIn, so the id is
        // returned even without an account. ApiClient.addCommonParams uses it to fill userId.
        String userId = "";
        if (HApplication.getCurrentUser() != null) {
            userId = HApplication.getCurrentUser().getUserId();
        }
        return (TextUtils.isEmpty(userId) ? "" : userId);
    }

    /**
     * 账号ID
     * @return 返回账户id，没有就空字符串
     */
    public static String getAccId() {
        // Needs only the account; a missing account or accId yields "".
        String accId = "";
        if (HApplication.getAccount() != null) {
            accId = HApplication.getAccount().getAccId();
        }
        return (TextUtils.isEmpty(accId) ? "" : accId);
    }

    /**
     * 帐户余额
     * @return 返回账户余额，没有返回0.00
     */
    public static String getAccBalance() {
        // Falls back to "0.00" both when logged out and when the stored balance is empty.
        String result = "";
        if (isLoggedIn()) {
            result = HApplication.getAccount().getAccBalance();
        }
        return (TextUtils.isEmpty(result) ? "0.00" : result);
    }


    /**
     * 改变帐户余额
     * @param balance 新余额
     */
    public static void setAccBalance(String balance) {
        // Ignored when logged out or given an empty balance; otherwise the value goes through
        // saveAccount, so it is also persisted.
        if (!isLoggedIn() || TextUtils.isEmpty(balance)) {
            return;
        }
        HApplication.getAccount().setAccBalance(balance);
        saveAccount(HApplication.getAccount());
    }

    /**
     * 返回用户手机号
     * @return 返回用户手机号，没有返回空字符串
     */
    public static String getUserPhone() {
        // Like the other profile and bank getters below, both a logged-out session and an empty
        // field return "".
        String result = "";
        if (isLoggedIn()) {
            result = HApplication.getCurrentUser().getUserPhone();
        }
        return (TextUtils.isEmpty(result) ? "" : result);
    }

    /**
     * 返回真实姓名
     * @return 返回真实姓名，没有返回空字符串
     */
    public static String getUserName() {
        String result = "";
        if (isLoggedIn()) {
            result = HApplication.getCurrentUser().getUserName();
        }
        return (TextUtils.isEmpty(result) ? "" : result);
    }


    /**
     * 返回身份证号码，没有返回空字符串
     * @return 返回身份证号码
     */
    public static String getUserIdentity() {
        String result = "";
        if (isLoggedIn()) {
            result = HApplication.getCurrentUser().getUserIdentity();
        }
        return (TextUtils.isEmpty(result) ? "" : result);
    }

    /**
     * 返回银行名称
     * @return 返回银行名称，没有返回空字符串
     */
    public static String getBankName() {
        String result = "";
        if (isLoggedIn()) {
            result = HApplication.getCurrentUser().getBankName();
        }
        return (TextUtils.isEmpty(result) ? "" : result);
    }

    /**
     * 返回银行编号
     * @return 获取银行编号，不存在返回空字符串
     */
    public static String getBankCode() {
        String result = "";
        if (isLoggedIn()) {
            result = HApplication.getCurrentUser().getBankCode();
        }
        return (TextUtils.isEmpty(result) ? "" : result);
    }

    /**
     * 返回绑定银行卡卡号
     * @return 返回银行卡卡号，没有返回空字符串
     */
    public static String getBankcardNo() {
        String result = "";
        if (isLoggedIn()) {
            result = HApplication.getCurrentUser().getBankcardNo();
        }
        return (TextUtils.isEmpty(result) ? "" : result);
    }

    /**
     * 判断是否登录，如果已登录且用户状态为1则退出登录
     * @return true -退出了登录 false-反之
     */
    public static boolean logoutIfDisabled() {
        // Returns false and clears nothing when logged out; only a logged-in user whose state is 1
        // has the session cleared.
        if (!isLoggedIn() ||
                HApplication.getCurrentUser().getUserState() != 1) {
            return false;
        }
        clearSession();
        return true;
    }


    /**
     * Resets both gesture keys to "", the stored form of a cleared value.
     */
    public static void clearGestureSettings() {
        writeStoredValue("gesture_flag", "");
        writeStoredValue("gesture_count", "");
    }

    /**
     * 用户退出登录,手势设置一并重置，清除用户数据
     */
    public static void clearSession() {
        // The in-memory user and account are nulled first, so isLoggedIn turns false at once. The
        // stored JSON copies and the "bank_value" entry are blanked afterwards.
        clearGestureSettings();
        HApplication.setUser(null);
        HApplication.setAccount(null);
        writeStoredValue("UserInfo", "");
        writeStoredValue("AccountInfo", "");
        writeStoredValue("bank_value", "");
    }

    /**
     * 退出登录并按当前界面跳转：MainActivity切换首个标签，
     * HUserCenterActivity通知退出登录，其它界面打开登录界面
     * @param ctx 当前界面
     */
    public static void logoutAndRedirect(final Context ctx) {
        // The session is cleared before the context check, so a null context or the splash screen
        // still logs out, just without navigation.
        clearSession();
        //启动页不跳转
        if (ctx == null || (ctx instanceof HSplashActivity)) {
            return;
        }

        if (ctx instanceof MainActivity) {
            ((MainActivity) ctx).selectFirstTab();

        } else if (ctx instanceof HUserCenterActivity) {
            // The user centre closes itself through IntentUtils with the "ExitLogin" result.
            IntentUtils.setResultAndFinish(ctx, "ExitLogin");

        } else {
            // Any other screen opens the login screen with isRelogin set to true.
            Intent intent = new Intent(ctx, HUserLoginActivity.class);
            intent.putExtra("isRelogin", true);
            ctx.startActivity(intent);
        }
    }
}
