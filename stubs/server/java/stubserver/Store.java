package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Data of the stand-in server (see StubServer): the tracks, horses and texts of data.json laid out
 * deterministically on race days around the day it loads, results for the past days, and what the
 * server records while it runs (users, purchases, refund requests, favourites, invitations).
 */
final class Store {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    static final class Track {
        int id;
        String name, image, temperature;
        double lat, lon;
    }

    static final class Runner {
        String num, name, odds;
        double o, win, place, show;
        boolean scratch;
        int pos;
        Race race;
    }

    static final class Race {
        Track track;
        String date, desc, comments, commentary, surface, distance, pickId, ddName = "";
        int off, no;
        List<Runner> runners = new ArrayList<>();
        Runner[] picks; // win, place, show, wild, alternate 1, alternate 2
        List<String> lines = new ArrayList<>();
        Runner[] order; // first four home, once run
        double exacta, trifecta, superfecta, dd;

        boolean hit(int pick, int maxPos) {
            return picks[pick].pos >= 1 && picks[pick].pos <= maxPos;
        }

        double w() { return hit(0, 1) ? picks[0].win : 0; }
        double p() { return hit(1, 2) ? picks[1].place : 0; }
        double s() { return hit(2, 3) ? picks[2].show : 0; }
        double base() { return w() + p() + s(); }

        /** The pro sheet also plays the wildcard to win, the exacta and the trifecta. */
        double pro() {
            boolean ex = order[0] == picks[0] && order[1] == picks[1];
            return base() + (hit(3, 1) ? picks[3].win : 0) + (ex ? exacta : 0)
                    + (ex && order[2] == picks[2] ? trifecta : 0);
        }

        boolean bestBet() { return !desc.isEmpty(); }
    }

    final JSONObject cfg;
    final LocalDate today = LocalDate.now();
    final List<Track> tracks = new ArrayList<>();
    /** yyyyMMdd -> track id -> that track's races, in race order */
    final TreeMap<String, TreeMap<Integer, List<Race>>> days = new TreeMap<>();
    final List<Runner> radarRuns = new ArrayList<>();
    final JSONArray radar, articles;
    final List<JSONObject> users = new ArrayList<>(), purchases = new ArrayList<>(),
            refunds = new ArrayList<>(), invitations = new ArrayList<>();
    final Map<Integer, Set<Integer>> favs = new TreeMap<>();
    private int nextUser = 1, nextPayment = 1;

    Store(Path file) throws IOException, JSONException {
        JSONObject d = new JSONObject(Files.readString(file));
        cfg = d.getJSONObject("config");
        radar = d.getJSONArray("radar");
        articles = d.getJSONArray("articles");
        JSONArray ts = d.getJSONArray("tracks");
        for (int i = 0; i < ts.length(); i++) {
            JSONObject o = ts.getJSONObject(i);
            Track t = new Track();
            t.id = o.getInt("id");
            t.name = o.getString("name");
            t.image = o.getString("image");
            t.temperature = o.getString("temperature");
            t.lat = o.getDouble("lat");
            t.lon = o.getDouble("long");
            tracks.add(t);
        }
        tracks.sort((a, b) -> Integer.compare(a.id, b.id));
        int back = cfg.getInt("days_back"), ahead = cfg.getInt("days_ahead");
        for (int off = -back; off <= ahead; off++) {
            TreeMap<Integer, List<Race>> m = new TreeMap<>();
            for (Track t : tracks) {
                if (Math.floorMod(off + t.id, cfg.getInt("dark_every")) != 0) m.put(t.id, raceDay(d, t, off));
            }
            days.put(date(off), m);
        }
        // each radar horse runs every 6 days, its next start 1 to 3 days ahead
        for (int i = 0; i < radar.length(); i++) {
            Random r = new Random(i * 131L);
            for (int off = Math.min(ahead, 1 + i % 3); off >= -back; off -= 6) {
                List<List<Race>> cards = new ArrayList<>(days.get(date(off)).values());
                List<Race> card = cards.get(i % cards.size());
                Race x = card.get(Math.floorMod(i - off, card.size()));
                int n = 1;
                for (Runner u : x.runners) if (u.num.matches("\\d+")) n++;
                Runner h = runner(Integer.toString(n), radar.getJSONObject(i).getString("horsename"), d, r);
                h.race = x;
                x.runners.add(h);
                radarRuns.add(h);
            }
        }
        for (TreeMap<Integer, List<Race>> m : days.values()) {
            for (List<Race> card : m.values()) {
                for (Race x : card) if (x.off < 0) run(x, x.no > 1 ? card.get(x.no - 2) : null);
            }
        }
        JSONArray us = d.getJSONArray("users");
        for (int i = 0; i < us.length(); i++) {
            JSONObject o = us.getJSONObject(i);
            JSONObject u = addUser(o.getString("username"), o.getString("password"), o.getString("email"));
            for (Iterator<String> k = o.keys(); k.hasNext(); ) {
                String key = k.next();
                u.put(key, o.get(key));
            }
        }
    }

