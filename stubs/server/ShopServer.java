// Stand-in for the shop and account servers: the app's HTTP proxy answers the shop API (/api/*) and the account API from data held here.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Answers both APIs from lists and maps that the constructor seeds and that sign-in, share and
 * area code calls change in memory, so each new ShopServer starts from the same seed and keeps
 * nothing once it stops, unlike a server that stores its accounts; every request is also logged in
 * requests, where tests can check it.
 */
public class ShopServer {
    public static final String APPKEY = "shopkey01", APPSECRET = "shopsecret01";
    public static final String IMG = "http://img.shop.example/", WEB = "http://m.shop.example/";

    // Shop API data. Goods: item_id, cid (subclass), title, master_image, item_type (int 0 Taobao, 1 Tmall, 2 JD, 3 PDD),
    // old_price, coupon_price, end_price (strings), sales (int), recommend_msg, tags (List<String>), images (List<{img}>),
    // detail_url, is_buy (1 at once, 2 after confirm), configmsg, coupon_begin, coupon_end, detail_remark, clipboard, coupon_url2.
    public final List<Map<String, Object>> goods = new ArrayList<>();
    public final List<Map<String, Object>> classes = new ArrayList<>();      // {cid, class_name, img, children:[{cid, class_name, img}]}
    public final Map<String, Integer> shopCids = new LinkedHashMap<>();      // cid of a whole shop -> item_type ("99" JD, "100" PDD)
    public final List<Map<String, Object>> mainBanners = new ArrayList<>();  // getmain: {pic, click_class, click_param}
    public final List<Map<String, Object>> buyers = new ArrayList<>();       // dynamicmsg: {item_id, username, created (seconds)}
    public final Map<String, Object> pop = new LinkedHashMap<>();
    // Account API data. Users: account -> {password, share_balance, balance, areacode, points (int), signday (yyyy-MM-dd), banks:[{id, bank_name, card_no}]}
    public final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    public final List<Map<String, Object>> withdrawals = new ArrayList<>();  // {id (int), username, created (seconds), withdraw_money, apply_status}
    public final List<Map<String, Object>> merchantClasses = new ArrayList<>(); // {id, name}
    public final List<Map<String, Object>> merchants = new ArrayList<>();    // {id, classid, name, dec, price, distance, product_thumb}
    public final List<Map<String, Object>> exchangeGoods = new ArrayList<>(); // {id, classid, title, pic, price}
    public final Map<String, Integer> shares = new LinkedHashMap<>();        // item_id -> reported shares
    public final Map<String, Object> userInfo = new LinkedHashMap<>();       // user/info: app, banner, module, acctmodule, platform, appconfig
    public String shareMsg = "分享商品给好友，好友购买后您可获得佣金，确定要分享吗？";
    public int signPoints = 10, sharePoints = 5;
    // Every request seen: its params plus "_path" (the URI path), oldest first.
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private HttpServer server;
    private ExecutorService pool;

