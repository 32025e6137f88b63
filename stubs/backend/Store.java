// Stands in for the app's backend, which can't be had: the in-memory state and the work behind each
// v1/ path that app/api/ApiService declares. Server puts it on HTTP. Runs and tests reach it through
// Server.store(): the hooks smsCode, approvePlace, rejectPlace, ship, track and sellOut, and the settings.
package backend;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class Store {
    /** Places and walkers are listed within RANGE metres; walkers meet within MEET metres. */
    static final double RANGE = 3000, MEET = 30;
    /** A walker shows on the map while his last point is younger than this (ms). */
    static final long RECENT = 60000;
    static final String UNREAD = "0000-00-00 00:00:00";
    static final int PAGE = 10;
    static final byte[] DEFAULT_IMAGE = png();

    /** Settings: the newest app version for init, and the rules below. */
    public int versionCode = 1;
    public String download = "", description = "";
    /** The newest version's package, served at /apk (404 while null); point download there. */
    public byte[] apk;
    public boolean force, maintenance;
    /** A pending place is approved this many seconds after its creation; below 0 only approvePlace does it. */
    public long approveSeconds = Long.getLong("backend.approveSeconds", 60);
    /** walkend drops (code 201) a walk shorter than this many seconds or with fewer than two points. */
    public long minWalkSeconds = Long.getLong("backend.minWalkSeconds", 60);

    /** A refusal: the envelope carries code and msg instead of data. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User { String id, mobile = "", nick, gender = "N", avatar = "", openKey, createdAt, updatedAt; int money; }
    static class Dog { String id, userId, nick, gender, avatar = "", fci, bornAt; double mileage; long duration; }
    static class Breed { String fci, name, otherName, letter; boolean hot; }
    static class Place { String id, userId, weekStart, weekEnd, timeStart, timeEnd, surrounding, status = "pending"; double lat, lon, radii; long createdAt; }
    static class Point { long at; double lat, lon; Integer placeId; }
    static class Walk { String id, userId; List<Dog> dogs; long start, end; double mileage; boolean active = true, shareClaimed;
        List<Point> points = new ArrayList<>(); List<Red> reds = new ArrayList<>(); Set<String> places = new HashSet<>(), met = new HashSet<>(); }
    static class Red { String id, userId, kind, description; int money; List<Dog> meetDogs; boolean opened; }
    static class Notice { String id, userId, content, readAt = UNREAD; long at; }
    static class Good { String id, name, content; int price, originalPrice, total, sold; }
    static class Address { String id, name, mobile, address, detail; }
    static class Exchange { String id, userId, expressType = "N", expressTypeName = "", expressNumber = "", tel = ""; Map<String, Object> good;
        List<Map<String, Object>> tracks = new ArrayList<>(); }
    static class Invitation { String inviterId, mobile, userId; }

    final Random random = new SecureRandom();
    int seq;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>(), smsCodes = new HashMap<>();
    final Map<String, Long> smsExpiry = new HashMap<>();
    final Map<String, Dog> dogs = new LinkedHashMap<>();
    final Map<String, Breed> breeds = new LinkedHashMap<>();
    final Map<String, Place> places = new LinkedHashMap<>();
    final Map<String, Walk> walks = new LinkedHashMap<>();
    final Map<String, Red> reds = new LinkedHashMap<>();
    final Map<String, Notice> notices = new LinkedHashMap<>();
    final Map<String, Good> goods = new LinkedHashMap<>();
    final Map<String, Address> addresses = new HashMap<>();
    final Map<String, Exchange> exchanges = new LinkedHashMap<>();
    final List<Invitation> invitations = new ArrayList<>();
    final Map<String, byte[]> images = new HashMap<>();
    final List<String> texts = Arrays.asList("该地点不存在", "位置不准确", "开放时间有误", "该地点禁止遛狗", "其他问题");

    Store() {
        // breeds.txt lies beside this class: on the class path, or read from the source tree
        InputStream in = Store.class.getResourceAsStream("breeds.txt");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in != null ? in : new FileInputStream("stubs/backend/breeds.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.startsWith("#") || line.trim().isEmpty()) continue;
                String[] f = line.split("\\|", -1);
                Breed b = new Breed();
                b.fci = f[0]; b.name = f[1]; b.otherName = f[2]; b.letter = f[3]; b.hot = f[4].equals("1");
                breeds.put(b.fci, b);
            }
        } catch (IOException e) {
            throw new IllegalStateException("breeds.txt not found", e);
        }
        good("狗狗飞盘", 990, 1500, 50, "<p>耐咬软胶飞盘，适合户外抛接互动。</p>");
        good("反光牵引绳", 1990, 2990, 30, "<p>夜间反光，1.5米长，适合中小型犬。</p>");
        good("狗粮试吃装", 500, 800, 100, "<p>全犬种通用配方，500克。</p>");
        good("宠物湿巾", 300, 500, 200, "<p>无酒精，遛狗归来擦脚用，80抽。</p>");
    }

    void good(String name, int price, int originalPrice, int total, String content) {
        Good g = new Good();
        g.id = id(); g.name = name; g.price = price; g.originalPrice = originalPrice; g.total = total; g.content = content;
        goods.put(g.id, g);
    }

    // ---- hooks for runs and tests ----

    /** The code that loginsmscode issued last for this mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized void approvePlace(String placeId) {
        review(places.get(placeId), "approved", "已通过审核");
    }

    public synchronized void rejectPlace(String placeId) {
        review(places.get(placeId), "rejected", "未通过审核");
    }

    /** Ships an exchange: sets the carrier (expressType is its code, not "N") and adds the first track. */
    public synchronized void ship(String exchangeId, String expressType, String expressTypeName, String number, String tel) {
        Exchange e = exchanges.get(exchangeId);
        e.expressType = expressType; e.expressTypeName = expressTypeName; e.expressNumber = number; e.tel = tel;
        track(exchangeId, "已发货，" + expressTypeName + " " + number);
        notice(e.userId, "您兑换的" + e.good.get("name") + "已发货，" + expressTypeName + "单号" + number);
    }

    /** Adds an express track; the newest comes first. */
    public synchronized void track(String exchangeId, String status) {
        exchanges.get(exchangeId).tracks.add(0, m("time", time(now()), "status", status));
    }

    /** Marks a good sold out, as if others had exchanged the whole stock. */
    public synchronized void sellOut(String goodId) {
        Good g = goods.get(goodId);
        g.sold = g.total;
    }

    // ---- the paths ----

    /** Answers v1/{path}; p holds the form and query fields, base is the server URL, image an uploaded part. */
    Object call(String path, Map<String, String> p, String base, byte[] image) {
        long now = now();
        for (Place pl : places.values()) {
            if (pl.status.equals("pending") && approveSeconds >= 0 && now - pl.createdAt >= approveSeconds * 1000) review(pl, "approved", "已通过审核");
        }
        User u = user(p);
        switch (path) {
            case "loginsmscode": {
                String mobile = mobile(p.get("mobile"));
                String code = String.format(Locale.US, "%04d", random.nextInt(10000));
                smsCodes.put(mobile, code);
                smsExpiry.put(mobile, now + 300000);
                System.out.println("backend: SMS code for " + mobile + " is " + code);
                return m("mobile", mobile);
            }
            case "login": {
                String mobile = p.get("mobile");
                String code = smsCodes.get(mobile);
                if (code == null || !code.equals(p.get("code")) || smsExpiry.get(mobile) < now) throw new Fail("1002", "验证码错误或已过期");
                smsCodes.remove(mobile);
                User found = null;
                for (User x : users.values()) if (mobile.equals(x.mobile)) found = x;
                if (found == null) {
                    found = newUser("狗友" + mobile.substring(7));
                    found.mobile = mobile;
                    for (Invitation inv : invitations) {
                        if (inv.mobile.equals(mobile) && inv.userId == null) {
                            inv.userId = found.id;
                            red(inv.inviterId, null, "invite", 200, "邀请好友" + found.nick + "注册获得红包", null);
                            notice(inv.inviterId, "您邀请的好友" + found.nick + "已注册，邀请红包已放入红包列表");
                            break;
                        }
                    }
                }
                return login(found);
            }
            case "loginwechat":
            case "loginqq": {
                if (blank(p.get("openId"))) throw new Fail("1003", "授权失败，请重试");
                String key = path + ":" + p.get("openId");
                User found = null;
                for (User x : users.values()) if (key.equals(x.openKey)) found = x;
                if (found == null) {
                    found = newUser(path.equals("loginqq") ? "QQ用户" : "微信用户");
                    found.openKey = key;
                }
                return login(found);
            }
            case "init": {
                Walk w = u == null ? null : activeWalk(u.id);
                Map<String, Object> d = m("isLogin", yn(u != null), "isDogExist", yn(u != null && !dogsOf(u.id).isEmpty()),
                        "isWalking", yn(w != null), "isMaintenance", yn(maintenance), "isForce", yn(force),
                        "noticeUnReadCount", s(u == null ? 0 : unread(u.id)),
                        "imageUrlDefine", base + "v1/image?sign=#sign&rule=#rule", "imageUploadUrlDefine", base + "v1/imageupload",
                        "invitationUrlDefine", base + "invite?userId=#userId",
                        "newestVersion", m("version_code", versionCode, "download", download, "description", description));
                if (w != null) {
                    Point last = w.points.get(w.points.size() - 1);
                    long secs = (now - w.start) / 1000;
                    d.put("walkingData", m("lastestLat", s(last.lat), "lastestLong", s(last.lon), "data", points(w),
                            "redMoneySum", money(sum(w.reds)), "redNum", s(w.reds.size()), "duration", s(secs), "formatDuration", hms(secs),
                            "mileage", s(Math.round(w.mileage)), "formatMileage", km(w.mileage)));
                }
                return d;
            }
        }
        if (u == null) throw new Fail("101", "请先登录");
        switch (path) {
            case "usercenter":
                List<Object> ds = new ArrayList<>();
                for (Dog d : dogsOf(u.id)) ds.add(dogJson(d));
                Map<String, Object> uc = userJson(u);
                uc.putAll(m("money", money(u.money), "format_money", money(u.money) + "元", "created_at", u.createdAt, "dogs", ds));
                return m("user", uc);
            case "user":
                return m("user", userJson(u));
            case "userupdate": {
                String nick = p.containsKey("nick") ? p.get("nick").trim() : u.nick;
                if (nick.isEmpty() || nick.length() > 20) throw new Fail("1004", "昵称需为1到20个字");
                u.nick = nick;
                if (p.containsKey("gender")) u.gender = gender(p.get("gender"));
                if (!blank(p.get("avatar"))) u.avatar = p.get("avatar");
                u.updatedAt = time(now);
                return m("user", userJson(u));
            }
            case "dogcreate": {
                Dog d = new Dog();
                d.userId = u.id;
                editDog(d, p);
                d.id = id();
                dogs.put(d.id, d);
                return m("dog", dogJson(d));
            }
            case "dogupdate": {
                Dog d = dogs.get(p.get("dogId"));
                if (d == null || !d.userId.equals(u.id)) throw new Fail("1006", "狗狗不存在");
                editDog(d, p);
                return m("dog", dogJson(d));
            }
            case "dog": {
                Dog d = dogs.get(p.get("dogId"));
                if (d == null) throw new Fail("1006", "狗狗不存在");
                return m("dog", dogJson(d));
            }
            case "dogbreeds": {
                Map<String, List<Object>> groups = new TreeMap<>();
                List<Object> hot = new ArrayList<>();
                for (Breed b : breeds.values()) {
                    if (!groups.containsKey(b.letter)) groups.put(b.letter, new ArrayList<>());
                    groups.get(b.letter).add(breedJson(b));
                    if (b.hot) hot.add(breedJson(b));
                }
                return m("hotBreeds", hot, "groupBreeds", groups);
            }
            case "imageupload": {
                if (image == null || image.length == 0) throw new Fail("1009", "没有收到图片");
                String sign = token().substring(0, 16);
                images.put(sign, image);
                return m("image", m("sign", sign));
            }
            case "surroundings": {
                double lat = num(p, "lat"), lon = num(p, "long");
                List<Object> us = new ArrayList<>(), ps = new ArrayList<>();
                for (Walk w : walkers()) {
                    Point q = w.points.get(w.points.size() - 1);
                    if (!w.userId.equals(u.id) && dist(lat, lon, q.lat, q.lon) <= RANGE) us.add(walkerJson(w));
                }
                for (Place pl : places.values()) {
                    if (pl.status.equals("approved") && dist(lat, lon, pl.lat, pl.lon) <= RANGE) ps.add(placeJson(pl));
                }
                return m("surroundingUsers", us, "surroundingPlaces", ps);
            }
            case "nearestplace": {
                double lat = num(p, "lat"), lon = num(p, "long"), best = RANGE;
                Place near = null;
                for (Place pl : places.values()) {
                    double d = dist(lat, lon, pl.lat, pl.lon);
                    if (pl.status.equals("approved") && d <= best) {
                        best = d;
                        near = pl;
                    }
                }
                if (near == null) return m("place", m(), "distance", "");
                return m("place", placeJson(near), "distance", best < 1000 ? Math.round(best) + "米" : km(best));
            }
            case "placecreate": {
                Place pl = new Place();
                pl.lat = num(p, "lat"); pl.lon = num(p, "long"); pl.radii = num(p, "radii");
                pl.weekStart = week(p.get("weekStart")); pl.weekEnd = week(p.get("weekEnd"));
                pl.timeStart = hm(p.get("timeStart")); pl.timeEnd = hm(p.get("timeEnd"));
                if (pl.radii <= 0 || pl.radii > 1000 || Math.abs(pl.lat) > 90 || Math.abs(pl.lon) > 180) throw new Fail("1010", "遛狗点位置或范围不正确");
                pl.surrounding = p.containsKey("surrounding") ? p.get("surrounding") : "";
                pl.userId = u.id; pl.createdAt = now; pl.id = id();
                places.put(pl.id, pl);
                return m("place", placeJson(pl));
            }
            case "unauditplaces": {
                List<Object> ps = new ArrayList<>();
                for (Place pl : places.values()) if (pl.userId.equals(u.id) && pl.status.equals("pending")) ps.add(placeJson(pl));
                return m("places", ps);
            }
            case "placedetail": {
                Place pl = places.get(p.get("placeId"));
                if (pl == null) throw new Fail("1011", "遛狗点不存在");
                List<Object> inside = new ArrayList<>();
                for (Walk w : inside(pl)) inside.add(walkerJson(w));
                Map<String, Object> d = placeJson(pl);
                d.put("users", inside);
                return m("place", d);
            }
            case "placecorrectiontexts":
                return m("texts", texts);
            case "walkstart": {
                if (activeWalk(u.id) != null) throw new Fail("30001", "已在遛狗中");
                Walk w = new Walk();
                w.dogs = new ArrayList<>();
                for (String id : String.valueOf(p.get("dogIdStr")).split(",")) {
                    Dog d = dogs.get(id.trim());
                    if (d == null || !d.userId.equals(u.id)) throw new Fail("1006", "狗狗不存在");
                    w.dogs.add(d);
                }
                double lat = num(p, "lat"), lon = num(p, "long");
                w.id = id(); w.userId = u.id; w.start = now;
                point(w, lat, lon, null);
                walks.put(w.id, w);
                return w.id;
            }
            case "walk": {
                Walk w = activeWalk(u.id);
                if (w == null) throw new Fail("30004", "当前没有进行中的遛狗");
                double lat = num(p, "lat"), lon = num(p, "long");
                Point prev = w.points.get(w.points.size() - 1);
                double d = dist(prev.lat, prev.lon, lat, lon);
                Place in = null;
                for (Place pl : places.values()) if (pl.status.equals("approved") && dist(lat, lon, pl.lat, pl.lon) <= pl.radii) in = pl;
                point(w, lat, lon, in == null ? null : Integer.valueOf(in.id));
                w.mileage += d;
                Map<String, Object> placeRed = m(), meetRed = m();
                if (in != null && w.places.add(in.id)) placeRed = redJson(red(u.id, w, "place", rand(50, 200), "进入遛狗点获得红包", null));
                for (Walk o : walkers()) {
                    Point q = o.points.get(o.points.size() - 1);
                    if (o != w && dist(lat, lon, q.lat, q.lon) <= MEET && w.met.add(o.userId)) {
                        meetRed = redJson(red(u.id, w, "meet", rand(20, 100), "偶遇" + o.dogs.get(0).nick + "获得红包", o.dogs));
                        break;
                    }
                }
                return m("walkingData", m("distance", d, "place", in == null ? null : placeJson(in), "placeRed", placeRed, "meetRed", meetRed));
            }
            case "walkend": {
                Walk w = activeWalk(u.id);
                if (w == null) throw new Fail("30004", "当前没有进行中的遛狗");
                w.active = false;
                w.end = now;
                long secs = (w.end - w.start) / 1000;
                if (w.points.size() < 2 || secs < minWalkSeconds) {
                    walks.remove(w.id);
                    throw new Fail("201", "遛狗时间太短，本次不计入记录");
                }
                for (Dog d : w.dogs) {
                    d.mileage += w.mileage;
                    d.duration += secs;
                }
                Map<String, Object> red = m();
                if (w.mileage >= 500) red = redJson(red(u.id, w, "walkend", Math.min(1000, (int) (w.mileage / 10)), "遛狗" + km(w.mileage) + "获得红包", null));
                return m("walk", walkJson(w, true), "walkDogs", walkDogs(w), "red", red, "whetherCanGetShareRed", yn(canShare(w)));
            }
            case "walkforcingend": {
                Walk w = activeWalk(u.id);
                if (w == null) throw new Fail("30004", "当前没有进行中的遛狗");
                walks.remove(w.id);
                return "ok";
            }
            case "walks": {
                String before = p.containsKey("beforeDate") ? p.get("beforeDate") : "";
                // grouped by month ("2016年5月"), newest first, as TrackDetilActivity reads the group date
                Map<String, List<Walk>> days = new LinkedHashMap<>();
                List<Walk> newest = new ArrayList<>(walks.values());
                Collections.reverse(newest);
                for (Walk w : newest) {
                    String day = day(w.start), month = new SimpleDateFormat("yyyy年M月").format(new Date(w.start));
                    if (w.userId.equals(u.id) && !w.active && (before.isEmpty() || day.compareTo(before) < 0)) {
                        if (!days.containsKey(month)) days.put(month, new ArrayList<>());
                        days.get(month).add(w);
                    }
                }
                List<Object> groups = new ArrayList<>();
                for (Map.Entry<String, List<Walk>> e : days.entrySet()) {
                    double total = 0;
                    List<Object> ws = new ArrayList<>();
                    for (Walk w : e.getValue()) {
                        total += w.mileage;
                        ws.add(walkJson(w, false));
                    }
                    groups.add(m("date", e.getKey(), "format_total_mileage", km(total), "walks", ws));
                }
                return m("groups", groups);
            }
            case "walkdetail": {
                Walk w = walks.get(p.get("walkId"));
                if (w == null || !w.userId.equals(u.id) || w.active) throw new Fail("1007", "遛狗记录不存在");
                return m("walkDetail", walkJson(w, true), "whetherCanGetShareRed", yn(canShare(w)));
            }
            case "sharecallback": {
                Walk w = walks.get(p.get("walkId"));
                if (w == null || !w.userId.equals(u.id) || !canShare(w)) return m("red", m());
                w.shareClaimed = true;
                return m("red", redJson(red(u.id, null, "share", rand(10, 100), "分享遛狗记录获得红包", null)));
            }
            case "reds": {
                List<Object> rs = new ArrayList<>();
                for (Red r : reds.values()) if (r.userId.equals(u.id) && !r.opened) rs.add(redJson(r));
                return m("reds", rs);
            }
            case "redopen": {
                Red r = reds.get(p.get("redId"));
                if (r == null || !r.userId.equals(u.id) || r.opened) throw new Fail("1008", "红包不存在或已领取");
                r.opened = true;
                u.money += r.money;
                notice(u.id, "您领取了" + money(r.money) + "元红包：" + r.description);
                return money(r.money);
            }
            case "Invitationdata": {
                int invited = 0, count = 0, unopened = 0, sum = 0;
                for (Invitation inv : invitations) if (inv.inviterId.equals(u.id) && inv.userId != null) invited++;
                for (Red r : reds.values()) {
                    if (r.userId.equals(u.id) && r.kind.equals("invite")) {
                        count++;
                        unopened += r.opened ? 0 : 1;
                        sum += r.money;
                    }
                }
                return m("InvitationUserCount", s(invited), "InvitationRedCount", s(count), "InvitationUnOpenRedCount", s(unopened), "InvitationMoneySum", money(sum));
            }
            case "notices": {
                List<Object> ns = new ArrayList<>();
                for (Notice n : notices.values()) {
                    if (n.userId.equals(u.id)) ns.add(0, m("id", n.id, "content", n.content, "format_created_at", time(n.at), "read_at", n.readAt));
                }
                return m("notices", page(ns, p.get("page")));
            }
            case "noticeread": {
                Notice n = notices.get(p.get("noticeId"));
                if (n == null || !n.userId.equals(u.id)) throw new Fail("1012", "消息不存在");
                if (n.readAt.equals(UNREAD)) n.readAt = time(now);
                return "ok";
            }
            case "noticeunreadcount":
                return m("count", s(unread(u.id)));
            case "goods": {
                List<Object> gs = new ArrayList<>();
                for (Good g : goods.values()) gs.add(goodJson(g));
                return m("goods", gs);
            }
            case "good": {
                Good g = goods.get(p.get("goodId"));
                if (g == null) throw new Fail("1013", "商品不存在");
                Map<String, Object> d = goodJson(g);
                d.putAll(m("original_price", money(g.originalPrice), "good_data", m("pictures", Arrays.asList("good-" + g.id + "-1", "good-" + g.id + "-2"), "content", g.content)));
                return m("good", d);
            }
            case "goodexchangedo": {
                Good g = goods.get(p.get("goodId"));
                Address a = addresses.get(u.id);
                if (g == null) throw new Fail("1013", "商品不存在");
                if (a == null || !a.id.equals(p.get("userShippingAddressId"))) throw new Fail("1014", "请先填写收货地址");
                if (g.sold >= g.total) throw new Fail("1015", "商品已兑完");
                if (u.money < g.price) throw new Fail("1016", "余额不足");
                Exchange e = new Exchange();
                e.id = id(); e.userId = u.id; e.good = goodJson(g);
                u.money -= g.price;
                g.sold++;
                exchanges.put(e.id, e);
                notice(u.id, "您已兑换" + g.name + "，将寄往" + a.address + a.detail);
                return e.id;
            }
            case "goodexchanges": {
                List<Object> es = new ArrayList<>();
                for (Exchange e : exchanges.values()) {
                    if (e.userId.equals(u.id)) es.add(0, m("id", e.id, "express_type", e.expressType, "express_type_name", e.expressTypeName,
                            "express_number", e.expressNumber, "goodExchangeData", m("good_snapshot", m("good", e.good))));
                }
                return m("goodExchanges", page(es, p.get("page")));
            }
            case "goodexchangeexpress": {
                Exchange e = exchanges.get(p.get("goodExchangeId"));
                if (e == null || !e.userId.equals(u.id)) throw new Fail("1017", "兑换记录不存在");
                return m("express_type_name", e.expressTypeName, "express_number", e.expressNumber, "tel", e.tel, "trackses", e.tracks);
            }
            case "usershippingaddress": {
                Address a = addresses.get(u.id);
                return m("userShippingAddress", a == null ? m() : addressJson(a));
            }
            case "usershippingaddresscreateupdate": {
                for (String k : new String[]{"name", "address", "detail"}) if (blank(p.get(k))) throw new Fail("1018", "请填写完整的收货信息");
                Address a = addresses.containsKey(u.id) ? addresses.get(u.id) : new Address();
                a.mobile = mobile(p.get("mobile"));
                a.name = p.get("name"); a.address = p.get("address"); a.detail = p.get("detail");
                if (a.id == null) a.id = id();
                addresses.put(u.id, a);
                return m("userShippingAddress", addressJson(a));
            }
            default:
                throw new Fail("404", "未知接口 v1/" + path);
        }
    }

    /** The invitation page's form: a friend's mobile, credited to the inviter when it first logs in. */
    String invite(String inviterId, String mobile) {
        if (!users.containsKey(inviterId)) return "邀请链接无效";
        if (mobile == null || !mobile.matches("1\\d{10}")) return "手机号格式不正确";
        for (User x : users.values()) if (mobile.equals(x.mobile)) return "该手机号已注册";
        for (Invitation inv : invitations) if (inv.mobile.equals(mobile)) return "该手机号已被邀请";
        Invitation inv = new Invitation();
        inv.inviterId = inviterId;
        inv.mobile = mobile;
        invitations.add(inv);
        return "已接受邀请，请用该手机号登录遛狗App";
    }

    byte[] image(String sign) {
        return sign != null && images.containsKey(sign) ? images.get(sign) : DEFAULT_IMAGE;
    }

    // ---- helpers ----

    User user(Map<String, String> p) {
        String id = tokens.get(p.get("token"));
        return id != null && id.equals(p.get("userId")) ? users.get(id) : null;
    }

    User newUser(String nick) {
        User u = new User();
        u.id = id(); u.nick = nick; u.createdAt = u.updatedAt = time(now());
        users.put(u.id, u);
        return u;
    }

    Map<String, Object> login(User u) {
        String token = token();
        tokens.put(token, u.id);
        return m("token", token, "user", userJson(u));
    }

    void editDog(Dog d, Map<String, String> p) {
        String nick = p.containsKey("nick") ? p.get("nick").trim() : d.nick;
        String fci = p.containsKey("dogBreedFCI") ? p.get("dogBreedFCI") : d.fci;
        String born = !blank(p.get("bornAt")) ? date(p.get("bornAt")) : d.bornAt != null ? d.bornAt : day(now());
        if (blank(nick) || nick.length() > 20) throw new Fail("1004", "昵称需为1到20个字");
        if (!breeds.containsKey(fci)) throw new Fail("1005", "请选择狗狗品种");
        d.nick = nick; d.fci = fci; d.bornAt = born;
        d.gender = p.containsKey("gender") ? gender(p.get("gender")) : d.gender != null ? d.gender : "N";
        if (!blank(p.get("avatar"))) d.avatar = p.get("avatar");
    }

    List<Dog> dogsOf(String userId) {
        List<Dog> ds = new ArrayList<>();
        for (Dog d : dogs.values()) if (d.userId.equals(userId)) ds.add(d);
        return ds;
    }

    Walk activeWalk(String userId) {
        for (Walk w : walks.values()) if (w.active && w.userId.equals(userId)) return w;
        return null;
    }

    /** Active walks whose last point is recent: the walkers shown on the map. */
    List<Walk> walkers() {
        List<Walk> ws = new ArrayList<>();
        for (Walk w : walks.values()) if (w.active && now() - w.points.get(w.points.size() - 1).at < RECENT) ws.add(w);
        return ws;
    }

    List<Walk> inside(Place pl) {
        List<Walk> ws = new ArrayList<>();
        for (Walk w : walkers()) {
            Point q = w.points.get(w.points.size() - 1);
            if (dist(q.lat, q.lon, pl.lat, pl.lon) <= pl.radii) ws.add(w);
        }
        return ws;
    }

    void point(Walk w, double lat, double lon, Integer placeId) {
        Point q = new Point();
        q.at = now(); q.lat = lat; q.lon = lon; q.placeId = placeId;
        w.points.add(q);
    }

    boolean canShare(Walk w) {
        return !w.active && w.mileage >= 500 && !w.shareClaimed;
    }

    Red red(String userId, Walk w, String kind, int cents, String description, List<Dog> meetDogs) {
        Red r = new Red();
        r.id = id(); r.userId = userId; r.kind = kind; r.money = cents; r.description = description; r.meetDogs = meetDogs;
        reds.put(r.id, r);
        if (w != null) w.reds.add(r);
        return r;
    }

    void notice(String userId, String content) {
        Notice n = new Notice();
        n.id = id(); n.userId = userId; n.content = content; n.at = now();
        notices.put(n.id, n);
    }

    int unread(String userId) {
        int n = 0;
        for (Notice x : notices.values()) if (x.userId.equals(userId) && x.readAt.equals(UNREAD)) n++;
        return n;
    }

    void review(Place pl, String status, String text) {
        pl.status = status;
        notice(pl.userId, "您创建的遛狗点" + pl.surrounding + text);
    }

    static int sum(List<Red> rs) {
        int n = 0;
        for (Red r : rs) n += r.money;
        return n;
    }

    static List<Object> page(List<Object> all, String page) {
        int from = (page == null || !page.matches("\\d+") ? 0 : Math.max(0, Integer.parseInt(page) - 1)) * PAGE;
        return all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()));
    }

    // ---- JSON shapes the app reads ----

    Map<String, Object> userJson(User u) {
        return m("id", u.id, "mobile", u.mobile, "nick", u.nick, "gender", u.gender, "avatar", u.avatar, "updated_at", u.updatedAt);
    }

    Map<String, Object> breedJson(Breed b) {
        return m("fci", b.fci, "name", b.name, "other_name", b.otherName, "first_letter", b.letter, "avatar", "breed-" + b.fci);
    }

    Map<String, Object> dogJson(Dog d) {
        Period age = Period.between(LocalDate.parse(d.bornAt), LocalDate.now());
        return m("id", d.id, "nick", d.nick, "gender", d.gender, "avatar", d.avatar, "dog_breed_fci", d.fci, "born_at", d.bornAt,
                "total_mileage", s(Math.round(d.mileage)), "total_duration", s(d.duration), "dog_breed", breedJson(breeds.get(d.fci)),
                "format_born_at", (age.getYears() > 0 ? age.getYears() + "岁" : "") + age.getMonths() + "个月",
                "format_total_mileage", km(d.mileage), "format_total_duration", hms(d.duration));
    }

    List<Object> dogsJson(List<Dog> ds) {
        List<Object> l = new ArrayList<>();
        for (Dog d : ds) l.add(dogJson(d));
        return l;
    }

    Map<String, Object> walkerJson(Walk w) {
        Point q = w.points.get(w.points.size() - 1);
        return m("lat", s(q.lat), "lon", s(q.lon), "long", s(q.lon), "dogs", dogsJson(w.dogs));
    }

    Map<String, Object> placeJson(Place pl) {
        return m("id", pl.id, "lat", s(pl.lat), "lon", s(pl.lon), "long", s(pl.lon), "radii", s(Math.round(pl.radii)), "user_count", s(inside(pl).size()),
                "week_start", pl.weekStart, "week_end", pl.weekEnd, "time_start", pl.timeStart, "time_end", pl.timeEnd, "surrounding", pl.surrounding);
    }

    List<Object> points(Walk w) {
        List<Object> l = new ArrayList<>();
        for (Point q : w.points) l.add(m("date", time(q.at), "lat", q.lat, "long", q.lon, "lon", q.lon, "geo", q.lat + "," + q.lon, "placeId", q.placeId));
        return l;
    }

    Map<String, Object> walkJson(Walk w, boolean full) {
        long secs = (w.end - w.start) / 1000;
        Map<String, Object> j = m("id", w.id, "format_created_at", new SimpleDateFormat("d日").format(new Date(w.start)),
                "format_duration", hms(secs), "mileage", s(Math.round(w.mileage)), "format_mileage", km(w.mileage),
                "red_money_sum", money(sum(w.reds)), "red_num", s(w.reds.size()));
        if (full) j.putAll(m("walk_data", m("data", points(w)), "walk_dogs", walkDogs(w)));
        return j;
    }

    List<Object> walkDogs(Walk w) {
        long secs = (w.end - w.start) / 1000;
        List<Object> l = new ArrayList<>();
        for (Dog d : w.dogs) {
            String analysis = String.format(Locale.US, "%s本次走了%s，用时%s，平均速度%.1f公里/小时，累计已走%s", d.nick, km(w.mileage), hms(secs),
                    secs == 0 ? 0 : w.mileage / secs * 3.6, km(d.mileage));
            l.add(m("walk_id", w.id, "analysis", analysis, "dog", dogJson(d)));
        }
        return l;
    }

    Map<String, Object> redJson(Red r) {
        return m("id", r.id, "description", r.description, "money", money(r.money), "meetDogs", r.meetDogs == null ? null : dogsJson(r.meetDogs));
    }

    Map<String, Object> goodJson(Good g) {
        return m("id", g.id, "name", g.name, "cover", "good-" + g.id, "price", money(g.price), "total", s(g.total), "sold", s(g.sold));
    }

    Map<String, Object> addressJson(Address a) {
        return m("id", a.id, "name", a.name, "mobile", a.mobile, "address", a.address, "detail", a.detail);
    }

    // ---- values ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    String id() {
        return String.valueOf(++seq);
    }

    String token() {
        return String.format("%032x", new java.math.BigInteger(128, random));
    }

    int rand(int lo, int hi) {
        return lo + random.nextInt(hi - lo + 1);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String s(Object o) {
        return String.valueOf(o);
    }

    static String yn(boolean b) {
        return b ? "A" : "N";
    }

    static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    static String money(int cents) {
        return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
    }

    static String km(double metres) {
        return String.format(Locale.US, "%.2f公里", metres / 1000);
    }

    static String hms(long secs) {
        return String.format(Locale.US, "%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    static double num(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(p.get(key));
        } catch (RuntimeException e) {
            throw new Fail("1000", "参数" + key + "不正确");
        }
    }

    static String mobile(String v) {
        if (v == null || !v.matches("1\\d{10}")) throw new Fail("1001", "手机号格式不正确");
        return v;
    }

    /** The gender code M or F; anything else (N, a label such as 公) counts as N, unknown. */
    static String gender(String g) {
        return "M".equals(g) || "F".equals(g) ? g : "N";
    }

    /** yyyy-M-d as the app sends it, padded to yyyy-MM-dd. */
    static String date(String v) {
        try {
            String[] f = v.trim().split("-");
            return LocalDate.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2].substring(0, Math.min(2, f[2].length())).trim())).toString();
        } catch (RuntimeException e) {
            throw new Fail("1019", "出生日期格式不正确");
        }
    }

    static String week(String v) {
        if (v == null || !v.matches("[1-7]")) throw new Fail("1010", "开放日期不正确");
        return v;
    }

    static String hm(String v) {
        if (v == null || !v.matches("([01]?\\d|2[0-3]):[0-5]\\d")) throw new Fail("1010", "开放时间不正确");
        return v;
    }

    /** Haversine distance in metres. */
    static double dist(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The image for an empty or unknown sign: a small grey square. */
    static byte[] png() {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) img.setRGB(i % 8, i / 8, 0xBBBBBB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