    String date(int off) {
        return today.plusDays(off).format(DAY);
    }

    private static String pick(Random r, JSONArray a) throws JSONException {
        return a.getString(r.nextInt(a.length()));
    }

    private static int between(Random r, JSONArray a) throws JSONException {
        return a.getInt(0) + r.nextInt(a.getInt(1) - a.getInt(0) + 1);
    }

    private static Runner runner(String num, String name, JSONObject d, Random r) throws JSONException {
        Runner u = new Runner();
        u.num = num;
        u.name = name;
        u.odds = pick(r, d.getJSONArray("odds"));
        String[] ab = u.odds.split("/");
        u.o = Double.parseDouble(ab[0]) / Double.parseDouble(ab[1]);
        return u;
    }

    private List<Race> raceDay(JSONObject d, Track t, int off) throws JSONException {
        Random r = new Random(t.id * 7919L + off);
        int n = between(r, cfg.getJSONArray("races"));
        List<Integer> idx = new ArrayList<>();
        for (int i = 0; i < n; i++) idx.add(i);
        Collections.shuffle(idx, r);
        Set<Integer> bestBets = new TreeSet<>(idx.subList(0, Math.min(n, cfg.getInt("best_bets_per_day"))));
        List<String> pool = new ArrayList<>();
        JSONArray hs = d.getJSONArray("horses");
        for (int i = 0; i < hs.length(); i++) pool.add(hs.getString(i));
        List<Race> card = new ArrayList<>();
        for (int no = 1; no <= n; no++) {
            Race x = new Race();
            x.track = t;
            x.off = off;
            x.date = date(off);
            x.no = no;
            Collections.shuffle(pool, r);
            int k = between(r, cfg.getJSONArray("runners"));
            for (int j = 0; j < k; j++) x.runners.add(runner(Integer.toString(j + 1), pool.get(j), d, r));
            if (r.nextInt(8) == 0) x.runners.add(1, runner("1A", pool.get(k), d, r));
            Map<Runner, Double> rank = new HashMap<>();
            for (Runner u : x.runners) rank.put(u, u.o * (0.6 + 0.8 * r.nextDouble()));
            List<Runner> s = new ArrayList<>(x.runners);
            s.sort((a, b) -> Double.compare(rank.get(a), rank.get(b)));
            x.picks = new Runner[]{s.get(0), s.get(1), s.get(2), s.get(5 + r.nextInt(s.size() - 5)), s.get(3), s.get(4)};
            x.surface = pick(r, d.getJSONArray("surfaces"));
            x.distance = pick(r, d.getJSONArray("distances"));
            x.comments = pick(r, d.getJSONArray("comments"));
            x.commentary = x.comments.isEmpty() ? ""
                    : String.format(pick(r, d.getJSONArray("commentary")), x.picks[0].name, x.picks[1].name);
            x.desc = bestBets.contains(no - 1)
                    ? String.format(cfg.getString("best_bet_text"), x.picks[0].name, x.picks[0].num) : "";
            x.pickId = String.format(Locale.US, "%d%03d%02d", t.id, off + 500, no);
            if (r.nextInt(5) == 0) {
                Runner u = s.get(1 + r.nextInt(s.size() - 1));
                u.scratch = true;
                x.lines.add(String.format(cfg.getString("scratch_late"), u.num, u.name));
            }
            if (r.nextInt(6) == 0) {
                Runner u = s.get(r.nextInt(s.size()));
                x.lines.add(String.format(cfg.getString("scratch_jockey"), u.num, u.name, pick(r, d.getJSONArray("jockeys"))));
            }
            if (r.nextInt(9) == 0) {
                Runner u = s.get(r.nextInt(s.size()));
                x.lines.add(String.format(cfg.getString("scratch_equipment"), u.num, u.name));
            }
            card.add(x);
        }
        return card;
    }