    @SuppressWarnings("unchecked")
    public ShopServer() {
        String[][] cls = {{"女装", "连衣裙", "T恤", "半身裙"}, {"数码", "手机", "耳机", "充电器"}, {"零食", "坚果", "饼干", "饮料"}};
        classes.add(m("cid", "0", "class_name", "今日精选", "img", IMG + "class/0.png", "children", new ArrayList<>()));
        for (int c = 1; c <= 3; c++) {
            List<Object> ch = new ArrayList<>();
            for (int s = 1; s <= 3; s++) ch.add(m("cid", "" + (c * 10 + s), "class_name", cls[c - 1][s], "img", IMG + "class/" + (c * 10 + s) + ".png"));
            classes.add(m("cid", "" + c, "class_name", cls[c - 1][0], "img", IMG + "class/" + c + ".png", "children", ch));
        }
        shopCids.put("99", 2);
        shopCids.put("100", 3);
        for (int i = 1; i <= 25; i++) {
            int c = (i - 1) % 3, s = ((i - 1) / 3) % 3, sales = ((i * 13) % 25) * 40 + 5;
            double price = 19.9 + 10 * ((i * 7) % 25);
            List<String> tags = new ArrayList<>();
            if (i % 4 < 2) tags.add(i % 4 == 0 ? "taobao" : "tmall");
            if (price < 60) tags.add("9k9");
            if (i % 3 == 0) tags.add("chosen");
            if (sales >= 600) tags.add("popular");
            addGoods(String.format("%s %s精选%02d", cls[c][s + 1], cls[c][0], i), "" + ((c + 1) * 10 + s + 1), price, 1 + i % 5, sales, i % 4, tags.toArray(new String[0]));
        }
        long now = System.currentTimeMillis() / 1000;
        for (int k = 0; k < 3 * goods.size(); k++)
            buyers.add(m("item_id", goods.get(k / 3).get("item_id"), "username", String.format("138****%04d", k + 1), "created", "" + (now - 3600L * (k % 3 + 1))));
        String[][] bn = {{"view", "itemlist_class#1"}, {"view", "itemdetail#10003"}, {"view", "itemlist_tag#9k9"}, {"url", WEB + "activity/1"}};
        for (int i = 0; i < bn.length; i++) mainBanners.add(m("pic", IMG + "main/" + (i + 1) + ".png", "click_class", bn[i][0], "click_param", bn[i][1]));
        pop.putAll(m("pop_mode", "0", "content", "新人专享：9.9包邮好物每天更新", "pic", IMG + "pop.png", "url", WEB + "activity/new",
                "url_mode", "2", "click_param", "itemlist_tag#9k9", "label", "9.9包邮", "clipboard", "￥POP888￥"));

        Map<String, Object> u = addUser("13800000000", "123456");
        u.put("share_balance", "128.50");
        u.put("balance", "12.50");
        ((List<Object>) u.get("banks")).add(m("id", "1", "bank_name", "中国工商银行", "card_no", "6222 **** **** 1234"));
        addUser("13900000000", "654321"); // no balance, no bank card
        String[] st = {"审核中", "已打款", "已拒绝"};
        for (int i = 1; i <= 20; i++) addWithdrawal("13800000000", String.format("%d.00", 10 * i), st[i % 3]).put("created", "" + (now - 86400L * (21 - i)));
        String[] mc = {"美食", "丽人", "休闲娱乐"};
        for (int c = 1; c <= 3; c++) {
            merchantClasses.add(m("id", "" + c, "name", mc[c - 1]));
            for (int k = 1; k <= 3; k++)
                merchants.add(m("id", "" + (c * 100 + k), "classid", "" + c, "name", mc[c - 1] + "商家" + k, "dec", mc[c - 1] + "优惠套餐" + k,
                        "price", String.format("%d.00", 20 * c + 5 * k), "distance", String.format("%.1f", (4 - k) * 1.5 + c * 0.1), "product_thumb", IMG + "merchant/" + (c * 100 + k) + ".png"));
        }
        for (int i = 1; i <= 15; i++)
            exchangeGoods.add(m("id", "" + (500 + i), "classid", "" + ((i - 1) % 3 + 1), "title", "兑换好礼" + i, "pic", IMG + "exchange/" + i + ".png", "price", "" + 100 * i));

        List<Object> banner = new ArrayList<>(), module = new ArrayList<>(), acct = new ArrayList<>();
        for (int i = 1; i <= 3; i++) banner.add(m("ico", IMG + "banner/" + i + ".png", "url", WEB + "banner/" + i));
        String[] md = {"url:官网", "voucher:充值", "voucherweb:在线充值", "balance:余额", "lottery:抽奖", "shoponline:在线商城", "hotcall:客服热线",
                "brilliantrec:精彩推荐", "adminlogin:商家登录", "cdr:通话记录", "openvip:开通会员", "friendrecommend:推荐好友", "feedescribe:资费说明",
                "feedback:意见反馈", "setwhere:设置区号", "mzacctnear:附近商家", "dynamic:商家动态", "recommend:推荐商家", "coupon:领优惠券"};
        for (int i = 0; i < md.length; i++) {
            String[] p = md[i].split(":");
            module.add(m("moduleselect", p[0], "name", p[1], "url", WEB + "module/" + p[0], "ico", IMG + "module/" + p[0] + ".png"));
        }
        String[] am = {"商家头条", "我的店铺", "商家动态", "推荐商家", "领优惠券", "幸运抽奖"};
        for (int i = 0; i < am.length; i++) acct.add(m("type", "" + i, "title", am[i], "img", IMG + "acct/" + i + ".png", "keywords", am[i] + "，优惠多多"));
        userInfo.putAll(m("app", m("appname", "省钱购", "bulletin", "欢迎使用省钱购，每日领券省钱！", "client_pay_url", WEB + "pay",
                "client_shop_url", WEB + "shop", "hotcall", "4008001234", "recommend_msg", "我在用省钱购领券购物，推荐给你：" + WEB + "app"),
                "banner", banner, "module", module, "acctmodule", acct, "platform", "1001",
                "appconfig", m("hot_search", "连衣裙,手机,零食", "service_wx", "shop_wx01", "service_qq", "800123456", "service_phone", "4008001234")));
    }

