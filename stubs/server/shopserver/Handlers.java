// Stand-in for the shop's server, written from this app's calls: what each path answers.
package shopserver;

import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Req;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class Handlers {
    static final String LOGIN = "/mobile/login.action";
    private static final Pattern DAY = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
    private static final Pattern MONTH = Pattern.compile("(\\d{4})\\D?(\\d{1,2})");

    private final Shop s;

    Handlers(Shop s) {
        this.s = s;
    }

    /** Keyed by the login reply's interface names, or by the path itself. */
    Map<String, Function<Req, Object>> routes() {
        Map<String, Function<Req, Object>> m = new HashMap<>();
        m.put(LOGIN, this::login);
        m.put("/mobile/update.action", r -> with(reply(0, "查询成功"), s.version));
        m.put("修改密码", this::changePassword);
        m.put("公告消息查询", r -> r.page(r.user.messages));
        m.put("供应商字典", r -> r.page(s.suppliers));
        m.put("部门字典", r -> r.page(s.departments));
        m.put("商品目录", r -> r.page(s.categories));
        m.put("商品字典", this::merchList);
        m.put("优惠商品查询", r -> r.page(products(r, g -> g.preferential)));
        m.put("今日推荐查询", r -> r.page(products(r, g -> g.recommend)));
        m.put("商品扩展属性查询", this::merchAttr);
        m.put("常用商品查询", this::favourites);
        m.put("常用商品新增", r -> favourite(r, true));
        m.put("常用商品删除", r -> favourite(r, false));
        m.put("购物车商品新增", this::cartAdd);
        m.put("购物车商品查询", this::cartDetail);
        m.put("购物车商品删除", this::cartDelete);
        m.put("购物车商品清空", r -> {
            r.user.cart(supplier(r, "seller_corp_id").id).clear();
            return reply(0, "购物车已清空");
        });
        m.put("创建订单", this::orderCreate);
        m.put("订单查询", this::orderQuery);
        m.put("订单明细查询", this::orderDetail);
        m.put("收货地址查询", r -> r.page(r.user.addresses));
        m.put("收货地址新增", r -> address(r, new Shop.Address()));
        m.put("收货地址修改", r -> address(r, address(r)));
        m.put("收货地址删除", r -> {
            r.user.addresses.remove(address(r));
            return reply(0, "删除成功");
        });
        m.put("买家数据汇总统计", this::statistics);
        m.put("买家报表月统计", this::monthlyReport);
        m.put("买家报表月统计明细", this::reportDetail);
        m.put("获取支付目标企业列表", r -> r.page(s.payee_corps.getOrDefault(r.need("payee_type", "支付方式"), List.of())));
        m.put("提交支付数据", this::pay);
        m.put("支付结果查询", r -> {
            String id = r.need("pay_id", "支付单号");
            Shop.Payment p = Shop.find(r.user.payments, x -> x.pay_id.equals(id), "支付记录不存在");
            return with(reply(0, "查询成功"), Map.of("pay_status", p.pay_status));
        });
        return m;
    }

    static Map<String, Object> reply(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> with(Map<String, Object> m, Map<String, ?> more) {
        m.putAll(more);
        return m;
    }

    private static Fail fail(String message) {
        return new Fail(2, message);
    }

    private Object login(Req r) {
        String name = r.need("username", "用户名");
        String password = r.need("password", "密码");
        Shop.User u = Shop.find(s.users, x -> x.username.equals(name) && x.password.equals(password), "用户名或密码错误");
        r.session = UUID.randomUUID().toString().replace("-", "");
        s.sessions.put(r.session, u.username);
        Map<String, Object> m = reply(0, "登录成功");
        m.put("interface", s.paths);
        m.put("privilege", u.privilege);
        m.put("property", u.property);
        m.put("role", u.role);
        return m;
    }

    private Object changePassword(Req r) {
        String old = r.need("password_old", "旧密码");
        String fresh = r.need("password_new", "新密码");
        if (!old.equals(r.user.password)) throw fail("旧密码不正确");
        if (!fresh.equals(r.need("password_rep", "确认密码"))) throw fail("两次输入的新密码不一致");
        r.user.password = fresh;
        return reply(0, "修改成功");
    }

    private Shop.Named supplier(Req r, String key) {
        String id = r.need(key, "供应商");
        return Shop.find(s.suppliers, x -> x.id.equals(id), "供应商不存在");
    }

    private List<Shop.Goods> goodsOf(Shop.Named supplier) {
        return s.goods.getOrDefault(supplier.id, List.of());
    }

    private Shop.Goods goodsOf(Shop.Named supplier, String id) {
        return Shop.find(goodsOf(supplier), g -> g.id.equals(id), "商品不存在");
    }

    /** Product row; number is the quantity in this user's cart. */
    private static Map<String, Object> product(Shop.User u, Shop.Named supplier, Shop.Goods g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("merch_name", g.merch_name);
        m.put("merch_unit", g.merch_unit);
        m.put("image", g.image);
        m.put("price", String.format(Locale.ROOT, "%.2f", g.price));
        m.put("number", u.cart(supplier.id).getOrDefault(g.id, 0.0));
        return m;
    }

    private List<Object> products(Req r, Predicate<Shop.Goods> filter) {
        Shop.Named sup = supplier(r, "seller_corp_id");
        return goodsOf(sup).stream().filter(filter).map(g -> product(r.user, sup, g)).collect(Collectors.toList());
    }

    private Object merchList(Req r) {
        Shop.Named sup = supplier(r, "supplier_id");
        String mc = r.p("mc_id");
        if (mc != null) Shop.find(s.categories, c -> c.id.equals(mc), "分类不存在");
        String name = r.p("merch_name") == null ? "" : r.p("merch_name").trim();
        return r.page(goodsOf(sup).stream()
                .filter(g -> mc == null || g.mc_id.equals(mc) || s.topClass(g).id.equals(mc))
                .filter(g -> g.merch_name.contains(name))
                .map(g -> product(r.user, sup, g)).collect(Collectors.toList()));
    }

    private Object merchAttr(Req r) {
        Shop.Goods g = s.goods(r.need("merch_id", "商品"));
        List<Object> attrs = new ArrayList<>();
        g.attribute.forEach((k, v) -> attrs.add(Map.of("key", k, "value", v, "type", 0)));
        return with(reply(0, "查询成功"), Map.of("attribute", attrs));
    }

    private Object favourites(Req r) {
        Shop.Named sup = supplier(r, "seller_corp_id");
        return r.page(r.user.favourites.getOrDefault(sup.id, List.of()).stream()
                .map(id -> product(r.user, sup, goodsOf(sup, id))).collect(Collectors.toList()));
    }

    /** The goods of the ods[1..n] lines, all of that supplier; none is refused. */
    private List<Shop.Goods> lineGoods(Req r, Shop.Named sup) {
        List<Shop.Goods> list = new ArrayList<>();
        for (int i = 1; r.p(ods(i, "merch_id")) != null; i++) {
            list.add(goodsOf(sup, r.p(ods(i, "merch_id"))));
        }
        if (list.isEmpty()) throw fail("请选择商品");
        return list;
    }

    private static String ods(int i, String key) {
        return "ods[" + i + "]." + key;
    }

    private Object favourite(Req r, boolean add) {
        Shop.Named sup = supplier(r, "seller_corp_id");
        List<String> ids = r.user.favourites.computeIfAbsent(sup.id, k -> new ArrayList<>());
        for (Shop.Goods g : lineGoods(r, sup)) {
            if (add && ids.contains(g.id)) throw new Fail(1, "该商品已在常购清单中");
            if (!add && !ids.contains(g.id)) throw fail("该商品不在常购清单中");
        }
        for (Shop.Goods g : lineGoods(r, sup)) {
            if (add) ids.add(g.id); else ids.remove(g.id);
        }
        return reply(0, add ? "添加成功" : "删除成功");
    }

    private Object cartAdd(Req r) {
        Shop.Named sup = supplier(r, "seller_corp_id");
        Map<String, Double> set = new LinkedHashMap<>();
        List<Shop.Goods> goods = lineGoods(r, sup);
        for (int i = 1; i <= goods.size(); i++) {
            set.put(goods.get(i - 1).id, r.num(ods(i, "stock_quntity"), "数量"));
        }
        Map<String, Double> cart = r.user.cart(sup.id);
        cart.putAll(set);
        return with(reply(0, "已加入购物车"), Map.of("sku_total", cart.size()));
    }

    private Object cartDelete(Req r) {
        Shop.Named sup = supplier(r, "seller_corp_id");
        Map<String, Double> cart = r.user.cart(sup.id);
        lineGoods(r, sup).forEach(g -> cart.remove(g.id));
        return with(reply(0, "删除成功"), Map.of("sku_total", cart.size()));
    }

    private Object cartDetail(Req r) {
        Shop.Named sup = supplier(r, "seller_corp_id");
        Map<String, Double> cart = r.user.cart(sup.id);
        List<Object> rows = new ArrayList<>();
        cart.forEach((id, q) -> {
            Shop.Goods g = goodsOf(sup, id);
            rows.add(Map.of("merch_id", id, "merch_name", g.merch_name, "merch_unit", g.merch_unit,
                    "price", g.price, "stock_quntity", plain(q)));
        });
        return with(r.page(rows), Map.of("sku_total", cart.size()));
    }

    private static String plain(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    private Object orderCreate(Req r) {
        Shop.Named sup = supplier(r, "supplier_id");
        String addressId = r.need("shipping_address_id", "收货地址");
        Shop.Order o = new Shop.Order();
        o.shipping_address = Shop.find(r.user.addresses, a -> a.id.equals(addressId), "收货地址不存在");
        o.arrive_time = day(r, "arrive_time");
        if (o.arrive_time == null) throw fail("请填写到货日期");
        if (o.arrive_time.compareTo(LocalDate.now().toString()) < 0) throw fail("到货日期不能早于今天");
        List<Shop.Goods> goods = lineGoods(r, sup);
        for (int i = 1; i <= goods.size(); i++) {
            Shop.Line l = new Shop.Line();
            l.merch_id = goods.get(i - 1).id;
            l.stock_quntity = r.num(ods(i, "stock_quntity"), "数量");
            String dept = r.need(ods(i, "depart_id"), "要货部门");
            l.depart_id = Shop.find(s.departments, d -> d.id.equals(dept), "部门不存在").id;
            o.lines.add(l);
        }
        o.supplier_id = sup.id;
        o.status = Shop.ORDER_STATUS[0];
        o.remark = r.p("remark") == null ? "" : r.p("remark");
        o.stock_time = Shop.TIME.format(LocalDateTime.now());
        s.add(r.user, o);
        return with(reply(0, "订单创建成功"), Map.of("order_id", o.order_id, "order_code", o.code));
    }

    /** A yyyy-MM-dd parameter, or null when not sent. */
    private static String day(Req r, String key) {
        String v = r.p(key);
        if (v == null || v.trim().isEmpty()) return null;
        if (!DAY.matcher(v.trim()).matches()) throw fail("日期格式不正确");
        return v.trim();
    }

    private Object orderQuery(Req r) {
        Stream<Shop.Order> orders = r.user.orders.stream();
        String status = r.p("order_status");
        if (status != null) {
            int k = status.length() == 1 ? "abcd".indexOf(status) : -1;
            if (k < 0) throw fail("订单状态不正确");
            orders = orders.filter(o -> o.status.equals(Shop.ORDER_STATUS[k]));
        } else if (r.p("supplier_id") != null) {
            String id = supplier(r, "supplier_id").id;
            orders = orders.filter(o -> o.supplier_id.equals(id));
        }
        String from = day(r, "start_time"), to = day(r, "end_time");
        return r.page(orders
                .filter(o -> from == null || o.stock_time.substring(0, 8).compareTo(from.replace("-", "")) >= 0)
                .filter(o -> to == null || o.stock_time.substring(0, 8).compareTo(to.replace("-", "")) <= 0)
                .sorted(Comparator.comparing((Shop.Order o) -> o.stock_time).reversed())
                .map(o -> Map.of("order_id", o.order_id, "code", o.code, "supplier_name", o.supplier_name,
                        "status", o.status, "stock_time", o.stock_time))
                .collect(Collectors.toList()));
    }

    private Object orderDetail(Req r) {
        String id = r.need("order_id", "订单");
        Shop.Order o = Shop.find(r.user.orders, x -> x.order_id.equals(id), "订单不存在");
        Map<String, Object> m = r.page(o.lines);
        m.put("supplier_name", o.supplier_name);
        m.put("arrive_time", o.arrive_time);
        m.put("status", o.status);
        m.put("stock_time", o.stock_time);
        m.put("shipping_address", o.shipping_address);
        return m;
    }

    private Shop.Address address(Req r) {
        String id = r.need("id", "地址");
        return Shop.find(r.user.addresses, a -> a.id.equals(id), "地址不存在");
    }

    private Object address(Req r, Shop.Address a) {
        String contact = r.need("contact", "联系人");
        String phone = r.need("phone", "手机号");
        String address = r.need("address", "详细地址");
        String zipcode = r.need("zipcode", "邮编");
        if (!phone.matches("1[3-9]\\d{9}")) throw fail("手机号不正确");
        if (!zipcode.matches("\\d{6}")) throw fail("邮编不正确");
        a.contact = contact;
        a.phone = phone;
        a.address = address;
        a.zipcode = zipcode;
        if (a.id == null) {
            a.id = s.next("a");
            r.user.addresses.add(a);
            return reply(0, "添加成功");
        }
        return reply(0, "修改成功");
    }

    private Object statistics(Req r) {
        String[] keys = {"order_amount_process", "order_amount_deliver", "order_amount_check", "order_amount_cancel"};
        Map<String, Object> m = reply(0, "查询成功");
        for (int i = 0; i < keys.length; i++) {
            String status = Shop.ORDER_STATUS[i];
            m.put(keys[i], r.user.orders.stream().filter(o -> o.status.equals(status)).count());
        }
        return m;
    }

    /** Counted lines (status not negative) of the orders placed in start_time's month. */
    private List<Shop.Line> monthLines(Req r, Set<String> orderIds) {
        Matcher mm = MONTH.matcher(r.need("start_time", "月份"));
        if (!mm.lookingAt() || Integer.parseInt(mm.group(2)) < 1 || Integer.parseInt(mm.group(2)) > 12) {
            throw fail("月份不正确");
        }
        String month = mm.group(1) + String.format("%02d", Integer.parseInt(mm.group(2)));
        List<Shop.Line> lines = new ArrayList<>();
        for (Shop.Order o : r.user.orders) {
            if (!o.stock_time.startsWith(month)) continue;
            for (Shop.Line l : o.lines) {
                if (l.status < 0) continue;
                lines.add(l);
                orderIds.add(o.order_id);
            }
        }
        return lines;
    }

    private static double cents(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private Object monthlyReport(Req r) {
        Set<String> orders = new LinkedHashSet<>();
        Map<String, Double> byClass = new LinkedHashMap<>();
        double sum = 0;
        for (Shop.Line l : monthLines(r, orders)) {
            double amount = l.price * l.quantity();
            byClass.merge(s.topClass(s.goods(l.merch_id)).mc_name, amount, Double::sum);
            sum += amount;
        }
        List<Object> details = new ArrayList<>();
        byClass.forEach((name, amount) -> details.add(Map.of("class_name", name, "sum", cents(amount))));
        Map<String, Object> m = reply(0, "查询成功");
        m.put("order_sum", cents(sum));
        m.put("order_count", orders.size());
        m.put("class_details", details);
        return m;
    }

    private Object reportDetail(Req r) {
        Set<String> orders = new LinkedHashSet<>();
        Map<String, Double> quantities = new LinkedHashMap<>();
        Map<String, Shop.Line> last = new HashMap<>();
        double sum = 0;
        for (Shop.Line l : monthLines(r, orders)) {
            quantities.merge(l.merch_id, l.quantity(), Double::sum);
            last.put(l.merch_id, l);
            sum += l.price * l.quantity();
        }
        List<Object> rows = new ArrayList<>();
        quantities.forEach((id, q) -> {
            Shop.Line l = last.get(id);
            rows.add(Map.of("id", id, "merch_name", l.merchname, "merch_unit", s.goods(id).merch_unit,
                    "image", l.image, "price", String.format(Locale.ROOT, "%.2f", l.price), "check_quntity", plain(q)));
        });
        Map<String, Object> m = r.page(rows);
        m.put("order_sum", String.format(Locale.ROOT, "%.2f", sum));
        m.put("order_count", String.valueOf(orders.size()));
        return m;
    }

    private Object pay(Req r) {
        String type = r.need("payee_type", "支付方式");
        String corp = r.need("payee_corp_id", "收款企业");
        Shop.find(s.payee_corps.getOrDefault(type, List.of()), c -> c.id.equals(corp), "收款企业不存在");
        String orderId = r.need("pay_order_id", "订单");
        Shop.Order o = Shop.find(r.user.orders, x -> x.order_id.equals(orderId), "订单不存在");
        if (o.status.equals(Shop.ORDER_STATUS[3])) throw fail("订单已取消");
        Shop.Payment p = new Shop.Payment();
        p.pay_sum = r.num("pay_sum", "支付金额");
        p.pay_id = s.next("p");
        p.order_id = o.order_id;
        p.payee_corp_id = corp;
        p.payee_type = Integer.parseInt(type);
        p.prepayid = "wx" + Shop.TIME.format(LocalDateTime.now()) + p.pay_id;
        Map<String, String> data = new TreeMap<>();
        data.put("appid", s.weixin.get("appid"));
        data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        data.put("package", "Sign=WXPay");
        data.put("partnerid", s.weixin.get("partnerid"));
        data.put("prepayid", p.prepayid);
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        data.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
        data.put("sign", md5(signed.append("key=").append(s.weixin.get("key")).toString()));
        r.user.payments.add(p);
        Map<String, Object> m = reply(0, "提交成功");
        m.put("pay_id", p.pay_id);
        m.put("payer_url", "weixin://wxpay/bizpayurl?pr=" + p.prepayid);
        m.put("pay_data", data);
        return m;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
