package cashreward.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the cash reward page's real server: one user's state in memory,
 * every answer computed from it and the request. Amounts are kept in cents.
 */
public class CashRewardServer {

    private static final int[] NODES = {30, 50, 80, 100, 200, 500, 1000};
    private static final String[][] TASKS = {
            {"share_page", "Share the page with a friend", ""},
            {"browse_deals", "Browse today's deals", "/task/deals"},
            {"visit_store", "Visit the flagship store", "/task/store"},
            {"invite_friend", "Invite a friend to sign in", ""},
            {"follow_shop", "Follow the shop", "/task/follow"}};
    private static final String[] GOODS = {"Thermos cup", "Desk lamp", "Phone stand", "Travel bag",
            "Notebook", "Sun hat"};
    private static final int PRODUCTS = 30, PAGE_SIZE = 10, GIFT = 100, MIN_EXCHANGE = 10,
            EXCHANGES_A_DAY = 3, BONUS_FROM = 100, BONUS = 20, TASK_REWARD = 5, INVITE_REWARD = 50;

    private final HttpServer http;
    private LocalDate today, canExchangeShown, exchangeDay;
    private List<LocalDate> signed;
    private int redBag, cash, node, exchanges;
    private boolean remind;
    private Set<String> invites, done;
    private Map<String, Integer> helps;

    private CashRewardServer(HttpServer http) {
        this.http = http;
        reset();
    }

    public static CashRewardServer start(int port) {
        // without it each answer waits ~40 ms for the client's delayed ACK
        System.setProperty("sun.net.httpserver.nodelay", "true");
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            CashRewardServer server = new CashRewardServer(http);
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        CashRewardServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Cash reward server stand-in at " + server.getHost());
    }

    public String getHost() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void reset() {
        today = LocalDate.now();
        canExchangeShown = exchangeDay = null;
        signed = new ArrayList<>();
        redBag = GIFT;
        cash = node = exchanges = 0;
        remind = false;
        invites = new HashSet<>();
        done = new HashSet<>();
        helps = new HashMap<>();
    }

