// Stand-in for the wallet API's sign-in service: the wallets it holds (e-mail or phone, password, PIN, cards), the
// one-time codes it "sends" (kept in codes instead of an SMS or e-mail), the devices that signed in, and the legal
// documents each wallet accepted. A plain server part that answers from its requests; not the real service.
package stubs.walletapi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WalletAccounts {
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A wallet: its e-mail, or dial code and phone number, password, PIN, state and cards. */
    public static final class Wallet {
        public String email;
        public String dialCode;
        public String phone;
        public String password;
        public String pin;
        /** The long-lived token issued to the device's fingerprint key at a password checkout. */
        public String longLivedToken;
        /** ACTIVE, LOCKED or SUSPENDED. */
        public String status = "ACTIVE";
        public String acceptedTnc = WalletApiStub.TERMS_VERSION;
        public String acceptedPrivacyPolicy = WalletApiStub.PRIVACY_VERSION;
        public final List<Map<String, Object>> cards = new ArrayList<>();

        public Wallet card(String id, String maskedNumber, String networkCode, String brand) {
            Map<String, Object> card = new HashMap<>();
            card.put("id", id);
            card.put("maskedAccountNumber", maskedNumber);
            Map<String, Object> network = new HashMap<>();
            network.put("name", brand);
            network.put("code", networkCode);
            card.put("networkDetails", network);
            card.put("expired", false);
            cards.add(card);
            return this;
        }
    }

    /** The phone rules of the configuration: the dial code, the number's pattern and whether it may start with 0. */
    static final String PHONE_US = "\"phoneProperties\":{\"countryCode\":\"+1\",\"regex\":\"^[2-9][0-9]{9}$\","
            + "\"allowLeadingZero\":false}";
    static final String PHONE_DE = "\"phoneProperties\":{\"countryCode\":\"+49\",\"regex\":\"^0?1[5-7][0-9]{8,9}$\","
            + "\"allowLeadingZero\":false}";

    /** The wallet's password policy: 8 to 32 characters, a letter or number, a symbol, no character 3 times in a row. */
    static final String PASSWORD_POLICY = "\"passwordPolicy\":{\"minimumPasswordLength\":8,\"maxLength\":32,"
            + "\"maxRepeatedChars\":2,\"requireNumbers\":true,\"requireSymbols\":true,\"allowSpaces\":false}";

    private final WalletApiStub stub;
    /** The full numbers of the cards that are in a wallet. */
    public final List<String> registeredCards = new ArrayList<>();
    public final List<Wallet> wallets = new ArrayList<>();
    /** Whether the configuration offers PIN authentication ("True" or "False"). */
    public volatile String pinAuthentication = "True";
    /** The last code sent for each secure token. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The channel (SMS or EMAIL) each code went by, by secure token. */
    public final Map<String, String> channels = new ConcurrentHashMap<>();
    private final Map<String, Wallet> tokens = new ConcurrentHashMap<>();
    /** The wallet each device (its merchantAppInstanceId) signed in with. */
    public final Map<String, Wallet> devices = new ConcurrentHashMap<>();

    WalletAccounts(WalletApiStub stub) {
        this.stub = stub;
    }

    public Wallet add(Wallet wallet) {
        wallets.add(wallet);
        return wallet;
    }

    /** The wallet a request is for: by the secure token issued at sign-in, else by the device that signed in. */
    Wallet find(JsonObject request) {
        Wallet wallet = tokens.get(String.valueOf(string(request, "secureToken")));
        return wallet != null ? wallet : devices.get(String.valueOf(string(request, "merchantAppInstanceId")));
    }

    /** Answers the sign-in endpoints; false for any other path. */
    boolean handle(HttpExchange exchange, String path, String body) throws IOException {
        String walletApi = WalletApiStub.WALLET_API;
        try {
            if (path.equals(walletApi + "v6/3/0/mex/signin")) {
                signIn(exchange, open(body));
            } else if (path.equals(walletApi + "v6/4/0/mex/signinwithpin")) {
                signInWithPin(exchange, open(body));
            } else if (path.equals(walletApi + "v6/2/0/mex/updatetnc")) {
                JsonObject request = open(body);
                Wallet wallet = tokens.get(string(request, "secureToken"));
                if (wallet == null) {
                    refuse(exchange, 401, "INVALID_SECURE_TOKEN", "The session has expired");
                    return true;
                }
                String tnc = string(request, "acceptedTermsOfUseVersion");
                String privacyPolicy = string(request, "acceptedPrivacyPolicyVersion");
                wallet.acceptedTnc = tnc != null ? tnc : wallet.acceptedTnc;
                wallet.acceptedPrivacyPolicy = privacyPolicy != null ? privacyPolicy : wallet.acceptedPrivacyPolicy;
                WalletApiStub.answer(exchange, 200, "{}");
            } else if (path.equals(walletApi + "v6/2/0/mex/verifycard")) {
                JsonObject card = open(body).getAsJsonObject("paymentCardDetails");
                if (registeredCards.contains(string(card, "accountNumber"))) {
                    refuse(exchange, 409, "CARD_ALREADY_REGISTERED", "This card is already in a wallet");
                } else {
                    WalletApiStub.answer(exchange, 200, "{\"walletDetails\":{\"walletId\":\"101\",\"walletName\":"
                            + "\"Masterpass\",\"cardVerificationStatus\":\"VERIFIED\"}}");
                }
            } else if (path.equals(walletApi + "v6/4/0/mex/registerandcheckout") || path.equals(walletApi + "v6/4/0/mex/registerwallet")) {
                register(exchange, open(body), path.endsWith("registerandcheckout"));
            } else if (path.equals(walletApi + "v6/2/0/mex/sendotp")) {
                sendOtp(exchange, GSON.fromJson(body, JsonObject.class));
            } else if (path.equals(walletApi + "v6/2/0/mex/verifyotp")) {
                verifyOtp(exchange, GSON.fromJson(body, JsonObject.class));
            } else {
                return false;
            }
        } catch (Exception e) {
            refuse(exchange, 400, "INVALID_REQUEST", String.valueOf(e.getMessage()));
        }
        return true;
    }

    private JsonObject open(String body) throws Exception {
        return GSON.fromJson(stub.decrypt(body), JsonObject.class);
    }

    private void signIn(HttpExchange exchange, JsonObject request) throws IOException {
        JsonObject user = request.getAsJsonObject("userDetails");
        JsonObject phone = user.getAsJsonObject("phoneDetails");
        // a remembered wallet's sign-in sends neither: the device's wallet
        Wallet wallet = phone == null && string(user, "email") == null ? find(request) : null;
        for (Wallet each : wallets) {
            boolean byPhone = phone != null && each.phone != null && each.phone.equals(string(phone, "phoneNumber"))
                    && each.dialCode.equals(string(phone, "countryCode"));
            if (byPhone || (each.email != null && each.email.equalsIgnoreCase(string(user, "email")))) {
                wallet = each;
            }
        }
        if (wallet == null) {
            refuse(exchange, 404, "WALLET_NOT_FOUND", "No wallet is registered for this account");
        } else if (!"ACTIVE".equals(wallet.status)) {
            refuse(exchange, 403, "LOCKED".equals(wallet.status) ? "AUTH_ACCOUNT_LOCKED" : "AUTH_CONSUMER_SUSPENDED",
                    "This wallet is " + wallet.status.toLowerCase());
        } else if (!wallet.password.equals(string(user, "password"))) {
            refuse(exchange, 401, "INVALID_CREDENTIALS", "The e-mail, phone number or password is not correct");
        } else {
            signedIn(exchange, wallet, phone != null || wallet.email == null, false);
        }
    }

    private void signInWithPin(HttpExchange exchange, JsonObject request) throws IOException {
        Wallet wallet = devices.get(String.valueOf(string(request, "merchantAppInstanceId")));
        if (wallet == null) {
            refuse(exchange, 404, "WALLET_NOT_FOUND", "No wallet is remembered on this device");
        } else if (wallet.pin == null || !wallet.pin.equals(string(request, "pin"))) {
            refuse(exchange, 401, "INCORRECT_PIN", "The PIN is not correct");
        } else {
            signedIn(exchange, wallet, wallet.email == null, true);
        }
    }

    // A signed-in wallet gets a secure token and is asked for the code step. The legal documents it accepted are
    // compared here (PIN) or left to the SDK to compare with the latest versions (password).
    private void signedIn(HttpExchange exchange, Wallet wallet, boolean byPhone, boolean versionCheck)
            throws IOException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, wallet);
        String base = stub.url() + WalletApiStub.WALLET_API;
        Map<String, Object> urls = new HashMap<>();
        urls.put("signInUrl", base + "v6/3/0/mex/signin");
        urls.put("forgotPasswordUrl", stub.url() + "/forgot-password");
        urls.put("sendOtpUrl", base + "v6/2/0/mex/sendotp");
        urls.put("verifyOtpUrl", base + "v6/2/0/mex/verifyotp");
        urls.put("checkoutUrl", base + "v6/3/0/mex/checkoutwithpassword");
        Map<String, Object> stepUp = new HashMap<>();
        stepUp.put("length", "6");
        stepUp.put("method", "OTP");
        stepUp.put("maskedRecipient", mask(wallet, byPhone));
        Map<String, Object> agreement = new HashMap<>();
        agreement.put("userPrefferedLanguage", "en_US");
        agreement.put("versionCheckPerformed", versionCheck);
        agreement.put("userAcceptedVersionTNC", wallet.acceptedTnc);
        agreement.put("userAcceptedVersionPrivacyPolicy", wallet.acceptedPrivacyPolicy);
        List<Map<String, Object>> legalDocs = new ArrayList<>();
        if (!versionCheck || !WalletApiStub.TERMS_VERSION.equals(wallet.acceptedTnc)) {
            legalDocs.add(doc("TERMS_CONDITIONS", stub.url() + "/legal/tu"));
        }
        if (!versionCheck || !WalletApiStub.PRIVACY_VERSION.equals(wallet.acceptedPrivacyPolicy)) {
            legalDocs.add(doc("PRIVACY_POLICY", stub.url() + "/legal/pn"));
        }
        Map<String, Object> response = new HashMap<>();
        response.put("secureToken", token);
        response.put("walletServerEndpoints", urls);
        response.put("stepUp", stepUp);
        response.put("agreementVersionData", agreement);
        response.put("legalDoc", legalDocs);
        WalletApiStub.answer(exchange, 200, GSON.toJson(response));
    }

    // A new wallet of the entered account and card; with a checkout, the transaction is completed at once.
    private void register(HttpExchange exchange, JsonObject request, boolean checkout) throws IOException {
        JsonObject user = request.getAsJsonObject("userDetails");
        JsonObject phone = user.getAsJsonObject("phoneDetails");
        String number = string(request.getAsJsonObject("paymentCardDetails"), "accountNumber");
        Object[] brand = WalletApiStub.network(number);
        if (registeredCards.contains(number) || !"VERIFIED".equals(string(request, "cardVerificationStatus"))) {
            refuse(exchange, 409, "CARD_ALREADY_REGISTERED", "This card is already in a wallet");
            return;
        } else if (brand == null) {
            refuse(exchange, 400, "CARD_NOT_SUPPORTED", "The card's network is not accepted");
            return;
        }
        Wallet wallet = new Wallet();
        wallet.email = string(user, "email");
        wallet.password = string(user, "password");
        wallet.dialCode = string(phone, "countryCode");
        wallet.phone = string(phone, "phoneNumber");
        wallet.card(UUID.randomUUID().toString(), "************" + number.substring(number.length() - 4),
                (String) brand[0], (String) brand[1]);
        add(wallet);
        registeredCards.add(number);
        Map<String, Object> response = new HashMap<>();
        response.put("walletAccountStatus", "ACTIVE");
        response.put("paymentCardsDetails", wallet.cards.get(0));
        response.put(checkout ? "transactionId" : "pairingTransactionId", UUID.randomUUID().toString());
        WalletApiStub.answer(exchange, 200, GSON.toJson(response));
    }

    private void sendOtp(HttpExchange exchange, JsonObject request) throws IOException {
        String token = string(request, "secureToken");
        Wallet wallet = tokens.get(String.valueOf(token));
        if (wallet == null) {
            refuse(exchange, 401, "INVALID_SECURE_TOKEN", "The session has expired");
            return;
        }
        boolean sms = "SMS".equals(string(request, "channel")) && wallet.phone != null;
        codes.put(token, String.format("%06d", RANDOM.nextInt(1_000_000)));
        channels.put(token, sms ? "SMS" : "EMAIL");
        WalletApiStub.answer(exchange, 200, "{\"maskedRecipient\":\"" + mask(wallet, sms) + "\"}");
    }

    private void verifyOtp(HttpExchange exchange, JsonObject request) throws IOException {
        String token = String.valueOf(string(request, "secureToken"));
        Wallet wallet = tokens.get(token);
        if (wallet == null) {
            refuse(exchange, 401, "INVALID_SECURE_TOKEN", "The session has expired");
        } else if (!String.valueOf(string(request, "otpValue")).equals(codes.get(token))) {
            refuse(exchange, 400, "INVALID_AUTHCODE", "The passcode is not correct");
        } else {
            devices.put(String.valueOf(string(request, "merchantAppInstanceId")), wallet);
            WalletApiStub.answer(exchange, 200, GSON.toJson(java.util.Collections.singletonMap("paymentCardsDetails",
                    wallet.cards)));
        }
    }

    private static String mask(Wallet wallet, boolean phone) {
        if (phone && wallet.phone != null) {
            return "***" + wallet.phone.substring(wallet.phone.length() - 2);
        }
        return wallet.email.charAt(0) + "***" + wallet.email.substring(wallet.email.indexOf('@'));
    }

    private static Map<String, Object> doc(String type, String url) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("type", type);
        doc.put("url", url);
        return doc;
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static void refuse(HttpExchange exchange, int status, String reasonCode, String description)
            throws IOException {
        WalletApiStub.answer(exchange, status, WalletApiStub.error(reasonCode, description));
    }
}
