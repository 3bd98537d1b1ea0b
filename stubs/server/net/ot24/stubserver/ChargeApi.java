// Part of the stand-in for the app's backend (see StubServer): the account's money.
package net.ot24.stubserver;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The balance of AccountApi's accounts: exchange into 购物币 (app/gwb/exchange) and recharge by
 * prepaid card (card/n2d/pay). The stand-in issues its cards when it is made and prints them, as
 * its SMS gateway prints codes; a card is known by its password and pays once.
 * Refusals: 1100 more than the balance, 404 unknown card, 409 used card.
 */
public class ChargeApi {

    /** The values of the cards issued, in yuan. */
    static final int[] CARD_VALUES = { 10, 50, 100 };

    private final AccountApi accounts;
    private final List<String> cards = new ArrayList<String>();
    /** Unused cards' values by password. */
    private final Map<String, BigDecimal> unused = new HashMap<String, BigDecimal>();

    ChargeApi(AccountApi accounts) {
        this.accounts = accounts;
        SecureRandom random = new SecureRandom();
        for (int value : CARD_VALUES) {
            String pwd = String.format("%08d%08d", random.nextInt(100000000), random.nextInt(100000000));
            cards.add(pwd);
            unused.put(pwd, new BigDecimal(value));
            System.out.println("[card " + cards.size() + "] 充值卡密码 " + pwd + " 面值 " + value + "元");
        }
    }

    /** The password of the n-th card issued (from 1). */
    public String card(int n) {
        return cards.get(n - 1);
    }

    void addTo(Map<String, StubServer.Endpoint> e) {
        e.put("app/gwb/exchange", c -> {
            AccountApi.Account a = accounts.signedIn(c);
            BigDecimal amount;
            try {
                amount = new BigDecimal(c.need("amount"));
            } catch (NumberFormatException bad) {
                throw new StubServer.Refused("500", "兑换数额无效");
            }
            if (amount.compareTo(new BigDecimal(a.balance)) > 0) {
                throw new StubServer.Refused("1100", "兑换 " + amount + " 元超过当前余额 " + a.balance + " 元");
            }
            a.add(amount.negate());
            a.gwb = new BigDecimal(a.gwb).add(amount).toPlainString();
            return new JSONObject().put("msg", "兑换成功，已用 " + amount + " 元余额兑换 " + amount + " 购物币")
                    .put("balance", a.balance).put("gwb", a.gwb);
        });
        e.put("card/n2d/pay", c -> {
            AccountApi.Account a = accounts.signedIn(c);
            String pwd = c.need("pwd");
            BigDecimal value = unused.remove(pwd);
            if (value == null) {
                throw cards.contains(pwd) ? new StubServer.Refused("409", "该充值卡已使用")
                        : new StubServer.Refused("404", "充值卡密码错误");
            }
            a.add(value);
            return new JSONObject().put("msg", "充值成功，到账 " + value + " 元，余额 " + a.balance + " 元").put("balance", a.balance);
        });
    }
}