    private static double dime(double v) {
        return Math.floor(v * 10 + 1e-6) / 10;
    }

    /** Runs a past race: finishing order weighted by the odds, $2 prices, exotics, daily double. */
    private static void run(Race x, Race prev) {
        Random r = new Random(x.pickId.hashCode());
        List<Runner> field = new ArrayList<>();
        for (Runner u : x.runners) if (!u.scratch) field.add(u);
        List<Runner> order = new ArrayList<>();
        while (!field.isEmpty()) {
            double tot = 0;
            for (Runner u : field) tot += 1 / (u.o + 1);
            double v = r.nextDouble() * tot;
            Runner c = field.get(field.size() - 1);
            for (Runner u : field) {
                v -= 1 / (u.o + 1);
                if (v < 0) {
                    c = u;
                    break;
                }
            }
            field.remove(c);
            order.add(c);
            c.pos = order.size();
        }
        Runner a = order.get(0), b = order.get(1), c = order.get(2), e = order.get(3);
        x.order = new Runner[]{a, b, c, e};
        a.win = dime(2 + 2 * a.o);
        for (Runner u : new Runner[]{a, b}) u.place = dime(Math.max(2.1, 2 + u.o * 0.9));
        for (Runner u : new Runner[]{a, b, c}) u.show = dime(Math.max(2.1, 2 + u.o * 0.5));
        x.exacta = dime(a.win * (1 + b.o) * 0.9);
        x.trifecta = dime(x.exacta * (1 + c.o) * 0.8);
        x.superfecta = dime(x.trifecta * (1 + e.o) * 0.7);
        if (prev != null) {
            x.ddName = "DAILY DOUBLE " + prev.order[0].num + "-" + a.num;
            x.dd = dime(prev.order[0].win * a.win / 2 * 0.9);
        }
    }

    // ---- questions about the calendar

    Track track(int id) {
        for (Track t : tracks) if (t.id == id) return t;
        return null;
    }

    List<Race> card(String date, int trackId) {
        TreeMap<Integer, List<Race>> m = days.get(date);
        List<Race> l = m == null ? null : m.get(trackId);
        return l == null ? new ArrayList<>() : l;
    }

    List<Race> card(String date, String trackName) {
        for (Track t : tracks) if (t.name.equalsIgnoreCase(trackName.trim())) return card(date, t.id);
        return new ArrayList<>();
    }

    /** The day's free track: one of the tracks racing that day, in turn. */
    int freeTrack(String date) {
        TreeMap<Integer, List<Race>> m = days.get(date);
        if (m == null || m.isEmpty()) return -1;
        int off = (int) (LocalDate.parse(date, DAY).toEpochDay() - today.toEpochDay());
        return new ArrayList<>(m.keySet()).get(Math.floorMod(off, m.size()));
    }

    /** Past race days, newest first. */
    List<String> pastDays() {
        return new ArrayList<>(days.headMap(date(0), false).descendingKeySet());
    }

