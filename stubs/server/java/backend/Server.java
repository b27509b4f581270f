/*
 * Each request's path, with its leading slashes and an optional ws/ prefix removed, selects a
 * handler from the routes map, which the constructor fills before it starts the JDK server. handle
 * first serves stored images under img/. For any other path it builds a Req from the X-Auth-Token
 * header, the query string, and a form, multipart or raw image body. A user_login_method/ path
 * also passes its decoded tail as the name parameter. The route then runs while holding the State
 * lock, which the test accessors also take. A State.ApiError becomes its own status with an
 * error_code and error_message body, and any other RuntimeException becomes status 500 with code
 * 1000.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in replacement of the app's REST backend, for runs and tests here (not the real server):
 * an HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that serves every path of
 * notes/server-api.md under /ws/ (both Requester's main host and CbClient's code host), parses
 * query, form and multipart parameters and answers JSON computed by {@link State}; errors are
 * ServerError objects. Uploaded images are served back under /img/.
 * <pre>Server s = Server.start(0); s.url(); ... s.stop();</pre>
 */
public final class Server {
    private static final Gson GSON = new Gson();

    /** One request: merged query/form/multipart parameters ("x[]" is stored as "x"), files, token. */
    static final class Req {
        final Map<String, List<String>> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String token;

        void add(String name, String value) {
            if (name.endsWith("[]")) name = name.substring(0, name.length() - 2);
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }

        boolean has(String name) { return params.containsKey(name); }

        String s(String name) { return has(name) ? params.get(name).get(0) : null; }

        int i(String name) {
            String v = s(name);
            if (v == null) throw State.err(400, 1000, "Missing parameter " + name);
            try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw State.err(400, 1000, "Bad number in " + name); }
        }

        int i(String name, int def) { return has(name) ? i(name) : def; }

        List<Integer> ints(String name) {
            List<Integer> out = new ArrayList<>();
            for (String v : params.getOrDefault(name, List.of())) for (String p : v.split(",")) if (!p.isBlank()) out.add(Integer.parseInt(p.trim()));
            return out;
        }

        /** A file part by name, else a raw image body. */
        byte[] file(String name) { return files.containsKey(name) ? files.get(name) : files.get(""); }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
    final State state;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();

