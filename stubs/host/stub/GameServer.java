/*
 * Stand-in for the game's PHP server (Config.SERVER_URL) and for the sign-in service's graph
 * (/me/friends), neither of which this machine can reach. The JDK's HTTP server on 127.0.0.1 and a
 * free port answers the pages that the app asks for from a data file, and keeps in memory what the
 * app does, so that the next answer shows it.
 */
package stub;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.rentalia.cricsatta.Config;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {

    /** The data file, kept and changed in memory: users, matches, questions, bets, sponsor. */
    public final JSONObject data;
    private final HttpServer server;

    public GameServer(String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts on the data file that -Dstub.data names (stubs/data.json by default), points the app
     * and the sign-in stand-in at it and signs in the user that -Dstub.user names (by default the
     * data file's first user).
     */
    public static GameServer start() throws IOException, JSONException {
        GameServer game = new GameServer(System.getProperty("stub.data", "stubs/data.json"));
        InetSocketAddress address = game.server.getAddress();
        GraphRequest.GRAPH_URL = "http://" + address.getHostString() + ":" + address.getPort();
        Config.SERVER_URL = GraphRequest.GRAPH_URL + "/game/";
        Config.SERVER_FAQ = Config.SERVER_URL + "faq.php";
        String user = System.getProperty("stub.user", game.data.getJSONArray("users").getJSONObject(0).getString("id"));
        Profile.setCurrentProfile(new Profile(user));
        AccessToken.setCurrentAccessToken(new AccessToken(user));
        return game;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body;
        int status = 200;
        try {
            body = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
        } catch (Exception e) {
            status = 404;
            body = "Not Found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> q) throws JSONException {
        String page = path.substring(path.lastIndexOf('/') + 1);
        switch (path.startsWith("/me/") ? path : page) {
            case "/me/friends":
                // The real sign-in service works out the user from a token it issued itself, while
                // here the access_token value is looked up directly as a user id in the data
                // file's users, and the answer holds only a data array copied from that user's
                // friends list.
                return new JSONObject().put("data", find("users", q.get("access_token")).getJSONArray("friends")).toString();
            case "getMatchSchedule.php":
                return matches("coming");
            case "getCompletedMatchDetails.php":
                return matches("completed");
            case "getOpenMatchDetails.php":
                return new JSONObject(matches("open")).put("Coins", find("users", q.get("userid")).getString("coins")).toString();
            case "getMatchQuestionAnswerNew.php":
            case "getMatchQuestionDetails.php":
                return questions(q.get("matchid"), q.get("userid"));
            case "saveBidDetails.php":
                return bet(q.get("userid"), q.get("answer"), q.get("questionid"), Long.parseLong(q.get("coins")));
            case "getTop25User.php":
                return users(null);
            case "getFriendScore.php":
                return users(q.get("userid").split(","));
            case "transferCoins.php":
                return transfer(q.get("userid"), q.get("friendid"), Long.parseLong(q.get("coins")));
            case "getSponsorPopup.php":
                return data.getString("sponsor");
            case "cloudpopup.php":
                return "<html><body><h1>Today's sponsor</h1></body></html>";
            case "faq.php":
                return "<html><body><h1>Rules and FAQ</h1><p>Bet coins in steps of 500 on each question.</p></body></html>";
            default:
                throw new JSONException("no page " + path);
        }
    }

    private String matches(String state) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray matches = data.getJSONArray("matches");
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.getJSONObject(i);
            if (m.getString("state").equals(state)) {
                int bets = 0;
                for (JSONObject question : all("questions", "match", m.getString("id"))) {
                    bets += all("bets", "question", question.getString("id")).size();
                }
                list.put(new JSONObject().put("ID", m.getString("id")).put("Date", m.getString("date"))
                        .put("Time", m.getString("time")).put("Match", m.getString("teams"))
                        .put("Stadium", m.getString("stadium")).put("TotalBid", String.valueOf(bets)));
            }
        }
        return new JSONObject().put("response", list).toString();
    }

    /** A match's questions as the user sees them: the keys of both question pages. */
    private String questions(String matchId, String userId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject question : all("questions", "match", matchId)) {
            String id = question.getString("id");
            List<JSONObject> bets = all("bets", "question", id);
            JSONObject bet = null;
            for (JSONObject b : bets) {
                if (b.getString("user").equals(userId)) {
                    bet = b;
                }
            }
            String result = question.optString("result", "");
            String status = result.isEmpty() ? "Pending" : result.equals("NoResult") ? "NoResult"
                    : bet != null && result.equals(bet.getString("answer")) ? "Win" : "Lose";
            String answer = bet == null ? "" : bet.getString("answer");
            String coins = bet == null ? "0" : bet.getString("coins");
            JSONArray answers = question.getJSONArray("answers");
            list.put(new JSONObject().put("ID", id).put("QID", id).put("Question", question.getString("text"))
                    .put("Answer1", answers.getString(0)).put("Answer2", answers.getString(1))
                    .put("Bids", String.valueOf(bets.size())).put("MatchID", matchId)
                    .put("Status", status).put("Answer", answer).put("Bid", coins).put("BidAmount", coins)
                    .put("Done", bet == null ? "No" : "Yes").put("Attempt", bet == null ? "No" : "Yes"));
        }
        return new JSONObject().put("response", list).toString();
    }

    private String bet(String userId, String answer, String questionId, long coins) throws JSONException {
        JSONObject user = find("users", userId);
        if (user == null || find("questions", questionId) == null || coins <= 0 || coins > user.getLong("coins")) {
            return "Failed";
        }
        for (JSONObject b : all("bets", "question", questionId)) {
            if (b.getString("user").equals(userId)) {
                return "Already Bet";
            }
        }
        user.put("coins", user.getLong("coins") - coins);
        data.getJSONArray("bets").put(new JSONObject().put("user", userId).put("question", questionId)
                .put("answer", answer).put("coins", coins));
        return "Success";
    }

    private String transfer(String userId, String friendId, long coins) throws JSONException {
        JSONObject user = find("users", userId);
        JSONObject friend = find("users", friendId);
        if (user == null || friend == null || coins <= 0 || coins > user.getLong("coins")) {
            return "Failed";
        }
        user.put("coins", user.getLong("coins") - coins);
        friend.put("coins", friend.getLong("coins") + coins);
        return "Success";
    }

    /** Users by coins, highest first, at most 25; only those among ids when ids are given. */
    private String users(String[] ids) throws JSONException {
        List<JSONObject> users = new ArrayList<>();
        JSONArray all = data.getJSONArray("users");
        for (int i = 0; i < all.length(); i++) {
            JSONObject user = all.getJSONObject(i);
            if (ids == null || List.of(ids).contains(user.getString("id"))) {
                users.add(user);
            }
        }
        users.sort((a, b) -> Long.compare(b.optLong("coins"), a.optLong("coins")));
        JSONArray list = new JSONArray();
        for (JSONObject user : users.subList(0, Math.min(25, users.size()))) {
            list.put(new JSONObject().put("UserID", user.getString("id")).put("Name", user.getString("name"))
                    .put("TotalScore", user.getString("coins")).put("Level", user.getString("level")));
        }
        return new JSONObject().put("response", list).toString();
    }

    private JSONObject find(String table, String id) throws JSONException {
        List<JSONObject> found = all(table, "id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<JSONObject> all(String table, String key, String value) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray array = data.getJSONArray(table);
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString(key).equals(value)) {
                rows.add(array.getJSONObject(i));
            }
        }
        return rows;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }
}
