/*
 * Stand-in for the shop's server (the real one can't be had here): a small working server on this
 * machine's loopback, serving the calls the app makes under /business/ and /platform/. Its state
 * is kept in memory, loaded at start from a JSON data file (stubs/shop-data.json by default).
 * It is also the SMS gateway's stand-in: sendCode logs the code it sends.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class ShopServer {

    public static final String DEFAULT_DATA = "stubs/shop-data.json";

    /** Order states: paid and waiting to be verified (2, 4), verified (3), refund asked (5), refunded (6). */
    static final int PAID = 2, VERIFIED = 3, REFUND_ASKED = 5, REFUNDED = 6;
    /** Refund states, and settlement states: under review (1), settled (2), turned down (3). */
    static final int ASKED = 1, AGREED = 2, REFUSED = 3;

    public static class Store { public int storeId; public String name, address, logo; }
    public static class Account { public int storeAccountId; public String mobile, password; }
    public static class Contact { public String contact, gender, mobile, address; }
    public static class Product { public int productId; public String name; public int amount; public double price; }
    public static class Refund { public String applyTime, refundReason; public int state; }
    public static class Order {
        public int orderId, status; public String orderNo, avatar, userName, payTypeDesc, createTime, yhmdRemark, remark;
        public double orderPrice, hongBaoPrice, price; public boolean supportHongbao, supportDeliver;
        public Contact contactInfo; public List<Product> products; public String password, qrText; public Refund refund;
    }
    public static class Evaluation { public int id; public String avatar, name, time, content, reply; public Integer replyId; }
    public static class Settlement { public int billingId, status; public String applyTime, price, interval, statusDesc; }
    public static class Billing { public String start, end; }
    public static class Data {
        public Store store; public List<Account> accounts; public List<Order> orders; public List<Evaluation> evaluations;
        public List<Settlement> settlements; public Billing billing; public Map<String, String> pages;
    }

    private static final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Data data;
    private final HttpServer http;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, String> registrations = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;

    public ShopServer(String dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Data.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The base address the app takes in its system property jsw_shop.server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code the SMS gateway sent to this mobile, or null. */
    public synchronized String codeSentTo(String mobile) {
        return codes.get(mobile);
    }

    /** The push registration id sent with the last login of this mobile, or null. */
    public synchronized String registrationOf(String mobile) {
        return registrations.get(mobile);
    }

    public synchronized Order order(int orderId) {
        for (Order order : data.orders) {
            if (order.orderId == orderId) {
                return order;
            }
        }
        return null;
    }

    public synchronized Evaluation evaluation(int id) {
        for (Evaluation evaluation : data.evaluations) {
            if (evaluation.id == id) {
                return evaluation;
            }
        }
        return null;
    }

    public synchronized Settlement settlement(int billingId) {
        for (Settlement settlement : data.settlements) {
            if (settlement.billingId == billingId) {
                return settlement;
            }
        }
        return null;
    }

    public synchronized Account account(String mobile) {
        for (Account account : data.accounts) {
            if (account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange);
        parse(new String(body, StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        JsonObject reply;
        try {
            reply = answer(path, params, exchange);
        } catch (RuntimeException e) {
            reply = fail("参数错误");
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String path, Map<String, String> p, HttpExchange exchange) {
        if (path.equals("/platform/getWebContent")) {
            String page = data.pages.get(p.get("code"));
            return page == null ? fail("页面不存在") : ok(map("content", page));
        }
        if (!path.startsWith("/business/")) {
            return fail("接口不存在");
        }
        String call = path.substring("/business/".length());
        if (call.equals("sendCode")) {
            return sendCode(p.get("mobile"));
        }
        if (call.equals("login")) {
            return login(p.get("userName"), p.get("pwd"), p.get("type"), p.get("registrationId"));
        }
        Account account = sessions.get(exchange.getRequestHeaders().getFirst("token"));
        if (account == null
                || !String.valueOf(account.storeAccountId).equals(exchange.getRequestHeaders().getFirst("storeAccountId"))
                || !String.valueOf(data.store.storeId).equals(exchange.getRequestHeaders().getFirst("storeId"))) {
            return fail("INVALID_TOKEN");
        }
        switch (call) {
            case "getStatistical": return ok(statistics());
            case "getStoreInfo": return ok(data.store);
            case "getBusinessOrders": return ok(page(businessOrders(Integer.parseInt(p.get("status"))), p));
            case "getOrderDetail": return detail(order(Integer.parseInt(p.get("orderId"))), "订单不存在");
            case "validPwd": return detail(byPassword(p.get("pwd")), "验证码无效");
            case "confirm": return confirm(byPassword(p.get("pwd")));
            case "agreeRefund": return settleRefund(order(Integer.parseInt(p.get("id"))), AGREED);
            case "refuseRefund": return settleRefund(order(Integer.parseInt(p.get("id"))), REFUSED);
            case "getCanRefund": return ok(page(refunds(Integer.parseInt(p.get("status"))), p));
            case "getEvaluations": return ok(page(data.evaluations, p));
            case "replyEvaluation": return reply(evaluation(Integer.parseInt(p.get("commentId"))), p.get("content"));
            case "deleteReply": return deleteReply(p.get("replyId"));
            case "applyBilling": return ok(billing());
            case "submitApplyBilling": return submitBilling(p.get("billingId"));
            case "getSettlementApply": return ok(page(settlementRows(), p));
            case "storeResetPwd": return resetPassword(account, p.get("mobile"), p.get("pwd"), p.get("code"));
            default: return fail("接口不存在");
        }
    }

    private JsonObject sendCode(String mobile) {
        if (account(mobile) == null) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[SMS to " + mobile + "] 验证码 " + code);
        return ok(null);
    }

    private JsonObject login(String mobile, String pwd, String type, String registrationId) {
        Account account = account(mobile);
        if (account == null) {
            return fail("账号不存在");
        }
        if ("2".equals(type)) {
            if (pwd == null || !pwd.equals(codes.get(mobile))) {
                return fail("验证码错误");
            }
            codes.remove(mobile);
        } else if (!account.password.equals(pwd)) {
            return fail("密码错误");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        registrations.put(mobile, registrationId);
        return ok(map("storeId", data.store.storeId, "storeAccountId", account.storeAccountId, "token", token));
    }

    private JsonObject resetPassword(Account account, String mobile, String pwd, String code) {
        if (!account.mobile.equals(mobile)) {
            return fail("手机号与登录账号不符");
        }
        if (code == null || !code.equals(codes.get(mobile))) {
            return fail("验证码错误");
        }
        codes.remove(mobile);
        account.password = pwd;
        return ok(null);
    }

    private Map<String, Object> statistics() {
        int refunds = 0, today = 0;
        double volume = 0;
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (Order order : data.orders) {
            if (order.refund != null && order.refund.state == ASKED) {
                refunds++;
            }
            if (order.status != REFUNDED) {
                volume += order.price;
            }
            if (order.createTime.startsWith(date)) {
                today++;
            }
        }
        return map("orderCount", data.orders.size(), "refundOrderCount", refunds,
                "billingCount", data.settlements.size(), "transactionVolume", volume,
                "evaluationCount", data.evaluations.size(), "businessCount", today);
    }

    /** status -1 all, 1 verified, 2 waiting to be verified. */
    private List<Object> businessOrders(int status) {
        List<Object> rows = new ArrayList<>();
        for (Order order : data.orders) {
            boolean waiting = order.status == PAID || order.status == 4;
            if (status == -1 || (status == 1 && order.status == VERIFIED) || (status == 2 && waiting)) {
                rows.add(map("orderId", order.orderId, "avatar", order.avatar, "userName", order.userName,
                        "createTime", order.createTime, "price", order.price, "statusDesc", statusDesc(order)));
            }
        }
        return rows;
    }

    private static String statusDesc(Order order) {
        switch (order.status) {
            case VERIFIED: return "已验证";
            case REFUND_ASKED: return "退款中";
            case REFUNDED: return "已退款";
            default: return "未验证";
        }
    }

    /** status 1 all refund applications, 2 those still to decide, 3 those refunded. */
    private List<Object> refunds(int status) {
        List<Object> rows = new ArrayList<>();
        for (Order order : data.orders) {
            Refund refund = order.refund;
            if (refund != null && (status == 1 || (status == 2 && refund.state == ASKED) || (status == 3 && refund.state == AGREED))) {
                rows.add(map("orderId", order.orderId, "avatar", order.avatar, "name", order.userName,
                        "applyTime", refund.applyTime, "refundReason", refund.refundReason, "refundPrice", order.price));
            }
        }
        return rows;
    }

    private Order byPassword(String pwd) {
        for (Order order : data.orders) {
            if (order.password.equals(pwd) || order.qrText.equals(pwd)) {
                return order;
            }
        }
        return null;
    }

    private JsonObject detail(Order order, String notFound) {
        if (order == null) {
            return fail(notFound);
        }
        JsonObject json = gson.toJsonTree(order).getAsJsonObject();
        json.remove("password");
        json.remove("qrText");
        json.remove("refund");
        return ok(json);
    }

    /** data 1 when the order is verified now, 0 when it can't be (already verified or refunded). */
    private JsonObject confirm(Order order) {
        if (order == null) {
            return fail("验证码无效");
        }
        if (order.status != PAID && order.status != 4) {
            return ok(0);
        }
        order.status = VERIFIED;
        return ok(1);
    }

    private JsonObject settleRefund(Order order, int state) {
        if (order == null || order.refund == null || order.refund.state != ASKED) {
            return fail("没有待处理的退款申请");
        }
        order.refund.state = state;
        order.status = state == AGREED ? REFUNDED : PAID;
        return ok(null);
    }

    private JsonObject reply(Evaluation evaluation, String content) {
        if (evaluation == null) {
            return fail("评价不存在");
        }
        if (content == null || content.isEmpty()) {
            return fail("回复内容不能为空");
        }
        if (evaluation.replyId == null) {
            evaluation.replyId = nextId++;
        }
        evaluation.reply = content;
        return ok(null);
    }

    private JsonObject deleteReply(String replyId) {
        for (Evaluation evaluation : data.evaluations) {
            if (evaluation.replyId != null && String.valueOf(evaluation.replyId).equals(replyId)) {
                evaluation.replyId = null;
                evaluation.reply = null;
                return ok(null);
            }
        }
        return fail("回复不存在");
    }

    private String interval() {
        return data.billing.start + "至" + data.billing.end;
    }

    /** The current period, and the verified orders' total that a billing for it would ask for. */
    private Map<String, Object> billing() {
        double total = 0;
        for (Order order : data.orders) {
            if (order.status == VERIFIED) {
                total += order.price;
            }
        }
        return map("start", data.billing.start, "end", data.billing.end, "price", String.format("%.2f", total));
    }

    /** With a billingId, applies again for a turned-down settlement; without, for the current period. */
    private JsonObject submitBilling(String billingId) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if (billingId != null && !billingId.isEmpty()) {
            for (Settlement settlement : data.settlements) {
                if (String.valueOf(settlement.billingId).equals(billingId)) {
                    if (settlement.status != REFUSED) {
                        return fail("该结算不能重新申请");
                    }
                    settlement.status = ASKED;
                    settlement.applyTime = now;
                    return ok(null);
                }
            }
            return fail("结算不存在");
        }
        for (Settlement settlement : data.settlements) {
            if (settlement.interval.equals(interval()) && settlement.status != REFUSED) {
                return fail("本期已申请结算");
            }
        }
        Settlement settlement = new Settlement();
        settlement.billingId = nextId++;
        settlement.applyTime = now;
        settlement.price = (String) billing().get("price");
        settlement.interval = interval();
        settlement.status = ASKED;
        data.settlements.add(0, settlement);
        return ok(null);
    }

    private List<Settlement> settlementRows() {
        for (Settlement settlement : data.settlements) {
            settlement.statusDesc = settlement.status == ASKED ? "审核中" : settlement.status == AGREED ? "已结算" : "已驳回";
        }
        return data.settlements;
    }

    /** start is 1-based. */
    private static List<?> page(List<?> rows, Map<String, String> p) {
        int from = Math.min(Integer.parseInt(p.get("start")) - 1, rows.size());
        return rows.subList(from, Math.min(from + Integer.parseInt(p.get("length")), rows.size()));
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static JsonObject ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("message", "");
        reply.add("data", gson.toJsonTree(data));
        return reply;
    }

    private static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("message", message);
        reply.add("data", null);
        return reply;
    }

    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server on its own; the optional argument names another data file. */
    public static void main(String[] args) throws IOException {
        ShopServer server = new ShopServer(args.length > 0 ? args[0] : DEFAULT_DATA);
        System.out.println("shop server at " + server.baseUrl());
    }
}
