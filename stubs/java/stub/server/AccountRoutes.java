package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the account server of cn.wo.account.UnicomAccount (the paths under /cuuser) and for
 * the carrier gateway that one-key login asks for the device's number (/gateway). It keeps the
 * accounts registered with it, the SMS and e-mail codes it sent, the tokens it handed out, the
 * WeChat, QQ and Weibo ids linked to accounts and a points record per account, and answers each
 * call from those and the request. Nothing is really sent: {@link #sms} and {@link #mail} read
 * what the phone or the mailbox would have received. The gateway knows the number of the line the
 * device is on, {@link #lineNumber}, set by whoever runs it; with none it finds no number. Answers
 * are {"code":200,"msg":..,"data":..}; other codes say what was wrong (400 input, 401 credentials,
 * 404 no such account, 409 already taken).
 */
public final class AccountRoutes {

    /** The number of the device's line, as the carrier gateway sees it; null when there is none. */
    public static volatile String lineNumber;

    /** The logo URL of the client's login config; empty for none. */
    public static volatile String logoUrl = "";

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, String> mailCodes = new HashMap<>();
    private static final Map<String, String> accessTokens = new HashMap<>();
    private static final Map<String, String> refreshTokens = new HashMap<>();
    private static final Map<String, String> bindSessions = new HashMap<>();
    private static final Map<String, String> linkedIds = new HashMap<>();
    private static final Map<String, String> gatewaySessions = new HashMap<>();
    private static final Map<String, String> oneKeyTokens = new HashMap<>();
    private static final Random random = new Random();

    /** registerWay: 1 mobile, 2 e-mail, 3 user name, 4 one-key, 5 WeChat, 6 QQ, 7 Weibo, 8 guest. */
    private static final class Account {
        final String uid = String.valueOf(100000 + accounts.size());
        String mobile, email, userName, nickName, password, headIco, registerWay;
        byte[] headIcoBytes;
        int experience;
        final List<Map<String, Object>> points = new ArrayList<>();

        Account(String registerWay) {
            this.registerWay = registerWay;
            this.nickName = "用户" + uid;
            accounts.put(uid, this);
        }

        Map<String, Object> info() {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("uid", uid);
            info.put("mobile", mobile);
            info.put("nickName", nickName);
            info.put("userName", userName);
            info.put("headIco", headIco);
            info.put("registerWay", registerWay);
            return info;
        }
    }

    static void register(StubServer server) {
        server.route("/cuuser/", AccountRoutes::serve);
        server.route("/gateway/", AccountRoutes::gateway);
    }

    /** The last SMS code sent to this number, as the phone received it. */
    public static synchronized String sms(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The last code mailed to this address. */
    public static synchronized String mail(String email) {
        return mailCodes.get(email);
    }

    private static synchronized MockResponse serve(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().substring("/cuuser".length());
        String host = "http://" + request.getHeader("Host");
        if (path.startsWith("/clause/")) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body><h1>" + (path.endsWith("1") ? "用户服务协议" : "隐私保护协议") + "</h1></body></html>");
        }
        if (path.startsWith("/user/headIco/")) {
            Account account = accounts.get(path.substring("/user/headIco/".length()));
            if (account == null || account.headIcoBytes == null) return new MockResponse().setResponseCode(404);
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(account.headIcoBytes));
        }
        boolean forClient = path.startsWith("/cuauth/") && !path.equals("/cuauth/logout") || path.equals("/client/getLoginInfo");
        if (forClient && empty(url.queryParameter("clientId"))) {
            return reply(401, "clientId无效", null);
        }
        switch (path) {
            case "/client/getLoginInfo":
                return reply(200, "成功", loginInfo(host));
            case "/cuauth/smscode":
                return sendCode(smsCodes, url.queryParameter("mobile"), isMobile(url.queryParameter("mobile")));
            case "/cuauth/sendEmailCode": {
                String email = url.queryParameter("email");
                boolean reset = "2".equals(url.queryParameter("emailType"));
                if (reset && find(email) == null) return reply(404, "邮箱未注册", null);
                return sendCode(mailCodes, email, email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"));
            }
            case "/cuauth/smslogin": {
                String mobile = url.queryParameter("mobile");
                if (!takeCode(smsCodes, mobile, url.queryParameter("code"))) return reply(400, "验证码错误", null);
                Account account = find(mobile);
                if (account == null) {
                    account = new Account("1");
                    account.mobile = mobile;
                }
                return reply(200, "登录成功", login(account));
            }
            case "/cuauth/accountLogin": {
                Account account = find(url.queryParameter("username"));
                if (account == null || account.password == null || !account.password.equals(url.queryParameter("password"))) {
                    return reply(401, "账号或密码错误", null);
                }
                return signIn(account);
            }
            case "/cuauth/mobileRegister":
            case "/cuauth/emailRegister":
            case "/cuauth/usernameRegister":
                return registerAccount(path, url);
            case "/cuauth/modifyPwdByMobile":
            case "/cuauth/modifyPwdByEmail": {
                boolean byMobile = path.endsWith("Mobile");
                String to = url.queryParameter(byMobile ? "mobile" : "email");
                Account account = find(to);
                if (account == null) return reply(404, "账号不存在", null);
                if (!takeCode(byMobile ? smsCodes : mailCodes, to, url.queryParameter("code"))) return reply(400, "验证码错误", null);
                if (empty(url.queryParameter("password"))) return reply(400, "密码不能为空", null);
                account.password = url.queryParameter("password");
                return reply(200, "密码已重置", null);
            }
            case "/cuauth/visitorLogin": {
                Account guest = new Account("8");
                guest.nickName = "游客" + guest.uid;
                return reply(200, "登录成功", login(guest));
            }
            case "/cuauth/wechatLogin":
                return linked("wechat", url.queryParameter("code"), "5");
            case "/cuauth/qqLogin":
                return empty(url.queryParameter("qqToken")) ? reply(401, "QQ授权无效", null) : linked("qq", url.queryParameter("qqOpenId"), "6");
            case "/cuauth/weiboLogin":
                return empty(url.queryParameter("weiboToken")) ? reply(401, "微博授权无效", null) : linked("weibo", url.queryParameter("weiboUid"), "7");
            case "/cuauth/bindMobile": {
                String uid = url.queryParameter("uid");
                String mobile = url.queryParameter("mobile");
                Account account = accounts.get(uid);
                if (account == null || bindSessions.get(uid) == null || !bindSessions.get(uid).equals(url.queryParameter("randomStr"))) {
                    return reply(401, "绑定会话无效", null);
                }
                if (!takeCode(smsCodes, mobile, url.queryParameter("smscode"))) return reply(400, "验证码错误", null);
                if (find(mobile) != null) return reply(409, "手机号已绑定其他账号", null);
                bindSessions.remove(account.uid);
                account.mobile = mobile;
                return reply(200, "绑定成功", login(account));
            }
            case "/cuauth/logout":
                accessTokens.remove(url.queryParameter("access_token"));
                return reply(200, "已退出", null);
            case "/cuauth/token": {
                String uid = refreshTokens.remove(url.queryParameter("refreshToken"));
                if (uid == null || !"refresh_token".equals(url.queryParameter("grantType"))) return reply(401, "refresh_token无效", null);
                return reply(200, "成功", tokens(accounts.get(uid)));
            }
            case "/unity/accessToken": {
                String session = UUID.randomUUID().toString();
                gatewaySessions.put(session, "");
                return reply(200, "成功", host + "/gateway/auth?session=" + session);
            }
            case "/unity/decryptData": {
                String mobile = gatewaySessions.remove(url.queryParameter("data"));
                if (empty(mobile)) return reply(400, "取号数据无效", null);
                String token = UUID.randomUUID().toString();
                oneKeyTokens.put(token, mobile);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("mobile", mobile);
                data.put("accessToken", token);
                return reply(200, "成功", data);
            }
            case "/cuauth/oneKeyLogin": {
                String mobile = oneKeyTokens.remove(url.queryParameter("accessToken"));
                if (mobile == null) return reply(401, "一键登录凭证无效", null);
                Account account = find(mobile);
                if (account == null) {
                    account = new Account("4");
                    account.mobile = mobile;
                }
                return reply(200, "登录成功", login(account));
            }
            default:
                return signedIn(path, url, request, host);
        }
    }

    /** The calls that need an access token. */
    private static MockResponse signedIn(String path, HttpUrl url, RecordedRequest request, String host) {
        Account account = accounts.get(accessTokens.get(url.queryParameter("access_token")));
        if (account == null) return reply(401, "access_token无效", null);
        Map<String, Object> data = new LinkedHashMap<>();
        switch (path) {
            case "/user/getUserInfo":
                return reply(200, "成功", account.info());
            case "/user/updateUserInfo": {
                JsonObject body = new Gson().fromJson(request.getBody().readUtf8(), JsonObject.class);
                if (body == null || !body.has("nickName") || body.get("nickName").getAsString().isEmpty()) {
                    return reply(400, "昵称不能为空", null);
                }
                account.nickName = body.get("nickName").getAsString();
                return reply(200, "修改成功", null);
            }
            case "/user/modifyHeadIco": {
                byte[] body = request.getBody().readByteArray();
                String text = new String(body, StandardCharsets.ISO_8859_1);
                String boundary = request.getHeader("Content-Type").replaceAll(".*boundary=", "");
                int start = text.indexOf("\r\n\r\n") + 4;
                int end = text.indexOf("\r\n--" + boundary, start);
                if (!text.contains("name=\"headIco\"") || start < 4 || end < start) return reply(400, "未收到头像", null);
                account.headIcoBytes = Arrays.copyOfRange(body, start, end);
                account.headIco = host + "/cuuser/user/headIco/" + account.uid;
                return reply(200, "上传成功", null);
            }
            case "/experience/getUserExperience":
                data.put("experience", account.experience);
                return reply(200, "成功", data);
            case "/integral/getUserIntegral": {
                int sum = 0;
                for (Map<String, Object> record : account.points) sum += (Integer) record.get("integral");
                data.put("integral", sum);
                return reply(200, "成功", data);
            }
            case "/integral/getUserIntegralList":
                return reply(200, "成功", pointsPage(account, new Gson().fromJson(request.getBody().readUtf8(), JsonObject.class)));
            default:
                return reply(404, "无此接口", null);
        }
    }

    private static MockResponse gateway(RecordedRequest request) {
        synchronized (AccountRoutes.class) {
            String session = request.getRequestUrl().queryParameter("session");
            Map<String, Object> answer = new LinkedHashMap<>();
            if (session == null || !"".equals(gatewaySessions.get(session))) {
                answer.put("result", 1);
                answer.put("msg", "取号会话无效");
            } else if (lineNumber == null) {
                answer.put("result", 2);
                answer.put("msg", "未检测到本机号码");
            } else {
                gatewaySessions.put(session, lineNumber);
                answer.put("result", 0);
                answer.put("data", session);
            }
            return StubServer.json(answer);
        }
    }

    private static Map<String, Object> loginInfo(String host) {
        Map<String, Object> data = new LinkedHashMap<>();
        List<Map<String, String>> clauses = new ArrayList<>();
        String[] names = {"用户服务协议", "隐私保护协议"};
        for (int i = 0; i < names.length; i++) {
            Map<String, String> clause = new LinkedHashMap<>();
            clause.put("clauseName", names[i]);
            clause.put("clauseUrl", host + "/cuuser/clause/" + (i + 1));
            clauses.add(clause);
        }
        data.put("clauses", clauses);
        // Bit numbers. loginWay (SMS screen): 1 SMS, 5 one-key, 6 WeChat, 7 QQ. loginWay1 (password
        // screen): 2, 3, 4 the password kinds, 8 guest, 9 Weibo. findPwdWay: 1 mobile, 2 e-mail.
        // registWay: 1 mobile, 2 user name, 3 e-mail.
        data.put("loginWay", "1,5,6,7");
        data.put("loginWay1", "2,3,4,8,9");
        data.put("findPwdWay", "1,2");
        data.put("registWay", "1,2,3");
        data.put("logoUrl", logoUrl);
        data.put("color", "red");
        return data;
    }

    private static MockResponse sendCode(Map<String, String> codes, String to, boolean valid) {
        if (!valid) return reply(400, "号码或地址格式错误", null);
        codes.put(to, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        return reply(200, "验证码已发送", null);
    }

    private static boolean takeCode(Map<String, String> codes, String to, String code) {
        return to != null && code != null && code.equals(codes.get(to)) && codes.remove(to) != null;
    }

    private static MockResponse registerAccount(String path, HttpUrl url) {
        String password = url.queryParameter("password");
        String guestToken = url.queryParameter("access_token");
        String name;
        String way;
        if (path.endsWith("mobileRegister")) {
            name = url.queryParameter("mobile");
            if (!takeCode(smsCodes, name, url.queryParameter("code"))) return reply(400, "验证码错误", null);
            way = "1";
        } else if (path.endsWith("emailRegister")) {
            name = url.queryParameter("email");
            if (!takeCode(mailCodes, name, url.queryParameter("code"))) return reply(400, "验证码错误", null);
            way = "2";
        } else {
            name = url.queryParameter("username");
            way = "3";
        }
        if (empty(name) || empty(password)) return reply(400, "账号和密码不能为空", null);
        if (find(name) != null) return reply(409, "该账号已注册", null);
        Account account;
        if (empty(guestToken)) {
            account = new Account(way);
        } else {
            account = accounts.get(accessTokens.get(guestToken));
            if (account == null || !"8".equals(account.registerWay)) return reply(401, "只有游客账号可以升级", null);
            account.registerWay = way;
        }
        if (way.equals("1")) account.mobile = name;
        else if (way.equals("2")) account.email = name;
        else account.userName = name;
        account.password = password;
        return reply(200, empty(guestToken) ? "注册成功" : "升级成功", null);
    }

    /** A WeChat, QQ or Weibo identity: signs in its account, which is made on first use. */
    private static MockResponse linked(String kind, String id, String registerWay) {
        if (empty(id)) return reply(401, "授权信息无效", null);
        Account account = accounts.get(linkedIds.get(kind + ":" + id));
        if (account == null) {
            account = new Account(registerWay);
            linkedIds.put(kind + ":" + id, account.uid);
        }
        return signIn(account);
    }

    /** Signs in an account that has a mobile number; one without gets a session to bind one. */
    private static MockResponse signIn(Account account) {
        if (account.mobile != null) return reply(200, "登录成功", login(account));
        String randomStr = UUID.randomUUID().toString().replace("-", "");
        bindSessions.put(account.uid, randomStr);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("toBindMobile", true);
        data.put("uid", account.uid);
        data.put("randomStr", randomStr);
        return reply(200, "请绑定手机号", data);
    }

    /** Each sign-in earns 10 points and 10 experience. */
    private static Map<String, Object> login(Account account) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("type", "1");
        record.put("integral", 10);
        record.put("desc", "登录奖励");
        record.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        account.points.add(0, record);
        account.experience += 10;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("toBindMobile", false);
        data.put("userInfo", account.info());
        data.put("accessTokenInfo", tokens(account));
        return data;
    }

    private static Map<String, Object> tokens(Account account) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, account.uid);
        refreshTokens.put(refresh, account.uid);
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("access_token", access);
        token.put("expires_in", 7200);
        token.put("refresh_token", refresh);
        return token;
    }

    /** One page of the points record, newest first, filtered by type and time when asked. */
    private static Map<String, Object> pointsPage(Account account, JsonObject query) {
        int pageNo = Math.max(1, query.get("pageNo").getAsInt());
        int pageSize = Math.max(1, query.get("pageSize").getAsInt());
        List<Map<String, Object>> matching = new ArrayList<>();
        for (Map<String, Object> record : account.points) {
            String time = (String) record.get("time");
            if (query.has("type") && !query.get("type").getAsString().equals(record.get("type"))) continue;
            if (query.has("beginTime") && time.compareTo(query.get("beginTime").getAsString()) < 0) continue;
            if (query.has("endTime") && time.compareTo(query.get("endTime").getAsString()) > 0) continue;
            matching.add(record);
        }
        int from = Math.min(matching.size(), (pageNo - 1) * pageSize);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", matching.size());
        data.put("pageNo", pageNo);
        data.put("pageSize", pageSize);
        data.put("list", matching.subList(from, Math.min(matching.size(), from + pageSize)));
        return data;
    }

    private static Account find(String name) {
        if (empty(name)) return null;
        for (Account account : accounts.values()) {
            if (name.equals(account.mobile) || name.equals(account.email) || name.equals(account.userName)) return account;
        }
        return null;
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static MockResponse reply(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return StubServer.json(body);
    }
}
