package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in replacement of the app's REST backend, for runs and tests here (not the real server):
 * the in-memory data (loaded from seed.json at start) and the rules of every endpoint of
 * notes/server-api.md. Each answer is computed from this state and the request; a purchase or a
 * partner code is never valid, and Facebook/Google tokens are taken as opaque account ids.
 * Called by {@link Server} under one lock.
 */
final class State {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneOffset.UTC);
    static final int MAIL = 3, FACEBOOK = 1, GOOGLE = 2;
    static final String[] PUSH_KEYS = {"chat_messages", "group_invites", "missing_bets", "new_games", "user_score_matchday", "results", "matchday_wins"};

    /** An error answer: HTTP status plus the app's error code (ServerError JSON). */
    static final class ApiError extends RuntimeException {
        final int status, code;
        ApiError(int status, int code, String message) { super(message); this.status = status; this.code = code; }
    }

    static final class Team { int id; String name, shortName; String[] colors; }
    static final class Comp { int id, nr, type; String name, iso, schedule; Instant start, winnerUntil; boolean winnerEnabled, toggledByDefault; final List<Cat> cats = new ArrayList<>(); }
    static final class Cat { int id, type, nr; String name; Comp comp; final List<Game> games = new ArrayList<>(); }
    static final class Game { int id; Cat cat; Team home, guest; Instant kickoff; int[] score; }
    static final class Msg { int id, groupId, userId; String text; Instant time; }
    static final class User {
        int id, site; String name, email, password, extId, avatarUrl, avatarEdited, pushToken; Team fav;
        final Set<Integer> toggled = new HashSet<>(), ackWarnings = new HashSet<>();
        final Map<String, Boolean> push = new HashMap<>();
        final Map<Integer, Boolean> groupPush = new HashMap<>();
        final Map<Integer, Integer> lastRead = new HashMap<>();    // group id -> last read message id
        final Map<Integer, int[]> bets = new HashMap<>();          // game id -> {home, guest}
        final Map<Integer, Team> winnerBets = new HashMap<>();     // competition id -> team
    }
    static final class Group {
        int id, adminId; String name, description, lang, code, logo, edited, infoLink, fbLink, twLink, webLink; boolean isPrivate;
        int subscriptionId; Instant paidUntil; boolean premium;   // a package: set only by a verified purchase (never here)
        final LinkedHashSet<Integer> members = new LinkedHashSet<>();
    }

    final String baseUrl;
    final Instant start = Instant.now();
    final JsonObject seed;
    final int pExact, pDiff, pTendency, pWinner, maxGroups, maxMembers;
    final Duration gameLength;
    final Map<Integer, Team> teams = new LinkedHashMap<>();
    final Map<Integer, Comp> comps = new LinkedHashMap<>();
    final Map<Integer, Cat> cats = new LinkedHashMap<>();
    final Map<Integer, Game> games = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final List<Msg> messages = new ArrayList<>();
    final Map<String, byte[]> images = new HashMap<>();
    final List<String> reports = new ArrayList<>(), passwordMails = new ArrayList<>();
    private final Random random = new Random();
    private int nextUser = 100, nextGroup = 100, nextMsg = 1;

    State(String baseUrl) {
        this.baseUrl = baseUrl;
        seed = JsonParser.parseReader(new InputStreamReader(
                State.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject p = seed.getAsJsonObject("points"), l = seed.getAsJsonObject("limits");
        pExact = p.get("exact").getAsInt(); pDiff = p.get("difference").getAsInt();
        pTendency = p.get("tendency").getAsInt(); pWinner = p.get("winner").getAsInt();
        gameLength = Duration.ofMinutes(p.get("game_minutes").getAsInt());
        maxGroups = l.get("groups_per_user").getAsInt(); maxMembers = l.get("group_members").getAsInt();
        Instant hour = start.truncatedTo(ChronoUnit.HOURS);
        for (JsonElement e : seed.getAsJsonArray("teams")) {
            JsonObject o = e.getAsJsonObject(); Team t = new Team();
            t.id = o.get("team_id").getAsInt(); t.name = o.get("name").getAsString(); t.shortName = o.get("short_name").getAsString();
            JsonArray c = o.getAsJsonArray("colors");
            t.colors = new String[]{c.get(0).getAsString(), c.get(1).getAsString(), c.get(2).getAsString()};
            teams.put(t.id, t);
        }
        for (JsonElement e : seed.getAsJsonArray("competitions")) {
            JsonObject o = e.getAsJsonObject(); Comp c = new Comp();
            c.id = o.get("competition_id").getAsInt(); c.name = o.get("name").getAsString(); c.nr = o.get("nr").getAsInt();
            c.type = o.get("type").getAsInt(); c.iso = o.get("country_iso").getAsString(); c.toggledByDefault = o.get("toggled").getAsBoolean();
            c.start = hour.plus(o.get("start_h").getAsInt(), ChronoUnit.HOURS);
            c.winnerUntil = hour.plus(o.get("winner_bet_until_h").getAsInt(), ChronoUnit.HOURS);
            c.winnerEnabled = o.get("winner_bet_enabled").getAsBoolean();
            if (o.has("schedule_color")) c.schedule = imageUrl("schedule_" + c.id + ".png", plainPng(o.get("schedule_color").getAsString()));
            for (JsonElement ce : o.getAsJsonArray("categories")) {
                JsonObject co = ce.getAsJsonObject(); Cat cat = new Cat();
                cat.id = co.get("cat_id").getAsInt(); cat.name = co.get("name").getAsString(); cat.type = co.get("cat_type").getAsInt();
                cat.nr = c.cats.size() + 1; cat.comp = c; c.cats.add(cat); cats.put(cat.id, cat);
                for (JsonElement ge : co.getAsJsonArray("games")) {   // [id, home, guest, kickoff hours, home goals, guest goals]
                    JsonArray a = ge.getAsJsonArray(); Game g = new Game();
                    g.id = a.get(0).getAsInt(); g.home = teams.get(a.get(1).getAsInt()); g.guest = teams.get(a.get(2).getAsInt());
                    g.kickoff = hour.plus(a.get(3).getAsInt(), ChronoUnit.HOURS);
                    g.score = new int[]{a.get(4).getAsInt(), a.get(5).getAsInt()}; g.cat = cat;
                    cat.games.add(g); games.put(g.id, g);
                }
            }
            comps.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o.get("user_id").getAsInt(), o.get("name").getAsString(), MAIL);
            u.email = o.get("email").getAsString(); u.password = o.get("password").getAsString();
            if (o.has("fav_team")) u.fav = teams.get(o.get("fav_team").getAsInt());
            if (o.has("winner_bets")) o.getAsJsonObject("winner_bets").entrySet().forEach(w ->
                    u.winnerBets.put(Integer.parseInt(w.getKey()), teams.get(w.getValue().getAsInt())));
            for (Game g : games.values())
                if (status(g) != 0) u.bets.put(g.id, new int[]{(g.id + 2 * u.id) % 4, (g.id + u.id) % 3});
        }
        for (JsonElement e : seed.getAsJsonArray("groups")) {
            JsonObject o = e.getAsJsonObject(); Group g = new Group();
            g.id = o.get("group_id").getAsInt(); g.name = o.get("name").getAsString(); g.description = o.get("description").getAsString();
            g.isPrivate = o.get("is_private").getAsBoolean(); g.adminId = o.get("admin").getAsInt(); g.code = o.get("access_code").getAsString();
            g.lang = "en"; g.edited = TIME.format(start);
            o.getAsJsonArray("members").forEach(m -> g.members.add(m.getAsInt()));
            groups.put(g.id, g);
            for (JsonElement m : o.getAsJsonArray("chat")) {   // [user, minutes ago (negative), text]
                JsonArray a = m.getAsJsonArray();
                addMessage(g, a.get(0).getAsInt(), a.get(2).getAsString(), start.plus(a.get(1).getAsInt(), ChronoUnit.MINUTES));
            }
        }
    }

    // ----------------------------------------------------------------------------------- helpers

    /** A JSON object as an ordered map; null values are left out (Gson drops them). */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static ApiError err(int status, int code, String message) { return new ApiError(status, code, message); }

    static Map<String, Object> ok() { return m("message", "ok"); }

    private User newUser(int id, String name, int site) {
        User u = new User(); u.id = id; u.name = name; u.site = site;
        for (String k : PUSH_KEYS) u.push.put(k, true);
        comps.values().stream().filter(c -> c.toggledByDefault).forEach(c -> u.toggled.add(c.id));
        users.put(id, u);
        return u;
    }

    private String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    /** The caller, from the X-Auth-Token header. */
    User caller(Server.Req r) {
        Integer id = r.token == null ? null : tokens.get(r.token);
        if (id == null || !users.containsKey(id)) throw err(401, 1002, "Invalid access token, please log in again");
        return users.get(id);
    }

    User userByNameOrMail(String s) {
        if (s == null) return null;
        return users.values().stream().filter(u -> s.equalsIgnoreCase(u.name) || s.equalsIgnoreCase(u.email)).findFirst().orElse(null);
    }

    private boolean nameTaken(String name, User except) {
        return users.values().stream().anyMatch(u -> u != except && u.name.equalsIgnoreCase(name.trim()));
    }

    private static void checkName(String name) {
        if (name == null || name.trim().length() < 3 || name.trim().length() > 20)
            throw err(400, 2002, "The nickname needs 3 to 20 characters");
    }

    /** 0 not started, 1 in progress, 2 finished (the seed's result is revealed once a game is over). */
    int status(Game g) {
        Instant now = Instant.now();
        return now.isBefore(g.kickoff) ? 0 : now.isBefore(g.kickoff.plus(gameLength)) ? 1 : 2;
    }

    boolean finished(Game g) { return status(g) == 2; }

    int betPoints(int[] bet, Game g) {
        if (bet == null || !finished(g)) return 0;
        int[] r = g.score;
        if (bet[0] == r[0] && bet[1] == r[1]) return pExact;
        if (bet[0] - bet[1] == r[0] - r[1]) return pDiff;
        return Integer.signum(bet[0] - bet[1]) == Integer.signum(r[0] - r[1]) ? pTendency : 0;
    }

    /** Points of a user from finished games that pass the filter, plus champion-bet points. */
    int points(User u, Predicate<Game> which) {
        int sum = 0;
        for (Map.Entry<Integer, int[]> b : u.bets.entrySet()) {
            Game g = games.get(b.getKey());
            if (which.test(g)) sum += betPoints(b.getValue(), g);
        }
        return sum;
    }

    int compPoints(User u, int compId) {
        int sum = points(u, g -> compId == 0 || g.cat.comp.id == compId);
        for (Comp c : comps.values())
            if ((compId == 0 || c.id == compId) && u.winnerBets.get(c.id) != null && u.winnerBets.get(c.id) == winner(c)) sum += pWinner;
        return sum;
    }

    /** The champion once every game of the competition is over: winner of the last game (cup) or table leader (league). */
    Team winner(Comp c) {
        List<Game> all = c.cats.stream().flatMap(k -> k.games.stream()).collect(Collectors.toList());
        if (all.isEmpty() || !all.stream().allMatch(this::finished)) return null;
        if (c.type == 1) return teams.get(((Map<?, ?>) ((Map<?, ?>) table(all, null).get(0)).get("team")).get("team_id"));
        Game last = all.stream().max(Comparator.comparing(g -> g.kickoff)).get();
        return last.score[0] >= last.score[1] ? last.home : last.guest;
    }

    int compStatus(Comp c) {
        return c.cats.stream().flatMap(k -> k.games.stream()).allMatch(this::finished) ? 3 : 1;
    }

    /** Ranks with ties (10,10,8 gives 1,1,3) for values already sorted descending. */
    static <T> List<Map<String, Object>> ranked(List<T> sorted, java.util.function.ToDoubleFunction<T> value,
                                                java.util.function.BiFunction<T, Integer, Map<String, Object>> row) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0, rank = 1; i < sorted.size(); i++) {
            if (i > 0 && value.applyAsDouble(sorted.get(i)) != value.applyAsDouble(sorted.get(i - 1))) rank = i + 1;
            out.add(row.apply(sorted.get(i), rank));
        }
        return out;
    }

    Group group(Server.Req r) {
        Group g = groups.get(r.i("group_id"));
        if (g == null) throw err(404, 4004, "This group does not exist");
        return g;
    }

    Group memberGroup(Server.Req r, User u) {
        Group g = group(r);
        if (!g.members.contains(u.id)) throw err(403, 4005, "You are not a member of this group");
        return g;
    }

    Group adminGroup(Server.Req r, User u) {
        Group g = memberGroup(r, u);
        if (g.adminId != u.id) throw err(403, 4006, "Only the group admin can do this");
        return g;
    }

    Comp comp(Server.Req r) {
        Comp c = comps.get(r.i("competition_id"));
        if (c == null) throw err(404, 12001, "This competition does not exist");
        return c;
    }

    Game game(int id) {
        Game g = games.get(id);
        if (g == null) throw err(404, 5004, "This game does not exist");
        return g;
    }

    /** A plain placeholder picture of one colour (the seed's tournament schedule image). */
    static byte[] plainPng(String color) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, Integer.parseInt(color.substring(1), 16));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try { javax.imageio.ImageIO.write(img, "png", out); } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    String imageUrl(String name, byte[] png) {
        images.put(name, png);
        return baseUrl + "img/" + name;
    }

    private void addMessage(Group g, int userId, String text, Instant time) {
        Instant newest = messages.stream().filter(x -> x.groupId == g.id).map(x -> x.time).max(Comparator.naturalOrder()).orElse(Instant.EPOCH);
        Msg msg = new Msg(); msg.id = nextMsg++; msg.groupId = g.id; msg.userId = userId; msg.text = text;
        Instant t = time.truncatedTo(ChronoUnit.SECONDS);
        msg.time = t.isAfter(newest) ? t : newest.plusSeconds(1);   // strictly newer, so last_date polling finds it
        messages.add(msg);
        users.get(userId).lastRead.put(g.id, msg.id);
    }

    private void removeFromGroup(Group g, int userId) {
        g.members.remove(userId);
        if (g.members.isEmpty()) groups.remove(g.id);
        else if (g.adminId == userId) g.adminId = g.members.iterator().next();
    }

    private void join(Group g, User u) {
        if (g.members.contains(u.id)) return;
        if (groups.values().stream().filter(x -> x.members.contains(u.id)).count() >= maxGroups)
            throw err(400, 4010, "You are in too many groups");
        if (g.members.size() >= maxMembers) throw err(400, 4011, "This group is full");
        g.members.add(u.id);
        messages.stream().filter(x -> x.groupId == g.id).mapToInt(x -> x.id).max().ifPresent(x -> u.lastRead.put(g.id, x));
    }

    private static ApiError unpaid() {
        return err(402, 6001, "The purchase could not be verified");
    }

    // ------------------------------------------------------------------------------------- JSON

    Map<String, Object> userJson(User u, boolean self) {
        return m("user_id", u.id, "name", u.name, "fav_team", u.fav == null ? null : teamJson(u.fav, null),
                "avatar_edited", u.avatarEdited, "avatar_file_v2", u.avatarUrl, "premium_user", false,
                "oauth_id", self ? u.email : null, "oauth_site", self ? u.site : null);
    }

    Map<String, Object> authJson(User u, String token) {
        return m("auth_token", token, "user", userJson(u, true));
    }

    Map<String, Object> teamJson(Team t, Comp c) {
        Map<String, Object> j = m("team_id", t.id, "name", t.name, "short_name", t.shortName,
                "team_colors", m("trikot_top_color", t.colors[0], "trikot_middle_color", t.colors[1], "trikot_bottom_color", t.colors[2], "use_flag", false));
        if (c != null && c.type == 1) {
            List<Game> played = c.cats.stream().flatMap(k -> k.games.stream())
                    .filter(g -> finished(g) && (g.home == t || g.guest == t)).sorted(Comparator.comparing(g -> g.kickoff)).collect(Collectors.toList());
            j.put("performance", played.subList(Math.max(0, played.size() - 5), played.size()).stream().map(g -> {
                int d = g.home == t ? g.score[0] - g.score[1] : g.score[1] - g.score[0];
                return d > 0 ? 2 : d == 0 ? 1 : 0;
            }).collect(Collectors.toList()));
            for (Map<String, Object> row : table(c.cats.stream().flatMap(k -> k.games.stream()).collect(Collectors.toList()), null))
                if (((Map<?, ?>) row.get("team")).get("team_id").equals(t.id)) { row.remove("team"); j.put("table", row); }
        }
        return j;
    }

    /** League table of the finished games among the given ones (3 points a win, 1 a draw). */
    List<Map<String, Object>> table(List<Game> list, User viewer) {
        Map<Team, int[]> t = new LinkedHashMap<>();   // games, shot, received, points
        for (Game g : list) { t.putIfAbsent(g.home, new int[4]); t.putIfAbsent(g.guest, new int[4]); }
        for (Game g : list) {
            if (!finished(g)) continue;
            int[] h = t.get(g.home), a = t.get(g.guest);
            h[0]++; a[0]++; h[1] += g.score[0]; h[2] += g.score[1]; a[1] += g.score[1]; a[2] += g.score[0];
            if (g.score[0] > g.score[1]) h[3] += 3; else if (g.score[0] < g.score[1]) a[3] += 3; else { h[3]++; a[3]++; }
        }
        List<Team> order = new ArrayList<>(t.keySet());
        order.sort(Comparator.<Team>comparingInt(x -> -t.get(x)[3]).thenComparingInt(x -> -(t.get(x)[1] - t.get(x)[2]))
                .thenComparingInt(x -> -t.get(x)[1]).thenComparing(x -> x.name));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Team x : order) {
            int[] v = t.get(x);
            out.add(m("team", teamJson(x, null), "team_colors", teamJson(x, null).get("team_colors"), "rank", out.size() + 1, "name", x.name,
                    "game_count", v[0], "goals_shot", v[1], "goals_received", v[2], "points", v[3],
                    "marker_alpha", viewer != null && viewer.fav == x ? 1.0f : 0f));
        }
        return out;
    }

    Map<String, Object> betJson(int gameId, int[] b, Game g) {
        return m("game_id", gameId, "home_score", b[0], "guest_score", b[1], "user_score", betPoints(b, g));
    }

    Map<String, Object> gameJson(Game g, User viewer, boolean catName) {
        int st = status(g);
        List<int[]> all = users.values().stream().map(u -> u.bets.get(g.id)).filter(Objects::nonNull).collect(Collectors.toList());
        double tendency = all.isEmpty() ? 0.5 : all.stream().mapToDouble(b -> b[0] > b[1] ? 1 : b[0] == b[1] ? 0.5 : 0).average().orElse(0.5);
        double part = Math.min(1, (double) Duration.between(g.kickoff, Instant.now()).toMinutes() / gameLength.toMinutes());
        int[] bet = viewer == null ? null : viewer.bets.get(g.id);
        return m("game_id", g.id, "home_team", teamJson(g.home, g.cat.comp), "guest_team", teamJson(g.guest, g.cat.comp),
                "kickoff", TIME.format(g.kickoff), "current_status", st, "competition_name", g.cat.comp.name,
                "bet_tendency", (float) tendency, "cat_name", catName ? g.cat.name : null,
                "result", st == 2 ? m("home_score", g.score[0], "guest_score", g.score[1]) : null,
                "livescore", st == 1 ? m("home_score", (int) (g.score[0] * part), "guest_score", (int) (g.score[1] * part)) : null,
                "bet", bet == null ? null : betJson(g.id, bet, g));
    }

    /** A category (a matchday, or a day when chronological) with the viewer's counts and score. */
    Map<String, Object> catJson(Cat c, String day, List<Game> list, User u, boolean active) {
        Instant first = list.stream().map(g -> g.kickoff).min(Comparator.naturalOrder()).orElse(start);
        Instant last = list.stream().map(g -> g.kickoff).max(Comparator.naturalOrder()).orElse(start);
        long done = list.stream().filter(this::finished).count(), open = list.stream().filter(g -> status(g) == 0).count();
        boolean missing = list.stream().anyMatch(g -> status(g) == 0 && !u.bets.containsKey(g.id));
        return m("cat_id", c == null ? 0 : c.id, "name", c == null ? day : c.name, "cat_type", c == null ? 1 : c.type, "nr", c == null ? 0 : c.nr,
                "active", active, "start_date", c == null ? null : TIME.format(first), "end_date", c == null ? null : TIME.format(last),
                "bets_missing", missing, "total_bet_score", done == 0 ? null : points(u, list::contains),
                "game_count", list.size(), "completed_game_count", done, "open_game_count", open);
    }

    Map<String, Object> compJson(Comp c, User u) {
        return m("competition_id", c.id, "name", c.name, "nr", c.nr, "status", compStatus(c), "start_date", TIME.format(c.start),
                "end_date_winner_bet", TIME.format(c.winnerUntil), "winner_bet_enabled", c.winnerEnabled, "type", c.type,
                "toggled", u == null ? c.toggledByDefault : u.toggled.contains(c.id), "country_iso", c.iso, "order", c.nr, "schedule_image", c.schedule);
    }

    Map<String, Object> groupJson(Group g, User viewer) {
        boolean member = viewer != null && g.members.contains(viewer.id);
        List<User> members = g.members.stream().map(users::get).collect(Collectors.toList());
        Msg last = messages.stream().filter(x -> x.groupId == g.id).reduce((a, b) -> b).orElse(null);
        double avg = members.stream().mapToInt(u -> compPoints(u, 0)).average().orElse(0);
        return m("group_id", g.id, "name", g.name, "description", g.description, "is_private", g.isPrivate,
                "users", member ? members.stream().map(u -> userJson(u, false)).collect(Collectors.toList()) : null,
                "last_chat_message", member && last != null ? last.text : null, "member_count", g.members.size(),
                "average_bet_score", (float) avg, "access_code", member || !g.isPrivate ? g.code : null,
                "admin_user", userJson(users.get(g.adminId), false), "is_premium", g.premium, "subscription_id", g.subscriptionId,
                "subscription", g.paidUntil == null ? null : m("subscription_id", g.subscriptionId, "active_until", TIME.format(g.paidUntil),
                        "server_time", TIME.format(Instant.now()), "user_limit", userLimit(g.subscriptionId)),
                "info_link", g.infoLink, "fb_link", g.fbLink, "tw_link", g.twLink, "web_link", g.webLink,
                "color_set", g.premium ? seed.get("premium_group_colors") : null,
                "logo", g.logo, "metadata_edited", g.edited);
    }

    int userLimit(int subscriptionId) {
        for (JsonElement e : seed.getAsJsonArray("group_subscriptions"))
            if (e.getAsJsonObject().get("subscription_id").getAsInt() == subscriptionId) return e.getAsJsonObject().get("user_limit").getAsInt();
        return maxMembers;
    }

    Map<String, Object> groupResults(List<Group> list, User u) {
        return m("groups", list.stream().filter(g -> !g.premium).map(g -> groupJson(g, u)).collect(Collectors.toList()),
                "premium_groups", list.stream().filter(g -> g.premium).map(g -> groupJson(g, u)).collect(Collectors.toList()),
                "group_push_settings", list.stream().map(g -> m("group", groupJson(g, u), "status", u.groupPush.getOrDefault(g.id, true))).collect(Collectors.toList()));
    }

    List<Group> groupsOf(User u) {
        return groups.values().stream().filter(g -> g.members.contains(u.id)).collect(Collectors.toList());
    }

    Map<String, Object> msgJson(Msg x) {
        return m("message_id", x.id, "group_id", x.groupId, "message_text", x.text, "message_datetime", TIME.format(x.time),
                "user", users.containsKey(x.userId) ? userJson(users.get(x.userId), false) : m("user_id", x.userId, "name", "?"));
    }

    Map<String, Object> winnerBetJson(User u, Comp c) {
        Team pick = u.winnerBets.get(c.id), w = winner(c);
        return m("competition_id", c.id, "user_id", u.id, "team", pick == null ? null : teamJson(pick, null),
                "winner_team", w == null ? null : teamJson(w, null), "user_score", pick != null && pick == w ? pWinner : 0);
    }

    // --------------------------------------------------------------------------- authentication

    Object loginMail(Server.Req r) {
        User u = userByNameOrMail(r.s("name"));
        if (u == null || u.password == null || !u.password.equals(r.s("password")))
            throw err(401, 1001, "Wrong nickname, e-mail or password");
        return authJson(u, newToken(u));
    }

    Object registerMail(Server.Req r) {
        String email = r.s("email"), password = r.s("password"), name = r.s("name");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw err(400, 2004, "Please enter a valid e-mail address");
        if (users.values().stream().anyMatch(u -> email.equalsIgnoreCase(u.email))) throw err(409, 2005, "This e-mail address is already registered");
        if (password == null || password.length() < 5) throw err(400, 2006, "The password needs at least 5 characters");
        if (name == null || name.trim().isEmpty()) throw err(400, 2003, "Please choose a nickname");
        checkName(name);
        if (nameTaken(name, null)) throw err(409, 2001, "This nickname is already taken");
        User u = newUser(nextUser++, name.trim(), MAIL);
        u.email = email; u.password = password;
        return authJson(u, newToken(u));
    }

    /** Facebook (site 1) and Google (site 2): the token can't be verified here, it is the account's opaque id. */
    Object loginExternal(Server.Req r, int site) {
        String token = r.s("token"), name = r.s("name");
        if (token == null || token.isEmpty()) throw err(400, 1003, "Login token missing");
        User u = users.values().stream().filter(x -> x.site == site && token.equals(x.extId)).findFirst().orElse(null);
        if (u == null) {
            if (name == null || name.trim().isEmpty()) throw err(400, 3000, "Please choose a nickname for your new account");
            checkName(name);
            if (nameTaken(name, null)) throw err(409, 2001, "This nickname is already taken");
            u = newUser(nextUser++, name.trim(), site);
            u.extId = token;
        }
        return authJson(u, newToken(u));
    }

    Object auth(Server.Req r) { return authJson(caller(r), r.token); }

    Object logout(Server.Req r) { caller(r); tokens.remove(r.token); return ok(); }

    Object requestPassword(Server.Req r) {
        User u = userByNameOrMail(r.s("email"));
        if (u == null || u.email == null) throw err(404, 1004, "No account with this e-mail address");
        passwordMails.add(u.email);   // stands for the mail with a new password
        return ok();
    }

    Object userLoginMethod(Server.Req r) {
        User u = userByNameOrMail(r.s("name"));
        if (u == null) throw err(404, 1004, "No account with this nickname or e-mail address");
        return m("oauth_site", u.site);
    }

    // -------------------------------------------------------------------------------------- user

    Object migrateAccount(Server.Req r) {
        User u = caller(r);
        String email = r.s("email"), password = r.s("password");
        if (email == null || !email.contains("@")) throw err(400, 2004, "Please enter a valid e-mail address");
        if (users.values().stream().anyMatch(x -> x != u && email.equalsIgnoreCase(x.email))) throw err(409, 2005, "This e-mail address is already registered");
        if (password == null || password.length() < 5) throw err(400, 2006, "The password needs at least 5 characters");
        u.email = email; u.password = password; u.site = MAIL; u.extId = null;
        return authJson(u, r.token);
    }

    Object updateUsername(Server.Req r) {
        User u = caller(r);
        String name = r.s("name");
        checkName(name);
        if (nameTaken(name, u)) throw err(409, 2001, "This nickname is already taken");
        u.name = name.trim();
        return userJson(u, true);
    }

    Object updateMail(Server.Req r) {
        User u = caller(r);
        String email = r.s("email");
        if (email == null || !email.contains("@")) throw err(400, 2004, "Please enter a valid e-mail address");
        if (users.values().stream().anyMatch(x -> x != u && email.equalsIgnoreCase(x.email))) throw err(409, 2005, "This e-mail address is already registered");
        u.email = email;
        return userJson(u, true);
    }

    Object updatePassword(Server.Req r) {
        User u = caller(r);
        if (u.password == null || !u.password.equals(r.s("old_password"))) throw err(403, 1001, "The old password is wrong");
        String p = r.s("new_password");
        if (p == null || p.length() < 5) throw err(400, 2006, "The password needs at least 5 characters");
        u.password = p;
        return ok();
    }

    Object uploadAvatar(Server.Req r) {
        User u = caller(r);
        byte[] png = r.file("avatar");
        if (png == null || png.length == 0) throw err(400, 1000, "No image sent");
        u.avatarEdited = TIME.format(Instant.now());
        u.avatarUrl = imageUrl("avatar_" + u.id + "_" + random.nextInt(1 << 30) + ".png", png);
        return m("avatar", m("avatar_edited", u.avatarEdited, "avatar_file_v2", u.avatarUrl));
    }

    Object deleteAvatar(Server.Req r) {
        User u = caller(r);
        u.avatarUrl = null; u.avatarEdited = TIME.format(Instant.now());
        return ok();
    }

    Object deleteUser(Server.Req r) {
        User u = caller(r);
        for (Group g : groupsOf(u)) removeFromGroup(g, u.id);
        tokens.values().removeIf(id -> id == u.id);
        users.remove(u.id);
        return ok();
    }

    // ----------------------------------------------------------------------------- competitions

    Object competitions(Server.Req r, boolean withUser) {
        User u = withUser ? caller(r) : null;
        // selectable ones only: finished competitions are listed by finished_competitions
        return m("competitions", comps.values().stream().filter(c -> compStatus(c) != 3)
                .map(c -> compJson(c, u)).collect(Collectors.toList()));
    }

    Object finishedCompetitions(Server.Req r) {
        User u = caller(r);
        return m("competitions", comps.values().stream().filter(c -> compStatus(c) == 3
                && c.cats.stream().flatMap(k -> k.games.stream()).anyMatch(g -> u.bets.containsKey(g.id)))
                .map(c -> compJson(c, u)).collect(Collectors.toList()));
    }

    Object saveCompetitionSettings(Server.Req r) {
        User u = caller(r);
        for (int id : r.ints("toggled_ids")) if (comps.containsKey(id)) u.toggled.add(id);
        for (int id : r.ints("untoggled_ids")) u.toggled.remove(id);
        return ok();
    }

    // --------------------------------------------------------------------- categories and games

    Object gameCategories(Server.Req r) {
        User u = caller(r);
        Comp c = comp(r);
        Cat active = c.cats.stream().filter(k -> k.games.stream().anyMatch(g -> !finished(g))).findFirst().orElse(c.cats.get(c.cats.size() - 1));
        return m("gamecategories", c.cats.stream().map(k -> catJson(k, null, k.games, u, k == active)).collect(Collectors.toList()));
    }

    /** Games of one competition, or of the caller's shown competitions when the id is 0 or absent. */
    List<Game> gamesOf(User u, int compId) {
        return games.values().stream().filter(g -> compId != 0 ? g.cat.comp.id == compId : u.toggled.contains(g.cat.comp.id))
                .sorted(Comparator.comparing((Game g) -> g.kickoff).thenComparingInt(g -> g.id)).collect(Collectors.toList());
    }

    Object gameCategoriesChronologically(Server.Req r) {
        User u = caller(r);
        int compId = r.i("competition_id", 0);
        if (compId != 0 && !comps.containsKey(compId)) comp(r);
        Map<String, List<Game>> days = new TreeMap<>();
        for (Game g : gamesOf(u, compId)) days.computeIfAbsent(DAY.format(g.kickoff), d -> new ArrayList<>()).add(g);
        String today = DAY.format(Instant.now());
        String active = days.keySet().stream().filter(d -> d.compareTo(today) >= 0).findFirst().orElse(days.isEmpty() ? "" : ((TreeMap<String, ?>) days).lastKey());
        return m("gamecategories", days.entrySet().stream().map(e -> catJson(null, e.getKey(), e.getValue(), u, e.getKey().equals(active))).collect(Collectors.toList()));
    }

    Object games(Server.Req r) {
        User u = caller(r);
        String date = r.s("date");
        List<Game> list;
        if (date != null && !date.isEmpty()) {
            String day = date.length() >= 10 ? date.substring(0, 10) : date;
            list = gamesOf(u, r.i("competition_id", 0)).stream().filter(g -> DAY.format(g.kickoff).equals(day)).collect(Collectors.toList());
        } else {
            Cat c = cats.get(r.i("category_id", 0));
            if (c == null) throw err(404, 5003, "This matchday does not exist");
            list = c.games;
        }
        return m("games", list.stream().map(g -> gameJson(g, u, true)).collect(Collectors.toList()));
    }

    // ---------------------------------------------------------------------------------- bets

    Object bets(Server.Req r) {
        User u = caller(r);
        List<Object> out = new ArrayList<>();
        for (int id : r.ints("game_ids")) if (u.bets.containsKey(id) && games.containsKey(id)) out.add(betJson(id, u.bets.get(id), games.get(id)));
        return m("bets", out);
    }

    Object placeBet(Server.Req r) {
        User u = caller(r);
        Game g = game(r.i("game_id"));
        int h = r.i("home_score"), a = r.i("guest_score");
        if (status(g) != 0) throw err(403, 5001, "This game has already started");
        if (h < 0 || a < 0 || h > 99 || a > 99) throw err(400, 5002, "Invalid score");
        u.bets.put(g.id, new int[]{h, a});
        return m("bet", betJson(g.id, u.bets.get(g.id), g));
    }

    Object friendsBets(Server.Req r) {
        User u = caller(r);
        Game g = game(r.i("game_id"));
        Group grp = memberGroup(r, u);
        List<Object> out = new ArrayList<>();
        for (int id : grp.members) {   // others' bets only once the game has started
            User x = users.get(id);
            int[] b = x.bets.get(g.id);
            if (b != null && (x == u || status(g) != 0)) { Map<String, Object> j = betJson(g.id, b, g); j.put("user", userJson(x, false)); out.add(j); }
        }
        return m("bets", out);
    }

    Object winnerBet(Server.Req r) { return m("winner_bet", winnerBetJson(caller(r), comp(r))); }

    Object placeWinnerBet(Server.Req r) {
        User u = caller(r);
        Comp c = comp(r);
        Team t = teams.get(r.i("team_id"));
        boolean inComp = t != null && c.cats.stream().flatMap(k -> k.games.stream()).anyMatch(g -> g.home == t || g.guest == t);
        if (!inComp) throw err(400, 5005, "This team does not play in this competition");
        if (!c.winnerEnabled || !Instant.now().isBefore(c.winnerUntil)) throw err(403, 5006, "Champion bets are closed");
        u.winnerBets.put(c.id, t);
        return m("winner_bet", winnerBetJson(u, c));
    }

    Object friendsWinnerBets(Server.Req r) {
        User u = caller(r);
        Comp c = comp(r);
        Group g = memberGroup(r, u);
        boolean closed = !Instant.now().isBefore(c.winnerUntil);   // others' picks only once bets are closed
        List<Object> out = new ArrayList<>();
        for (int id : g.members) {
            User x = users.get(id);
            if (x.winnerBets.get(c.id) != null && (x == u || closed)) {
                Map<String, Object> j = winnerBetJson(x, c); j.put("user", userJson(x, false)); out.add(j);
            }
        }
        return m("winner_bets", out);
    }

    // --------------------------------------------------------------------------------- groups

    Object groups(Server.Req r) { User u = caller(r); return groupResults(groupsOf(u), u); }

    private List<Group> publicGroupsFor(User u, String query) {
        return groups.values().stream().filter(g -> !g.isPrivate && !g.members.contains(u.id)
                && (query == null || g.name.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))))
                .sorted(Comparator.comparingInt((Group g) -> -g.members.size()).thenComparingInt(g -> g.id)).collect(Collectors.toList());
    }

    Object groupSuggestions(Server.Req r) {
        User u = caller(r);
        List<Group> list = publicGroupsFor(u, null);
        return groupResults(list.subList(0, Math.min(10, list.size())), u);
    }

    Object searchGroups(Server.Req r) {
        User u = caller(r);
        List<Group> list = publicGroupsFor(u, r.s("name") == null ? "" : r.s("name").trim());
        int page = Math.max(1, r.i("page", 1)), from = Math.min(list.size(), (page - 1) * 25);
        return groupResults(list.subList(from, Math.min(list.size(), from + 25)), u);
    }

    Object createGroup(Server.Req r) {
        User u = caller(r);
        String name = r.s("name");
        if (name == null || name.trim().length() < 3) throw err(400, 4001, "The group name needs at least 3 characters");
        if (groupsOf(u).size() >= maxGroups) throw err(400, 4010, "You are in too many groups");
        Group g = new Group();
        g.id = nextGroup++; g.name = name.trim(); g.description = r.s("description") == null ? "" : r.s("description");
        g.lang = r.s("lang"); g.isPrivate = r.i("is_private", 0) == 1; g.adminId = u.id; g.edited = TIME.format(Instant.now());
        do { g.code = Long.toString(random.nextLong() & Long.MAX_VALUE, 36).substring(0, 6).toUpperCase(Locale.ROOT); }
        while (groups.values().stream().anyMatch(x -> x.code.equalsIgnoreCase(g.code)));
        g.members.add(u.id);
        groups.put(g.id, g);
        return m("group", groupJson(g, u));
    }

    Object groupDetail(Server.Req r) {
        User u = caller(r);
        Group g = group(r);
        if (g.isPrivate && !g.members.contains(u.id)) throw err(403, 4005, "You are not a member of this group");
        return m("group", groupJson(g, u));
    }

    Object groupPreview(Server.Req r) { User u = caller(r); return m("group", groupJson(group(r), u)); }

    Object joinGroup(Server.Req r) {
        User u = caller(r);
        Group g = group(r);
        if (g.isPrivate && !g.members.contains(u.id)) throw err(403, 4003, "This group is private: join it with its code");
        join(g, u);
        return ok();
    }

    Object groupRedeemCode(Server.Req r) {
        User u = caller(r);
        String code = r.s("code") == null ? "" : r.s("code").trim();
        Group g = groups.values().stream().filter(x -> x.code.equalsIgnoreCase(code)).findFirst()
                .orElseThrow(() -> err(404, 4007, "No group has this code"));
        join(g, u);
        return m("group", groupJson(g, u));
    }

    Object leaveGroup(Server.Req r) { User u = caller(r); removeFromGroup(memberGroup(r, u), u.id); return ok(); }

    Object deleteGroup(Server.Req r) {
        User u = caller(r);
        Group g = adminGroup(r, u);
        groups.remove(g.id);
        messages.removeIf(x -> x.groupId == g.id);
        return ok();
    }

    Object groupMemberList(Server.Req r) {
        User u = caller(r);
        Group g = memberGroup(r, u);
        return m("members", g.members.stream().map(id -> userJson(users.get(id), id == u.id)).collect(Collectors.toList()));
    }

    Object groupRemoveUsers(Server.Req r) {
        User u = caller(r);
        Group g = adminGroup(r, u);
        for (int id : r.ints("remove_user_ids")) if (id != u.id) g.members.remove(id);
        return ok();
    }

    Object groupChangeAdmin(Server.Req r) {
        User u = caller(r);
        Group g = adminGroup(r, u);
        int id = r.i("new_admin_id");
        if (!g.members.contains(id)) throw err(400, 4008, "The new admin must be a member of the group");
        g.adminId = id;
        return ok();
    }

    Object groupEditInformation(Server.Req r) {
        User u = caller(r);
        Group g = adminGroup(r, u);
        String name = r.s("name");
        if (name == null || name.trim().length() < 3) throw err(400, 4001, "The group name needs at least 3 characters");
        g.name = name.trim();
        if (r.s("description") != null) g.description = r.s("description");
        if (r.s("lang") != null) g.lang = r.s("lang");
        g.isPrivate = r.i("is_private", g.isPrivate ? 1 : 0) == 1;
        if (r.s("info_link") != null) g.infoLink = r.s("info_link");
        if (r.s("fb_link") != null) g.fbLink = r.s("fb_link");
        if (r.s("tw_link") != null) g.twLink = r.s("tw_link");
        if (r.s("web_link") != null) g.webLink = r.s("web_link");
        g.edited = TIME.format(Instant.now());
        return m("group", groupJson(g, u));
    }

    Object groupEditImages(Server.Req r) {
        User u = caller(r);
        Group g = adminGroup(r, u);
        byte[] png = r.file("logo");
        if (png == null || png.length == 0) throw err(400, 1000, "No image sent");
        g.edited = TIME.format(Instant.now());
        g.logo = imageUrl("logo_" + g.id + "_" + random.nextInt(1 << 30) + ".png", png);
        return ok();
    }

    /** Paid group sizes: a purchase can't be verified here, so these are refused (unpaid). */
    Object paidGroup(Server.Req r) { caller(r); throw unpaid(); }

    /** An expired package is given up: the group is a free one again. */
    Object groupDowngrade(Server.Req r) {
        User u = caller(r);
        Group g = adminGroup(r, u);
        g.paidUntil = null;
        g.subscriptionId = 0;
        g.premium = false;
        return m("group", groupJson(g, u));
    }

    // ----------------------------------------------------------------------------- rankings

    /** Members sorted by points of the games that pass the filter, descending. */
    List<Map<String, Object>> memberRanks(Group g, Predicate<Game> which, int compId) {
        List<User> members = g.members.stream().map(users::get).collect(Collectors.toList());
        Map<User, Integer> pts = new HashMap<>();
        for (User x : members) pts.put(x, which == null ? compPoints(x, compId) : points(x, which));
        members.sort(Comparator.comparingInt((User x) -> -pts.get(x)).thenComparing(x -> x.name));
        return ranked(members, pts::get, (x, rank) -> m("user", userJson(x, false), "points", pts.get(x), "rank", rank));
    }

    Object groupRanks(Server.Req r) {
        User u = caller(r);
        Group g = memberGroup(r, u);
        List<Map<String, Object>> all = memberRanks(g, null, r.i("competition_id", 0));
        int offset = Math.max(0, r.i("offset", 0)), limit = Math.max(0, r.i("limit", 25)), from = Math.min(offset, all.size());
        Map<String, Object> own = all.stream().filter(x -> ((Map<?, ?>) x.get("user")).get("user_id").equals(u.id)).findFirst().get();
        return m("group_rankings", all.subList(from, (int) Math.min(all.size(), (long) from + limit)),
                "user_rank", own.get("rank"), "user_points", own.get("points"));
    }

    /** The last matchday of the competition with a finished game. */
    Cat lastEvaluated(Comp c) {
        Cat last = null;
        for (Cat k : c.cats) if (k.games.stream().anyMatch(this::finished)) last = k;
        return last;
    }

    Object groupRanksLastMatchday(Server.Req r) {
        User u = caller(r);
        Group g = memberGroup(r, u);
        Cat k = lastEvaluated(comp(r));
        if (k == null) return m("ranks", List.of());
        return m("category", catJson(k, null, k.games, u, false), "ranks", memberRanks(g, k.games::contains, 0));
    }

    Object lastGroupRanksAvailable(Server.Req r) {
        User u = caller(r);
        memberGroup(r, u);
        Cat k = lastEvaluated(comp(r));
        if (k == null) throw err(404, 4009, "No matchday has been evaluated yet");
        return m("category", catJson(k, null, k.games, u, false));
    }

    Object groupTotalMatchdayRankings(Server.Req r) {
        User u = caller(r);
        Group g = memberGroup(r, u);
        Map<Integer, Integer> wins = new HashMap<>();
        for (Cat k : comp(r).cats) {
            if (!k.games.stream().allMatch(this::finished)) continue;   // a matchday is won once all its games are over
            int best = g.members.stream().mapToInt(id -> points(users.get(id), k.games::contains)).max().orElse(0);
            if (best > 0) for (int id : g.members) if (points(users.get(id), k.games::contains) == best) wins.merge(id, 1, Integer::sum);
        }
        List<User> members = g.members.stream().map(users::get).collect(Collectors.toList());
        members.sort(Comparator.comparingInt((User x) -> -wins.getOrDefault(x.id, 0)).thenComparing(x -> x.name));
        return m("ranks", ranked(members, x -> wins.getOrDefault(x.id, 0),
                (x, rank) -> m("user", userJson(x, false), "wins", wins.getOrDefault(x.id, 0), "rank", rank)));
    }

    Object globalRanks(Server.Req r) {
        User u = caller(r);
        int c = r.i("competition_id", 0);
        List<User> all = new ArrayList<>(users.values());
        Map<User, Integer> pts = new HashMap<>();
        all.forEach(x -> pts.put(x, compPoints(x, c)));
        all.sort(Comparator.comparingInt((User x) -> -pts.get(x)).thenComparing(x -> x.name));
        List<Map<String, Object>> rows = ranked(all, pts::get, (x, rank) -> m("rank", rank, "points", pts.get(x), "user", userJson(x, false)));
        return m("global_ranks", rows.subList(0, Math.min(100, rows.size())), "user_rank", rows.get(all.indexOf(u)).get("rank"), "user_points", pts.get(u));
    }

    Object globalGroupRanks(Server.Req r, boolean average) {
        User u = caller(r);
        int c = r.i("competition_id", 0);
        List<Group> all = new ArrayList<>(groups.values());
        Map<Group, Double> v = new HashMap<>();
        for (Group g : all) {
            int sum = g.members.stream().mapToInt(id -> compPoints(users.get(id), c)).sum();
            v.put(g, average ? (double) sum / g.members.size() : sum);
        }
        all.sort(Comparator.comparingDouble((Group g) -> -v.get(g)).thenComparingInt(g -> g.id));
        List<Map<String, Object>> rows = ranked(all, v::get, (g, rank) -> m("rank", rank,
                average ? "average" : "points", average ? (Object) v.get(g).floatValue() : (Object) v.get(g).intValue(), "group", groupJson(g, u)));
        return m(average ? "global_group_ranks_average" : "global_group_ranks", rows.subList(0, Math.min(100, rows.size())));
    }

    // ------------------------------------------------------------------------- statistics, teams

    Object userStats(Server.Req r) {
        caller(r);
        User x = users.get(r.i("user_id"));
        if (x == null) throw err(404, 1004, "This user does not exist");
        Comp c = comp(r);
        List<Game> cg = c.cats.stream().flatMap(k -> k.games.stream()).collect(Collectors.toList());
        List<Game> rated = cg.stream().filter(g -> finished(g) && x.bets.containsKey(g.id)).collect(Collectors.toList());
        long exact = rated.stream().filter(g -> betPoints(x.bets.get(g.id), g) == pExact).count();
        long diff = rated.stream().filter(g -> betPoints(x.bets.get(g.id), g) == pDiff).count();
        long tend = rated.stream().filter(g -> betPoints(x.bets.get(g.id), g) == pTendency).count();
        int n = Math.max(1, rated.size()), total = compPoints(x, c.id);
        Map<?, ?> rank = (Map<?, ?>) globalRanksFor(x, c.id);
        return m("profile", m("user_total_score", total, "total_bet_count", rated.size(),
                "total_game_count", (int) cg.stream().filter(this::finished).count(), "percent_correct", (int) (100 * exact / n),
                "diff_percent_correct", (int) (100 * diff / n), "tendency_percent_correct", (int) (100 * tend / n),
                "user", userJson(x, false), "fav_team", x.fav == null ? null : teamJson(x.fav, null),
                "user_avg_score", rated.isEmpty() ? 0f : (float) points(x, cg::contains) / rated.size(),
                "user_rank", rank.get("rank"), "rank_count", users.size(), "winner_bet", winnerBetJson(x, c),
                "history", c.cats.stream().map(k -> m("cat_id", k.id, "nr", k.nr, "name", k.name, "cat_type", k.type,
                        "total_bet_score", points(x, k.games::contains))).collect(Collectors.toList())));
    }

    private Object globalRanksFor(User x, int compId) {
        int mine = compPoints(x, compId);
        return m("rank", 1 + (int) users.values().stream().filter(o -> compPoints(o, compId) > mine).count());
    }

    Object betHistory(Server.Req r) {
        User me = caller(r);
        User x = users.get(r.i("user_id"));
        if (x == null) throw err(404, 1004, "This user does not exist");
        Comp c = comp(r);
        List<Object> out = c.cats.stream().flatMap(k -> k.games.stream())
                .filter(g -> x.bets.containsKey(g.id) && (x == me || status(g) != 0))   // others' open bets stay hidden
                .map(g -> gameJson(g, x, false)).collect(Collectors.toList());
        return m("user", userJson(x, x == me), "user_bets", out);
    }

    Object teams(Server.Req r) {
        caller(r);
        int c = r.i("competition_id", 0);
        Comp comp = comps.get(c);
        List<Team> list = r.i("show_all", 0) == 1 || comp == null ? new ArrayList<>(teams.values())
                : comp.cats.stream().flatMap(k -> k.games.stream()).flatMap(g -> java.util.stream.Stream.of(g.home, g.guest)).distinct().collect(Collectors.toList());
        return m("teams", list.stream().map(t -> teamJson(t, comp)).collect(Collectors.toList()));
    }

    Object setFavoriteTeam(Server.Req r) {
        User u = caller(r);
        Team t = teams.get(r.i("team_id"));
        if (t == null) throw err(404, 5007, "This team does not exist");
        u.fav = t;
        return ok();
    }

    Object teamRankings(Server.Req r) {
        User u = caller(r);
        return m("team_rankings", table(comp(r).cats.stream().flatMap(k -> k.games.stream()).collect(Collectors.toList()), u));
    }

    Object categoryRankings(Server.Req r) {
        User u = caller(r);
        Cat k = cats.get(r.i("category_id"));
        if (k == null) throw err(404, 5003, "This matchday does not exist");
        return m("team_rankings", table(k.games, u));
    }

    // ------------------------------------------------------------------------------------- chat

    int unread(User u, int groupId) {
        int last = u.lastRead.getOrDefault(groupId, 0);
        return (int) messages.stream().filter(x -> x.groupId == groupId && x.id > last && x.userId != u.id).count();
    }

    Object unreadMessages(Server.Req r) {
        User u = caller(r);
        return m("unread_messages", groupsOf(u).stream().map(g -> m("group_id", g.id, "unread", unread(u, g.id))).collect(Collectors.toList()));
    }

    Object groupUnreadMessages(Server.Req r) { User u = caller(r); return m("unread", unread(u, memberGroup(r, u).id)); }

    Object sendChatMessage(Server.Req r) {
        User u = caller(r);
        Group g = memberGroup(r, u);
        String text = r.s("message_text");
        if (text == null || text.trim().isEmpty()) throw err(400, 7001, "Empty message");
        addMessage(g, u.id, text, Instant.now());
        return m("message", msgJson(messages.get(messages.size() - 1)));
    }

    /** Newest first: skip offset, take limit; or only those strictly newer than last_date. Marks the group read. */
    Object chatMessages(Server.Req r, boolean unreadOnly) {
        User u = caller(r);
        Group g = memberGroup(r, u);
        int last = u.lastRead.getOrDefault(g.id, 0);
        List<Msg> list = messages.stream().filter(x -> x.groupId == g.id).sorted(Comparator.comparing((Msg x) -> x.time).reversed()).collect(Collectors.toList());
        String lastDate = r.s("last_date");
        if (unreadOnly) list.removeIf(x -> x.id <= last || x.userId == u.id);
        if (lastDate != null && !lastDate.isEmpty()) {
            String d = lastDate.replace('T', ' ');
            list.removeIf(x -> TIME.format(x.time).compareTo(d) <= 0);
        }
        int offset = Math.min(list.size(), Math.max(0, r.i("offset", 0)));
        int limit = r.has("limit") ? Math.max(0, r.i("limit")) : list.size();
        list = list.subList(offset, Math.min(list.size(), offset + limit));
        if (!unreadOnly) messages.stream().filter(x -> x.groupId == g.id).mapToInt(x -> x.id).max().ifPresent(x -> u.lastRead.put(g.id, x));
        return m("messages", list.stream().map(this::msgJson).collect(Collectors.toList()));
    }

    // ------------------------------------------------------------------------------------- push

    Object connectPush(Server.Req r) { User u = caller(r); u.pushToken = r.s("token_value"); return ok(); }

    Map<String, Object> pushJson(User u) {
        Map<String, Object> s = m("user_id", u.id);
        for (String k : PUSH_KEYS) s.put(k, u.push.get(k));
        return m("push_settings", s);
    }

    Object pushSettings(Server.Req r) { return pushJson(caller(r)); }

    Object updatePushSettings(Server.Req r) {
        User u = caller(r);
        for (String k : PUSH_KEYS) if (!k.equals("group_invites") && r.has(k)) u.push.put(k, r.i(k) == 1);
        return pushJson(u);
    }

    Object groupPushSettings(Server.Req r) { User u = caller(r); return groupResults(groupsOf(u), u); }

    Object updateGroupPushSettings(Server.Req r) {
        User u = caller(r);
        u.groupPush.put(memberGroup(r, u).id, r.i("status", 1) == 1);
        return ok();
    }

    // -------------------------------------------------------- subscriptions, reports, the rest

    List<Object> offers(String key) {
        String end = TIME.format(Instant.now().plus(365, ChronoUnit.DAYS));
        List<Object> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("end_date", end);
            out.add(o);
        }
        return out;
    }

    Object subscriptions(Server.Req r) { caller(r); return m("subscriptions", offers("group_subscriptions")); }

    Object shopItems(Server.Req r) { caller(r); return m("items", offers("shop_items")); }

    /** Purchases (user premium, group extension) and partner codes: never valid here, always unpaid. */
    Object refusePurchase(Server.Req r) { caller(r); throw unpaid(); }

    Object redeemCode(Server.Req r) { caller(r); throw err(400, 17011, "This code is not valid"); }

    Object report(Server.Req r, String kind) {
        User u = caller(r);
        String key = kind + "_id";
        int id = r.i(key);
        boolean exists = kind.equals("group") ? groups.containsKey(id) : kind.equals("user") ? users.containsKey(id)
                : messages.stream().anyMatch(x -> x.id == id);
        if (!exists) throw err(404, 8001, "Nothing to report with this id");
        reports.add(u.id + " reports " + kind + " " + id + " category " + r.s("category"));
        return ok();
    }

    Object appColors(Server.Req r) { caller(r); return m("colors", seed.getAsJsonArray("colors")); }

    Object adSpace(Server.Req r) {
        caller(r);
        int comp = r.i("competition_id", 0);   // the seed's booked banners; elsewhere none: the app shows its native ad
        if (seed.has("ad_spaces")) for (JsonElement e : seed.getAsJsonArray("ad_spaces")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("competition_id").getAsInt() == comp)
                return m("banner", m("banner_id", o.get("banner_id").getAsInt(), "ad_for_premium", o.get("ad_for_premium").getAsBoolean(),
                        "banner_url", imageUrl("banner_" + o.get("banner_id").getAsInt() + ".png", plainPng(o.get("color").getAsString()))));
        }
        return m("banner", m("ad_for_premium", false));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0, q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    Object userAlerts(Server.Req r) {
        User u = caller(r);
        String version = r.s("version") == null ? "0" : r.s("version");
        List<Object> warnings = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("warnings")) {
            JsonObject o = e.getAsJsonObject();
            if (!u.ackWarnings.contains(o.get("id").getAsInt()) && compareVersions(version, o.get("below_version").getAsString()) < 0)
                warnings.add(m("id", o.get("id").getAsInt(), "warning_text", o.get("warning_text").getAsString()));
        }
        return m("warnings", warnings, "news", seed.getAsJsonObject("news"));
    }

    Object acknowledgeWarnings(Server.Req r) {
        User u = caller(r);
        seed.getAsJsonArray("warnings").forEach(e -> u.ackWarnings.add(e.getAsJsonObject().get("id").getAsInt()));
        return ok();
    }

    Object agb(Server.Req r) {
        String type = r.s("type") == null ? "agb" : r.s("type");
        JsonObject t = seed.getAsJsonObject("agb").getAsJsonObject(type);
        if (t == null) throw err(404, 1005, "Unknown document");
        String lang = r.s("lang") == null ? "en" : r.s("lang");
        String content = (t.has(lang) ? t.get(lang) : t.get("en")).getAsString();
        return m("content", content, "translations", t, "application", m("id", 1, "name", "Tipster"));
    }

    /** Code host (CbClient): a partner code is never valid here. */
    Object cbRedeem(Server.Req r) { throw err(400, 17011, "This code is not valid"); }

    Object cbInfo(Server.Req r) {
        JsonObject o = seed.getAsJsonObject("code_info");
        return m("active", true, "app_identifier", r.s("app_identifier"), "redeem_ids", o.get("redeem_ids"),
                "name", o.get("name").getAsString(), "description", o.get("description").getAsString());
    }
}
