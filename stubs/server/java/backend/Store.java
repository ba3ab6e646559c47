/*
 * Stand-in backend (see StubServer): the state of the shop, in memory, seeded from seed.json.
 */
package backend;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Store {
    static class User {
        String memId;
        String memPhone;
        String memPassword;
        String memNickname;
        String memPortrait;
        String tradePassword;
        String wxOpenId;
    }

    /** A WeChat account of the stand-in WeChat, for login with WeChat. */
    static class WechatAccount {
        String openId;
        String nickName;
        String headImgUrl;
    }

    List<User> users = new ArrayList<>();
    List<WechatAccount> wechat = new ArrayList<>();

    final transient Map<String, String> tokens = new HashMap<>();
    final transient Map<String, String> smsCodes = new HashMap<>();
    final transient Map<String, String> wechatCodes = new HashMap<>();
    private final transient SecureRandom random = new SecureRandom();

    static Store load() {
        return new Gson().fromJson(StubServer.resource("seed.json"), Store.class);
    }

    User userByPhone(String phone) {
        for (User user : users) if (phone.equals(user.memPhone)) return user;
        return null;
    }

    User userByToken(String token) {
        String memId = token == null ? null : tokens.get(token);
        for (User user : users) if (user.memId.equals(memId)) return user;
        return null;
    }

    String login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.memId);
        return token;
    }

    /** A new member with the next free id. */
    User addUser(String phone, String nickname, String portrait) {
        int max = 0;
        for (User user : users) max = Math.max(max, Integer.parseInt(user.memId));
        User user = new User();
        user.memId = String.valueOf(max + 1);
        user.memPhone = phone;
        user.memNickname = nickname;
        user.memPortrait = portrait;
        users.add(user);
        return user;
    }

    /** "Sends" a fresh six-digit code to the phone. */
    void sendCode(String phone) {
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
    }

    /** Checks and uses up the code last sent to the phone. */
    void useCode(String phone, String code) {
        if (code == null || code.isEmpty()) throw new StubServer.Fail(400, "请填写验证码");
        if (!code.equals(smsCodes.get(phone))) throw new StubServer.Fail(400, "验证码错误");
        smsCodes.remove(phone);
    }

    String issueWechatCode(String openId) {
        String code = UUID.randomUUID().toString().replace("-", "");
        wechatCodes.put(code, openId);
        return code;
    }
}
