/*
 * Stand-in backend (see StubServer): the account operations (login, codes, register, passwords,
 * WeChat login and phone binding, user info, logout, account deletion).
 */
package backend;

import backend.StubServer.Fail;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

class Account {
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    static void register(StubServer server) {
        Store store = server.store;
        server.route("POST", "user/sendCode", call -> {
            store.sendCode(mobile(call.required("memPhone", "请填写手机号码")));
            return null;
        });
        server.route("POST", "user/checkMobile", call -> {
            store.sendCode(mobile(call.required("mobile", "请填写手机号码")));
            return null;
        });
        server.route("POST", "user/checkMemberPhone", call -> {
            store.sendCode(mobile(call.required("memberPhone", "请填写手机号码")));
            return null;
        });
        server.route("POST", "user/login", call -> {
            String phone = mobile(call.required("memPhone", "请填写手机号码"));
            Store.User user = store.userByPhone(phone);
            String code = call.optional("verificationcode");
            if (code != null && !code.isEmpty()) {
                store.useCode(phone, code);
                if (user == null) throw new Fail(404, "该手机号未注册");
            } else {
                String password = call.required("memPassword", "请填写密码");
                if (user == null) throw new Fail(404, "该手机号未注册");
                if (!password.equals(user.memPassword)) throw new Fail(400, "密码错误");
            }
            return loginBean(store.login(user), "N", null);
        });
        server.route("GET", "user/info", call -> {
            Store.User user = call.user();
            Map<String, Object> info = new HashMap<>();
            info.put("memId", user.memId);
            info.put("memPhone", user.memPhone);
            info.put("memNickname", user.memNickname);
            info.put("memPortrait", user.memPortrait);
            return info;
        });
        server.route("POST", "user/register", call -> {
            String phone = mobile(call.required("memPhone", "请填写手机号码"));
            String password = newPassword(call, "memPassword", "请填写密码");
            if (store.userByPhone(phone) != null) throw new Fail(409, "该手机号已注册");
            store.useCode(phone, call.optional("verificationcode"));
            Store.User user = store.addUser(phone, "用户" + phone.substring(7), "");
            user.memPassword = password;
            Map<String, Object> result = new HashMap<>();
            result.put("memId", user.memId);
            return result;
        });
        server.route("POST", "user/changePassword", call -> {
            String phone = mobile(call.required("memPhone", "请填写手机号码"));
            String password = newPassword(call, "newPassword", "请填写新密码");
            Store.User user = store.userByPhone(phone);
            if (user == null) throw new Fail(404, "该手机号未注册");
            store.useCode(phone, call.optional("verificationcode"));
            user.memPassword = password;
            store.tokens.values().removeIf(user.memId::equals);
            return null;
        });
        server.route("POST", "user/wxLogin", call -> {
            String openId = store.wechatCodes.remove(call.required("code", "授权码为空"));
            if (openId == null) throw new Fail(400, "授权码无效");
            for (Store.User user : store.users) {
                if (openId.equals(user.wxOpenId)) return loginBean(store.login(user), "N", null);
            }
            return loginBean("", "Y", wechatAccount(store, openId));
        });
        server.route("POST", "user/bindWechatPhone", call -> {
            String phone = mobile(call.required("memPhone", "请填写手机号码"));
            String openId = call.required("opendId", "微信信息为空");
            Store.WechatAccount account = wechatAccount(store, openId);
            store.useCode(phone, call.optional("verificationcode"));
            Store.User user = store.userByPhone(phone);
            if (user == null) {
                user = store.addUser(phone, account.nickName, account.headImgUrl);
            } else if (user.wxOpenId != null && !user.wxOpenId.equals(openId)) {
                throw new Fail(409, "该手机号已绑定其他微信");
            }
            user.wxOpenId = openId;
            return loginBean(store.login(user), "N", null);
        });
        server.route("POST", "user/logout", call -> {
            call.user();
            store.tokens.remove(call.token);
            return null;
        });
        server.route("POST", "user/cancel", call -> {
            Store.User user = call.user();
            store.users.remove(user);
            store.tokens.values().removeIf(user.memId::equals);
            return null;
        });
        server.route("POST", "user/tradePassword", call -> setTradePassword(store, call));
        server.route("POST", "user/tradePassword/reset", call -> setTradePassword(store, call));
    }

    /** Sets the logged-in user's trade password: the code sent to the phone, twice the same hash. */
    private static Object setTradePassword(Store store, StubServer.Call call) {
        Store.User user = call.user();
        String phone = mobile(call.required("busiPhone", "请填写手机号码"));
        if (!phone.equals(user.memPhone)) throw new Fail(400, "手机号与账号不符");
        String password = call.required("transactionPwd", "请填写交易密码");
        if (!password.equals(call.optional("entTransactionPwd"))) throw new Fail(400, "两次输入的密码不一致");
        store.useCode(phone, call.optional("verificationcode"));
        user.tradePassword = password;
        return null;
    }

    /** A new password (6-16 characters) and its confirmation (enterPassword), which must match. */
    private static String newPassword(StubServer.Call call, String name, String missingMsg) {
        String password = call.required(name, missingMsg);
        if (password.length() < 6 || password.length() > 16) throw new Fail(400, "请填写6-16位的密码");
        if (!password.equals(call.optional("enterPassword"))) throw new Fail(400, "两次输入的密码不一致");
        return password;
    }

    private static String mobile(String phone) {
        if (!MOBILE.matcher(phone).matches()) throw new Fail(400, "手机号码格式不正确");
        return phone;
    }

    private static Store.WechatAccount wechatAccount(Store store, String openId) {
        for (Store.WechatAccount account : store.wechat) if (account.openId.equals(openId)) return account;
        throw new Fail(404, "微信账号不存在");
    }

    private static Map<String, Object> loginBean(String token, String isBindPhone, Store.WechatAccount account) {
        Map<String, Object> bean = new HashMap<>();
        bean.put("token", token);
        bean.put("ryToken", token.isEmpty() ? "" : "ry" + token);
        bean.put("isBindPhone", isBindPhone);
        if (account != null) {
            bean.put("opendId", account.openId);
            bean.put("nickName", account.nickName);
            bean.put("headImgUrl", account.headImgUrl);
        }
        return bean;
    }
}