    private Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        state = new State(url());
        State s = state;
        // authentication
        routes.put("login", r -> s.loginExternal(r, State.FACEBOOK));
        routes.put("login_google", r -> s.loginExternal(r, State.GOOGLE));
        routes.put("login_google_v2", r -> s.loginExternal(r, State.GOOGLE));
        routes.put("login_mail", s::loginMail);
        routes.put("register_mail", s::registerMail);
        routes.put("auth", s::auth);
        routes.put("logout", s::logout);
        routes.put("request_password", s::requestPassword);
        routes.put("user_login_method", s::userLoginMethod);
        // groups and group rankings
        routes.put("group_suggestions", s::groupSuggestions);
        routes.put("groups", s::groups);
        routes.put("search_groups", s::searchGroups);
        routes.put("create_group", s::createGroup);
        routes.put("group_detail", s::groupDetail);
        routes.put("group_preview", s::groupPreview);
        routes.put("join_group", s::joinGroup);
        routes.put("leave_group", s::leaveGroup);
        routes.put("group_redeem_code", s::groupRedeemCode);
        routes.put("group_member_list", s::groupMemberList);
        routes.put("group_edit_images", s::groupEditImages);
        routes.put("delete_group", s::deleteGroup);
        routes.put("group_remove_users", s::groupRemoveUsers);
        routes.put("group_change_admin", s::groupChangeAdmin);
        routes.put("group_edit_information", s::groupEditInformation);
        routes.put("group_ranks", s::groupRanks);
        routes.put("group_ranks_last_matchday", s::groupRanksLastMatchday);
        routes.put("last_group_ranks_available", s::lastGroupRanksAvailable);
        routes.put("group_total_matchday_rankings", s::groupTotalMatchdayRankings);
        routes.put("create_large_group", s::paidGroup);
        routes.put("group_upgrade", s::paidGroup);
        routes.put("group_downgrade", s::groupDowngrade);
        // bets, games
        routes.put("bets", s::bets);
        routes.put("friends_bets", s::friendsBets);
        routes.put("place_bet", s::placeBet);
        routes.put("place_winner_bet", s::placeWinnerBet);
        routes.put("winner_bet", s::winnerBet);
        routes.put("friends_winner_bets", s::friendsWinnerBets);
        routes.put("games", s::games);
        routes.put("game_categories", s::gameCategories);
        routes.put("game_categories_chronologically", s::gameCategoriesChronologically);
        // chat, push
        routes.put("unread_messages", s::unreadMessages);
        routes.put("group_unread_messages", s::groupUnreadMessages);
        routes.put("send_chat_message", s::sendChatMessage);
        routes.put("chat_messages", r -> s.chatMessages(r, false));
        routes.put("chat_messages_unread", r -> s.chatMessages(r, true));
        routes.put("connect_gcm_push", s::connectPush);
        routes.put("push_settings", s::pushSettings);
        routes.put("update_push_settings", s::updatePushSettings);
        routes.put("group_push_settings", s::groupPushSettings);
        routes.put("update_group_push_settings", s::updateGroupPushSettings);
        // competitions, rankings, statistics, teams
        routes.put("competitions_public", r -> s.competitions(r, false));
        routes.put("competitions", r -> s.competitions(r, true));
        routes.put("finished_competitions", s::finishedCompetitions);
        routes.put("save_competition_settings", s::saveCompetitionSettings);
        routes.put("global_ranks", s::globalRanks);
        routes.put("global_group_ranks", r -> s.globalGroupRanks(r, false));
        routes.put("global_group_ranks_average", r -> s.globalGroupRanks(r, true));
        routes.put("bet_history", s::betHistory);
        routes.put("user_stats", s::userStats);
        routes.put("teams", s::teams);
        routes.put("set_favorite_team", s::setFavoriteTeam);
        routes.put("team_rankings", s::teamRankings);
        routes.put("category_rankings", s::categoryRankings);
        // subscriptions (never paid), user, reports
        routes.put("subscriptions", s::subscriptions);
        routes.put("shop_items", s::shopItems);
        routes.put("group_extend_subscription", s::refusePurchase);
        routes.put("extend_user_subscription", s::refusePurchase);
        routes.put("redeem_code", s::redeemCode);
        routes.put("migrate_account", s::migrateAccount);
        routes.put("delete_avatar", s::deleteAvatar);
        routes.put("upload_avatar", s::uploadAvatar);
        routes.put("delete_user", s::deleteUser);
        routes.put("update_username", s::updateUsername);
        routes.put("update_mail", s::updateMail);
        routes.put("update_password", s::updatePassword);
        routes.put("report_group", r -> s.report(r, "group"));
        routes.put("report_user", r -> s.report(r, "user"));
        routes.put("report_message", r -> s.report(r, "message"));
        // colours and ad space, warnings, code host, terms
        routes.put("app_colors", s::appColors);
        routes.put("ad_space", s::adSpace);
        routes.put("user_alerts", s::userAlerts);
        routes.put("acknowledge_warnings", s::acknowledgeWarnings);
        routes.put("redeem", s::cbRedeem);
        routes.put("info", s::cbInfo);
        routes.put("agb", s::agb);

        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port). */
    public static Server start(int port) {
        try { return new Server(port); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    /** "http://127.0.0.1:PORT/" */
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The reports received so far ("user reports kind id category c"), for runs and tests to look at. */
    public List<String> reports() { synchronized (state) { return new ArrayList<>(state.reports); } }

    /** The push token the account last sent (ws/connect_gcm_push), for runs and tests to look at. */
    public String pushToken(String mail) {
        synchronized (state) { return state.users.values().stream().filter(u -> mail.equals(u.email)).findFirst().map(u -> u.pushToken).orElse(null); }
    }

    /** Posts a warning to every app below the given version (as the operator would), for runs and tests. */
    public void warn(int id, String text, String belowVersion) {
        com.google.gson.JsonObject w = new com.google.gson.JsonObject();
        w.addProperty("id", id); w.addProperty("warning_text", text); w.addProperty("below_version", belowVersion);
        synchronized (state) { state.seed.getAsJsonArray("warnings").add(w); }
    }

    /** The warnings the account acknowledged (ws/acknowledge_warnings). */
    public java.util.Set<Integer> acknowledged(String mail) {
        synchronized (state) { return state.users.values().stream().filter(u -> mail.equals(u.email)).findFirst().map(u -> new java.util.HashSet<>(u.ackWarnings)).orElse(null); }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("^/+", "");
            if (path.startsWith("img/") && state.images.containsKey(path.substring(4))) {
                byte[] png;
                synchronized (state) { png = state.images.get(path.substring(4)); }
                send(ex, 200, "image/png", png);
                return;
            }
            Req r = parse(ex);
            String name = path.startsWith("ws/") ? path.substring(3) : path;
            if (name.startsWith("user_login_method/")) {
                r.params.put("name", List.of(URLDecoder.decode(name.substring(18), StandardCharsets.UTF_8)));
                name = "user_login_method";
            }
            Function<Req, Object> route = routes.get(name);
            if (route == null) throw State.err(404, 1000, "Unknown path /" + path);
            synchronized (state) { body = route.apply(r); }
        } catch (State.ApiError e) {
            status = e.status;
            body = State.m("error_code", e.code, "error_message", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = State.m("error_code", 1000, "error_message", "Server error: " + e);
        }
        send(ex, status, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\""), BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.token = ex.getRequestHeaders().getFirst("X-Auth-Token");
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("").toLowerCase(Locale.ROOT);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(r, new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            Matcher b = BOUNDARY.matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (b.find()) multipart(r, body, b.group(1));
        } else if (type.startsWith("image/") || type.startsWith("application/octet-stream")) {
            r.files.put("", body);
        }
        return r;
    }

    private static void form(Req r, String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            r.add(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Lenient multipart: text parts may be JSON-encoded (quoted strings); a part with a filename is a file. */
    private static void multipart(Req r, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);   // one char per byte, so files stay intact
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher n = NAME.matcher(head);
            if (!n.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) { r.files.put(n.group(1), bytes); continue; }
            String v = new String(bytes, StandardCharsets.UTF_8).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            r.add(n.group(1), v);
        }
    }
}