    public synchronized void nextDay() {
        today = today.plusDays(1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] out;
        if (path.startsWith("img/")) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64; i++) {
                image.setRGB(i % 8, i / 8, path.hashCode() & 0xFFFFFF);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            out = png.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            JSONObject body = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject answer;
            try {
                synchronized (this) {
                    answer = obj("code", "0", "message", "", "result", answer(path, body == null ? new JSONObject() : body));
                }
            } catch (IllegalStateException e) {
                answer = obj("code", "1", "message", e.getMessage());
            }
            out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private JSONObject answer(String function, JSONObject body) {
        if (!signed.isEmpty() && signed.get(signed.size() - 1).isBefore(today.minusDays(1))) {
            signed.clear();
        }
        if (!today.equals(exchangeDay)) {
            exchangeDay = today;
            exchanges = 0;
        }
        return switch (function) {
            case "home" -> home(body.getString("inviteCode"));
            case "products" -> products(body.getIntValue("page"));
            case "bindSocial" -> bindSocial(body.getString("socialCode"));
            case "sign" -> sign();
            case "remind" -> remind(body.getIntValue("nodeIndex"), body.getBooleanValue("open"));
            case "exchangePage" -> exchangePage();
            case "exchange" -> exchange();
            case "cashOut" -> cashOut();
            case "doTask" -> doTask(body.getString("taskId"));
            default -> fail("Unknown request " + function);
        };
    }

    private JSONObject home(String inviteCode) {
        List<JSONObject> tasks = new ArrayList<>();
        for (String[] task : TASKS) {
            tasks.add(task(task));
        }
        JSONObject home = obj("ruleJump", getHost() + "/rule", "cashNode", node < NODES.length ? node + 1 : -1,
                "signedInfo", obj("signedDateList", signed.stream().map(LocalDate::toString).toList()),
                "totalMoney", yuan(cash), "todaySigned", signedToday(), "remind", remind,
                "remindTaskId", "sign_remind", "taskList", tasks,
                "shareInfo", obj("title", "Collect cash with me every day", "url", getHost() + "/share"),
                "floatingEntity", obj("icon", getHost() + "/img/float_2x.png", "jump", getHost() + "/float"),
                "taskTip", taskTip());
        if (inviteCode != null && !inviteCode.isEmpty() && invites.add(inviteCode)) {
            redBag += INVITE_REWARD;
            home.putAll(obj("popupType", "POPUP_AMOUNT", "amountYuan", yuan(INVITE_REWARD)));
        } else if (redBag >= MIN_EXCHANGE && !today.equals(canExchangeShown)) {
            canExchangeShown = today;
            home.putAll(obj("popupType", "POPUP_CAN_EXCHANGE", "amountYuan", yuan(redBag), "exchangeBorder", border()));
        }
        return home;
    }

    private JSONObject products(int page) {
        if (page < 1) {
            fail("No such page");
        }
        List<JSONObject> products = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, PRODUCTS); i++) {
            products.add(obj("skuId", String.valueOf(1000 + i),
                    "name", GOODS[i % GOODS.length] + ", style " + (i / GOODS.length + 1),
                    "price", yuan(990 + 250 * i), "image", getHost() + "/img/sku_" + i + ".png",
                    "jump", getHost() + "/item/" + (1000 + i)));
        }
        return obj("page", page, "hasMore", page * PAGE_SIZE < PRODUCTS, "products", products);
    }

    private JSONObject bindSocial(String code) {
        if (code == null || code.isEmpty()) {
            fail("The share code is missing");
        }
        return obj("popupType", "POPUP_NO_SEE", "socialNode", String.valueOf(helps.merge(code, 1, Integer::sum)));
    }

    private JSONObject sign() {
        if (signedToday()) {
            fail("You have already signed in today");
        }
        if (signed.size() == 7) {
            signed.clear();
        }
        signed.add(today);
        int day = signed.size(), signCash = 10 * day, extra = day == 5 ? 50 : day == 7 ? 100 : 0;
        redBag += signCash + extra;
        return obj("signCash", yuan(signCash), "nextDayTip", "Sign in tomorrow for ¥" + yuan(10 * (day % 7 + 1)),
                "extraReward", obj("times", day, "redPack", extra > 0 ? yuan(extra) : ""),
                "popupType", day == 3 ? "POPUP_THREE_TIME" : day == 5 ? "POPUP_EXTRA_REWARD"
                        : day == 7 ? "POPUP_EXTRA_RED_BAG" : "POPUP_SIGN_RED_BAG");
    }

    private JSONObject remind(int nodeIndex, boolean open) {
        if (nodeIndex < 1 || nodeIndex > NODES.length) {
            fail("There is no cash-out step " + nodeIndex);
        }
        remind = open;
        return obj("nodeIndex", nodeIndex, "remind", open);
    }

    private JSONObject exchangePage() {
        boolean all = node >= NODES.length;
        int need = all ? 0 : NODES[node];
        return obj("totalMoney", yuan(cash), "cashNode", all ? "-1" : String.valueOf(node + 1),
                "cashNodeAmount", yuan(need), "cashOutStatus", all ? "4" : cash >= need ? "1" : remind ? "3" : "2",
                "cashOutStatusTip", all ? "All steps cashed out"
                        : cash >= need ? "Ready to cash out" : "¥" + yuan(need - cash) + " to go",
                "toExchangeRedbagAmount", yuan(redBag),
                "exchangeStatusTip", (EXCHANGES_A_DAY - exchanges) + " exchanges left today",
                "canExchangeTimes", String.valueOf(EXCHANGES_A_DAY), "hadExchangeTimes", String.valueOf(exchanges),
                "bagExpiryDate", today.plusDays(7).toString());
    }

    private JSONObject exchange() {
        if (exchanges >= EXCHANGES_A_DAY) {
            fail("No exchanges left today");
        }
        if (redBag < MIN_EXCHANGE) {
            fail("Collect at least ¥" + yuan(MIN_EXCHANGE) + " of red bags to exchange");
        }
        int amount = redBag, bonus = amount >= BONUS_FROM ? BONUS : 0;
        redBag = 0;
        cash += amount + bonus;
        exchanges++;
        return bonus > 0
                ? obj("popupType", "POPUP_CASH_AND_EXCHANGE", "amountYuan", yuan(amount), "extraBonusYuan", yuan(bonus))
                : obj("popupType", "POPUP_EXCHANGE_SUCCESS", "amountYuan", yuan(amount), "exchangeBorder", border());
    }

    private JSONObject cashOut() {
        if (node >= NODES.length) {
            fail("Every cash-out step is done");
        }
        if (cash < NODES[node]) {
            fail("Your balance ¥" + yuan(cash) + " is below ¥" + yuan(NODES[node]) + ", keep collecting");
        }
        int paid = NODES[node++];
        cash -= paid;
        return node < NODES.length
                ? obj("popupType", "POPUP_CONTINUE", "extraBonusYuan", yuan(NODES[node]),
                "remindTip", "Turn on the reminder so you don't miss a day")
                : obj("popupType", "POPUP_CASH_OUT_SUCCESS", "extraBonusYuan", yuan(paid));
    }

    private JSONObject doTask(String taskId) {
        for (String[] task : TASKS) {
            if (task[0].equals(taskId)) {
                if (!done.add(taskId)) {
                    fail("This task is already done");
                }
                redBag += TASK_REWARD;
                return obj("task", task(task), "taskTip", taskTip());
            }
        }
        return fail("There is no task " + taskId);
    }

    private JSONObject task(String[] task) {
        return obj("taskId", task[0], "taskName", task[1], "status", done.contains(task[0]) ? 1 : 0,
                "jump", task[2].isEmpty() ? null : getHost() + task[2], "share", task[2].isEmpty());
    }

    private String taskTip() {
        return done.size() + " of " + TASKS.length + " tasks done, each one adds ¥" + yuan(TASK_REWARD) + " in red bags";
    }

    private String border() {
        return exchanges < EXCHANGES_A_DAY ? yuan(MIN_EXCHANGE) : "";
    }

    private boolean signedToday() {
        return !signed.isEmpty() && signed.get(signed.size() - 1).equals(today);
    }

    private static String yuan(int cents) {
        return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
    }

    private static JSONObject fail(String message) {
        throw new IllegalStateException(message);
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject object = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }
}
