/*
 * Stand-in of the courier app's delivery server (the real one can't be had here), for running the
 * app and its tests on this machine. Fresh in-memory state is seeded at every start; it serves:
 *   POST /grh_delivery/server/delivery.do?method=...  every API call of the app (parameters in the
 *        query or as form fields), answering {"statusCode","statusStr","data"}; "100000"/"请求成功"
 *        is success. The multipart call method=face_img_upload (file part "faceimg") sets an avatar.
 *   GET  /avatar/<name>  uploaded avatars      GET /download/<name>.apk  app packages
 *   GET  /hello?news=<id>  TestActivity's list
 * Run alone:  java stubs/server/DeliveryServer.java [port]   (default 8080, binds 127.0.0.1; every
 *             request is logged in one line, and SMS codes are printed as "SMS <phone> <code>")
 * In tests:   DeliveryServer s = DeliveryServer.start(0); ... s.port() ... s.stop();
 * Seeded login: 13800000001 / 123456 (the app sends the lower-case hex MD5 of the password).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import static java.util.stream.Collectors.toList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * handle merges query, urlencoded and multipart fields into one parameter map. It then sends API
 * calls to call under the server's lock, answers /hello from comics, or serves stored bytes from
 * files. call reads and changes the in-memory collections that seed fills at construction, and a
 * Fail thrown inside it becomes a non-success envelope. The public synchronized helpers take the
 * same lock, so tests can read or add state between requests.
 */
public class DeliveryServer {
    private static final String API = "/grh_delivery/server/delivery.do";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String OK = "100000", PARAM = "100001", ACCOUNT = "100002", PWD = "100003",
            TOKEN = "100004", SMS = "100005", NEW_PWD = "100006", NO_ORDER = "100601", STATUS = "100602",
            TAKEN = "100603", BALANCE = "100701", NO_DEPOSIT = "100702", NO_PAY_PWD = "100703",
            PAY_PWD = "100704", AMOUNT = "100705", BINDING = "100706", TERMINAL = "100801", SCAN = "100802";

    /** An answer other than success: the envelope's statusCode and statusStr. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Courier {
        String id, mobile, pwd, petName, name, idCard, img = "", groupId, payPwd, defaultDeposit;
        int sex;
        BigDecimal balance;
    }

    static class Shop {
        String name, tel, address, imei, session;
        double lat, lng;
    }

    static class Order {
        String id, code, customer, customerTel, customerAddress, message, courierId;
        Shop shop;
        double lat, lng;
        BigDecimal income;
        int status;
        LocalDateTime created, finished;
        List<Object[]> goods = new ArrayList<>(); // name, count, unit price
    }

    static class Deposit {
        String id, courierId, name, no;
        int type; // 1 WeChat, 2 Alipay, 3 bank card
    }

    static class Bill {
        String courierId;
        int type; // 1 delivery income, 2 withdrawal
        BigDecimal money;
        LocalDateTime time;
    }

    static class Message {
        String courierId, name, content; // courierId null: sent to every courier
        LocalDateTime time;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Random random = new SecureRandom();
    /**
     * All state below is read and changed only under this object's lock: handle wraps each access
     * in synchronized (this), and the public helpers are synchronized.
     */
    private final Map<String, Courier> couriers = new LinkedHashMap<>();
    private final Map<String, String> groups = new LinkedHashMap<>();
    private final List<Shop> shops = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Deposit> deposits = new LinkedHashMap<>();
    private final List<Bill> bills = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    /**
     * Maps a token to a courier id; every login adds a new token, and only logout removes one.
     */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String[]> versions = new HashMap<>();
    private final Map<String, String> descs = new HashMap<>();
    private final List<String[]> comics = new ArrayList<>();
    private int nextDeposit = 1, uploads;

    public static void main(String[] args) throws IOException {
        DeliveryServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Delivery stand-in server at http://127.0.0.1:" + server.port() + "/ (login 13800000001 / 123456)");
    }

    /** Binds 127.0.0.1 on port (0: any free port), seeds fresh state and starts serving. */
    public static DeliveryServer start(int port) throws IOException {
        return new DeliveryServer(port);
    }

