/*
 * Stand-in backend (see StubServer): the user's wallet, seeded from wallet.json. It stands in for
 * the card and payment service behind the shop's backend: bank cards per user (the number's form
 * checked, one card the default), the bank and branch names, the withdrawal contract (a page of
 * the stand-in whose link marks it signed and calls the app back), the balance from the user's
 * commissions, withdrawals (trade password as the app sends it, the limit and the balance checked)
 * with their records, and the team from the referrals.
 */
package backend;

import backend.StubServer.Fail;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Wallet {
    static class Card {
        String memId, id, bankName, bankCard, beingUsed, unionBank, name;
    }

    /** changeFundType: 1/5 consumption reward, 2 withdrawal, 3 refund, 4 confirmed receipt. */
    static class Record {
        String memId, buyerId, payTime, changeFundType, buyerName, income, changeFundWithdrawStatus, changeFundWithdrawFailReason;
    }

    static class Referral {
        String memId, memNickname, memPortrait, recommender, joinDate;
    }

    String singleQuota;
    List<String> banks = new ArrayList<>(), branches = new ArrayList<>();
    List<Card> cards = new ArrayList<>();
    List<Record> records = new ArrayList<>();
    List<Referral> referrals = new ArrayList<>();
    Set<String> signed = new HashSet<>();

    static void register(StubServer server) {
        Wallet w = new Gson().fromJson(StubServer.resource("wallet.json"), Wallet.class);
        server.route("GET", "bank/list", call -> w.cards(call.user().memId));
        server.route("GET", "bank/search", call -> {
            String keyword = call.required("bankName", "请输入银行名称");
            List<Map<String, String>> found = new ArrayList<>();
            for (String name : "1".equals(call.optional("searchType")) ? w.banks : w.branches) {
                if (name.contains(keyword)) found.add(Map.of("unionBankName", name));
            }
            return found;
        });
        server.route("POST", "bank/bindYst", call -> {
            String memId = call.user().memId;
            Card card = new Card();
            card.bankCard = call.required("cardNo", "请输入银行卡号");
            if (!card.bankCard.matches("\\d{16,19}")) throw new Fail(400, "银行卡号格式不正确");
            for (Card c : w.cards) if (c.memId.equals(memId) && c.bankCard.equals(card.bankCard)) throw new Fail(400, "该银行卡已绑定");
            card.name = call.required("name", "请输入持卡人姓名");
            card.bankName = call.required("bankName", "请选择开户银行");
            card.unionBank = call.required("unionBank", "请选择开户支行");
            card.memId = memId;
            card.id = String.valueOf(w.cards.stream().mapToInt(c -> Integer.parseInt(c.id)).max().orElse(0) + 1);
            card.beingUsed = w.cards(memId).isEmpty() ? "1" : "0";
            w.cards.add(card);
            return card;
        });
        server.route("POST", "bank/update", call -> {
            Card card = w.card(call.user().memId, call.required("id", "银行卡信息有误"), false);
            if ("1".equals(call.optional("beingUsed"))) {
                for (Card c : w.cards(card.memId)) c.beingUsed = "0";
                card.beingUsed = "1";
            }
            return card;
        });
        server.route("POST", "bank/delete", call -> {
            String memId = call.user().memId;
            Card card = w.card(memId, call.required("id", "银行卡信息有误"), true);
            w.cards.remove(card);
            List<Card> left = w.cards(memId);
            if ("1".equals(card.beingUsed) && !left.isEmpty()) left.get(0).beingUsed = "1";
            return null;
        });
        server.route("GET", "bank/default", call -> {
            Store.User user = call.user();
            List<Card> mine = w.cards(user.memId);
            Map<String, Object> info = new LinkedHashMap<>();
            for (Card c : mine) {
                if ("1".equals(c.beingUsed)) {
                    info.put("id", c.id);
                    info.put("bankName", c.bankName);
                    info.put("bankCard", c.bankCard);
                    info.put("beingUsed", c.beingUsed);
                }
            }
            info.put("bindBankFlag", !mine.isEmpty());
            info.put("dealFlag", user.tradePassword != null);
            info.put("singleQuota", w.singleQuota);
            return info;
        });
        server.route("GET", "wallet/condition", call -> {
            Store.User user = call.user();
            if (!user.memId.equals(call.optional("type"))) throw new Fail(403, "用户信息有误，请重新登录");
            Map<String, Object> con = new LinkedHashMap<>();
            con.put("contractStatus", w.signed.contains(user.memId));
            con.put("webUrl", server.url() + "wallet/contract?userId=" + user.memId);
            return con;
        });
        // The contract page and its link: signing marks the user's contract signed and sends the
        // web view to the app's callback.
        server.route("GET", "wallet/contract", call -> new StubServer.Html("<html><body><h3>提现签约协议</h3>"
                + "<a href=\"contract/sign?userId=" + call.required("userId", "缺少用户") + "\">同意并签约</a></body></html>"));
        server.route("GET", "wallet/contract/sign", call -> {
            w.signed.add(call.required("userId", "缺少用户"));
            String rps = URLEncoder.encode("{\"signedValue\":{\"result\":\"OK\"}}", StandardCharsets.UTF_8);
            return new StubServer.Html("<html><head><meta http-equiv=\"refresh\" content=\"0;url=eshopaction://signTLContractCallBack?rps="
                    + rps + "\"></head></html>");
        });
        server.route("GET", "wallet/balance", call -> w.balance(call.user().memId).toPlainString());
        server.route("POST", "wallet/withdraw", call -> {
            Store.User user = call.user();
            BigDecimal money = new BigDecimal(call.required("money", "请输入提现金额"));
            String bankCard = call.required("bankCard", "请选择提现银行卡");
            if (w.cards(user.memId).stream().noneMatch(c -> c.bankCard.equals(bankCard))) throw new Fail(400, "请选择提现银行卡");
            if (!w.signed.contains(user.memId)) throw new Fail(400, "请先完成提现签约");
            if (user.tradePassword == null) throw new Fail(400, "请先设置交易密码");
            if (!user.tradePassword.equals(call.optional("pwd"))) throw new Fail(400, "交易密码错误");
            if (money.compareTo(BigDecimal.ONE) <= 0) throw new Fail(400, "提现金额需大于1.0元");
            if (money.compareTo(new BigDecimal(w.singleQuota)) > 0) throw new Fail(400, "每笔提现金额不能大于" + w.singleQuota + "元");
            if (money.compareTo(w.balance(user.memId)) > 0) throw new Fail(400, "提现金额超出余额");
            Record record = new Record();
            record.memId = user.memId;
            record.payTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            record.changeFundType = "2";
            record.changeFundWithdrawStatus = "1";
            record.income = money.setScale(2).toPlainString();
            w.records.add(record);
            return null;
        });
        server.route("GET", "wallet/records", call -> {
            String memId = call.user().memId;
            List<Record> mine = new ArrayList<>();
            for (Record r : w.records) if (r.memId.equals(memId)) mine.add(0, r);
            return mine;
        });
        server.route("GET", "wallet/team", call -> {
            String memId = call.user().memId;
            List<Map<String, String>> team = new ArrayList<>();
            for (Referral direct : w.referrals) {
                if (!memId.equals(direct.recommender)) continue;
                team.add(w.member(memId, direct, null));
                for (Referral next : w.referrals) {
                    if (direct.memId.equals(next.recommender)) team.add(w.member(memId, next, direct.memNickname));
                }
            }
            return team;
        });
    }

    List<Card> cards(String memId) {
        List<Card> mine = new ArrayList<>();
        for (Card c : cards) if (c.memId.equals(memId)) mine.add(c);
        return mine;
    }

    /** The user's card by its id, or by its number where the app sends that. */
    Card card(String memId, String key, boolean byNumber) {
        for (Card c : cards(memId)) if (key.equals(byNumber ? c.bankCard : c.id)) return c;
        throw new Fail(400, "银行卡不存在");
    }

    /** Rewards and receipts in, refunds and withdrawals (but failed ones) out. */
    BigDecimal balance(String memId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Record r : records) {
            if (!r.memId.equals(memId)) continue;
            BigDecimal amount = new BigDecimal(r.income);
            switch (r.changeFundType) {
                case "1": case "4": case "5": sum = sum.add(amount); break;
                case "3": sum = sum.subtract(amount); break;
                case "2": if (!"3".equals(r.changeFundWithdrawStatus)) sum = sum.subtract(amount); break;
            }
        }
        return sum.setScale(2);
    }

    /** A team member; the paid count is the user's rewards from that member's purchases. */
    Map<String, String> member(String memId, Referral r, String recommenderName) {
        Map<String, String> bean = new LinkedHashMap<>();
        bean.put("teamerHeadImage", r.memPortrait);
        bean.put("teamerName", r.memNickname);
        bean.put("teamerJoinDate", r.joinDate);
        bean.put("teamerPaiedCount", String.valueOf(records.stream().filter(x -> x.memId.equals(memId)
                && r.memId.equals(x.buyerId) && ("1".equals(x.changeFundType) || "5".equals(x.changeFundType))).count()));
        bean.put("teameRecommenderName", recommenderName);
        return bean;
    }
}
