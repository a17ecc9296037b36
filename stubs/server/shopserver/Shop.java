// Stand-in for the shop's server, written from this app's calls: its seed data and state.
package shopserver;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Everything the server knows, read from /data.json; tests may read and change these fields. */
public class Shop {
    static final String[] ORDER_STATUS = {"处理中", "送货中", "已收货", "已取消"};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    @SerializedName("interface")
    public Map<String, String> paths;
    public Map<String, String> version, weixin;
    public List<User> users;
    public List<Named> suppliers, departments;
    public List<Category> categories;
    public Map<String, List<Goods>> goods;
    public Map<String, List<Named>> payee_corps;
    /** Session cookie value -> user name. */
    public final Map<String, String> sessions = new HashMap<>();
    int seq = 1000;

    public static class Named { public String id, name; }

    public static class Category { public String id, parentid, mc_name, image; }

    public static class Goods {
        public String id, mc_id, merch_name, merch_unit, image;
        public double price;
        public boolean recommend, preferential;
        public Map<String, String> attribute = new LinkedHashMap<>();
    }

    public static class Address { public String id, contact, phone, address, zipcode; }

    public static class Message { public String id, title, content, time; }

    public static class User {
        public String username, password;
        public Map<String, Object> property;
        public List<String> privilege, role;
        public List<Address> addresses = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();
        public List<Order> orders = new ArrayList<>();
        public List<Payment> payments = new ArrayList<>();
        /** Supplier id -> (goods id -> quantity), in the order added. */
        public Map<String, Map<String, Double>> carts = new HashMap<>();
        /** Supplier id -> favourite goods ids. */
        public Map<String, List<String>> favourites = new HashMap<>();

        public Map<String, Double> cart(String supplierId) {
            return carts.computeIfAbsent(supplierId, k -> new LinkedHashMap<>());
        }
    }

    public static class Order {
        public String order_id, code, supplier_id, supplier_name, status, stock_time, arrive_time, remark;
        public Address shipping_address;
        public List<Line> lines = new ArrayList<>();
        int days_ago;
    }

    public static class Line {
        public String merch_id, merchname, image, status_text, depart_id, remark = "";
        public double price, stock_quntity, delivery_quntity, check_quntity;
        public int status;

        /** OrderDetailActivity's rule: delivered lines count delivery, checked lines the check. */
        double quantity() {
            return status == 3 ? delivery_quntity : status == 4 ? check_quntity : stock_quntity;
        }
    }

    public static class Payment {
        public String pay_id, order_id, payee_corp_id, prepayid;
        public int payee_type, pay_status;
        public double pay_sum;
    }

    static Shop load() {
        try (Reader in = new InputStreamReader(Shop.class.getResourceAsStream("/data.json"), StandardCharsets.UTF_8)) {
            Shop s = ShopServer.GSON.fromJson(in, Shop.class);
            LocalDateTime now = LocalDateTime.now();
            for (User u : s.users) {
                List<Order> seed = u.orders;
                u.orders = new ArrayList<>();
                for (Order o : seed) {
                    LocalDateTime t = now.minusDays(o.days_ago);
                    o.stock_time = TIME.format(t);
                    o.arrive_time = t.toLocalDate().plusDays(1).toString();
                    o.shipping_address = u.addresses.get(0);
                    s.add(u, o);
                }
            }
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Numbers the order and fills what follows from its supplier and goods. */
    void add(User u, Order o) {
        o.order_id = next("o");
        o.code = "DD" + o.stock_time.substring(0, 8) + o.order_id.substring(1);
        o.supplier_name = find(suppliers, x -> x.id.equals(o.supplier_id), "供应商不存在").name;
        for (Line l : o.lines) {
            Goods g = goods(l.merch_id);
            l.merchname = g.merch_name;
            l.image = g.image;
            l.price = g.price;
            l.status_text = l.status < 0 ? "已拒绝" : l.status == 4 ? "已验收" : l.status == 3 ? "已送货" : "处理中";
        }
        u.orders.add(o);
    }

    String next(String prefix) {
        return prefix + ++seq;
    }

    Goods goods(String id) {
        for (List<Goods> l : goods.values()) {
            for (Goods g : l) {
                if (g.id.equals(id)) return g;
            }
        }
        throw new ShopServer.Fail(2, "商品不存在");
    }

    Category topClass(Goods g) {
        Category c = find(categories, x -> x.id.equals(g.mc_id), "分类不存在");
        return c.parentid == null ? c : find(categories, x -> x.id.equals(c.parentid), "分类不存在");
    }

    static <T> T find(Collection<T> list, Predicate<T> p, String missing) {
        for (T t : list) {
            if (p.test(t)) return t;
        }
        throw new ShopServer.Fail(2, missing);
    }
}