    private DeliveryServer(int port) throws IOException {
        seed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "delivery-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to phone (the stand-in's SMS inbox), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Adds a bill (type 1 delivery income, 2 withdrawal) of courierId dated daysAgo, as a longer history would have. */
    public synchronized void addBill(String courierId, int type, String money, int daysAgo) {
        bill(courierId, type, new BigDecimal(money), LocalDateTime.now().minusDays(daysAgo));
    }

    /** Shops post count more new orders (status 1), as the seeded ones; returns their ids. */
    public synchronized List<String> newOrders(int count) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Shop and customer follow the order count round-robin: right after the 20 seeded
            // orders, the first new one uses shop 20 % 3 = 2 and customer 20 % 5 = 0.
            ids.add(order(orders.size() % shops.size(), orders.size() % CUSTOMERS.length, 1, null, -1).id);
        }
        return ids;
    }

    /** Publishes app version number (softType 4, isForce 1 if force) with a new package under /download/; returns its path. */
    public synchronized String publishVersion(String number, boolean force, String content) {
        String path = "/download/delivery_" + number + ".apk";
        files.put(path, apk(number));
        versions.put("4", new String[]{number, force ? "1" : "0", content, path.substring(10)});
        return path;
    }

    // ---------------------------------------------------------------- seed

    private void seed() {
        groups.put("1", "西湖一组");
        groups.put("2", "滨江二组");
        courier("1", "13800000001", "小李", "李明", "330106199003151234", 1, "1", "500.00");
        courier("2", "13800000002", "小王", "王强", "330108199207082345", 1, "1", "320.00");
        courier("3", "13800000003", "小张", "张敏", "330104199511203456", 0, "2", "650.00");
        courier("4", "13800000004", "", "", "", 0, null, "0.00"); // new: no profile data, no group yet
        shop("鲜果坊(文三路店)", "0571-88860001", "杭州市西湖区文三路398号", 30.2776, 120.1332);
        shop("四季果铺(庆春路店)", "0571-88860002", "杭州市上城区庆春路136号", 30.2612, 120.1747);
        shop("绿源水果(滨江店)", "0571-88860003", "杭州市滨江区江南大道588号", 30.2106, 120.2121);
        // new orders, then courier 1's taken (2) and picked-up (3) ones, then courier 2's taken one
        int[][] open = {{0, 0, 1, 0}, {1, 1, 1, 0}, {2, 3, 1, 0}, {0, 4, 2, 1}, {1, 2, 2, 1}, {2, 3, 3, 1}, {0, 1, 3, 1}, {1, 4, 2, 2}};
        // Each row is shop index, customer index, status and courier id, with 0 meaning no
        // courier.
        for (int[] o : open) {
            order(o[0], o[1], o[2], o[3] == 0 ? null : String.valueOf(o[3]), -1);
        }
        // finished orders, dated this month (days ago, kept in this month) and one last month
        int[][] done = {{1, 0}, {1, 0}, {1, 2}, {1, 35}, {2, 0}, {2, 1}, {3, 0}, {3, 1}, {3, 2}, {3, 3}, {3, 4}, {3, 5}};
        // Row i gives the courier id and the days ago. credit adds each order's income bill and
        // message but leaves the seeded balances as they are, unlike finish.
        for (int i = 0; i < done.length; i++) {
            credit(order(i % 3, i % 5, 4, String.valueOf(done[i][0]), done[i][1]));
        }
        deposit("1", 2, "李明", "13800000001");
        deposit("1", 3, "中国工商银行", "6222021234567890123");
        deposit("2", 3, "中国建设银行", "6217001234567894567");
        couriers.get("1").defaultDeposit = "1";
        couriers.get("2").defaultDeposit = "3";
        LocalDateTime now = LocalDateTime.now();
        bill("1", 2, new BigDecimal("200.00"), now.minusDays(20));
        message("1", "提现通知", "您申请的提现200.00元已到账，请注意查收。", now.minusDays(20));
        message(null, "系统公告", "为保障配送安全，雨天请减速慢行，注意交通安全。", now.minusDays(6));
        message(null, "活动通知", "本月完成订单数前三名的配送员将获得额外奖励。", now.minusDays(3));
        message(null, "系统公告", "新版本已上线，订单列表加载更快。", now.minusHours(5));
        versions.put("4", new String[]{"1.0.0", "0", "1. 优化订单列表加载速度\n2. 修复已知问题", "delivery_1.0.0.apk"});
        files.put("/download/delivery_1.0.0.apk", apk("1.0.0"));
        files.put("/download/Delivery-Android_V1.1.2.20180710_RC.apk", apk("1.1.2"));
        descs.put("1", "隐私政策\n本平台仅为完成配送服务收集您的手机号、身份信息和位置信息，不会向第三方出售或泄露。");
        descs.put("2", "用户服务协议\n配送员应按时、安全地完成已接订单的配送，爱护商品，礼貌待客；平台按单结算配送费。");
        comics.addAll(Arrays.asList(new String[][]{{"4", "山海奇谈", "第56话 归途"}, {"4", "星河旅人", "第102话 远航"},
                {"4", "江湖小记", "第18话 夜雨"}, {"1", "猫的日常", "第7话 午后"}}));
    }

    private void courier(String id, String mobile, String petName, String name, String idCard, int sex, String group, String balance) {
        Courier c = new Courier();
        c.id = id;
        c.mobile = mobile;
        c.pwd = md5("123456");
        c.petName = petName;
        c.name = name;
        c.idCard = idCard;
        c.sex = sex;
        c.groupId = group;
        c.balance = new BigDecimal(balance);
        couriers.put(id, c);
    }

    private void shop(String name, String tel, String address, double lat, double lng) {
        Shop s = new Shop();
        s.imei = "86000000000000" + (shops.size() + 1);
        s.name = name;
        s.tel = tel;
        s.address = address;
        s.lat = lat;
        s.lng = lng;
        shops.add(s);
    }

    private static final String[][] CUSTOMERS = {
            {"陈女士", "13900000001", "杭州市西湖区古墩路88号紫金花园3幢201", "30.2890", "120.1106"},
            {"王先生", "13900000002", "杭州市拱墅区湖墅南路256号", "30.2830", "120.1540"},
            {"刘女士", "13900000003", "杭州市上城区解放路188号", "30.2568", "120.1800"},
            {"赵先生", "13900000004", "杭州市滨江区滨盛路1509号", "30.2070", "120.2140"},
            {"孙女士", "13900000005", "杭州市西湖区教工路18号", "30.2850", "120.1430"}};
    private static final Object[][] GOODS = {{"红富士苹果", "12.80"}, {"海南香蕉", "9.90"}, {"阳光玫瑰葡萄", "39.90"},
            {"赣南脐橙", "6.50"}, {"奇异果", "15.80"}, {"草莓", "29.90"}};
    private static final String[] INCOMES = {"5.00", "6.50", "8.00", "5.50", "7.00"};
    private static final String[] REMARKS = {"", "请放门卫室", "", "送到后请打电话", "请尽快送达"};

    private Order order(int shop, int customer, int status, String courierId, int finishedDaysAgo) {
        int n = orders.size();
        Order o = new Order();
        o.id = String.valueOf(1001 + n);
        o.shop = shops.get(shop);
        String[] c = CUSTOMERS[customer];
        o.customer = c[0];
        o.customerTel = c[1];
        o.customerAddress = c[2];
        o.lat = Double.parseDouble(c[3]);
        o.lng = Double.parseDouble(c[4]);
        o.status = status;
        o.courierId = courierId;
        o.income = new BigDecimal(INCOMES[n % INCOMES.length]);
        o.message = REMARKS[n % REMARKS.length];
        LocalDateTime now = LocalDateTime.now();
        o.created = now.minusMinutes(30 + 7 * n);
        if (finishedDaysAgo >= 0) { // under 28 days ago: kept in this month
            LocalDate day = now.toLocalDate().minusDays(finishedDaysAgo);
            // For example, on the 3rd of a month, 5 days ago falls in the month before and is
            // moved to the 1st, so this month's statistics still count it; 35 days ago is left
            // where it falls.
            day = finishedDaysAgo < 28 && day.getMonth() != now.getMonth() ? now.toLocalDate().withDayOfMonth(1) : day;
            // The time is 11 + n % 8 hours and 10 + n minutes, so n 9 gives 12:19; a same-day
            // order, or one whose time would still lie ahead, finishes now.
            o.finished = finishedDaysAgo == 0 || day.atTime(11 + n % 8, 10 + n).isAfter(now) ? now : day.atTime(11 + n % 8, 10 + n);
            o.created = o.finished.minusMinutes(45);
        }
        o.code = "DD" + o.created.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + (1001 + n);
        // Each order gets n % 3 + 1 goods lines, each with count 1 + (n + i) % 3: n 4 gives 奇异果 ×
        // 2 and 草莓 × 3.
        for (int i = 0; i <= n % 3; i++) {
            int g = (n + i) % GOODS.length;
            o.goods.add(new Object[]{GOODS[g][0], 1 + (n + i) % 3, new BigDecimal((String) GOODS[g][1])});
        }
        orders.put(o.id, o);
        if (status == 1) {
            message(null, "新订单提醒", "有新订单待接：" + o.shop.name + " → " + o.customerAddress, o.created);
        }
        return o;
    }

    private Deposit deposit(String courierId, int type, String name, String no) {
        Deposit d = new Deposit();
        d.id = String.valueOf(nextDeposit++);
        d.courierId = courierId;
        d.type = type;
        d.name = name;
        d.no = no;
        deposits.put(d.id, d);
        return d;
    }

    private void bill(String courierId, int type, BigDecimal money, LocalDateTime time) {
        Bill b = new Bill();
        b.courierId = courierId;
        b.type = type;
        b.money = money;
        b.time = time;
        bills.add(b);
    }

    private void message(String courierId, String name, String content, LocalDateTime time) {
        Message m = new Message();
        m.courierId = courierId;
        m.name = name;
        m.content = content;
        m.time = time;
        messages.add(m);
    }

    // ---------------------------------------------------------------- the API

    private Object call(String m, Map<String, String> p, Object[] file, String base) {
        // The value returned becomes the envelope's data, and null leaves data out. Each case runs
        // its checks before it changes state, so a Fail ends the call with its code and leaves
        // state untouched.
        switch (m) {
            case "login": {
                Courier c = byMobile(need(p, "mobile"));
                check(c.pwd.equals(need(p, "password")), PWD, "密码错误");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, c.id);
                return user(c, token);
            }
            case "login_auto": {
                String token = need(p, "tokenId");
                check(tokens.containsKey(token), TOKEN, "登录已失效，请重新登录");
                return user(couriers.get(tokens.get(token)), token);
            }
            case "logout":
                tokens.remove(need(p, "tokenId"));
                return null;
            case "update_userinfo": {
                Courier c = me(p);
                String name = String.valueOf(p.get("petName")).trim();
                check(p.get("petName") != null && !name.isEmpty(), NEW_PWD, "昵称不能为空");
                c.petName = name;
                return user(c, tokens.keySet().stream().filter(t -> tokens.get(t).equals(c.id)).findFirst().orElse(""));
            }
            case "show": {
                Courier c = me(p);
                return map("dispacherImg", c.img, "mobile", c.mobile, "idCard", c.idCard, "sex", c.sex,
                        "petName", c.petName, "courierName", c.name);
            }
            case "face_img_upload": {
                Courier c = me(p);
                check(file != null && ((byte[]) file[1]).length > 0, PARAM, "缺少头像文件faceimg");
                Matcher ext = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher((String) file[0]);
                // For example, if it is the third upload overall, courier 1's "IMG.PNG" is stored
                // as courier1_3.png; a name without an extension gets .jpg.
                String name = "courier" + c.id + "_" + (++uploads) + (ext.find() ? ext.group().toLowerCase() : ".jpg");
                files.put("/avatar/" + name, (byte[]) file[1]);
                c.img = base + "/avatar/" + name;
                return map("dispacherImg", c.img);
            }
            case "withdraw_sms_code": {
                Courier c = byMobile(need(p, "mobile"));
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(c.mobile, code);
                System.out.println("SMS " + c.mobile + " " + code);
                return null;
            }
            case "validate_sms_code":
                // checkSms removes the code once it matches, so a code validated here cannot be
                // used again by find_pwd.
                checkSms(need(p, "mobile"), need(p, "smsCode"));
                return null;
            case "find_pwd": {
                Courier c = byMobile(need(p, "mobile"));
                // The passwords are checked before the SMS code, so a mismatch does not use up the
                // code.
                String pwd = newPassword(p, "newPassword", "confirmPassword");
                checkSms(c.mobile, need(p, "smsCode"));
                c.pwd = pwd;
                return null;
            }
            case "update_pwd": {
                Courier c = me(p);
                check(c.pwd.equals(need(p, "pwd")), PWD, "原密码错误");
                c.pwd = newPassword(p, "newPwd", "confirmPwd");
                return null;
            }
            case "save_withdraw_pwd": {
                Courier c = me(p);
                c.payPwd = newPassword(p, "newPassword", "confirmPassword");
                return null;
            }
            case "wallet_whether_new":
                return map("status", me(p).payPwd == null ? "0" : "1");
            case "wallet_verify_oldpwd": {
                Courier c = me(p);
                check(c.payPwd != null, NO_PAY_PWD, "未设置提现密码");
                check(c.payPwd.equals(need(p, "oldPwd")), PAY_PWD, "提现密码错误");
                return null;
            }
            case "version_check": {
                String[] v = versions.get(p.get("softType"));
                return v == null ? null : map("number", v[0], "isForce", Integer.valueOf(v[1]), "upgradeContent", v[2],
                        "appUrl", base + "/download/" + v[3]);
            }
            case "grh_safety_desc":
                return map("desc", descs.get("2".equals(p.get("descType")) ? "2" : "1"));
            case "deliver_order_info": {
                Courier c = me(p);
                int status = number(need(p, "status"), 1, 4, "订单状态参数错误");
                // New orders (status 1) are listed for any courier, and the others only for their
                // own courier. Finished orders come newest first; the rest stay in creation order,
                // since the sort is stable.
                List<Order> list = orders.values().stream()
                        .filter(o -> o.status == status && (status == 1 || c.id.equals(o.courierId)))
                        .sorted((a, b) -> status == 4 ? b.finished.compareTo(a.finished) : 0).collect(toList());
                return map("list", page(list, p).stream().map(this::row).collect(toList()));
            }
            case "firm_order_new_msg": {
                me(p);
                return map("orderMessage", String.valueOf(orders.values().stream().filter(o -> o.status == 1).count()));
            }
            case "order_details": {
                Order o = order(need(p, "orderId"));
                Map<String, Object> courierOrder = row(o);
                courierOrder.put("pickUpFirmLatitude", String.valueOf(o.shop.lat));
                courierOrder.put("pickUpFirmLonitude", String.valueOf(o.shop.lng));
                courierOrder.put("customerLatitude", String.valueOf(o.lat));
                courierOrder.put("customerLongitude", String.valueOf(o.lng));
                List<Object> goods = new ArrayList<>();
                BigDecimal total = BigDecimal.ZERO;
                for (Object[] g : o.goods) {
                    goods.add(map("goodsLogo", "", "goodsName", g[0], "buyNumber", g[1]));
                    total = total.add(((BigDecimal) g[2]).multiply(new BigDecimal((Integer) g[1])));
                }
                return map("courierOrder", courierOrder, "orderInfo", map("realPayMoney", total.doubleValue(),
                        "payTime", o.created.plusMinutes(1).format(TIME), "createTime", o.created.format(TIME),
                        "message", o.message, "orderCode", o.code, "orderDetailsList", goods));
            }
            case "order_taking": {
                Courier c = me(p);
                Order o = order(need(p, "orderId"));
                check(o.status == 1, TAKEN, "订单已被抢");
                o.status = 2;
                o.courierId = c.id;
                return null;
            }
            case "cancel_order_taking":
                move(order(need(p, "orderId")), 2, 1, "只有已接单的订单可以取消").courierId = null;
                return null;
            case "pick_up_order":
                move(order(need(p, "orderId")), 2, 3, "只有已接单的订单可以取货");
                return null;
            case "finish_order":
                finish(move(order(need(p, "orderId")), 3, 4, "只有配送中的订单可以完成"));
                return null;
            case "statistics_by_day":
            case "statistics_by_month": {
                Courier c = me(p);
                boolean byDay = m.endsWith("day");
                List<Object> out = new ArrayList<>();
                // Seven days or six months, oldest first and ending with the current one; each key
                // is a prefix of the ISO text of a finish time.
                for (int i = byDay ? 6 : 5; i >= 0; i--) {
                    String key = byDay ? LocalDate.now().minusDays(i).toString() : YearMonth.now().minusMonths(i).toString();
                    out.add(map("dispatchDate", key, "dispatchOrderNum", finished(c.id, key)));
                }
                return out;
            }
            case "group_ranking_inmonth":
            case "groups_ranking_month":
            case "groups_ranking_day": {
                Courier c = me(p);
                String period = period(p.get("findDate"), m.endsWith("day"));
                return rank(c, period, m.equals("group_ranking_inmonth"));
            }
            case "dispatcher_wallet": {
                Courier c = me(p);
                Deposit d = c.defaultDeposit == null ? null : deposits.get(c.defaultDeposit);
                return map("status", c.payPwd == null ? 0 : 1, "courierwallet", map("accountMoney", money(c.balance)),
                        "isDefaultCourierDeposit", d == null ? null : deposit(d));
            }
            case "dispatcher_bill_record": {
                Courier c = me(p);
                // Empty or 0 lists all bills, 1 only incomes, and -1 only withdrawals.
                String type = p.containsKey("type") ? p.get("type") : "0";
                check(Arrays.asList("", "0", "1", "-1").contains(type), PARAM, "账单类型参数错误");
                List<Bill> list = bills.stream().filter(b -> b.courierId.equals(c.id)
                        && (type.equals("1") ? b.type == 1 : !type.equals("-1") || b.type != 1))
                        .sorted((a, b) -> b.time.compareTo(a.time)).collect(toList());
                return map("list", page(list, p).stream().map(b -> map("billRecordType", b.type, "createTime", b.time.format(TIME),
                        "paIncome", b.type == 1 ? 1 : -1, "billRecordMoney", money(b.money))).collect(toList()));
            }
            case "notify_info": {
                Courier c = me(p);
                List<Message> list = messages.stream().filter(msg -> msg.courierId == null || msg.courierId.equals(c.id))
                        .sorted((a, b) -> b.time.compareTo(a.time)).collect(toList());
                return map("objects", page(list, p).stream().map(msg -> map("msgName", msg.name,
                        "createTime", msg.time.format(TIME), "msgContent", msg.content)).collect(toList()));
            }
            case "withdraw_cash": {
                Courier c = me(p);
                Deposit d = deposits.get(p.get("dispatcherWithdrawID"));
                check(d != null && d.courierId.equals(c.id), NO_DEPOSIT, "提现账户不存在");
                String text = need(p, "bill_record_money");
                // The checks run in this order, so with enough balance 199.5 passes the format but
                // fails the 200 minimum, while 200.001 fails the format.
                check(text.matches("\\d+(\\.\\d{1,2})?"), AMOUNT, "提现金额格式错误");
                BigDecimal amount = new BigDecimal(text);
                check(amount.compareTo(c.balance) <= 0, BALANCE, "余额不足");
                check(amount.compareTo(new BigDecimal(200)) >= 0, AMOUNT, "提现金额必须大于等于200");
                check(c.payPwd != null, NO_PAY_PWD, "请先设置提现密码");
                c.balance = c.balance.subtract(amount);
                LocalDateTime now = LocalDateTime.now();
                bill(c.id, 2, amount, now);
                message(c.id, "提现通知", "您申请提现" + money(amount) + "元到" + d.name + "，等待审核。", now);
                return null;
            }
            case "binding_account": {
                Courier c = me(p);
                int type = number(need(p, "bankCardType"), 1, 3, "账户类型错误");
                String name = need(p, "bankCardName"), no = need(p, "bankCardNo");
                if (type == 3) { // the card's phone and holder are required, not kept
                    need(p, "bankCardMobile");
                    need(p, "bankCardBelongName");
                }
                for (Deposit d : deposits.values()) {
                    if (d.courierId.equals(c.id) && d.type == type && (type != 3 || d.no.equals(no))) {
                        throw new Fail(BINDING, type == 3 ? "该银行卡已绑定" : type == 1 ? "已绑定微信账户，请先解绑" : "已绑定支付宝账户，请先解绑");
                    }
                }
                Deposit added = deposit(c.id, type, name, no);
                c.defaultDeposit = c.defaultDeposit == null ? added.id : c.defaultDeposit;
                return null;
            }
            case "dispatcher_withdraw_account": {
                Courier c = me(p);
                String type = p.containsKey("bankCardType") ? p.get("bankCardType") : "0";
                int wanted = type.isEmpty() ? 0 : number(type, 0, 3, "账户类型错误");
                return deposits.values().stream().filter(d -> d.courierId.equals(c.id) && (wanted == 0 || d.type == wanted))
                        .map(DeliveryServer::deposit).collect(toList());
            }
            case "set_useful_account": {
                Courier c = me(p);
                Deposit d = deposits.get(p.get("courierDepositId"));
                check(d != null && d.courierId.equals(c.id), NO_DEPOSIT, "提现账户不存在");
                c.defaultDeposit = d.id;
                return null;
            }
            case "cancel_account_binding": {
                Courier c = me(p);
                String no = need(p, "bankCardNo");
                Deposit d = deposits.values().stream().filter(x -> x.courierId.equals(c.id) && x.no.equals(no)).findFirst()
                        .orElseThrow(() -> new Fail(NO_DEPOSIT, "提现账户不存在"));
                deposits.remove(d.id);
                c.defaultDeposit = d.id.equals(c.defaultDeposit) ? null : c.defaultDeposit;
                return null;
            }
            case "scan_login_pick_up": {
                Shop s = terminal(need(p, "imei"));
                String uuid = need(p, "uuid");
                // waiting throws when the shop has nothing to pick up, so a login for such a shop
                // stores no session.
                waiting(s, p.get("orderCode"));
                s.session = uuid;
                return null;
            }
            case "scan_confirm_pick_up": {
                Shop s = terminal(need(p, "imei"));
                check(need(p, "uuid").equals(s.session), SCAN, "请先扫码登录");
                for (Order o : waiting(s, p.get("orderCode"))) {
                    o.status = 3;
                }
                s.session = null;
                return null;
            }
            default:
                throw new Fail(PARAM, "未知的请求方法：" + m);
        }
    }

    private Map<String, Object> user(Courier c, String token) {
        return map("tokenId", token, "courier", map("id", c.id, "petName", c.petName, "mobile", c.mobile, "dispacherImg", c.img));
    }

    private Map<String, Object> row(Order o) {
        return map("id", o.id, "status", o.status, "pickUpFirmInfo", o.shop.name, "pickUpFirmLinkTel", o.shop.tel,
                "pickUpAddress", o.shop.address, "customer", o.customer, "customerTel", o.customerTel,
                "customerAddress", o.customerAddress, "dispatchIncome", money(o.income));
    }

    private static Map<String, Object> deposit(Deposit d) {
        return map("id", d.id, "bankCardType", d.type, "bankCardName", d.name, "bankCardNo", d.no);
    }

    /** The courier named by the request's dispatcherId (or reletedDispatcherId, courierId, dispacherId). */
    private Courier me(Map<String, String> p) {
        String id = null;
        // Later keys override earlier ones: with courierId 2 and dispatcherId 1 both sent, the
        // courier is 1.
        for (String key : new String[]{"dispacherId", "courierId", "reletedDispatcherId", "dispatcherId"}) {
            id = p.containsKey(key) ? p.get(key) : id;
        }
        Courier c = id == null ? null : couriers.get(id);
        check(c != null, ACCOUNT, "配送员不存在");
        return c;
    }

    private Courier byMobile(String mobile) {
        return couriers.values().stream().filter(c -> c.mobile.equals(mobile)).findFirst()
                .orElseThrow(() -> new Fail(ACCOUNT, "手机号未注册"));
    }

    private Order order(String id) {
        Order o = orders.get(id);
        check(o != null, NO_ORDER, "订单不存在");
        return o;
    }

    private static Order move(Order o, int from, int to, String refusal) {
        check(o.status == from, STATUS, "订单状态不正确，" + refusal);
        o.status = to;
        return o;
    }

    private void finish(Order o) {
        o.finished = LocalDateTime.now();
        Courier c = couriers.get(o.courierId);
        c.balance = c.balance.add(o.income);
        credit(o);
    }

    /** The income bill and the message of a finished order. */
    private void credit(Order o) {
        bill(o.courierId, 1, o.income, o.finished);
        message(o.courierId, "订单完成", "订单" + o.code + "已送达，配送费" + money(o.income) + "元已入账。", o.finished);
    }

    /** The shop's orders waiting for pick-up (status 2): the one with orderCode, or all when it is empty. */
    private List<Order> waiting(Shop s, String orderCode) {
        List<Order> out = new ArrayList<>();
        boolean one = orderCode != null && !orderCode.isEmpty();
        for (Order o : orders.values()) {
            if (one && o.code.equals(orderCode)) {
                check(o.shop == s, SCAN, "订单不属于该商家");
                check(o.status == 2, STATUS, "订单状态不正确，只有已接单的订单可以取货");
                out.add(o);
            } else if (!one && o.shop == s && o.status == 2) {
                out.add(o);
            }
        }
        if (out.isEmpty()) {
            throw one ? new Fail(NO_ORDER, "订单不存在") : new Fail(SCAN, "该商家没有待取货的订单");
        }
        return out;
    }

    private Shop terminal(String imei) {
        return shops.stream().filter(s -> s.imei.equals(imei)).findFirst().orElseThrow(() -> new Fail(TERMINAL, "终端未登记"));
    }

    private void checkSms(String mobile, String code) {
        String sent = smsCodes.get(mobile);
        check(sent != null, SMS, "请先获取验证码");
        check(sent.equals(code), SMS, "验证码错误");
        smsCodes.remove(mobile);
    }

    /** The new password (MD5 as sent) after checking that both fields agree and are not the MD5 of "". */
    private static String newPassword(Map<String, String> p, String field, String confirm) {
        String pwd = need(p, field), again = need(p, confirm);
        check(!pwd.equals(md5("")), NEW_PWD, "新密码不能为空");
        check(pwd.equals(again), NEW_PWD, "两次输入的密码不一致");
        return pwd;
    }

    /** Finished orders of courierId whose finish time starts with period ("yyyy-MM" or "yyyy-MM-dd"). */
    private int finished(String courierId, String period) {
        return (int) orders.values().stream().filter(o -> o.status == 4 && o.courierId.equals(courierId)
                && o.finished.toString().startsWith(period)).count();
    }

    /** findDate "y-M" or "y-M-d" as "yyyy-MM" (month) or "yyyy-MM-dd" (day); anything else is the current one. */
    private static String period(String findDate, boolean day) {
        try {
            // A missing part, a non-number, an impossible month or day, or a null findDate throws
            // and falls back to now; a month query ignores any day part.
            String[] f = findDate.split("-");
            YearMonth month = YearMonth.of(Integer.parseInt(f[0].trim()), Integer.parseInt(f[1].trim()));
            return day ? month.atDay(Integer.parseInt(f[2].trim())).toString() : month.toString();
        } catch (RuntimeException e) {
            return day ? LocalDate.now().toString() : YearMonth.now().toString();
        }
    }

    /**
     * The couriers of me's group (inGroup) or all groups, by finished orders in period, best first (ties in seed
     * order); "group" is the place of me or of me's group (0: none). Group rows carry the group name as petName too.
     */
    private Map<String, Object> rank(Courier me, String period, boolean inGroup) {
        String mine = me.groupId == null ? "" : me.groupId, groupName = groups.containsKey(mine) ? groups.get(mine) : "";
        List<Map<String, Object>> rows = new ArrayList<>();
        if (inGroup) {
            couriers.values().stream().filter(c -> mine.equals(c.groupId)).forEach(c -> rows.add(map("dispatchOrderNum",
                    finished(c.id, period), "dispacherImg", c.img, "petName", c.petName, "courierId", c.id, "groupName", groupName,
                    "groupId", mine)));
        } else {
            groups.forEach((g, name) -> rows.add(map("dispatchOrderNum", groupTotal(g, period), "dispacherImg", "",
                    "petName", name, "courierId", "", "groupName", name, "groupId", g)));
        }
        rows.sort((a, b) -> (Integer) b.get("dispatchOrderNum") - (Integer) a.get("dispatchOrderNum"));
        int place = 0;
        for (int i = 0; i < rows.size(); i++) {
            // place keeps the last matching row, so the third row gives 3; a courier without a
            // group gets no rows in its group ranking and place 0.
            place = (inGroup ? me.id : mine).equals(rows.get(i).get(inGroup ? "courierId" : "groupId")) ? i + 1 : place;
        }
        return map("group", place, "courierSort", map("dispatchOrderNum", inGroup ? finished(me.id, period) : groupTotal(mine, period),
                "dispacherImg", me.img, "petName", me.petName, "courierId", me.id, "groupName", groupName), "courierSorts", rows);
    }

    private int groupTotal(String group, String period) {
        return couriers.values().stream().filter(c -> group.equals(c.groupId)).mapToInt(c -> finished(c.id, period)).sum();
    }

    /** The 1-based page pageNum of pageSize rows (defaults 1 and 10). */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int num = p.containsKey("pageNum") ? number(p.get("pageNum"), 1, Integer.MAX_VALUE, "页码错误") : 1;
        int size = p.containsKey("pageSize") ? number(p.get("pageSize"), 1, 1000, "每页条数错误") : 10;
        // long keeps (num - 1) * size from overflowing for huge page numbers; page 3 of size 10
        // gives zero-based rows 20 to 29, and a page past the end is empty.
        long from = (long) (num - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private static void check(boolean ok, String code, String message) {
        if (!ok) {
            throw new Fail(code, message);
        }
    }

    private static int number(String text, int min, int max, String message) {
        try {
            int n = Integer.parseInt(text.trim());
            if (n >= min && n <= max) {
                return n;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new Fail(PARAM, message);
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        check(v != null && !v.trim().isEmpty(), PARAM, "缺少参数：" + key);
        return v.trim();
    }

    private static String money(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new LinkedHashMap<>();
        String type = "application/json;charset=UTF-8", result;
        int status = 200;
        byte[] out;
        try {
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            // String.valueOf turns a missing header into "null", which matches neither body type,
            // so the body is then ignored.
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Object[] file = null;
            if (contentType.startsWith("multipart/form-data")) {
                file = multipart(body, contentType, p);
            } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, UTF8), p);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            if (path.equals(API)) {
                Map<String, Object> envelope;
                try {
                    Object data;
                    synchronized (this) {
                        data = call(need(p, "method"), p, file, base);
                    }
                    envelope = data == null ? map("statusCode", OK, "statusStr", "请求成功")
                            : map("statusCode", OK, "statusStr", "请求成功", "data", data);
                } catch (Fail f) {
                    envelope = map("statusCode", f.code, "statusStr", f.getMessage());
                }
                result = (String) envelope.get("statusCode") + " " + envelope.get("statusStr");
                out = json(envelope).getBytes(UTF8);
            } else if (path.equals("/hello")) {
                List<Object> list;
                synchronized (this) {
                    list = comics.stream().filter(c -> p.get("news") == null || c[0].equals(p.get("news")))
                            .map(c -> map("name", c[1], "last_update_chapter_name", c[2])).collect(toList());
                }
                out = json(map("statusCode", OK, "statusStr", "请求成功", "listData", list)).getBytes(UTF8);
                result = list.size() + " rows";
            } else {
                synchronized (this) {
                    out = files.get(path);
                }
                status = out == null ? 404 : 200;
                type = out == null ? "text/plain;charset=UTF-8" : path.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : path.endsWith(".png") ? "image/png" : "image/jpeg";
                out = out == null ? "not found".getBytes(UTF8) : out;
                result = status + ", " + out.length + " bytes";
            }
        } catch (RuntimeException e) {
            status = 500;
            out = String.valueOf(e).getBytes(UTF8);
            type = "text/plain;charset=UTF-8";
            result = "500 " + e;
        }
        System.out.println(LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")) + " "
                + ex.getRequestMethod() + " " + path + (p.isEmpty() ? "" : " " + p) + " -> " + result);
        ex.getResponseHeaders().set("Content-Type", type);
        // HttpServer reads a length of 0 as a chunked body, so an empty body is sent as -1,
        // meaning none.
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        ex.close();
    }

    private static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                // The first value of a key wins, so query parameters beat body fields; a pair
                // without = gets the empty string.
                if (!key.isEmpty() && !p.containsKey(key)) {
                    p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (Exception e) {
                // a malformed pair is left out
            }
        }
    }

    /** Puts the text fields into p; answers the part "faceimg" as {file name, bytes}, or null. */
    private static Object[] multipart(byte[] body, String contentType, Map<String, String> p) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) {
            return null;
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(UTF8);
        Object[] file = null;
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            // start skips the delimiter and its CRLF, and the part's data ends two bytes before
            // the next delimiter, dropping the CRLF that precedes it. The closing delimiter has no
            // next one, which ends the loop.
            int start = at + delimiter.length + 2, next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, UTF8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            boolean named = name.find();
            if (named && !fileName.find()) {
                if (!p.containsKey(name.group(1))) {
                    p.put(name.group(1), new String(data, UTF8));
                }
            } else if (named && name.group(1).equals("faceimg")) {
                // File parts other than faceimg are dropped, and a second faceimg replaces the
                // first.
                file = new Object[]{fileName.group(1), data};
            }
            at = next;
        }
        return file;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A small app package: a zip holding a text entry that names the version. */
    private static byte[] apk(String version) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(("courier app " + version + " (stand-in package)\n").getBytes(UTF8));
            zip.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        json(v, sb);
        return sb.toString();
    }

    private static void json(Object v, StringBuilder sb) {
        if (v == null || v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map || v instanceof Collection) {
            boolean isMap = v instanceof Map;
            String sep = "";
            sb.append(isMap ? '{' : '[');
            for (Object o : isMap ? ((Map<?, ?>) v).entrySet() : (Collection<?>) v) {
                sb.append(sep);
                if (isMap) {
                    json(String.valueOf(((Map.Entry<?, ?>) o).getKey()), sb);
                    sb.append(':');
                    o = ((Map.Entry<?, ?>) o).getValue();
                }
                json(o, sb);
                sep = ",";
            }
            sb.append(isMap ? '}' : ']');
        } else {
            for (char c : ('"' + String.valueOf(v).replace("\\", "\\\\").replace("\"", "\\\"") + '"').toCharArray()) {
                sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
    }
}
