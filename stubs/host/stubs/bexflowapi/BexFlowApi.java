/*
 * Stand-in for the payment flow API of bexflowsdk (a payment service, not rebuilt): issues payment tickets as a
 * merchant's server would, logs users in with a ticket, lists their cards' installments, starts a payment with an
 * OTP it issues and checks, then a nonce that turns APPROVED, and cancels before or after the login; checks a card's
 * BIN and adds a card after an OTP; registers new users (contracts, account, first card added while paying with it,
 * installments by bin). Paths are the SDK's string resources (bxflow_*_p) under /v1/. It also resets a user's password
 * with a code it sends by SMS.
 */
package stubs.bexflowapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BexFlowApi {

    public static final String TICKET_DEAD = "EX-BE-TIC-DED-001";
    private static final Pattern USER_CALL = Pattern.compile("/v1/users/([^/]+)/(installments|payments|nonces|cancel)(?:/([^/]+))?");
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A user the service knows: password, profile, phone and saved cards (id, first 6, last 4, brand, max installments). */
    static class User {
        final String id, name, surname, msisdn;
        String password, citizenId;
        String[][] cards;

        User(String id, String password, String name, String surname, String citizenId, String msisdn, String[]... cards) {
            this.id = id; this.password = password; this.name = name; this.surname = surname;
            this.citizenId = citizenId; this.msisdn = msisdn; this.cards = cards;
        }
    }

    /** A payment ticket: the amount, until when it lives, and the state of its payment. */
    static class Ticket {
        String ticket, session, nonce, amount, connection, userId, status = "OPEN", cardId, otp, extra;
        long expiresAt;
        int wrongCodes, resends, statusQueries;
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Ticket> tickets = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    // registration
    private static final Pattern REGISTER_CALL = Pattern.compile("/v1/(contracts|register|users/[^/]+/register/[^/]+)");
    private final Map<String, String> registerTokens = new HashMap<>(); // register token -> ticket
    private final Map<String, String[]> addedCards = new HashMap<>(); // ticket -> the card its registration adds
    private HttpServer server;
    /** How long a code it sends lives, in seconds. */
    public int otpLifetimeSeconds = 180;
    /** The status the bank gives a payment by its second status query (a bank may answer DECLINED). */
    public String bankDecision = "APPROVED";

    public BexFlowApi() {
        users.put("ayse@example.com", new User("u1", "secret1", "Ayse", "Yilmaz", "10000000146", "05321234567",
                new String[]{"c1", "454360", "1234", "Visa", "6"}, new String[]{"c2", "540061", "9876", "Mastercard", "1"}));
        users.put("mehmet@example.com", new User("u2", "secret2", "Mehmet", "Kaya", null, "05329876543"));
        otherPhones.put("u2", new String[]{"05551112233"});
    }

    public static BexFlowApi start(int port) throws IOException {
        BexFlowApi api = new BexFlowApi();
        api.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        api.server.createContext("/v1/", api::handle);
        api.server.start();
        return api;
    }

    public static void main(String[] args) throws IOException {
        BexFlowApi api = start(Integer.parseInt(args[0]));
        System.out.println("bexflow API stand-in on " + api.baseUrl() + " (run the app with -Dbexflow.api.url=" + api.baseUrl() + ")");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The ticket, session and nonce that a merchant's server gets for a payment of the amount, living ttl seconds. */
    public synchronized String[] issueTicket(String amount, int ttlSeconds) {
        Ticket t = new Ticket();
        t.ticket = UUID.randomUUID().toString();
        t.session = UUID.randomUUID().toString();
        t.nonce = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        t.amount = amount;
        t.expiresAt = System.currentTimeMillis() + ttlSeconds * 1000L;
        tickets.put(t.ticket, t);
        return new String[]{t.ticket, t.session, t.nonce};
    }

    /** The last code sent by SMS to the phone number (what the user reads on the phone). */
    public synchronized String lastCodeSentTo(String msisdn) {
        return sentCodes.get(msisdn);
    }

    public synchronized String ticketStatus(String ticket) {
        return tickets.get(ticket).status;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JsonObject body = new JsonObject();
            JsonElement parsed = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonElement.class);
            if (parsed != null && parsed.isJsonObject())
                body = parsed.getAsJsonObject();
            Matcher m = USER_CALL.matcher(path);
            if (path.equals("/v1/merchant/tickets")) {
                String[] t = issueTicket(query.getOrDefault("amount", "100.00"), Integer.parseInt(query.getOrDefault("ttl", "900")));
                JsonObject data = new JsonObject();
                data.addProperty("ticket", t[0]);
                data.addProperty("session", t[1]);
                data.addProperty("nonce", t[2]);
                ok(exchange, data);
            } else if (path.equals("/v1/login")) {
                login(exchange, exchange.getRequestHeaders().getFirst("Bex-Ticket"), query.get("ticket"), body);
            } else if (path.equals("/v1/cancel")) {
                Ticket t = liveTicket(exchange.getRequestHeaders().getFirst("Bex-Ticket"));
                t.status = "CANCELED";
                ok(exchange, GSON.toJsonTree(t.status));
            } else if (path.equals("/v1/bins") || CARD_CALL.matcher(path).matches()) {
                cardCall(exchange, path, query, body);
            } else if (path.startsWith("/v1/password/reset")) {
                passwordReset(exchange, path, body);
            } else if (REGISTER_CALL.matcher(path).matches() || "installmentsByBin".equals(query.get("name"))) {
                register(exchange, path, query, body);
            } else if (m.matches()) {
                userCall(exchange, m.group(1), m.group(2), m.group(3), query.get("name"), body);
            } else {
                throw new ApiError(404, "EX-BE-GEN-404", "Unknown path " + path);
            }
        } catch (RuntimeException failure) {
            ApiError e = failure instanceof ApiError ? (ApiError) failure : new ApiError(500, "EX-BE-GEN-500", String.valueOf(failure));
            JsonObject error = new JsonObject();
            error.addProperty("result", "fail");
            error.addProperty("code", e.code);
            error.addProperty("description", e.getMessage());
            error.add("parameters", new JsonObject());
            send(exchange, e.status, error);
        }
    }

    private void login(HttpExchange exchange, String ticketId, String session, JsonObject body) throws IOException {
        Ticket t = liveTicket(ticketId);
        if (!t.session.equals(session))
            throw new ApiError(401, "EX-BE-TIC-INV-001", "The ticket is not valid.");
        User user = users.get(string(body, "name"));
        if (user == null || !user.password.equals(string(body, "password")) || !body.has("deviceInfo"))
            throw new ApiError(400, "EX-BE-USR-001", "The user name or password is wrong.");
        t.userId = user.id;
        t.connection = UUID.randomUUID().toString();
        JsonObject data = new JsonObject();
        data.addProperty("id", t.nonce);
        data.addProperty("path", "users/" + user.id);
        data.addProperty("token", t.connection);
        data.add("reply", reply(user, t));
        ok(exchange, data);
    }

    private void userCall(HttpExchange exchange, String userId, String call, String nonce, String name, JsonObject body) throws IOException {
        String connection = exchange.getRequestHeaders().getFirst("Bex-Connection");
        Ticket t = null;
        for (Ticket candidate : tickets.values())
            if (candidate.connection != null && candidate.connection.equals(connection) && userId.equals(candidate.userId))
                t = candidate;
        if (t == null || (nonce != null && !nonce.equals(t.nonce)))
            throw new ApiError(401, "EX-BE-TIC-INV-001", "The ticket is not valid.");
        liveTicket(t.ticket);
        User user = userById(userId);
        if (call.equals("installments") && "installmentsByCard".equals(name)) {
            JsonArray lists = new JsonArray();
            for (JsonElement cardId : body.getAsJsonArray("cardIds")) {
                String[] card = card(user, cardId.getAsString());
                JsonObject list = new JsonObject();
                list.addProperty("cardId", card[0]);
                list.addProperty("bin", card[1]);
                list.add("installments", installments(t.amount, Integer.parseInt(card[4])));
                lists.add(list);
            }
            ok(exchange, lists);
        } else if (call.equals("payments") && "start".equals(name)) {
            JsonObject data = new JsonObject();
            data.addProperty("isStk", false);
            data.add("otp", sendCode(t, user, card(user, string(body, "cardId")), body));
            ok(exchange, data);
        } else if (call.equals("payments") && "verify".equals(name)) {
            if (!"OTP_SENT".equals(t.status))
                throw new ApiError(400, "EX-BE-OTP-004", "The payment is already approved.");
            if (!t.otp.equals(string(body, "otpCode"))) {
                if (++t.wrongCodes >= 3) {
                    t.status = "FAILED";
                    throw new ApiError(400, "EX-BE-OTP-003", "Too many wrong codes. The payment is stopped.");
                }
                throw new ApiError(400, "EX-BE-OTP-001", "The code is not valid.");
            }
            t.status = "NONCE_SENT";
            t.statusQueries = 0;
            JsonObject data = new JsonObject();
            data.addProperty("isNonce", true);
            data.addProperty("nonce", t.nonce);
            data.addProperty("status", t.status);
            ok(exchange, data);
        } else if (call.equals("nonces") && "status".equals(name)) {
            // the bank decides (approves, unless bankDecision says otherwise) by the time of the second status query
            if (t.status.equals("NONCE_SENT") && ++t.statusQueries >= 2)
                t.status = bankDecision;
            if (!t.status.equals("NONCE_SENT") && !t.status.equals(bankDecision))
                throw new ApiError(400, "EX-BE-TIC-NON-002", "The payment was not approved.");
            ok(exchange, GSON.toJsonTree(t.status));
        } else if (call.equals("cancel") && "cancel".equals(name)) {
            t.status = "CANCELED";
            ok(exchange, GSON.toJsonTree(t.status));
        } else {
            throw new ApiError(404, "EX-BE-GEN-404", "Unknown call " + call + "?name=" + name);
        }
    }

    private static final Pattern CARD_CALL = Pattern.compile("/v1/users/([^/]+)/(cards|profile)(?:/([^/]+))?");
    /** The BINs whose cards can be added: brand and most installments. */
    private static final Map<String, String[]> BINS = Map.of("454360", new String[]{"Visa", "6"},
            "540061", new String[]{"Mastercard", "1"}, "979210", new String[]{"Troy", "3"});
    /** Card adds waiting for their code, by the path their start answered. */
    private final Map<String, CardAdd> cardAdds = new HashMap<>();

    /** A card add waiting for its code: the user, the card it adds, the identity number given, its token and code. */
    static class CardAdd {
        String userId, citizenId, token, otp;
        String[] card;
        int wrongCodes;
    }

    /** The BIN check; a card add: start (sends a code), verify (adds the card); the card list. */
    private void cardCall(HttpExchange exchange, String path, Map<String, String> query, JsonObject body) throws IOException {
        if (path.equals("/v1/bins")) {
            bin(query.get("bin"));
            ok(exchange, new JsonObject());
            return;
        }
        Matcher m = CARD_CALL.matcher(path);
        m.matches();
        String connection = exchange.getRequestHeaders().getFirst("Bex-Connection");
        Ticket t = null;
        for (Ticket candidate : tickets.values())
            if (candidate.connection != null && candidate.connection.equals(connection) && m.group(1).equals(candidate.userId))
                t = candidate;
        if (t == null)
            throw new ApiError(401, "EX-BE-TIC-INV-001", "The ticket is not valid.");
        liveTicket(t.ticket);
        User user = userById(t.userId);
        if (m.group(2).equals("cards") && m.group(3) == null && "card".equals(query.get("type"))) {
            String[] bin = bin(string(body, "cardFirst6"));
            String last4 = string(body, "cardLast4"), cvv = string(body, "cvv"), citizenId = string(body, "citizenId");
            boolean tcCitizen = body.has("tcCitizen") && body.get("tcCitizen").getAsBoolean();
            if (last4 == null || !last4.matches("[0-9]{4}") || cvv == null || !cvv.matches("[0-9]{3}"))
                throw new ApiError(400, "EX-BE-CRD-002", "The card details are not valid.");
            if (citizenId == null || !citizenId.matches(tcCitizen ? "[0-9]{11}" : "[0-9]{1,20}")
                    || (tcCitizen && user.citizenId != null && !user.citizenId.equals(citizenId)))
                throw new ApiError(400, "EX-BE-CRD-003", "The identity number does not match the card holder.");
            String id = UUID.randomUUID().toString();
            CardAdd add = new CardAdd();
            add.userId = user.id;
            add.card = new String[]{user.id + "c" + (user.cards.length + 1), string(body, "cardFirst6"), last4, bin[0], bin[1]};
            add.citizenId = tcCitizen ? citizenId : null;
            add.token = UUID.randomUUID().toString();
            add.otp = String.format("%06d", RANDOM.nextInt(1000000));
            cardAdds.put(id, add);
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            data.addProperty("path", id);
            data.addProperty("token", add.token);
            data.add("reply", sendOtp(user, add.otp, add.card));
            ok(exchange, data);
        } else if (m.group(2).equals("cards") && m.group(3) != null && "verify".equals(query.get("name"))) {
            CardAdd add = cardAdds.get(m.group(3));
            if (add == null || !add.userId.equals(user.id) || !add.token.equals(exchange.getRequestHeaders().getFirst("Bex-Ticket")))
                throw new ApiError(400, "EX-BE-CRD-004", "The card add is not found.");
            if (!add.otp.equals(string(body, "otpCode"))) {
                if (++add.wrongCodes >= 3) {
                    cardAdds.remove(m.group(3));
                    throw new ApiError(400, "EX-BE-OTP-003", "Too many wrong codes. The card is not added.");
                }
                throw new ApiError(400, "EX-BE-OTP-001", "The code is not valid.");
            }
            cardAdds.remove(m.group(3));
            String[][] cards = java.util.Arrays.copyOf(user.cards, user.cards.length + 1);
            cards[user.cards.length] = add.card;
            user.cards = cards;
            if (add.citizenId != null)
                user.citizenId = add.citizenId;
            JsonObject data = new JsonObject();
            data.add("cards", reply(user, t).get("cards"));
            ok(exchange, data);
        } else if (m.group(2).equals("profile") && "cardList".equals(query.get("name"))) {
            ok(exchange, reply(user, t));
        } else {
            throw new ApiError(404, "EX-BE-GEN-404", "Unknown call " + path);
        }
    }

    /** Sends the code by SMS to the user's phone; answers what the code screen shows of it and of the card. */
    private JsonObject sendOtp(User user, String code, String[] card) {
        sentCodes.put(user.msisdn, code);
        System.out.println("SMS to " + user.msisdn + ": " + code);
        JsonObject otp = new JsonObject();
        otp.addProperty("expirationTime", otpLifetimeSeconds);
        otp.addProperty("otpCodeLength", 6);
        otp.addProperty("otpCodeType", "SMS");
        otp.addProperty("refNum", Integer.toString(100000 + RANDOM.nextInt(900000)));
        otp.addProperty("bank", card[3] + " Bank");
        otp.addProperty("msisdn", user.msisdn);
        otp.addProperty("cardFirst6", card[1]);
        otp.addProperty("cardLast4", card[2]);
        return otp;
    }

    private static String[] bin(String bin) {
        String[] brand = bin == null ? null : BINS.get(bin);
        if (brand == null)
            throw new ApiError(400, "EX-BE-BIN-001", "Cards of this bank can not be added.");
        return brand;
    }

    /** What a login or card list answers: the user's cards and profile, the merchant, the ticket's time left. */
    private static JsonObject reply(User user, Ticket t) {
        JsonObject profile = new JsonObject();
        profile.addProperty("userId", user.id);
        profile.addProperty("name", user.name);
        profile.addProperty("surname", user.surname);
        profile.addProperty("citizenId", user.citizenId);
        profile.addProperty("citizenType", user.citizenId == null ? 0 : 1);
        JsonArray cards = new JsonArray();
        for (String[] c : user.cards) {
            JsonObject card = new JsonObject();
            card.addProperty("cardId", c[0]);
            card.addProperty("ccFirst6Digits", c[1]);
            card.addProperty("ccLast4Digits", c[2]);
            card.addProperty("brandName", c[3]);
            card.addProperty("userId", user.id);
            card.addProperty("active", true);
            cards.add(card);
        }
        JsonObject merchant = new JsonObject();
        merchant.addProperty("id", "m1");
        JsonObject reply = new JsonObject();
        reply.add("cards", cards);
        reply.add("merchantProfile", merchant);
        reply.addProperty("timeout", (t.expiresAt - System.currentTimeMillis()) / 1000);
        reply.add("userProfile", profile);
        return reply;
    }

    /** A password reset under way: the user, the phones offered by token, the code sent and its notification id. */
    static class Reset {
        String userId, notificationId, code;
        final Map<String, String> phones = new HashMap<>();
    }

    /** Phones that users have beside their first one (user id to numbers). */
    private final Map<String, String[]> otherPhones = new HashMap<>();
    private final Map<String, Reset> resets = new HashMap<>();

    /** Reset start (a code by SMS to a user's only phone, else the list of phones), phone choice, and completion. */
    private void passwordReset(HttpExchange exchange, String path, JsonObject body) throws IOException {
        JsonObject data = new JsonObject();
        Reset r;
        if (path.equals("/v1/password/reset")) {
            User user = users.get(string(body, "userIdentifier"));
            if (user == null)
                throw new ApiError(400, "EX-BE-PWD-001", "No user is registered with this name.");
            r = new Reset();
            r.userId = user.id;
            resets.put(user.id, r);
            String[] others = otherPhones.getOrDefault(user.id, new String[0]);
            if (others.length == 0) {
                sendResetCode(r, user.msisdn, data);
            } else {
                JsonArray phoneList = new JsonArray();
                for (int i = -1; i < others.length; i++) {
                    String phone = i < 0 ? user.msisdn : others[i];
                    String token = UUID.randomUUID().toString();
                    r.phones.put(token, phone);
                    JsonObject item = new JsonObject();
                    item.addProperty("phone", hidePhone(phone));
                    item.addProperty("encrypt", token);
                    phoneList.add(item);
                }
                data.add("phoneList", phoneList);
            }
            data.addProperty("tcknNotMandatory", true);
        } else {
            r = resets.get(string(body, "userId"));
            if (r == null)
                throw new ApiError(400, "EX-BE-PWD-004", "Start the password reset again.");
            if (path.equals("/v1/password/reset/phone")) {
                String phone = r.phones.get(string(body, "phone"));
                if (phone == null)
                    throw new ApiError(400, "EX-BE-PWD-003", "The phone is not found.");
                sendResetCode(r, phone, data);
            } else if (path.equals("/v1/password/reset/complete")) {
                if (r.code == null || !r.notificationId.equals(string(body, "notificationId")))
                    throw new ApiError(400, "EX-BE-PWD-004", "Start the password reset again.");
                if (!r.code.equals(string(body, "code")))
                    throw new ApiError(400, "EX-BE-PWD-002", "The code is not valid.");
                String password = string(body, "newPassword");
                if (password == null || password.length() < 6)
                    throw new ApiError(400, "EX-BE-PWD-005", "The password must have at least 6 characters.");
                userById(r.userId).password = password;
                resets.remove(r.userId);
                data.addProperty("status", "COMPLETED");
            } else {
                throw new ApiError(404, "EX-BE-GEN-404", "Unknown path " + path);
            }
        }
        data.addProperty("userId", r.userId);
        ok(exchange, data);
    }

    private void sendResetCode(Reset r, String phone, JsonObject data) {
        r.notificationId = UUID.randomUUID().toString();
        r.code = String.format("%06d", RANDOM.nextInt(1000000));
        sentCodes.put(phone, r.code);
        System.out.println("SMS to " + phone + ": " + r.code);
        data.addProperty("smsSent", true);
        data.addProperty("smsId", r.notificationId);
        data.addProperty("phoneNumber", hidePhone(phone));
    }

    private static String hidePhone(String phone) {
        return phone.substring(0, 4) + "***" + phone.substring(phone.length() - 4);
    }

    /** The installments of the amount, up to the most the card's bank offers. */
    private static JsonArray installments(String amount, int max) {
        JsonArray installments = new JsonArray();
        for (int n : new int[]{1, 2, 3, 6, 9, 12}) {
            if (n > max)
                break;
            JsonObject installment = new JsonObject();
            installment.addProperty("numberOfInstallment", String.valueOf(n));
            installment.addProperty("installmentAmount", String.format(java.util.Locale.ROOT, "%.2f", Double.parseDouble(amount) / n));
            installment.addProperty("totalAmount", amount);
            installment.addProperty("extra", "installment=" + n);
            installments.add(installment);
        }
        return installments;
    }

    /** Starts paying with the card in the installments the body's extra names: sends the user a code by SMS. */
    private JsonObject sendCode(Ticket t, User user, String[] card, JsonObject body) {
        String extra = string(body, "extra");
        if (extra == null || !extra.matches("installment=\\d+") || Integer.parseInt(extra.substring(12)) > Integer.parseInt(card[4]))
            throw new ApiError(400, "EX-BE-PAY-002", "The installment is not offered for this card.");
        if (body.has("retry") && body.get("retry").getAsBoolean() && ++t.resends > 3)
            throw new ApiError(400, "EX-BE-OTP-003", "No more codes can be sent.");
        t.cardId = card[0];
        t.extra = extra;
        t.status = "OTP_SENT";
        t.wrongCodes = 0;
        t.otp = String.format("%06d", RANDOM.nextInt(1000000));
        return sendOtp(user, t.otp, card);
    }

    /**
     * Registration: the contracts, a new user registered with the ticket, then (with the register token) the
     * installments for a card's bin and the first card added while paying with it (start / verify, as a payment).
     */
    private void register(HttpExchange exchange, String path, Map<String, String> query, JsonObject body) throws IOException {
        if (path.equals("/v1/contracts")) {
            JsonObject data = new JsonObject();
            data.addProperty("userRegistrationContract", "<h1>Terms of service</h1><p>The user pays merchants with saved cards.</p>");
            data.addProperty("promotionContract", "<h1>Commercial communication</h1><p>Campaigns may be sent to the user.</p>");
            data.addProperty("kvkInformation", "<h1>Personal data</h1><p>The user's data is kept for the payments.</p>");
            ok(exchange, data);
            return;
        }
        if (path.equals("/v1/register")) {
            Ticket t = liveTicket(exchange.getRequestHeaders().getFirst("Bex-Ticket"));
            if (!t.session.equals(query.get("ticket")))
                throw new ApiError(401, "EX-BE-TIC-INV-001", "The ticket is not valid.");
            String userName = string(body, "userName");
            if (userName == null || users.containsKey(userName))
                throw new ApiError(400, "EX-BE-USR-002", "This e-mail address is already registered.");
            User user = new User("u" + (users.size() + 1), URLDecoder.decode(string(body, "password"), StandardCharsets.UTF_8),
                    null, null, string(body, "tckn"), "0" + string(body, "phone"));
            users.put(userName, user);
            t.userId = user.id;
            t.connection = UUID.randomUUID().toString();
            String registerToken = UUID.randomUUID().toString();
            registerTokens.put(registerToken, t.ticket);
            JsonObject left = new JsonObject();
            left.addProperty("id", user.id);
            left.addProperty("path", "users/" + user.id);
            left.addProperty("token", t.connection);
            JsonObject merchant = new JsonObject();
            merchant.addProperty("id", "m1");
            JsonObject replyData = new JsonObject();
            replyData.addProperty("amount", t.amount);
            replyData.add("merchantProfile", merchant);
            JsonObject reply = new JsonObject();
            reply.add("data", replyData);
            JsonObject right = new JsonObject();
            right.addProperty("id", t.nonce);
            right.addProperty("path", "users/" + user.id + "/register/" + t.nonce);
            right.addProperty("token", registerToken);
            right.add("reply", reply);
            JsonObject data = new JsonObject();
            data.add("left", left);
            data.add("right", right);
            ok(exchange, data);
            return;
        }
        Ticket t = tickets.get(registerTokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("Bex-Ticket"))));
        String base = t == null ? null : "/v1/users/" + t.userId + "/";
        if (t == null || !t.connection.equals(exchange.getRequestHeaders().getFirst("Bex-Connection"))
                || !(path.equals(base + "register/" + t.nonce) || path.equals(base + "installments/" + t.nonce)))
            throw new ApiError(401, "EX-BE-TIC-INV-001", "The ticket is not valid.");
        liveTicket(t.ticket);
        String name = query.get("name");
        if ("installmentsByBin".equals(name)) {
            String[] bank = BINS.get(String.valueOf(string(body, "bin")));
            if (bank == null)
                throw new ApiError(400, "EX-BE-BIN-001", "This card is not supported.");
            JsonObject list = new JsonObject();
            list.addProperty("bin", string(body, "bin"));
            list.add("installments", installments(t.amount, Integer.parseInt(bank[1])));
            ok(exchange, list);
        } else if ("start".equals(name)) {
            String first6 = String.valueOf(string(body, "cardFirst6")), last4 = String.valueOf(string(body, "cardLast4"));
            if (!BINS.containsKey(first6) || !last4.matches("\\d{4}") || !String.valueOf(string(body, "cvv")).matches("\\d{3}"))
                throw new ApiError(400, "EX-BE-CRD-002", "The card details are not valid.");
            String[] card = {"c" + UUID.randomUUID().toString().substring(0, 8), first6, last4, BINS.get(first6)[0], BINS.get(first6)[1]};
            addedCards.put(t.ticket, card);
            JsonObject data = new JsonObject();
            data.add("otp", sendCode(t, userById(t.userId), card, body));
            ok(exchange, data);
        } else if ("verify".equals(name) && addedCards.containsKey(t.ticket)) {
            userCall(exchange, t.userId, "payments", t.nonce, "verify", body); // checks the code as for a payment
            for (Map.Entry<String, User> e : users.entrySet()) {
                User u = e.getValue();
                if (u.id.equals(t.userId)) {
                    String[][] cards = java.util.Arrays.copyOf(u.cards, u.cards.length + 1);
                    cards[u.cards.length] = addedCards.remove(t.ticket);
                    e.setValue(new User(u.id, u.password, u.name, u.surname, u.citizenId, u.msisdn, cards));
                }
            }
        } else {
            throw new ApiError(404, "EX-BE-GEN-404", "Unknown call " + path + "?name=" + name);
        }
    }

    /** The cards the user has saved (first 6 and last 4 digits); null for a user the service does not know. */
    public synchronized String cardsOf(String userName) {
        if (!users.containsKey(userName))
            return null;
        StringBuilder cards = new StringBuilder();
        for (String[] card : users.get(userName).cards)
            cards.append(cards.length() == 0 ? "" : ", ").append(card[1]).append("...").append(card[2]);
        return cards.toString();
    }

    private User userById(String id) {
        for (User u : users.values())
            if (u.id.equals(id))
                return u;
        return null;
    }

    private Ticket liveTicket(String ticketId) {
        Ticket t = ticketId == null ? null : tickets.get(ticketId);
        if (t == null)
            throw new ApiError(401, "EX-BE-TIC-INV-001", "The ticket is not valid.");
        if (System.currentTimeMillis() >= t.expiresAt || !(t.status.equals("OPEN") || t.status.equals("OTP_SENT") || t.status.equals("NONCE_SENT")))
            throw new ApiError(410, TICKET_DEAD, "The payment ticket has expired.");
        return t;
    }

    private static String[] card(User user, String cardId) {
        for (String[] card : user.cards)
            if (card[0].equals(cardId))
                return card;
        throw new ApiError(400, "EX-BE-CRD-001", "The card is not found.");
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return query;
    }

    private static void ok(HttpExchange exchange, JsonElement data) throws IOException {
        JsonObject response = new JsonObject();
        response.addProperty("result", "ok");
        response.addProperty("code", "0");
        response.add("data", data);
        send(exchange, 200, response);
    }

    private static void send(HttpExchange exchange, int status, JsonObject response) throws IOException {
        byte[] bytes = GSON.toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
