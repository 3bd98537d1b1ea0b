// Part of the stand-in for the app's backend (see StubServer): the mall, the accounts' packages and card bags.
package net.ot24.stubserver;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mall/list, mall/detail: the products, in three sections (A, B: call packages, C: merchants'
 * coupons). mall/buy charges the product's price to the account's balance and records the order:
 * a package goes to the account's packages (package/get, package/cancel), a coupon to its card
 * bag (card/bag). Refusals: 1100 price above the balance, 404 unknown product or package.
 */
class MallApi {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A product: minutes and days for a package, none (0) for a coupon. */
    static class Product {
        final String id, section, name, price, info;
        final int minutes, days;

        Product(String id, String section, String name, String price, String info, int minutes, int days) {
            this.id = id;
            this.section = section;
            this.name = name;
            this.price = price;
            this.info = info;
            this.minutes = minutes;
            this.days = days;
        }
    }

    /** A bought package or coupon: the order's id, its product and when it ends. */
    static class Order {
        final String id;
        final Product product;
        final LocalDateTime start = LocalDateTime.now();
        final LocalDateTime end;

        Order(String id, Product product) {
            this.id = id;
            this.product = product;
            end = start.plusDays(product.days == 0 ? 30 : product.days).withHour(23).withMinute(59).withSecond(59).withNano(0);
        }
    }

    private final AccountApi accounts;
    final List<Product> products = new ArrayList<Product>();
    /** Orders (packages and coupons) by uid. */
    final Map<String, List<Order>> orders = new HashMap<String, List<Order>>();
    private int nextOrder = 1;

    MallApi(StubServer server, AccountApi accounts) {
        this.accounts = accounts;
        server.picture("mall", 300, 150, 0xe67e22);
        products.add(new Product("1", "A", "100分钟包月套餐", "10.00", "30天内拨打国内电话100分钟", 100, 30));
        products.add(new Product("2", "A", "300分钟包月套餐", "25.00", "30天内拨打国内电话300分钟", 300, 30));
        products.add(new Product("3", "B", "1000分钟季度套餐", "60.00", "90天内拨打国内电话1000分钟", 1000, 90));
        products.add(new Product("4", "C", "示例商户20元代金券", "5.00", "到店消费满100元可用", 0, 0));
    }

    void addTo(Map<String, StubServer.Endpoint> e) {
        e.put("mall/list", c -> {
            String img = "http://" + c.host + "/img/mall.png";
            JSONObject r = new JSONObject().put("msg", "").put("balance", balance(c)).put("toptext", "充值送话费，套餐更优惠")
                    .put("toplink", "http://" + c.host + "/mall/top").put("adimg", img).put("adlink", "http://" + c.host + "/mall/ad")
                    .put("service", new JSONObject().put("email", "service@example.com").put("qq", "10000").put("tel", "4000000000").put("wechat", "example_service"));
            String[] titles = { "包月套餐", "长期套餐", "商户优惠" };
            for (int i = 0; i < titles.length; i++) {
                JSONArray body = new JSONArray();
                for (Product p : products) {
                    if (p.section.equals(String.valueOf((char) ('A' + i)))) {
                        body.put(new JSONObject().put("id", p.id).put("img", img).put("name", p.name).put("price", p.price + "元")
                                .put("info", p.info).put("mark", p.minutes > 0 ? "套餐" : "优惠券"));
                    }
                }
                r.put(String.valueOf((char) ('A' + i)), new JSONObject().put("title", titles[i]).put("body", body));
            }
            return r;
        });
        e.put("mall/detail", c -> {
            Product p = product(c.need("id"));
            return new JSONObject().put("msg", "").put("name", p.name).put("img", "http://" + c.host + "/img/mall.png").put("info", p.info)
                    .put("nowtime", LocalDateTime.now().format(TIME)).put("endtime", "").put("price", p.price + "元")
                    .put("detail", p.info + "，售价 " + p.price + " 元，从账户余额中扣除。").put("title", p.name).put("canbuy", "1").put("button", "立即购买");
        });
        e.put("mall/buy", c -> {
            AccountApi.Account a = accounts.signedIn(c);
            Product p = product(c.need("id"));
            BigDecimal balance = new BigDecimal(a.balance), price = new BigDecimal(p.price);
            if (price.compareTo(balance) > 0) {
                throw new StubServer.Refused("1100", p.name + "售价 " + p.price + " 元，超过当前余额 " + a.balance + " 元，请先充值");
            }
            a.add(price.negate());
            mine(a.uid).add(new Order(String.valueOf(nextOrder++), p));
            return new JSONObject().put("msg", "购买成功：" + p.name + "，已扣除 " + p.price + " 元，余额 " + a.balance + " 元")
                    .put("balance", a.balance);
        });
        e.put("package/get", c -> {
            JSONArray a = new JSONArray();
            for (Order o : mine(accounts.signedIn(c).uid)) {
                if (o.product.minutes > 0) {
                    a.put(new JSONObject().put("pid", o.id).put("pbalance", String.valueOf(o.product.minutes)).put("rbalance", String.valueOf(o.product.minutes))
                            .put("enddate", o.end.format(TIME)).put("pinfo", o.product.info).put("url", "").put("pname", o.product.name)
                            .put("pmoney", o.product.price).put("isactive", "0"));
                }
            }
            return new JSONObject().put("msg", "").put("package", a);
        });
        e.put("package/cancel", c -> {
            List<Order> mine = mine(accounts.signedIn(c).uid);
            String pid = c.need("pid");
            for (Order o : mine) {
                if (o.id.equals(pid) && o.product.minutes > 0) {
                    mine.remove(o);
                    return new JSONObject().put("msg", "已退订" + o.product.name);
                }
            }
            throw new StubServer.Refused("404", "没有这个套餐");
        });
        e.put("card/bag", c -> {
            AccountApi.Account a = accounts.signedIn(c);
            JSONArray bag = new JSONArray();
            for (Order o : mine(a.uid)) {
                if (o.product.minutes == 0) {
                    bag.put(new JSONObject().put("logo", "http://" + c.host + "/img/logo1.png").put("title", o.product.name).put("company", "示例商户")
                            .put("startTime", o.start.toLocalDate().toString()).put("deadline", o.end.toLocalDate().toString())
                            .put("barcode", "8800" + a.uid + o.id).put("memo", o.product.info).put("type", "discount")
                            .put("username", a.phone).put("detail", o.product.info));
                }
            }
            return new JSONObject().put("msg", "").put("cardbags", bag);
        });
    }

    private String balance(StubServer.Call c) {
        AccountApi.Account a = accounts.signedInOrNull(c);
        return a == null ? "请先登录" : a.balance + "元";
    }

    private Product product(String id) throws StubServer.Refused {
        for (Product p : products) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        throw new StubServer.Refused("404", "没有这个商品");
    }

    private List<Order> mine(String uid) {
        return orders.computeIfAbsent(uid, k -> new ArrayList<Order>());
    }
}