    // Adds a goods (item_id 10001, 10002, ...) with its detail fields made from the given values.
    public Map<String, Object> addGoods(String title, String cid, double oldPrice, double coupon, int sales, int itemType, String... tags) {
        String id = "" + (10001 + goods.size()), day = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        List<Object> images = new ArrayList<>();
        for (int k = 1; k <= 3; k++) images.add(m("img", IMG + "goods/" + id + "_" + k + ".png"));
        Map<String, Object> g = m("item_id", id, "cid", cid, "title", title, "master_image", IMG + "goods/" + id + ".png", "item_type", itemType,
                "old_price", String.format("%.2f", oldPrice), "coupon_price", String.format("%.2f", coupon), "end_price", String.format("%.2f", oldPrice - coupon),
                "sales", sales, "recommend_msg", title + "，品质保证，限时领券", "tags", new ArrayList<>(Arrays.asList(tags)), "images", images,
                "detail_url", "http://item.shop.example/detail/" + id, "is_buy", itemType % 2 == 0 ? 1 : 2, "configmsg", "兑换将扣除" + (int) coupon * 100 + "积分，确定兑换吗？",
                "coupon_begin", day, "coupon_end", "2099.12.31", "detail_remark", itemType == 3 ? "" : "下单前请先领取优惠券",
                "clipboard", "￥TK" + id + "￥", "coupon_url2", "http://coupon.shop.example/" + id);
        goods.add(g);
        return g;
    }

    public Map<String, Object> addUser(String account, String password) {
        Map<String, Object> u = m("password", password, "share_balance", "0.00", "balance", "0.00", "areacode", "", "points", 0, "signday", "", "banks", new ArrayList<>());
        users.put(account, u);
        return u;
    }

    // Adds a withdrawal with the next id, created now.
    public Map<String, Object> addWithdrawal(String account, String money, String status) {
        int id = 0;
        for (Map<String, Object> w : withdrawals) id = Math.max(id, (Integer) w.get("id"));
        Map<String, Object> w = m("id", id + 1, "username", account, "created", "" + System.currentTimeMillis() / 1000, "withdraw_money", money, "apply_status", status);
        withdrawals.add(w);
        return w;
    }

