/*
 * Stand-in for the app's backend and its T600 trips gateway (see StubServer): the state (accounts, vehicles, trips,
 * shops) loaded from seed.json, kept in memory, and the answer to each request, computed from that state and the
 * request. Shapes follow shared/ENDPOINTS.md: the envelope {"result":1,"srresult":<JSON text, bare int or boolean>}.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class Backend {

    static final String DT = "yyyy-MM-dd HH:mm:ss";
    private static final String[] CATEGORIES = {"急加速", "急减速", "急转弯", "超速"};
    private static final String[] USER = {"userId", "userName", "passWord", "pin", "defaultAuth", "squaredPwd", "phoneNum"};
    private static final String[] VEHICLE = {"vin", "simId", "fuel", "model", "tripsStatus", "brand", "license"};
    private static final String[] FENCE = {"fenceName", "fenceCenter", "fencePolygons", "fenceCycle", "fenceCycleStr",
            "fenceStartTimeVo", "fenceStopTimeVo"};

    final JSONObject mSeed = loadSeed();
    private final Map<String, JSONObject> mUsers = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> mVehicles = new LinkedHashMap<String, JSONObject>();
    /** Every vehicle's trips, newest first, with their times, distance and odometers computed at start. */
    private final List<JSONObject> mTrips = new ArrayList<JSONObject>();
    private final Map<String, String> mSmsCodes = new HashMap<String, String>();
    private final Set<String> mVerifiedPhones = new HashSet<String>();
    /** autherToken -> VIN it may command. */
    private final Map<String, String> mAuthTokens = new HashMap<String, String>();
    /** customerServiceId -> the command executed. */
    private final Map<String, JSONObject> mCommands = new HashMap<String, JSONObject>();
    private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
    private final Random mRandom = new Random();
    private int mNextId = 1;

    /** Failure of a request: answered as {"result":0,"srresult":"{\"failureReason\":…}"}. */
    static class Fail extends RuntimeException {
        Fail(String reason) {
            super(reason);
        }
    }

    Backend() {
        long now = System.currentTimeMillis();
        for (Object o : mSeed.getJSONArray("users")) {
            mUsers.put(((JSONObject) o).getString("userId"), (JSONObject) o);
        }
        for (Object o : mSeed.getJSONArray("vehicles")) {
            JSONObject v = (JSONObject) o;
            JSONObject ts = new JSONObject();
            for (String key : v.getJSONObject("state").keySet()) {
                ts.put(key, now);
            }
            ts.put("time", now);
            v.put("ts", ts);
            mVehicles.put(v.getString("vin"), v);
        }
        for (Object o : mSeed.getJSONArray("trips")) {
            JSONObject t = (JSONObject) o;
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -t.getIntValue("daysAgo"));
            String[] hm = t.getString("start").split(":");
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            long duration = t.getIntValue("minutes") * 60000L;
            // A trip of today that would not have ended yet starts earlier, but not before midnight.
            long start = Math.min(c.getTimeInMillis(), now - duration);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            start = Math.max(start, c.getTimeInMillis());
            t.put("startMs", start);
            t.put("endMs", start + duration);
            JSONArray pts = t.getJSONArray("points");
            double metres = 0;
            for (int i = 1; i < pts.size(); i++) {
                metres += dist(pts.getJSONArray(i - 1), pts.getJSONArray(i));
            }
            t.put("distance", Math.round(metres));
            mTrips.add(t);
        }
        mTrips.sort((a, b) -> Long.compare(b.getLongValue("startMs"), a.getLongValue("startMs")));
        // Odometers run back from the vehicle's own; the car stands where its latest trip ended.
        for (JSONObject v : mVehicles.values()) {
            JSONObject state = v.getJSONObject("state");
            long odometer = state.getLongValue("odometer");
            for (JSONObject t : trips(v.getString("vin"))) {
                JSONArray end = t.getJSONArray("points").getJSONArray(t.getJSONArray("points").size() - 1);
                if (!state.containsKey("lat")) {
                    state.put("lat", end.getDouble(0));
                    state.put("lng", end.getDouble(1));
                }
                t.put("endOdo", odometer);
                odometer -= t.getLongValue("distance");
                t.put("startOdo", odometer);
            }
        }
    }

    void routes(StubServer s) {
        // Accounts
        s.on("user/login", r -> {
            JSONObject u = find("userName", r.s("userName"));
            if (u == null || !u.getString("passWord").equals(r.s("passWord"))) {
                return env(obj("loginResult", false, "failureReason", "用户名或密码错误"));
            }
            String token = UUID.randomUUID().toString();
            u.put("token", token);
            JSONObject answer = env(obj("loginResult", true, "user", pick(u, USER),
                    "vehicle", pick(vehicle(u.getString("vin")), VEHICLE), "failureReason", ""));
            answer.put("Token", token);
            return answer;
        });
        s.on("user/{uid}/info", r -> {
            JSONObject u = user(r);
            return env(obj("user", pick(u, USER), "vehicle", pick(vehicle(u.getString("vin")), VEHICLE)));
        });
        s.on("vehicles/{uid}/{vin}/service", r -> {
            JSONArray list = new JSONArray();
            for (Object o : mSeed.getJSONObject("services").getJSONArray(car(r).getString("services"))) {
                JSONArray sv = (JSONArray) o;
                list.add(obj("serviceConfigName", sv.get(1), "serviceConfigCode", sv.get(0), "serviceSelected", sv.get(2),
                        "serviceStatus", 0, "serviceTimestamp", fmt(System.currentTimeMillis(), DT)));
            }
            return env(obj("data", obj("serviceList", list).toJSONString()));
        });
        s.on("user/{uid}/getAppVersion/{type}", r -> {
            JSONObject app = mSeed.getJSONObject("app");
            return env(obj("appVersion", app.get("appVersion"), "appurl", r.base + "app/download/" + app.get("appVersion"),
                    "description", app.get("description"), "isForceRenew", app.get("isForceRenew")));
        });
        s.on("app/download/{version}", r -> new StubServer.Reply(200, "application/vnd.android.package-archive", apk()));
        s.on("user/isexist/phone/{phone}", r -> env(find("phoneNum", r.v("phone")) != null ? 1 : 0));
        s.on("user/isrepetition/userName/{name}", r -> env(find("userName", r.v("name")) != null ? 1 : 2));
        s.on("user/sms/verification/{phone}", r -> sms(r.v("phone"), find("phoneNum", r.v("phone")) == null, "该手机号已注册"));
        s.on("user/sms/verifycode/forgot/{phone}", r -> sms(r.v("phone"), find("phoneNum", r.v("phone")) != null, "该手机号未注册"));
        s.on("user/sms/verifyVerification/{phone}/{code}", r -> {
            boolean ok = r.v("code").equals(mSmsCodes.get(r.v("phone")));
            if (ok) {
                mVerifiedPhones.add(r.v("phone"));
            }
            return env(ok);
        });
        s.on("user/forgetPassword/{phone}", r -> {
            JSONObject u = find("phoneNum", r.v("phone"));
            boolean ok = u != null && !isEmpty(r.s("passWord")) && mVerifiedPhones.remove(r.v("phone"));
            if (ok) {
                u.put("passWord", r.s("passWord"));
            }
            return env(ok);
        });
        s.on("user/idVerification", r -> {
            String reason = idCheck(r.s("vin"), r.s("name"), r.s("idCard"));
            return env(obj("idVerifyResult", reason == null, "failureReason", reason == null ? "" : reason));
        });
        s.on("user/uploadIdcard/{type}/{vin}", r -> {
            JSONObject answer = new JSONObject(true);
            for (String part : new String[] {"front", "contrary", "person"}) {
                String name = r.v("vin") + "-" + part + "-" + (mNextId++) + ".jpg";
                mFiles.put(name, r.files.containsKey(part) ? r.files.get(part) : new byte[0]);
                answer.put(part + "Url", r.base + "files/" + name);
            }
            return env(answer);
        });
        s.on("files/{name}", r -> mFiles.containsKey(r.v("name"))
                ? new StubServer.Reply(200, "image/jpeg", mFiles.get(r.v("name"))) : null);
        s.on("user/register", r -> {
            String reason = idCheck(r.s("vin"), r.s("trueName"), r.s("idCard"));
            if (reason == null && find("userName", r.s("userName")) != null) {
                reason = "用户名已存在";
            } else if (reason == null && find("phoneNum", r.s("phoneNum")) != null) {
                reason = "该手机号已注册";
            }
            if (reason != null) {
                return fail(reason);
            }
            JSONObject u = obj("userId", String.valueOf(10001 + mUsers.size()), "userName", r.s("userName"),
                    "passWord", r.s("passWord"), "pin", r.s("pin"), "squaredPwd", "", "defaultAuth", 1,
                    "phoneNum", r.s("phoneNum"), "vin", r.s("vin").toUpperCase(), "collect", new JSONArray(),
                    "trueName", r.s("trueName"), "idCard", r.s("idCard"),
                    "images", JSON.toJSON(new String[] {r.s("frontImgUrl"), r.s("contraryImgUrl"), r.s("personImgUrl")}));
            mUsers.put(u.getString("userId"), u);
            return env(obj("user", pick(u, USER), "vehicle", pick(vehicle(u.getString("vin")), VEHICLE)));
        });
        s.on("user/{uid}/change/defaultAuth/{type}", r -> {
            JSONObject u = user(r);
            int type = Integer.parseInt(r.v("type"));
            if (type == 3 && !isEmpty(r.s("deviceId"))) {
                u.put("deviceId", r.s("deviceId"));
            }
            if (isEmpty(secret(u, type))) {
                return env(false);
            }
            u.put("defaultAuth", type);
            return env(true);
        });
        s.on("user/{uid}/change/squaredPwd", r -> change(user(r), "squaredPwd", r.s("squaredPwd")));
        s.on("user/{uid}/modifyPassword", r -> {
            JSONObject u = user(r);
            return u.getString("passWord").equals(r.s("oldPassWord")) ? change(u, "passWord", r.s("passWord")) : env(false);
        });
        s.on("user/{uid}/feedback", r -> {
            if (isEmpty(r.s("content"))) {
                return env(false);
            }
            list(user(r), "feedback").add(obj("content", r.s("content"), "time", fmt(System.currentTimeMillis(), DT)));
            return env(true);
        });

        // Vehicle and control
        s.on("user/{uid}/controlAuthenticate/{type}", r -> {
            JSONObject u = user(r);
            String secret = secret(u, Integer.parseInt(r.v("type")));
            if (isEmpty(secret) || !secret.equals(r.s("autherContext"))) {
                return env(obj("authResult", false, "failureReason", "验证失败"));
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            mAuthTokens.put(token, u.getString("vin"));
            return env(obj("authResult", true, "autherToken", token));
        });
        s.on("vehicles/{uid}/{vin}/kick", r -> {
            car(r);
            return env(obj("isActived", true, "lastActiveTime", fmt(System.currentTimeMillis(), DT), "timeoutPeriod", "300"));
        });
        s.on("execute/{uid}/{vin}/vehicleControl/{op}", r -> execute(r, car(r)));
        s.on("execute/{vin}/vehicleControl/{op}", r -> execute(r, vehicle(r.v("vin"))));
        s.on("execute/{uid}/{vin}/controlstatus/{csId}", r -> {
            JSONObject command = mCommands.get(r.v("csId"));
            boolean known = command != null && command.getString("vin").equals(car(r).getString("vin"));
            return env(known ? command.getIntValue("status") : 3);
        });
        s.on("vehicles/{uid}/{vin}/status", r -> env(obj("vehicleStatus", status(car(r)))));
        s.on("vehicles/{uid}/{vin}/position", r -> {
            JSONObject v = car(r);
            JSONObject state = v.getJSONObject("state");
            return env(obj("latitude", state.getDoubleValue("lat"), "longitude", state.getDoubleValue("lng"),
                    "speed", state.getIntValue("speed"), "timestamp", stamp(v, "time")));
        });
        s.on("vehicles/{uid}/{vin}/alerts", r -> alerts(car(r)));
        s.on("vehicles/{uid}/{vin}/SendToCar", r -> {
            list(car(r), "pois").add(obj("name", r.s("name"), "address", r.s("address"), "phone", r.s("phone"),
                    "latitude", r.s("latitude"), "longitude", r.s("longitude"), "time", fmt(System.currentTimeMillis(), DT)));
            return env(true);
        });
        s.on("vehicles/{uid}/{vin}/wifistatus", r -> env(car(r).getJSONObject("state").getBooleanValue("wifi")));
        s.on("vehicles/operTripsStatus/{uid}/{vin}/{status}", r -> {
            car(r).put("tripsStatus", Integer.parseInt(r.v("status")));
            return env(1);
        });
        s.on("thirdparty/{uid}/weather/{vin}", r -> {
            JSONObject v = car(r);
            JSONObject weather = mSeed.getJSONObject("weather").getJSONObject(v.getString("city"));
            if (weather == null) {
                throw new Fail("暂无" + v.getString("city") + "的天气");
            }
            Date today = new Date();
            return env(obj("weather", weather.get("weather"), "templow", weather.get("templow"), "temphigh", weather.get("temphigh"),
                    "date", new SimpleDateFormat("yyyy-MM-dd").format(today), "week", new SimpleDateFormat("EEEE", Locale.CHINA).format(today),
                    "city", v.getString("city"), "imgUrl", ""));
        });
        s.on("thirdparty/{uid}/vehiclelimit/{vin}", r -> {
            String license = car(r).getString("license");
            String numbers = mSeed.getJSONArray("plateLimit").getString(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
            boolean limit = !numbers.isEmpty() && numbers.indexOf(license.charAt(license.length() - 1)) >= 0;
            return env(obj("limit", limit, "number", numbers));
        });

        // Trips and UBI
        s.on("vehicles/{uid}/{vin}/trips", r -> {
            JSONObject v = car(r);
            long from = parse(r.s("startTime"), DT);
            long to = parse(r.s("stopTime"), DT);
            JSONArray list = new JSONArray();
            for (JSONObject t : trips(v.getString("vin"))) {
                if (t.getLongValue("startMs") >= from && t.getLongValue("startMs") <= to) {
                    list.add(driverTrip(t, false));
                }
            }
            return env(obj("serviceStatus", obj("status", "OK"), "list", list));
        });
        s.on("vehicles/{uid}/trip/{tripId}", r -> env(driverTrip(tripOf(vehicle(user(r).getString("vin")), r.v("tripId")), true)));
        s.on("vehicles/{uid}/{tripId}/tripThumbnail", r -> new StubServer.Reply(200, "image/png",
                thumbnail(tripOf(vehicle(user(r).getString("vin")), r.v("tripId")).getJSONArray("points"))));
        s.on("drivescore/score/{tripId}", r -> {
            JSONObject t = trip(r.v("tripId"));
            if (t == null) {
                return obj("success", 1, "message", "行程不存在");
            }
            JSONArray details = new JSONArray();
            for (int i = 0; i < CATEGORIES.length; i++) {
                details.add(obj(CATEGORIES[i], String.valueOf(category(t, i))).toJSONString());
            }
            return obj("success", 0, "score", score(t), "average", average(t.getString("vin")), "details", details.toJSONString());
        });
        s.on("vehicles/{uid}/{vin}/ubi/trips", r -> {
            JSONObject v = car(r);
            JSONArray items = new JSONArray();
            long metres = 0;
            int minutes = 0, idle = 0, scores = 0;
            for (JSONObject t : trips(v.getString("vin"))) {
                if (fmt(t.getLongValue("startMs"), "yyyyMMdd").equals(r.s("date"))) {
                    items.add(0, ubiItem(t));
                    metres += t.getLongValue("distance");
                    minutes += t.getIntValue("minutes");
                    idle += t.getIntValue("idle");
                    scores += score(t);
                }
            }
            return env(obj("level", String.valueOf(items.isEmpty() ? 0 : Math.round((float) scores / items.size())),
                    "mileage", one(metres / 1000.0), "sumTime", String.valueOf(minutes), "idlingOfEngine", String.valueOf(idle),
                    "tripItem", items));
        });
        s.on("vehicles/{uid}/{vin}/ubi/trip/{journeyId}", r -> {
            JSONObject t = tripOf(car(r), r.v("journeyId"));
            JSONArray e = t.getJSONArray("events");
            return env(obj("rapidAcceleration", e.getString(0), "rapidBrake", e.getString(1), "sharpTurn", e.getString(2),
                    "drivingSpeedingNo", e.getString(3), "fatigueDriving", String.valueOf(Math.max(0, t.getIntValue("minutes") - 240)),
                    "drivingAtNightNo", night(t) ? "1" : "0", "imgUrl", thumbnailUrl(r, t), "safetyTips", advice(t)));
        });
        s.on("vehicles/{uid}/{vin}/ubi/getMonthTrips/{date}", r -> month(car(r), r.v("date").substring(0, 6)));
        s.on("ioc", r -> gateway(r));

        // Fences, 4S shops, maintenance
        s.on("fence/{uid}/{vin}/addFence", r -> {
            JSONObject v = car(r);
            list(v, "fences").add(fence(r.p, obj("id", mNextId++, "vin", v.getString("vin"), "fenceStatus", 1)));
            return env(true);
        });
        s.on("fence/{uid}/updateFence", r -> {
            JSONObject f = fenceOf(r, r.s("id"));
            if (f != null) {
                fence(r.p, f);
            }
            return env(f != null);
        });
        s.on("fence/{uid}/{vin}/getFences", r -> env(obj("fences", list(car(r), "fences"))));
        s.on("fence/{uid}/deleteFence/{id}", r -> env(list(vehicle(user(r).getString("vin")), "fences").remove(fenceOf(r, r.v("id")))));
        s.on("fence/{uid}/{vin}/updateFenceStatus/{id}/{status}", r -> {
            car(r);
            JSONObject f = fenceOf(r, r.v("id"));
            if (f != null) {
                f.put("fenceStatus", Integer.parseInt(r.v("status")));
            }
            return env(f != null);
        });
        s.on("dms/{uid}/getCollectShop", r -> {
            JSONObject u = user(r);
            JSONArray shops = new JSONArray();
            for (Object o : mSeed.getJSONArray("shops")) {
                if (list(u, "collect").contains(((JSONObject) o).getInteger("md_id"))) {
                    shops.add(shop(u, (JSONObject) o));
                }
            }
            return env(obj("shops", shops));
        });
        s.on("dms/{uid}/searchNearbyShop", r -> {
            JSONObject u = user(r);
            JSONArray shops = new JSONArray();
            for (JSONObject shop : nearest(r.p.getDoubleValue("lat"), r.p.getDoubleValue("lng"))) {
                shops.add(shop(u, shop));
            }
            return env(obj("shops", shops));
        });
        s.on("dms/{uid}/{vin}/collect/{id}", r -> collect(r, true));
        s.on("dms/{uid}/{vin}/cancelCollect/{id}", r -> collect(r, false));
        s.on("dms/{uid}/{vin}/maintainRemind", r -> {
            long km = car(r).getJSONObject("state").getLongValue("odometer") / 1000;
            return env(obj("odometer", km, "maintainInterval", 5000, "nextMaintainMileage", (km / 5000 + 1) * 5000,
                    "remainMileage", 5000 - km % 5000));
        });
        s.on("dms/{uid}/{vin}/maintainBooking", r -> {
            JSONObject v = car(r);
            // The app sends the status odometer, in metres like the state's; the page shows km.
            String odometer = String.valueOf((r.s("odometer") != null ? (long) r.p.getDoubleValue("odometer")
                    : v.getJSONObject("state").getLongValue("odometer")) / 1000);
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>预约保养</title></head><body>"
                    + "<h3>预约保养</h3><p>当前里程：" + odometer + "</p><ul>");
            double lat = r.p.getDoubleValue("lat"), lng = r.p.getDoubleValue("lng");
            for (JSONObject shop : nearest(lat, lng)) {
                html.append("<li>").append(shop.getString("md_name")).append("，").append(shop.getString("md_address")).append("，")
                        .append(one(dist(lat, lng, shop.getDoubleValue("lat"), shop.getDoubleValue("lng")) / 1000)).append("km</li>");
            }
            html.append("</ul><a href=\"BackApp.html\">返回</a></body></html>");
            return new StubServer.Reply(200, "text/html;charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    // ---- accounts

    private JSONObject user(StubServer.Req r) {
        JSONObject u = mUsers.get(r.v("uid"));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    JSONObject vehicle(String vin) {
        JSONObject v = vin == null ? null : mVehicles.get(vin.toUpperCase());
        if (v == null) {
            throw new Fail("车辆不存在");
        }
        return v;
    }

    /** The vehicle of path {vin}, which must be the one bound to user {uid}. */
    private JSONObject car(StubServer.Req r) {
        if (!user(r).getString("vin").equalsIgnoreCase(r.v("vin"))) {
            throw new Fail("车辆与用户不匹配");
        }
        return vehicle(r.v("vin"));
    }

    private JSONObject find(String key, String value) {
        for (JSONObject u : mUsers.values()) {
            if (value != null && value.equals(u.getString(key))) {
                return u;
            }
        }
        return null;
    }

    /** Why the ID check fails, or null: the VIN must be known, unbound, and registered to this name and ID card. */
    private String idCheck(String vin, String name, String idCard) {
        JSONObject v = vin == null ? null : mVehicles.get(vin.toUpperCase());
        if (v == null) {
            return "VIN码不存在";
        }
        if (find("vin", v.getString("vin")) != null) {
            return "该车辆已被绑定";
        }
        if (!v.getString("owner").equals(name) || !v.getString("idCard").equalsIgnoreCase(idCard)) {
            return "身份信息与车辆登记信息不符";
        }
        return null;
    }

    /** The secret a control authentication of this type must bring: 1 PIN, 2 gesture, 3 registered device id. */
    private static String secret(JSONObject u, int type) {
        return type == 1 ? u.getString("pin") : type == 2 ? u.getString("squaredPwd") : type == 3 ? u.getString("deviceId") : null;
    }

    private JSONObject sms(String phone, boolean allowed, String reason) {
        if (!allowed) {
            return env(obj("smsVerifyResult", false, "failureReason", reason));
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mSmsCodes.put(phone, code);
        mVerifiedPhones.remove(phone);
        // The verification code is only printed to this process's standard output, where a tester
        // reads it before calling verifyVerification; nothing is delivered to the phone, unlike an
        // SMS gateway, which would send the code as a text message.
        System.out.println("stub sms " + phone + " " + code);
        return env(obj("smsVerifyResult", true, "failureReason", ""));
    }

    private static JSONObject change(JSONObject u, String key, String value) {
        if (isEmpty(value)) {
            return env(false);
        }
        u.put(key, value);
        return env(true);
    }

    /**
     * The download is a zip with a single version.txt entry (the seed's version and description),
     * not an installable Android package, although it is sent as
     * application/vnd.android.package-archive; a real APK holds a manifest and compiled code, so
     * the package installer cannot install this file.
     */
    private byte[] apk() throws IOException {
        JSONObject app = mSeed.getJSONObject("app");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("version.txt"));
        zip.write((app.get("appVersion") + "\n" + app.get("description")).getBytes(StandardCharsets.UTF_8));
        zip.close();
        return out.toByteArray();
    }

    // ---- vehicle and control

    /** Checks the token (Wi-Fi switching carries none), applies the command to the vehicle's state and records it. */
    private JSONObject execute(StubServer.Req r, JSONObject v) {
        String op = r.v("op");
        String vin = v.getString("vin");
        if (!op.equals("wifiSwitch") && !vin.equals(mAuthTokens.get(r.s("autherToken")))) {
            return env(obj("executeResult", false, "failureReason", "授权已失效，请重新验证"));
        }
        boolean on = op.startsWith("open") || op.startsWith("start") || op.equals("engineOn") || op.equals("unlock");
        if (op.equals("unlock") || op.equals("lock")) {
            apply(v, "locked", !on);
            if (!on || "true".equals(r.s("isTrunkUnlock"))) {
                apply(v, "trunkLocked", !on);
            }
        } else if (op.endsWith("AirConditioning")) {
            apply(v, "air", on);
            apply(v, "airMode", on && r.s("operatingStatus") != null ? r.s("operatingStatus") : "0");
        } else if (op.startsWith("engine")) {
            apply(v, "engine", on);
        } else if (op.endsWith("Window")) {
            apply(v, "Sunroof".equals(r.s("windowType")) ? "sunroof" : "windows", on);
        } else if (op.endsWith("Trunk")) {
            apply(v, "trunk", on);
        } else if (op.endsWith("HeatingSeat")) {
            apply(v, "seat", on);
        } else if (op.equals("wifiSwitch")) {
            apply(v, "wifi", "wifiOn".equals(r.s("executionTrigger")));
        } else if (op.equals("honkBlink") || op.equals("healthStatus")) {
            apply(v, op, null);
        } else {
            throw new Fail("不支持的指令：" + op);
        }
        String id = String.valueOf(mNextId++);
        mCommands.put(id, obj("vin", vin, "command", op, "body", r.p, "time", fmt(System.currentTimeMillis(), DT), "status", 1));
        return env(obj("executeResult", true, "customerServiceId", id));
    }

    /** Sets one item of the vehicle's state (null only stamps it) and stamps the status time. */
    private static void apply(JSONObject v, String key, Object value) {
        if (value != null) {
            v.getJSONObject("state").put(key, value);
        }
        v.getJSONObject("ts").put(key, System.currentTimeMillis());
        v.getJSONObject("ts").put("time", System.currentTimeMillis());
    }

    private static String stamp(JSONObject v, String key) {
        return fmt(v.getJSONObject("ts").getLongValue(key), DT);
    }

    /** The vehicle's state as VehicleStatusDomain: flags as "true"/"false" (carLocked "true" when the doors are unlocked,
     * as its reader HomeControl3Fragment shows it), odometer in metres, battery in decivolts. */
    private static JSONObject status(JSONObject v) {
        JSONObject s = v.getJSONObject("state");
        boolean unlocked = !s.getBooleanValue("locked");
        JSONObject doors = obj("frontLeftDoorLockOpen", unlocked, "frontRightDoorLockOpen", unlocked,
                "rearLeftDoorLockOpen", unlocked, "rearRightDoorLockOpen", unlocked, "tailgateOpen", s.getBooleanValue("trunk"),
                "tailgateLockOpen", !s.getBooleanValue("trunkLocked"), "centreControlLockStatus", unlocked ? "unlocked" : "locked",
                "timestamp", stamp(v, "locked"));
        return obj("time", stamp(v, "time"), "carLocked", String.valueOf(unlocked), "carLockedTimestamp", stamp(v, "locked"),
                "engineOn", s.getString("engine"), "engineOnTimestamp", stamp(v, "engine"),
                "engineSpeed", s.getBooleanValue("engine") ? "800" : "0",
                "sunroofOpen", s.getString("sunroof"), "sunroofOpenTimestamp", stamp(v, "sunroof"),
                "trunkOpen", s.getString("trunk"), "trunkOpenTimestamp", stamp(v, "trunk"),
                "heatedSeatStatus", s.getString("seat"), "airMode", s.getString("airMode"),
                "odometer", s.getString("odometer"), "fuelAmountLevel", s.getString("fuelLevel"),
                "batteryVoltage", s.getString("battery"), "engineCoolantTemperature", s.getString("coolant"),
                "averageFuelConsumption", s.getString("avgFuel"), "distanceToEmptyBattery", s.getString("range"),
                "stateOfCharge", s.getString("soc"), "doors", doors,
                "windows", obj("windowStatus", s.getBooleanValue("windows"), "timestamp", stamp(v, "windows")),
                "heater", obj("status", s.getString("air"), "timestamp", stamp(v, "air")));
    }

    /** The health check: each check item of the seed, at fault when the vehicle lists faults for it or its battery is low. */
    private JSONObject alerts(JSONObject v) {
        String now = fmt(System.currentTimeMillis(), DT);
        int battery = v.getJSONObject("state").getIntValue("battery");
        JSONArray items = new JSONArray();
        for (Object name : mSeed.getJSONArray("checkItems")) {
            JSONArray detail = new JSONArray();
            JSONArray faults = v.getJSONObject("faults").getJSONArray((String) name);
            for (Object fault : faults == null ? new JSONArray() : faults) {
                detail.add(obj("content", fault, "timestamp", now));
            }
            if ("蓄电池".equals(name) && battery < 115) {
                detail.add(obj("content", "蓄电池电压偏低（" + one(battery / 10.0) + "V）", "timestamp", now));
            }
            items.add(obj("content", name, "value", detail.isEmpty() ? 0 : 1, "detail", detail));
        }
        return env(obj("timestamp", now, "alertsV2", items));
    }

    // ---- trips

    private List<JSONObject> trips(String vin) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject t : mTrips) {
            if (t.getString("vin").equals(vin)) {
                list.add(t);
            }
        }
        return list;
    }

    private JSONObject trip(String id) {
        for (JSONObject t : mTrips) {
            if (t.getString("id").equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** A trip of this vehicle. */
    private JSONObject tripOf(JSONObject v, String id) {
        JSONObject t = trip(id);
        if (t == null || !t.getString("vin").equals(v.getString("vin"))) {
            throw new Fail("行程不存在");
        }
        return t;
    }

    /** DriverTripDomain; with positions, each point gets its time, heading and speed from its stretch of the route. */
    private static JSONObject driverTrip(JSONObject t, boolean positions) {
        long start = t.getLongValue("startMs");
        JSONObject o = obj("tripId", t.getString("id"), "startTime", fmt(start, DT), "endTime", fmt(t.getLongValue("endMs"), DT),
                "startAdress", t.getString("from"), "stopAdress", t.getString("to"), "startOdometer", t.getString("startOdo"),
                "endOdometer", t.getString("endOdo"), "averageSpeed", averageSpeed(t), "averageFuelConsumption", t.getString("fuel"));
        if (positions) {
            JSONArray pts = t.getJSONArray("points");
            long step = (t.getLongValue("endMs") - start) / (pts.size() - 1);
            JSONArray list = new JSONArray();
            for (int i = 0; i < pts.size(); i++) {
                JSONArray a = pts.getJSONArray(Math.min(i, pts.size() - 2));
                JSONArray b = pts.getJSONArray(Math.min(i, pts.size() - 2) + 1);
                list.add(obj("latitude", pts.getJSONArray(i).getString(0), "longitude", pts.getJSONArray(i).getString(1),
                        "heading", one(bearing(a, b)), "gnssSpeedKmph", one(dist(a, b) / step * 3600),
                        "fixtime", fmt(start + i * step, "yyyy-MM-dd HH:mm:ssSSS")));
            }
            o.put("positionList", list);
        }
        return o;
    }

    private static JSONObject ubiItem(JSONObject t) {
        JSONArray pts = t.getJSONArray("points");
        return obj("journeyId", t.getString("id"), "startTime", fmt(t.getLongValue("startMs"), "HH:mm"),
                "endTime", fmt(t.getLongValue("endMs"), "HH:mm"), "tripStartRoadName", t.getString("from"),
                "tripEndRoadName", t.getString("to"), "startLocat", lngLat(pts.getJSONArray(0)),
                "endLocat", lngLat(pts.getJSONArray(pts.size() - 1)), "mileage", one(t.getLongValue("distance") / 1000.0),
                "sumTime", t.getString("minutes"), "level", String.valueOf(score(t)), "avgSpeed", averageSpeed(t),
                "maxSpeed", maxSpeed(t), "idlingOfEngine", t.getString("idle"), "totalFuel", litres(t), "tips", advice(t));
    }

    /** UBITripDomain, as the T600 gateway answers it. */
    private JSONObject ubiTrip(StubServer.Req r, JSONObject t) {
        JSONArray gps = new JSONArray();
        for (Object p : t.getJSONArray("points")) {
            gps.add(lngLat((JSONArray) p));
        }
        JSONArray levels = new JSONArray();
        for (int i = 0; i < CATEGORIES.length; i++) {
            levels.add(CATEGORIES[i] + "-" + (100 - category(t, i)));
        }
        return obj("startTimes", fmt(t.getLongValue("startMs"), DT), "endTimes", fmt(t.getLongValue("endMs"), DT),
                "driverTime", t.getString("minutes"), "startStreet", t.getString("from"), "endStreet", t.getString("to"),
                "gpsList", gps, "imgUrl", thumbnailUrl(r, t), "averageFuel", t.getString("fuel"), "averageSpeed", averageSpeed(t),
                "historyLevel", String.valueOf(average(t.getString("vin"))), "driverMileage", one(t.getLongValue("distance") / 1000.0),
                "levelList", levels, "advice", advice(t), "level", String.valueOf(score(t)), "fuel", litres(t));
    }

    /** The T600 gateway: paraminfo {"body":{vin, startDate, endDate}}; I4110 asks for trips, I4111 registers a device token. */
    private JSONObject gateway(StubServer.Req r) {
        if (isEmpty(r.s("paraminfo"))) {
            throw new Fail("缺少paraminfo");
        }
        JSONObject head = r.header == null ? new JSONObject() : JSON.parseObject(r.header);
        JSONObject body = JSON.parseObject(r.s("paraminfo")).getJSONObject("body");
        JSONObject v = vehicle(body.getString("vin"));
        if ("I4111".equals(head.getString("RequestType"))) {
            v.put("deviceToken", body.getString("deviceToken"));
            return obj("resultcode", "0000", "response", "{}");
        }
        JSONArray items = new JSONArray();
        for (JSONObject t : trips(v.getString("vin"))) {
            String day = fmt(t.getLongValue("startMs"), "yyyyMMdd");
            if (day.compareTo(body.getString("startDate")) >= 0 && day.compareTo(body.getString("endDate")) <= 0) {
                items.add(ubiTrip(r, t));
            }
        }
        return obj("resultcode", "0000", "response", obj("tripItem", items).toJSONString());
    }

    /** UbiStatisticsDomain of one month (yyyyMM): sums of its trips, minutes by time of day, and the fleet's shares. */
    private JSONObject month(JSONObject v, String month) {
        int n = 0, minutes = 0, scores = 0, fatigue = 0, nights = 0;
        long metres = 0;
        double top = 0;
        int[] slots = new int[4];
        int[] events = new int[4];
        Set<String> days = new HashSet<String>();
        for (JSONObject t : trips(v.getString("vin"))) {
            if (!fmt(t.getLongValue("startMs"), "yyyyMM").equals(month)) {
                continue;
            }
            int hour = Integer.parseInt(fmt(t.getLongValue("startMs"), "H"));
            slots[hour >= 7 && hour < 9 ? 1 : hour >= 17 && hour < 19 ? 2 : night(t) ? 3 : 0] += t.getIntValue("minutes");
            for (int i = 0; i < 4; i++) {
                events[i] += t.getJSONArray("events").getIntValue(i);
            }
            n++;
            minutes += t.getIntValue("minutes");
            metres += t.getLongValue("distance");
            scores += score(t);
            fatigue += t.getIntValue("minutes") > 240 ? 1 : 0;
            nights += night(t) ? 1 : 0;
            top = Math.max(top, Double.parseDouble(maxSpeed(t)));
            days.add(fmt(t.getLongValue("startMs"), "yyyyMMdd"));
        }
        int total = Math.max(1, minutes);
        int dayCount = Math.max(1, days.size());
        JSONObject fleet = mSeed.getJSONObject("fleet");
        return env(obj("monthLevel", String.valueOf(n == 0 ? 0 : Math.round((float) scores / n)),
                "monthMileage", one(metres / 1000.0), "monthSumTime", String.valueOf(minutes),
                "dayAvgMileage", one(metres / 1000.0 / dayCount), "dayAvgTime", String.valueOf(minutes / dayCount),
                "avgSpeed", one(metres / 1000.0 / total * 60), "maxSpeed", one(top),
                "normalTime", String.valueOf(slots[0]), "morningRushTime", String.valueOf(slots[1]),
                "nightPeakTime", String.valueOf(slots[2]), "nightTime", String.valueOf(slots[3]),
                "myMorningRushProportion", String.valueOf(slots[1] * 100 / total),
                "myNightPeakProportion", String.valueOf(slots[2] * 100 / total),
                "myNightProportion", String.valueOf(slots[3] * 100 / total),
                "myFatigueProportion", String.valueOf(n == 0 ? 0 : fatigue * 100 / n),
                "otherMorningRushProportion", fleet.get("morningRush"), "otherNightPeakProportion", fleet.get("nightPeak"),
                "otherNightProportion", fleet.get("night"), "otherFatigueProportion", fleet.get("fatigue"),
                "harshAcc", String.valueOf(events[0]), "harshBrake", String.valueOf(events[1]), "harshTurn", String.valueOf(events[2]),
                "overSpeed", String.valueOf(events[3]), "night", String.valueOf(nights), "fatigue", String.valueOf(fatigue)));
    }

    /** A category's score: 100 less 10 for each event of it on the trip. */
    private static int category(JSONObject t, int i) {
        return Math.max(0, 100 - 10 * t.getJSONArray("events").getIntValue(i));
    }

    private static int score(JSONObject t) {
        int sum = 0;
        for (int i = 0; i < CATEGORIES.length; i++) {
            sum += category(t, i);
        }
        return Math.round((float) sum / CATEGORIES.length);
    }

    private int average(String vin) {
        List<JSONObject> list = trips(vin);
        int sum = 0;
        for (JSONObject t : list) {
            sum += score(t);
        }
        return list.isEmpty() ? 0 : Math.round((float) sum / list.size());
    }

    private static String advice(JSONObject t) {
        int worst = 0;
        for (int i = 1; i < CATEGORIES.length; i++) {
            worst = category(t, i) < category(t, worst) ? i : worst;
        }
        return category(t, worst) == 100 ? "驾驶平稳，请继续保持" : "请注意减少" + CATEGORIES[worst] + "，平稳驾驶";
    }

    private static boolean night(JSONObject t) {
        int hour = Integer.parseInt(fmt(t.getLongValue("startMs"), "H"));
        return hour >= 22 || hour < 6;
    }

    private static String averageSpeed(JSONObject t) {
        return one(t.getLongValue("distance") / 1000.0 / t.getIntValue("minutes") * 60);
    }

    private static String maxSpeed(JSONObject t) {
        JSONArray pts = t.getJSONArray("points");
        double hours = t.getIntValue("minutes") / 60.0 / (pts.size() - 1);
        double top = 0;
        for (int i = 1; i < pts.size(); i++) {
            top = Math.max(top, dist(pts.getJSONArray(i - 1), pts.getJSONArray(i)) / 1000 / hours);
        }
        return one(top);
    }

    private static String litres(JSONObject t) {
        return one(t.getLongValue("distance") / 1000.0 * t.getDoubleValue("fuel") / 100);
    }

    private String thumbnailUrl(StubServer.Req r, JSONObject t) {
        JSONObject owner = find("vin", t.getString("vin"));
        return r.base + "vehicles/" + (owner == null ? "0" : owner.getString("userId")) + "/" + t.getString("id") + "/tripThumbnail";
    }

    /** A small map of the route: the line on a plain ground, start green, end red. */
    private static byte[] thumbnail(JSONArray pts) throws IOException {
        int w = 240, h = 160, margin = 16;
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (Object o : pts) {
            JSONArray p = (JSONArray) o;
            minLat = Math.min(minLat, p.getDoubleValue(0));
            maxLat = Math.max(maxLat, p.getDoubleValue(0));
            minLng = Math.min(minLng, p.getDoubleValue(1));
            maxLng = Math.max(maxLng, p.getDoubleValue(1));
        }
        double scale = Math.min((w - 2 * margin) / Math.max(maxLng - minLng, 1e-4), (h - 2 * margin) / Math.max(maxLat - minLat, 1e-4));
        int[] xs = new int[pts.size()];
        int[] ys = new int[pts.size()];
        for (int i = 0; i < pts.size(); i++) {
            xs[i] = (int) (margin + (pts.getJSONArray(i).getDoubleValue(1) - minLng) * scale);
            ys[i] = (int) (h - margin - (pts.getJSONArray(i).getDoubleValue(0) - minLat) * scale);
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF2EFE9));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(57, 154, 255));
        g.setStroke(new BasicStroke(4));
        g.drawPolyline(xs, ys, xs.length);
        g.setColor(new Color(0x2EAA4A));
        g.fillOval(xs[0] - 5, ys[0] - 5, 10, 10);
        g.setColor(new Color(0xE0443A));
        g.fillOval(xs[xs.length - 1] - 5, ys[ys.length - 1] - 5, 10, 10);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- fences and shops

    private JSONObject fenceOf(StubServer.Req r, String id) {
        for (Object o : list(vehicle(user(r).getString("vin")), "fences")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Copies a SaveRailDomain's fields onto a RailDomain (style an int, radius a double in km). */
    private static JSONObject fence(JSONObject body, JSONObject f) {
        for (String key : FENCE) {
            if (body.containsKey(key)) {
                f.put(key, body.get(key));
            }
        }
        if (body.containsKey("fenceStyle")) {
            f.put("fenceStyle", body.getIntValue("fenceStyle"));
        }
        if (body.containsKey("fenceRadii")) {
            f.put("fenceRadii", body.getDoubleValue("fenceRadii"));
        }
        return f;
    }

    private List<JSONObject> nearest(final double lat, final double lng) {
        List<JSONObject> shops = new ArrayList<JSONObject>();
        for (Object o : mSeed.getJSONArray("shops")) {
            shops.add((JSONObject) o);
        }
        shops.sort((a, b) -> Double.compare(dist(lat, lng, a.getDoubleValue("lat"), a.getDoubleValue("lng")),
                dist(lat, lng, b.getDoubleValue("lat"), b.getDoubleValue("lng"))));
        return shops;
    }

    private JSONObject shop(JSONObject u, JSONObject shop) {
        return obj("md_id", shop.get("md_id"), "md_name", shop.get("md_name"), "md_address", shop.get("md_address"),
                "isCollection", list(u, "collect").contains(shop.getInteger("md_id")) ? 1 : 0);
    }

    private JSONObject collect(StubServer.Req r, boolean add) {
        car(r);
        Integer id = Integer.valueOf(r.v("id"));
        boolean known = false;
        for (Object o : mSeed.getJSONArray("shops")) {
            known |= id.equals(((JSONObject) o).getInteger("md_id"));
        }
        JSONArray collected = list(user(r), "collect");
        if (known && add && !collected.contains(id)) {
            collected.add(id);
        } else if (known && !add) {
            collected.remove(id);
        }
        return env(known);
    }

    // ---- helpers

    /** An ordered JSON object from key, value pairs. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** The envelope: a JSON srresult goes as its text, an int or boolean bare. */
    static JSONObject env(Object srresult) {
        return obj("result", 1, "srresult", srresult instanceof JSON ? ((JSON) srresult).toJSONString() : srresult);
    }

    static JSONObject fail(String reason) {
        return obj("result", 0, "srresult", obj("failureReason", reason).toJSONString());
    }

    private static JSONObject pick(JSONObject from, String[] keys) {
        JSONObject o = new JSONObject(true);
        for (String key : keys) {
            o.put(key, from.get(key));
        }
        return o;
    }

    private static JSONArray list(JSONObject o, String key) {
        if (!o.containsKey(key)) {
            o.put(key, new JSONArray());
        }
        return o.getJSONArray(key);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    private static long parse(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new Fail("时间格式错误：" + date);
        }
    }

    private static String one(double x) {
        return String.format(Locale.US, "%.1f", x);
    }

    private static String lngLat(JSONArray p) {
        return p.getString(1) + "," + p.getString(0);
    }

    private static double dist(JSONArray a, JSONArray b) {
        return dist(a.getDoubleValue(0), a.getDoubleValue(1), b.getDoubleValue(0), b.getDoubleValue(1));
    }

    /** Great-circle distance in metres. */
    private static double dist(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Compass bearing in degrees from a to b. */
    private static double bearing(JSONArray a, JSONArray b) {
        double lat1 = Math.toRadians(a.getDoubleValue(0));
        double lat2 = Math.toRadians(b.getDoubleValue(0));
        double dLng = Math.toRadians(b.getDoubleValue(1) - a.getDoubleValue(1));
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** seed.json from the source folder (working directory = the project), else from the class path. */
    private static JSONObject loadSeed() {
        try {
            File file = new File("stubs/server/seed.json");
            InputStream in = file.exists() ? new FileInputStream(file) : Backend.class.getResourceAsStream("seed.json");
            if (in == null) {
                throw new IllegalStateException("seed.json is neither in stubs/server nor on the class path");
            }
            return JSON.parseObject(new String(StubServer.read(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