    // ---- records

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    JSONObject addUser(String username, String password, String email) throws JSONException {
        JSONObject u = new JSONObject();
        u.put("user_id", nextUser++).put("username", username).put("password", password).put("email", email)
                .put("name", username).put("street", "").put("city", "").put("state", "").put("zip", "")
                .put("country", "").put("date_registered", now()).put("last_login", "").put("image", "")
                .put("only_favorites", "N").put("issubscribed", 0).put("isLock", 0)
                .put("lock_time", cfg.getInt("lock_time")).put("location_sort", false)
                .put("device", "").put("device_token", "").put("deleted", false);
        users.add(u);
        return u;
    }

    JSONObject user(int id) throws JSONException {
        for (JSONObject u : users) if (u.getInt("user_id") == id && !u.getBoolean("deleted")) return u;
        return null;
    }

    JSONObject userBy(String key, String value) throws JSONException {
        for (JSONObject u : users) {
            if (u.getString(key).equalsIgnoreCase(value.trim()) && !u.getBoolean("deleted")) return u;
        }
        return null;
    }

    /** The user as the app reads it (SIGN_IN and SETTINGS data). */
    static JSONObject pub(JSONObject u) throws JSONException {
        JSONObject o = new JSONObject(u.toString());
        o.remove("device");
        o.remove("device_token");
        o.remove("deleted");
        return o;
    }

    JSONObject addPurchase(int uid, String type, String date, String amount, String payId, String token, String paidOn) throws JSONException {
        LocalDate start = LocalDate.parse(date, DAY);
        JSONObject p = new JSONObject();
        p.put("payment_id", Integer.toString(nextPayment++)).put("user_id", Integer.toString(uid)).put("type", type)
                .put("race_date", date).put("amount", amount).put("transaction_id", payId)
                .put("purchaseToken", token).put("date_paid", paidOn)
                .put("bulk_expire_date", type.startsWith("plus")
                        ? start.plusMonths(type.equals("plus") ? 1 : 3).format(DAY) : "")
                .put("refund", start.isBefore(today) ? "NO" : "YES")
                .put("pro", type.equals("bestbet") ? "NO" : "YES")
                .put("best_bet", type.equals("bestbet") ? "YES" : "NO").put("iap", "YES");
        purchases.add(p);
        return p;
    }

    /** TIP_SHEET's payment flags of a user for a day (section 3 of API.md), with the prices. */
    JSONObject payment(int uid, String date) throws JSONException {
        boolean pro = false, plus = false, bestBet = false;
        for (JSONObject p : purchases) {
            if (!p.getString("user_id").equals(Integer.toString(uid))) continue;
            String type = p.getString("type"), from = p.getString("race_date");
            if (type.equals("pro") && from.equals(date)) pro = true;
            if (type.equals("bestbet") && from.equals(date)) bestBet = true;
            if (type.startsWith("plus") && from.compareTo(date) <= 0 && date.compareTo(p.getString("bulk_expire_date")) < 0) plus = true;
        }
        String paid = pro || plus ? "YES" : "NO";
        JSONObject o = new JSONObject().put("paid", paid).put("pro", paid).put("plus", plus ? "YES" : "NO")
                .put("best_bet", bestBet ? "YES" : "NO");
        for (String k : new String[]{"pro_amount", "plus_amount", "plus3_amount", "best_bet_amount"}) o.put(k, cfg.getString(k));
        return o;
    }

    Set<Integer> favs(int uid) {
        return favs.getOrDefault(uid, Collections.emptySet());
    }

    JSONObject invitation(int uid, String name, String date) throws JSONException {
        for (JSONObject v : invitations) {
            if (v.getInt("user_id") == uid && v.getString("date").equals(date)) return v;
        }
        JSONObject v = new JSONObject().put("invite_code", UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.US))
                .put("user_id", uid).put("name", name).put("date", date).put("device_id", "").put("created", now());
        invitations.add(v);
        return v;
    }
}