    public Map<String, Object> goods(String itemId) {
        for (Map<String, Object> g : goods) if (g.get("item_id").equals(itemId)) return g;
        return null;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = new ShopServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("ShopServer on 127.0.0.1:" + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), host = ex.getRequestURI().getHost();
            if (host == null) host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            // Any path on an img. host gets a 16 by 16 PNG of one colour taken from the path's
            // hash rather than a stored picture, so image loading succeeds for every seeded URL.
            if (host.startsWith("img.")) { // any image: a small PNG of a colour made from its path
                BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = im.getGraphics();
                g.setColor(new Color(path.hashCode() & 0xffffff));
                g.fillRect(0, 0, 16, 16);
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                ImageIO.write(im, "png", b);
                send(ex, 200, "image/png", b.toByteArray());
                return;
            }
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            Map<String, String> logged = new LinkedHashMap<>(p);
            logged.put("_path", path);
            requests.add(logged);
            Map<String, Object> r;
            // The API step runs under this server's lock, so requests on the pool's threads change
            // users, shares and withdrawals one at a time.
            synchronized (this) {
                r = path.startsWith("/api/") ? shop(path.substring(5), p) : account(path.replaceAll("^/+|/+$", ""), p);
            }
            int code = r == null ? 404 : 200;
            if (r == null) r = m("errcode", 404, "msg", "未知接口" + path, "errmsg", "未知接口" + path);
            StringBuilder b = new StringBuilder();
            json(b, r);
            send(ex, code, "application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> shop(String api, Map<String, String> p) {
        if (!APPKEY.equals(p.get("appkey")) || !APPSECRET.equals(p.get("appsecret"))) return m("errcode", 401, "msg", "appkey或appsecret错误");
        Map<String, Object> g = goods(p.get("item_id"));
        String msg = "ok", cid = p.get("cid");
        Object d;
        if (g == null && Arrays.asList("detailv2", "dynamicmsg", "exchange", "getsharev2").contains(api)) return m("errcode", 404, "msg", "商品不存在");
        switch (api) {
            case "items": {
                List<Map<String, Object>> l = new ArrayList<>();
                String q = str(p.get("q")), tag = str(p.get("tag"));
                for (Map<String, Object> x : goods)
                    if (x.get("title").toString().contains(q) && inClass(x, cid) && (tag.isEmpty() || ((List<?>) x.get("tags")).contains(tag))) l.add(x);
                final String f = str(p.get("sort_field"));
                if (!f.isEmpty()) {
                    Comparator<Map<String, Object>> cmp = Comparator.comparingDouble(x -> f.equals("sales") ? num(x.get("sales"))
                            : f.equals("discunt") ? num(x.get("end_price")) / num(x.get("old_price")) : num(x.get("end_price")));
                    l.sort("desc".equals(p.get("sort_direction")) ? cmp.reversed() : cmp);
                }
                int size = (int) num(p.getOrDefault("pagesize", "10")), from = ((int) num(p.getOrDefault("page", "1")) - 1) * size;
                d = m("record_total", "" + l.size(), "item", brief(l.subList(Math.min(Math.max(from, 0), l.size()), Math.min(Math.max(from, 0) + size, l.size()))));
                break;
            }
            case "classv2": d = classes; break;
            case "classhot": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> x : goods) if (inClass(x, cid)) l.add(x);
                l.sort(Comparator.comparingDouble((Map<String, Object> x) -> num(x.get("sales"))).reversed());
                d = brief(l.subList(0, Math.min(6, l.size())));
                break;
            }
            case "getmain": {
                List<Map<String, Object>> rec = new ArrayList<>();
                for (Map<String, Object> x : goods) if (((List<?>) x.get("tags")).contains("chosen")) rec.add(x);
                d = m("record_total", "" + goods.size(), "banner", mainBanners, "items", brief(goods.subList(0, Math.min(10, goods.size()))), "recommend_items", brief(rec));
                break;
            }
            case "detailv2": {
                Map<String, Object> x = new LinkedHashMap<>(g);
                x.put("item_type", "" + g.get("item_type"));
                List<Map<String, Object>> rec = new ArrayList<>();
                for (Map<String, Object> o : goods) if (o != g && rec.size() < 6 && parent(o.get("cid")).equals(parent(g.get("cid")))) rec.add(o);
                x.put("recommend_list", brief(rec));
                d = x;
                break;
            }
            case "dynamicmsg": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> b : buyers) if (b.get("item_id").equals(g.get("item_id"))) l.add(m("username", b.get("username"), "created", b.get("created")));
                d = l;
                break;
            }
            case "pop": d = pop; break;
            case "exchange": d = m("clipboard", g.get("clipboard"), "coupon_url2", g.get("coupon_url2")); msg = "兑换成功"; break;
            case "getsharev2":
                d = m("title", g.get("title"), "pic", g.get("master_image"), "end_price", g.get("end_price"), "share_url", "http://share.shop.example/item/" + g.get("item_id"),
                        "share_text", g.get("title") + " 券后价¥" + g.get("end_price") + "，口令" + g.get("clipboard"));
                break;
            default: return null;
        }
        return m("errcode", 200, "msg", msg, "data", d);
    }

    private Map<String, Object> account(String path, Map<String, String> p) {
        String name = str(p.get("username"));
        Map<String, Object> u = users.get(name);
        if (u == null || !u.get("password").equals(p.get("password"))) return m("errcode", 1, "errmsg", "账号或密码错误");
        String msg = "ok", cls = str(p.get("classid"));
        Object d;
        switch (path) {
            case "share/init": d = m("share_balance", u.get("share_balance")); break;
            case "share/banklist": d = u.get("banks"); break;
            case "share/withdrawlog": {
                int minid = (int) num(p.getOrDefault("minid", "0")), size = (int) num(p.getOrDefault("pagesize", "10"));
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> w : withdrawals) if (name.equals(w.get("username")) && (minid == 0 || (Integer) w.get("id") < minid)) l.add(w);
                l.sort(Comparator.comparingInt((Map<String, Object> w) -> (Integer) w.get("id")).reversed());
                d = new ArrayList<>(l.subList(0, Math.min(size, l.size())));
                break;
            }
            case "need2/class": d = merchantClasses; break;
            case "need2/merchant": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> x : merchants) if (cls.equals(x.get("classid"))) l.add(x);
                if (!"1".equals(p.get("type"))) l.sort(Comparator.comparingDouble(x -> num(x.get("distance")))); // nearby: nearest first
                d = l;
                break;
            }
            case "need3/getitem": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> x : exchangeGoods) if (cls.isEmpty() || cls.equals("0") || cls.equals(x.get("classid"))) l.add(x);
                int size = (int) num(p.getOrDefault("pagesize", "10")), from = Math.max(0, ((int) num(p.getOrDefault("page", "1")) - 1) * size);
                d = new ArrayList<>(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())));
                break;
            }
            case "need3/signday": {
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                if (today.equals(u.get("signday"))) return m("errcode", 2, "errmsg", "今天已经签到过了");
                u.put("signday", today);
                u.put("points", (Integer) u.get("points") + signPoints);
                d = msg = "签到成功，获得" + signPoints + "积分";
                break;
            }
            case "need3/sharesucces": {
                String id = str(p.get("item_id"));
                shares.put(id, shares.getOrDefault(id, 0) + 1);
                u.put("points", (Integer) u.get("points") + sharePoints);
                d = msg = "分享成功，获得" + sharePoints + "积分";
                break;
            }
            case "need4/sharepoint": d = m("share_msg", shareMsg); break;
            case "user/info": d = userInfo; break;
            case "user/balance": d = m("balance", u.get("balance")); break;
            case "user/areacode":
                u.put("areacode", str(p.get("areacode")));
                d = u.get("areacode");
                msg = "修改成功";
                break;
            default: return null;
        }
        return m("errcode", 0, "errmsg", msg, "data", d);
    }

    // A goods is in class cid when cid is empty or "0", its subclass, the subclass's class, or a shop cid of its item_type.
    private boolean inClass(Map<String, Object> g, String cid) {
        cid = str(cid);
        return cid.isEmpty() || cid.equals("0") || cid.equals(g.get("cid")) || cid.equals(parent(g.get("cid"))) || g.get("item_type").equals(shopCids.get(cid));
    }

    private String parent(Object cid) {
        for (Map<String, Object> c : classes)
            for (Object s : (List<?>) c.get("children")) if (((Map<?, ?>) s).get("cid").equals(cid)) return (String) c.get("cid");
        return "";
    }

    // The goods card fields of list answers.
    private static List<Object> brief(List<Map<String, Object>> l) {
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> g : l) {
            Map<String, Object> x = new LinkedHashMap<>();
            for (String k : new String[]{"item_id", "cid", "title", "master_image", "item_type", "old_price", "end_price", "coupon_price", "sales", "recommend_msg"}) x.put(k, g.get(k));
            r.add(x);
        }
        return r;
    }

    public static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static String str(String s) { return s == null ? "" : s.trim(); }

    private static double num(Object o) {
        try { return Double.parseDouble(String.valueOf(o).trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) p.put(URLDecoder.decode(kv, StandardCharsets.UTF_8), "");
            else p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    // JSON of Map, List, String, Number, Boolean and null.
    public static void json(StringBuilder b, Object o) {
        if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep);
                json(b, String.valueOf(e.getKey()));
                b.append(':');
                json(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            String sep = "";
            for (Object x : (Collection<?>) o) {
                b.append(sep);
                json(b, x);
                sep = ",";
            }
            b.append(']');
        } else if (o == null || o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
