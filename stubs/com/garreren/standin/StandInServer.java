// STAND-IN (stubs/, named in README.md): not part of the SDK; see the summary below.
package com.garreren.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yougu.base.util.CryptoUtil;
import com.yougu.base.util.Util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/// <summary>
/// STAND-IN for the SDK's server (README, stubs/), which can't be had here. It listens on a free loopback
/// port and points the JVM's http.proxyHost/http.proxyPort at itself, so the code's fixed URLs reach it unchanged.
/// It keeps everything in memory and computes each answer from the request: its clock, accounts and
/// passwords, the verify codes it "sends" (printed, as the SMS they stand for), QR-login scans, ID cards
/// and orders.
/// </summary>
public class StandInServer implements HttpHandler
{
    /// Seconds the server's clock runs ahead of this machine's
    public long ClockOffset = 0;
    /// Channels whose before-pay check is on
    public final Set<String> BeforePayChannels = new HashSet<>();
    /// Each game's pay key, by game id
    public final Map<String, String> PayKeys = new HashMap<>();
    /// The last verify code sent to each phone
    public final Map<String, String> Codes = new HashMap<>();
    /// The path of each request received, in order
    public final List<String> Requests = new ArrayList<>();

    private final Map<String, String[]> accounts = new HashMap<>(); // phone -> { uid, password MD5 }
    private final Map<String, String> wxUsers = new HashMap<>(); // login UUID -> uid
    private final Set<String> scanned = new HashSet<>();
    private final Map<String, LocalDate> idCards = new HashMap<>(); // logintype:uid -> birth date
    private final Map<String, Boolean> orders = new HashMap<>(); // order id -> paid
    private final Random random = new Random();
    private int lastID = 10000;
    private HttpServer server;

    public static StandInServer Start() throws IOException
    {
        StandInServer standIn = new StandInServer();
        standIn.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        standIn.server.createContext("/", standIn);
        standIn.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.server.getAddress().getPort()));
        return standIn;
    }

    public void Stop()
    {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public long Now()
    {
        return System.currentTimeMillis() / 1000 + ClockOffset;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException
    {
        Map<String, String> q = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&"))
        {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String path = exchange.getRequestURI().getPath();
        Requests.add(path);
        String answer = path.startsWith("/pay/callback/") ? PayNotice(q) : Answer(path, q);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer.equals("not found") ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    private String Answer(String path, Map<String, String> q)
    {
        String phone = q.get("username");
        String[] account = phone == null ? null : accounts.get(phone);
        switch (path)
        {
            case "/api/gettimestamp":
                return String.valueOf(Now());
            case "/account/BeforePay":
                return Status(BeforePayChannels.contains(q.get("channel")) ? 1 : 0, null, null);
            case "/account/sendcode":
                String code = String.format("%06d", random.nextInt(1000000));
                Codes.put(q.get("phone"), code);
                System.out.println("[stand-in SMS] verify code for " + q.get("phone") + ": " + code);
                return Status(1, null, null);
            case "/account/login":
                return account != null && account[1].equals(q.get("password")) ? Status(1, account[0], null) : Status(-1, null, "账号或密码错误");
            case "/account/changepass":
                if (account == null || !account[1].equals(q.get("password")))
                {
                    return Status(-1, null, "账号或原密码错误");
                }
                account[1] = q.get("newpassword");
                return Status(1, account[0], null);
            case "/account/regist":
            case "/account/bind":
            case "/account/restorepass":
                if (Util.StringIsNullOrEmpty(q.get("code")) || !q.get("code").equals(Codes.get(phone)))
                {
                    return Status(-2, null, "验证码错误");
                }
                if (path.equals("/account/restorepass"))
                {
                    if (account == null)
                    {
                        return Status(-4, null, "账号不存在");
                    }
                    account[1] = q.get("password");
                    Codes.remove(phone);
                    return Status(1, account[0], null);
                }
                if (account != null)
                {
                    return Status(-3, null, "手机号已注册");
                }
                Codes.remove(phone);
                String uid = path.equals("/account/bind") ? q.get("uid") : String.valueOf(++lastID);
                accounts.put(phone, new String[] { uid, q.get("password") });
                return Status(1, uid, null);
            case "/account/wxscan":
                if (!wxUsers.containsKey(q.get("uuid")))
                {
                    wxUsers.put(q.get("uuid"), String.valueOf(++lastID));
                }
                scanned.add(q.get("uuid"));
                return "confirmed";
            case "/account/wxcheck":
                return scanned.remove(q.get("uuid")) ? Status(1, wxUsers.get(q.get("uuid")), null) : Status(0, null, null);
            case "/account/setidcard":
                return SetIDCard(q);
            case "/account/checkidcardbygame":
                if (!Token(q, q.get("gid")))
                {
                    return Status(-100, null, "token错误");
                }
                LocalDate birth = idCards.get(q.get("logintype") + ":" + q.get("uid"));
                return birth == null ? Status(-200, null, "未实名认证") : Age(birth);
            case "/pay/create":
                String key = PayKeys.get(q.get("gid"));
                if (key == null || !CryptoUtil.MD5(q.get("gid") + q.get("pid") + q.get("uid") + q.get("productid") + q.get("price") + q.get("time") + key).equals(q.get("sign")))
                {
                    return Status(-100, null, "签名错误");
                }
                String orderID = "GS" + (++lastID);
                orders.put(orderID, false);
                return Status(1, orderID, null);
            case "/pay/check":
                return Status(Boolean.TRUE.equals(orders.get(q.get("orderid"))) ? 1 : 0, null, null);
            default:
                return "not found";
        }
    }

    /// The store's notice that an order was paid
    private String PayNotice(Map<String, String> q)
    {
        if (!orders.containsKey(q.get("orderid")))
        {
            return "fail";
        }
        orders.put(q.get("orderid"), true);
        return "success";
    }

    private String SetIDCard(Map<String, String> q)
    {
        String idcard = q.get("idcard");
        String idname = q.get("idname");
        if (!Token(q, idcard + idname))
        {
            return Status(-100, null, "token错误");
        }
        if (idname == null || !idname.matches("[\\u4e00-\\u9fa5·]{2,15}"))
        {
            return Status(-10, null, "姓名格式错误");
        }
        LocalDate birth = null;
        if (idcard != null && idcard.matches("\\d{17}[\\dXx]"))
        {
            try
            {
                birth = LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            }
            catch (RuntimeException e)
            {
                birth = null;
            }
        }
        if (birth == null || birth.isAfter(Today()))
        {
            return Status(-50, null, "身份证号错误");
        }
        idCards.put(q.get("logintype") + ":" + q.get("uid"), birth);
        return Age(birth);
    }

    /// The token PlatformBase sends: MD5 of logintype, uid, the call's own values and time
    private boolean Token(Map<String, String> q, String values)
    {
        return CryptoUtil.MD5(q.get("logintype") + q.get("uid") + values + q.get("time")).equals(q.get("token"));
    }

    private String Age(LocalDate birth)
    {
        int age = Period.between(birth, Today()).getYears();
        return age >= 18 ? Status(1, null, null) : "{\"status\":2,\"data\":" + age + "}";
    }

    private LocalDate Today()
    {
        return Instant.ofEpochSecond(Now()).atZone(ZoneId.of("Asia/Shanghai")).toLocalDate();
    }

    private static String Status(int status, String data, String msg)
    {
        return "{\"status\":" + status + (data == null ? "" : ",\"data\":\"" + data + "\"") + (msg == null ? "" : ",\"msg\":\"" + msg + "\"") + "}";
    }
}
