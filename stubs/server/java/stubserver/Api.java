package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import stubserver.Store.Race;
import stubserver.Store.Runner;
import stubserver.Store.Track;

/** The calls of the stand-in server (see StubServer): each answers from the Store, as API.md says. */
final class Api {
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US);
    private static final String[] PICKS = {"win", "place", "show", "wild"};

    Store st;
    private final String base;
    private final Path uploads;
    private int uploaded;

    Api(Store st, String base, Path uploads) {
        this.st = st;
        this.base = base;
        this.uploads = uploads;
    }

    // ---- request values: user_id, track_id and page_no come as numbers or strings

    static String s(JSONObject in, String k) {
        Object v = in.opt(k);
        return v == null || v == JSONObject.NULL ? "" : v.toString();
    }

    static int n(JSONObject in, String k) {
        Object v = in.opt(k);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return Integer.parseInt(s(in, k).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static JSONObject res(boolean status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static int pct(int part, int all) {
        return all == 0 ? 0 : Math.round(part * 100f / all);
    }

    static <T> List<T> page(List<T> l, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + size));
    }

    String image(String file) {
        return base + "images/" + file;
    }

    /** True when dotted version a is older than b, compared part by part as numbers. */
    static boolean older(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String upload(JSONObject u, byte[] file) throws IOException, JSONException {
        String name = "user" + u.getInt("user_id") + "-" + (++uploaded) + ".jpg";
        Files.write(uploads.resolve(name), file);
        return base + "uploads/" + name;
    }

    /** Answers call name (the path after /api/); null for an unknown call. */
    JSONObject call(String name, JSONObject in, byte[] file) throws Exception {
        JSONObject u;
        switch (name) {
            case "sign_in":
                if (older(s(in, "version"), st.cfg.getString("min_version"))) {
                    return res(false, st.cfg.getString("update_message")).put("action", "update");
                }
                u = st.userBy("username", s(in, "username"));
                if (u == null || !u.getString("password").equals(s(in, "password"))) {
                    return res(false, "Invalid username or password.");
                }
                u.put("device", s(in, "device")).put("last_login", Store.now());
                if (in.has("device_token")) u.put("device_token", s(in, "device_token"));
                return res(true, "Signed in.").put("data", Store.pub(u));
            case "sign_up": {
                String un = s(in, "username").trim(), pw = s(in, "password"), em = s(in, "email").trim();
                if (un.isEmpty() || pw.isEmpty() || em.isEmpty()) return res(false, "Username, password and email are required.");
                if (st.userBy("username", un) != null) return res(false, "That username is already taken.");
                if (st.userBy("email", em) != null) return res(false, "That email address is already registered.");
                u = st.addUser(un, pw, em);
                u.put("issubscribed", s(in, "issubscribed").equals("1") ? 1 : 0).put("device", s(in, "device"));
                if (file != null) u.put("image", upload(u, file));
                return res(true, "Your account has been created.").put("data", Store.pub(u));
            }
            case "forgot_password":
                u = st.userBy("email", s(in, "email"));
                if (u == null) return res(false, "No account uses that email address.");
                System.out.println("  (reset mail to " + u.getString("email") + ")");
                return res(true, "A link to reset your password has been sent to " + u.getString("email") + ".");
            case "check_invitation":
                for (JSONObject v : st.invitations) {
                    if (!v.getString("invite_code").equalsIgnoreCase(s(in, "invite_code").trim())) continue;
                    String device = s(in, "device_id"), bound = v.getString("device_id");
                    if (!bound.isEmpty() && !bound.equals(device)) {
                        return res(false, "This invitation has already been used on another device.");
                    }
                    v.put("device_id", device);
                    return res(true, "Welcome!").put("date", v.getString("date")).put("name", v.getString("name"));
                }
                return res(false, "This invitation is not valid.");
            case "log_out":
                u = st.user(n(in, "user_id"));
                if (u == null) return res(false, "User not found.");
                u.put("device_token", "");
                return res(true, "Signed out.");
            case "tip_sheet":
                return tipSheet(in);
            case "track": {
                // the commentary goes to Pro Plus subscribers and with free tracks only
                JSONObject o = races(st.card(s(in, "race_date"), n(in, "track_id")), false);
                boolean comments = s(in, "plus").equals("YES") || s(in, "free").equals("YES");
                JSONArray data = o.getJSONArray("data");
                for (int i = 0; i < data.length() && !comments; i++) data.getJSONObject(i).put("comments", "").put("comments_description", "");
                return o;
            }
            case "free_picks": {
                List<Race> card = st.card(s(in, "date"), st.freeTrack(s(in, "date")));
                return races(card, false).put("message", card.isEmpty() ? "No races found." : "");
            }
            case "xmlrunners": {
                List<Race> card = st.card(s(in, "date"), s(in, "track_name"));
                JSONArray data = new JSONArray();
                int from = Math.max(n(in, "index"), 1) - 1;
                for (int i = from; i < Math.min(card.size(), from + n(in, "race_count")); i++) data.put(runners(card.get(i)));
                return res(true, "").put("data", data);
            }
            case "race_data": {
                JSONArray data = new JSONArray();
                for (Race x : st.card(s(in, "date"), s(in, "track_name"))) {
                    if (x.no == n(in, "race_number")) data.put(runners(x));
                }
                return res(true, "").put("data", data);
            }
            case "track_fav": {
                u = st.user(n(in, "user_id"));
                Track t = st.track(n(in, "track_id"));
                if (u == null) return res(false, "Please sign in to keep favourite tracks.");
                if (t == null) return res(false, "Unknown track.");
                Set<Integer> f = st.favs.computeIfAbsent(u.getInt("user_id"), k -> new LinkedHashSet<>());
                if (in.optBoolean("is_fav")) f.add(t.id); else f.remove(t.id);
                return res(true, "Favourite tracks updated.");
            }
            case "share_one_day": {
                u = st.user(n(in, "user_id"));
                String date = s(in, "date");
                if (u == null) return res(false, "User not found.");
                if (!st.payment(u.getInt("user_id"), date).getString("paid").equals("YES")) {
                    return res(false, "Only a purchased tip sheet can be shared.");
                }
                JSONObject v = st.invitation(u.getInt("user_id"), u.getString("name"), date);
                return res(true, "Invitation ready.").put("invite_code", v.getString("invite_code"));
            }
            case "payment_android":
                return payment(in);
            case "refund":
                return refund(in);
            case "settings": {
                u = st.user(n(in, "user_id"));
                if (u == null) return res(false, "User not found.");
                JSONArray past = new JSONArray(), favs = new JSONArray();
                for (int i = st.purchases.size() - 1; i >= 0; i--) {
                    JSONObject p = st.purchases.get(i);
                    if (p.getString("user_id").equals(u.getString("user_id"))) past.put(new JSONObject(p.toString()));
                }
                for (Track t : st.tracks) {
                    favs.put(new JSONObject().put("track_id", t.id).put("trackname", t.name)
                            .put("favourite", st.favs(u.getInt("user_id")).contains(t.id) ? "Y" : "N"));
                }
                return res(true, "").put("data", Store.pub(u)).put("pastpurchase", past).put("favourites", favs);
            }
            case "change_password":
                u = st.userBy("email", s(in, "email"));
                if (u == null) return res(false, "No account uses that email address.");
                if (!u.getString("password").equals(s(in, "oldpassword"))) return res(false, "The old password is not correct.");
                if (s(in, "newpassword").isEmpty()) return res(false, "The new password is empty.");
                u.put("password", s(in, "newpassword"));
                return res(true, "Your password has been changed.");
            case "enable_news_letter":
            case "enable_fingerprint_lock":
            case "enable_location_sort":
                u = st.user(n(in, "user_id"));
                if (u == null) return res(false, "User not found.");
                if (name.equals("enable_news_letter")) {
                    u.put("issubscribed", n(in, "issubscribed") == 1 ? 1 : 0);
                } else if (name.equals("enable_location_sort")) {
                    u.put("location_sort", in.optBoolean("location_sort"));
                } else if (s(in, "action").equals("add") || s(in, "action").equals("delete")) {
                    u.put("isLock", s(in, "action").equals("add") ? 1 : 0);
                } else {
                    return res(false, "Unknown action.");
                }
                return res(true, "Settings saved.");
            case "edit_profile_picture":
                u = st.user(n(in, "user_id"));
                if (u == null) return res(false, "User not found.");
                if (file == null) return res(false, "No picture received.");
                u.put("image", upload(u, file));
                return res(true, "Profile picture updated.").put("image_path", u.getString("image"));
            case "send_personal_info":
                u = st.user(n(in, "user_id"));
                if (u == null) return res(false, "User not found.");
                System.out.println("  (personal data of user " + u.getInt("user_id") + " mailed: " + Store.pub(u) + ")");
                return res(true, "Your personal information has been sent to " + u.getString("email") + ".");
            case "delete_account":
                u = st.user(n(in, "user_id"));
                if (u == null) return res(false, "User not found.");
                u.put("deleted", true);
                st.favs.remove(u.getInt("user_id"));
                return res(true, "Your account has been deleted.");
            case "widget": {
                int uid = n(in, "user_id");
                JSONArray data = new JSONArray();
                List<Sum> sums = sums();
                sums.sort(Comparator.comparingDouble(Sum::avg).reversed());
                for (Sum m : sums) {
                    data.put(new JSONObject().put("track_id", m.t.id).put("name", m.t.name)
                            .put("favorite", st.user(uid) != null && st.favs(uid).contains(m.t.id)).put("amount", Math.round(m.avg() * 100) / 100.0));
                }
                return res(true, "").put("data", data);
            }
            default:
                return history(name, in);
        }
    }

    // ---- race cards

    private JSONObject tipSheet(JSONObject in) throws JSONException {
        String date = s(in, "date");
        JSONObject u = st.user(n(in, "user_id"));
        int uid = u == null ? -1 : u.getInt("user_id"), free = st.freeTrack(date);
        Map<Integer, List<Race>> day = st.days.getOrDefault(date, new TreeMap<>());
        List<Track> ts = new ArrayList<>();
        for (int id : day.keySet()) {
            if (!s(in, "only_favorite").equals("YES") || st.favs(uid).contains(id)) ts.add(st.track(id));
        }
        double lat = in.optDouble("lat", 0), lon = in.optDouble("long", 0);
        if (in.optBoolean("location_sort") && (lat != 0 || lon != 0)) {
            double c = Math.cos(Math.toRadians(lat));
            ts.sort(Comparator.comparingDouble(t -> Math.pow(t.lat - lat, 2) + Math.pow((t.lon - lon) * c, 2)));
        } else {
            ts.sort(Comparator.comparing(t -> t.name));
        }
        JSONArray data = new JSONArray();
        for (Track t : ts) {
            data.put(new JSONObject().put("track_id", Integer.toString(t.id)).put("trackname", t.name).put("race_date", date)
                    .put("racecount", Integer.toString(t.id == free ? 0 : day.get(t.id).size()))
                    .put("track_image", image(t.image)).put("temperature", t.temperature)
                    .put("cloud_image", image(st.cfg.getString("cloud_image"))).put("is_fav", st.favs(uid).contains(t.id)));
        }
        return res(true, data.length() == 0 ? "No tracks found." : "").put("payment", st.payment(uid, date)).put("data", data);
    }

    private JSONObject races(List<Race> card, boolean history) throws JSONException {
        JSONArray data = new JSONArray();
        for (Race x : card) data.put(race(x, history));
        JSONObject o = res(true, "").put("data", data);
        return card.isEmpty() ? o : o.put("track", new JSONObject().put("trackname", card.get(0).track.name));
    }

    private JSONObject race(Race x, boolean history) throws JSONException {
        JSONObject o = new JSONObject().put("race_date", x.date).put("track_id", x.track.id).put("race_number", x.no)
                .put("description", x.desc).put("pick_id", x.pickId).put("comments", x.comments)
                .put("comments_description", x.commentary).put("race_surface", x.surface).put("race_distance", x.distance);
        Runner[] p = x.picks;
        for (int i = 0; i < 4; i++) {
            o.put(PICKS[i] + "_number", p[i].num).put(PICKS[i] + "_name", p[i].name).put("ml_" + PICKS[i], p[i].odds);
        }
        for (int i = 1; i <= 2; i++) {
            o.put("alternate" + i, p[3 + i].num).put("alternate" + i + "_name", p[3 + i].name).put("alternate" + i + "_ml", p[3 + i].odds);
        }
        o.put("exacta", p[0].num + "-" + p[1].num).put("trifecta", p[0].num + "-" + p[1].num + "-" + p[2].num);
        JSONArray scratch = new JSONArray();
        if (!history) {
            for (String l : x.lines) scratch.put(l);
        } else {
            for (Runner r : x.runners) if (r.scratch) scratch.put(r.num);
        }
        o.put("scratch", scratch);
        if (history && x.order != null) {
            Runner[] f = x.order;
            o.put("w", x.w() > 0 ? "$" + money(x.w()) : "").put("p", x.p() > 0 ? "$" + money(x.p()) : "")
                    .put("s", x.s() > 0 ? "$" + money(x.s()) : "");
            JSONObject r = new JSONObject().put("exacta", "EXACTA " + f[0].num + "-" + f[1].num + " $" + money(x.exacta))
                    .put("trifecta", "TRIFECTA " + f[0].num + "-" + f[1].num + "-" + f[2].num + " $" + money(x.trifecta))
                    .put("superfecta", "SUPERFECTA " + f[0].num + "-" + f[1].num + "-" + f[2].num + "-" + f[3].num + " $" + money(x.superfecta))
                    .put("extra1_name", x.ddName).put("extra1_amount", x.ddName.isEmpty() ? "" : "$" + money(x.dd));
            for (int i = 2; i <= 5; i++) r.put("extra" + i + "_name", "").put("extra" + i + "_amount", "");
            o.put("results", r);
        }
        return o;
    }

    private static JSONArray runners(Race x) throws JSONException {
        JSONArray a = new JSONArray();
        for (Runner r : x.runners) {
            int pick = 0;
            for (int i = 0; i < 4; i++) if (x.picks[i] == r) pick = i + 1;
            a.put(new JSONObject().put("horse_num", r.num).put("horse_name", r.name).put("pick_num", pick == 0 ? "" : Integer.toString(pick))
                    .put("best_bet", x.bestBet() && r == x.picks[0] ? "yes" : "no").put("scratch", r.scratch ? "yes" : "no")
                    .put("odds", r.odds));
        }
        return a;
    }

    // ---- purchases

    private JSONObject payment(JSONObject in) throws JSONException {
        JSONObject u = st.user(n(in, "item_number"));
        String type = s(in, "type"), token = s(in, "purchaseToken"), payId = s(in, "pay_id"), date = s(in, "date");
        if (u == null) return res(false, "Unknown user.");
        if (!List.of("pro", "bestbet", "plus", "plus3").contains(type)) return res(false, "Unknown purchase type.");
        try {
            LocalDate.parse(date, Store.DAY);
        } catch (DateTimeParseException e) {
            date = st.date(0);
        }
        for (JSONObject p : st.purchases) {
            boolean same = token.isEmpty() ? p.getString("transaction_id").equals(payId) && p.getString("type").equals(type)
                    && p.getString("race_date").equals(date) : p.getString("purchaseToken").equals(token);
            if (same) return res(true, "This purchase was already recorded.");
        }
        String paidOn = s(in, "date_of_pay").isEmpty() ? st.date(0) : s(in, "date_of_pay");
        st.addPurchase(u.getInt("user_id"), type, date, s(in, "amount"), payId, token, paidOn);
        return res(true, "Thank you! Your purchase has been recorded.");
    }

    private JSONObject refund(JSONObject in) throws JSONException {
        JSONObject u = st.userBy("email", s(in, "email"));
        if (u == null || !u.getString("username").equalsIgnoreCase(s(in, "username").trim())) return res(false, "Unknown account.");
        JSONObject requested = null;
        for (JSONObject p : st.purchases) {
            if (!p.getString("user_id").equals(u.getString("user_id")) || !p.getString("race_date").equals(s(in, "race_date"))) continue;
            if (p.has("refund_requested")) {
                requested = p;
            } else if (p.getString("refund").equals("YES")) {
                p.put("refund", "NO").put("refund_requested", Store.now());
                st.refunds.add(new JSONObject().put("payment_id", p.getString("payment_id")).put("user_id", p.getString("user_id"))
                        .put("race_date", p.getString("race_date")).put("amount", p.getString("amount")).put("requested", Store.now()));
                return res(true, "Your refund request has been received. We will reply to " + u.getString("email") + ".");
            }
        }
        return res(false, requested != null ? "A refund was already requested for this purchase."
                : "There is no refundable purchase for that date.");
    }

    // ---- past results, computed from the results of the past race days

    static final class Sum {
        Track t;
        double total, twoWeek;
        int days, twoWeekDays, bestBets, inMoney;

        double avg() { return days == 0 ? 0 : total / days; }
    }

    private List<Sum> sums() {
        List<Sum> l = new ArrayList<>();
        String twoWeeks = st.date(-14);
        for (Track t : st.tracks) {
            Sum m = new Sum();
            m.t = t;
            for (String d : st.pastDays()) {
                List<Race> card = st.card(d, t.id);
                if (card.isEmpty()) continue;
                double amount = 0;
                for (Race x : card) {
                    amount += x.pro();
                    if (x.bestBet()) m.bestBets++;
                    if (x.bestBet() && x.hit(0, 3)) m.inMoney++;
                }
                m.total += amount;
                m.days++;
                if (d.compareTo(twoWeeks) >= 0) {
                    m.twoWeek += amount;
                    m.twoWeekDays++;
                }
            }
            l.add(m);
        }
        return l;
    }

    /** One past track day: {amount, amount_pro, best bets, in the money}. */
    private static double[] day(List<Race> card) {
        double[] v = new double[4];
        for (Race x : card) {
            v[0] += x.base();
            v[1] += x.pro();
            if (x.bestBet()) v[2]++;
            if (x.bestBet() && x.hit(0, 3)) v[3]++;
        }
        return v;
    }

    private JSONObject history(String name, JSONObject in) throws JSONException {
        int size = st.cfg.getInt("page_size"), pageNo = n(in, "page_no");
        JSONArray data = new JSONArray();
        switch (name) {
            case "history_alphabetical":
            case "history_avg_payout":
            case "history_best_bet": {
                List<Sum> sums = sums();
                Comparator<Sum> by = name.equals("history_alphabetical") ? Comparator.comparing(m -> m.t.name)
                        : name.equals("history_avg_payout") ? Comparator.comparingDouble(Sum::avg).reversed()
                        : Comparator.comparingDouble((Sum m) -> pct(m.inMoney, m.bestBets)).reversed();
                sums.sort(by);
                for (Sum m : page(sums, pageNo, size)) {
                    data.put(new JSONObject().put("NUM", sums.indexOf(m) + 1).put("track_id", m.t.id).put("trackname", m.t.name)
                            .put("amount", "$" + money(m.total)).put("average_amount", "$" + money(m.avg()))
                            .put("percentage", new JSONObject().put("exactawin", pct(m.inMoney, m.bestBets) + "%"))
                            .put("track_image", image(m.t.image)));
                }
                return res(true, "").put("data", new JSONObject().put("details", data));
            }
            case "home": {
                List<JSONObject> rows = new ArrayList<>();
                for (String d : st.pastDays()) {
                    List<Track> ts = new ArrayList<>();
                    for (int id : st.days.get(d).keySet()) ts.add(st.track(id));
                    ts.sort(Comparator.comparing(t -> t.name));
                    for (Track t : ts) {
                        double[] v = day(st.card(d, t.id));
                        rows.add(new JSONObject().put("track_id", t.id).put("trackname", t.name).put("race_date", d)
                                .put("amount", "$" + money(v[1]))
                                .put("status", "Best bets " + (int) v[3] + "/" + (int) v[2] + " in the money"));
                    }
                }
                double[] y = new double[4];
                for (List<Race> card : st.days.getOrDefault(st.date(-1), new TreeMap<>()).values()) {
                    double[] v = day(card);
                    for (int i = 0; i < 4; i++) y[i] += v[i];
                }
                for (JSONObject r : page(rows, pageNo, size)) data.put(r);
                return res(true, "").put("data", new JSONObject().put("amountyesterday", money(y[1]))
                        .put("bestBetPercentage", Integer.toString(pct((int) y[3], (int) y[2]))).put("details", data));
            }
            case "history_history":
                for (String d : st.pastDays()) {
                    List<Race> card = st.card(d, n(in, "track_id"));
                    if (card.isEmpty()) continue;
                    double[] v = day(card);
                    data.put(new JSONObject().put("track_id", n(in, "track_id")).put("race_date", d).put("amount", "$" + money(v[0]))
                            .put("amount_pro", "$" + money(v[1])).put("percent", pct((int) v[3], (int) v[2]) + "%"));
                }
                return res(true, "").put("data", data);
            case "history_2":
                return races(st.card(s(in, "race_date"), n(in, "track_id")), true);
            case "history_graph": {
                JSONArray total = new JSONArray();
                for (Sum m : sums()) {
                    if (m.twoWeekDays > 0) data.put(new JSONObject().put("track", m.t.name).put("avgPayout", money(m.twoWeek / m.twoWeekDays)));
                    total.put(new JSONObject().put("trackname", m.t.name).put("average_amount", money(m.avg())));
                }
                return res(true, "").put("data", new JSONObject().put("two_week", data).put("total", total));
            }
            case "bestbet_graph":
                for (Sum m : sums()) data.put(new JSONObject().put("track", m.t.name).put("exactawin", Integer.toString(pct(m.inMoney, m.bestBets))));
                return res(true, "").put("data", data);
            default:
                return radar(name, pageNo, size);
        }
    }

    // ---- radar horses and articles

    private JSONObject radar(String name, int pageNo, int size) throws JSONException {
        JSONArray data = new JSONArray();
        List<Runner> past = new ArrayList<>();
        for (Runner r : st.radarRuns) if (r.race.order != null) past.add(r);
        switch (name) {
            case "radar_horse_status": {
                int wins = 0, itm = 0;
                double paid = 0;
                for (Runner r : past) {
                    if (r.pos == 1) wins++;
                    if (r.pos >= 1 && r.pos <= 3) itm++;
                    paid += r.pos == 1 ? r.win : 0;
                }
                double stake = 2.0 * past.size();
                return res(true, "").put("data", new JSONObject()
                        .put("win_roi", Math.round(stake == 0 ? 0 : (paid - stake) * 100 / stake) + "%")
                        .put("in_the_money", pct(itm, past.size()) + "%")
                        .put("avg_winner_paid", "$" + money(wins == 0 ? 0 : paid / wins)));
            }
            case "radar_horse_feed_results": {
                past.sort(Comparator.comparing((Runner r) -> r.race.date).reversed());
                String[] placing = {"NO PLACE", "WIN", "PLACE", "SHOW"};
                for (Runner r : page(past, pageNo, size)) {
                    data.put(new JSONObject().put("horse_name", r.name).put("placing", placing[r.pos <= 3 ? r.pos : 0])
                            .put("race_number", Integer.toString(r.race.no)).put("track_name", r.race.track.name));
                }
                return res(true, "").put("data", data);
            }
            case "radar_horse_feed_new":
            case "radar_horse_list": {
                List<JSONObject> horses = new ArrayList<>();
                for (int i = 0; i < st.radar.length(); i++) horses.add(st.radar.getJSONObject(i));
                for (JSONObject h : page(horses, pageNo, size)) {
                    Runner next = null;
                    for (Runner r : st.radarRuns) {
                        if (r.name.equals(h.getString("horsename")) && r.race.off >= 0 && (next == null || r.race.off < next.race.off)) next = r;
                    }
                    String when = next == null ? "To be announced" : LocalDate.parse(next.race.date, Store.DAY).format(SHOWN);
                    String where = next == null ? "" : next.race.track.name;
                    JSONObject o = new JSONObject().put("horsename", h.getString("horsename")).put("owner", h.getString("owner"))
                            .put("trainer", h.getString("trainer"));
                    data.put(name.equals("radar_horse_list") ? o.put("nextracedate", when).put("next_race_location", where)
                            : o.put("next_race", when).put("parkname", where).put("description", h.getString("description")));
                }
                return res(true, name.equals("radar_horse_list") ? st.cfg.getString("radar_list_message") : "").put("data", data);
            }
            case "radar_horse_feed_article": {
                List<JSONObject> articles = new ArrayList<>();
                for (int i = 0; i < st.articles.length(); i++) articles.add(st.articles.getJSONObject(i));
                articles.sort(Comparator.comparingInt(a -> a.optInt("days_ago")));
                for (JSONObject a : page(articles, pageNo, size)) {
                    data.put(new JSONObject().put("image", image(a.getString("image")))
                            .put("date", st.today.minusDays(a.getInt("days_ago")).format(SHOWN)).put("title", a.getString("title"))
                            .put("url", base + "info.html").put("teaser", a.getString("teaser")));
                }
                return res(true, "").put("data", data);
            }
            default:
                return null;
        }
    }
}
