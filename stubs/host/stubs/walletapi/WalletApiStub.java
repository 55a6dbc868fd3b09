// Stand-in for the checkout SDK's wallet API and its switch (texts, configuration, certificate, legal documents,
// remote log, card checkout, add card, pairing, 3-D Secure page): a plain server that answers from its requests, for tests and local runs. Not the real service.
package stubs.walletapi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

/**
 * Start: {@code mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.walletapi.WalletApiStub
 * -Dexec.args=<port>}, then run the SDK with {@code -Dcheckout.api.url=http://127.0.0.1:<port>}.
 */
public final class WalletApiStub {
    static final String WALLET_API = "/convergedmobile/mobileclientapi/walletapi/public/";
    static final String TERMS_VERSION = "3.1";
    static final String PRIVACY_VERSION = "2.4";
    private static final Pattern TEXT = Pattern.compile("/masterpass-switch/mobilecheckout/2/default/([^/]+)/([^/]+)/text\\.json");
    private static final Gson GSON = new Gson();

    /** The texts of each locale the stand-in serves, by string name. */
    private static final Map<String, Map<String, String>> TEXTS = new HashMap<>();
    static {
        TEXTS.put("en-US", Collections.singletonMap("textHint_button_continue", "Continue"));
        TEXTS.put("de-DE", Collections.singletonMap("textHint_button_continue", "Weiter"));
    }

    private final HttpServer server;
    private final KeyPair keyPair;
    /** The Base64 X.509 certificate it serves, made at start. */
    public final String certificate;
    /** What the tests have told the stand-in to refuse: "config", "certificate", "legal", "texts". */
    public final Set<String> refused = Collections.synchronizedSet(new HashSet<>());
    /** Every request as "METHOD path". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The bodies posted to /logging/remotelog. */
    public final List<String> remoteLogs = Collections.synchronizedList(new ArrayList<>());
    /** The wallets of the sign-in service and the codes it sent. */
    public final WalletAccounts accounts = new WalletAccounts(this);
    /** Bumped to change the configuration (and so its ETag). */
    public volatile int configVersion = 1;

    private WalletApiStub(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        certificate = Base64.getEncoder().encodeToString(selfSigned(keyPair));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static WalletApiStub start(int port) throws Exception {
        return new WalletApiStub(port);
    }

    public static void main(String[] args) throws Exception {
        WalletApiStub stub = start(Integer.parseInt(args[0]));
        System.out.println("Wallet API stand-in on " + stub.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Opens an EncryptedRequest of the SDK: unwraps its AES key with the private key and decrypts the payload. */
    public String decrypt(String encryptedRequest) throws Exception {
        JsonObject request = GSON.fromJson(encryptedRequest, JsonObject.class);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.UNWRAP_MODE, keyPair.getPrivate());
        SecretKey key = (SecretKey) rsa.unwrap(decode(request, "dataEncryptionKey"), "AES", Cipher.SECRET_KEY);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(decode(request, "dataEncryptionIV")));
        return new String(aes.doFinal(decode(request, "payload")), StandardCharsets.UTF_8);
    }

    private static byte[] decode(JsonObject request, String name) {
        return Base64.getDecoder().decode(request.get(name).getAsString());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        requests.add(method + " " + path);
        String body = read(exchange.getRequestBody());
        if (accounts.handle(exchange, path, body)) {
            return;
        }
        Matcher text = TEXT.matcher(path);
        if (checkout(exchange, path, body)) {
            return;
        } else if (path.endsWith("/2/manifest.json")) {
            Map<String, Object> locales = new HashMap<>();
            for (String locale : TEXTS.keySet()) {
                locales.put(locale, "2");
            }
            Map<String, Object> manifest = new HashMap<>();
            manifest.put("manifestVersion", "2");
            manifest.put("locales", locales);
            answer(exchange, 200, GSON.toJson(manifest));
        } else if (text.matches() && TEXTS.containsKey(text.group(2)) && !refused.contains("texts")) {
            answer(exchange, 200, GSON.toJson(TEXTS.get(text.group(2))));
        } else if (path.endsWith("/2/config.json")) {
            if (refused.contains("config")) {
                answer(exchange, 503, "configuration unavailable");
            } else {
                answer(exchange, 200, config());
            }
        } else if (path.endsWith("/2/binconfig.json")) {
            List<Map<String, Object>> brands = new ArrayList<>();
            for (Object[] brand : CARD_BRANDS) {
                Map<String, Object> bins = new HashMap<>();
                bins.put("id", brand[0]);
                bins.put("patterns", brand[2]);
                bins.put("accountNumberLengths", brand[3]);
                bins.put("cvcLength", 3);
                brands.add(bins);
            }
            answer(exchange, 200, GSON.toJson(Collections.singletonMap("global", Collections.singletonMap("cardBrandBins", brands))));
        } else if (path.equals(WALLET_API + "v6/2/0/mex/certificate")) {
            if (refused.contains("certificate")) {
                answer(exchange, 403, error("CERTIFICATE_REFUSED", "The wallet certificate is not available"));
            } else {
                answer(exchange, 200, "{\"certificates\":[\"" + certificate + "\"]}");
            }
        } else if (path.startsWith("/dm/content/consentmanagement/legalcontent/mp/")) {
            if (refused.contains("legal")) {
                answer(exchange, 404, "no legal document");
            } else {
                answer(exchange, 200, "{\"reacceptedVersion\":\"" + (path.endsWith("/tu") ? TERMS_VERSION : PRIVACY_VERSION) + "\"}");
            }
        } else if (path.equals("/logging/remotelog") && "POST".equals(method)) {
            remoteLogs.add(body);
            answer(exchange, 200, "{}");
        } else {
            answer(exchange, 404, error("NOT_FOUND", "No such resource: " + path));
        }
    }

    /** The card networks of the BIN configuration: code, name, BIN pattern, account number lengths. */
    private static final Object[][] CARD_BRANDS = {{"MASTER", "Mastercard", "^5[1-5]", new int[] {16}},
            {"VISA", "Visa", "^4", new int[] {13, 16, 19}}};

    /** The network (code, name...) whose BIN pattern the card number matches, or null. */
    static Object[] network(String number) {
        for (Object[] brand : CARD_BRANDS) {
            if (Pattern.compile((String) brand[2]).matcher(number).find()) {
                return brand;
            }
        }
        return null;
    }

    /** Cards whose checkout asks for 3-D Secure first. */
    public final Set<String> stepUpCards = Collections.synchronizedSet(new HashSet<>());
    /** The decrypted bodies of the checkout calls, by endpoint name (checkoutwithtoken, addcard, pairing...). */
    public final Map<String, String> checkoutBodies = Collections.synchronizedMap(new HashMap<>());

    // The checkout endpoints: a checkout pays with the card it names (or asks for 3-D Secure first), addcard adds the
    // card it is sent, pairing pairs the wallet; the 3-D Secure page links to the result URL with mpstatus.
    private boolean checkout(HttpExchange exchange, String path, String body) throws IOException {
        Matcher call = Pattern.compile(WALLET_API + "v6/\\d/0/mex/(checkoutwithtoken|checkoutwithpassword|registerpin|addcard|pairing)")
                .matcher(path);
        if (path.equals("/3ds")) {
            String query = exchange.getRequestURI().getQuery();
            answer(exchange, 200, "<html><body><a href=\"" + url() + "/3ds/result?mpstatus=success&" + query
                    + "\">Verify</a> <a href=\"" + url() + "/3ds/result?mpstatus=failure\">Cancel</a></body></html>");
            return true;
        } else if (!call.matches()) {
            return false;
        }
        JsonObject request;
        try {
            request = GSON.fromJson(call.group(1).equals("pairing") ? body : decrypt(body), JsonObject.class);
        } catch (Exception e) {
            answer(exchange, 400, error("BAD_REQUEST", "The request could not be read"));
            return true;
        }
        checkoutBodies.put(call.group(1), request.toString());
        JsonObject answer = new JsonObject();
        if (call.group(1).equals("checkoutwithpassword") || call.group(1).equals("registerpin")) {
            answerWallet(exchange, call.group(1), request);
            return true;
        } else if (call.group(1).equals("pairing")) {
            answer.addProperty("pairingTransactionId", "pairing-" + request.get("walletId").getAsString());
        } else if (call.group(1).equals("addcard")) {
            String number = request.getAsJsonObject("paymentCardDetails").get("accountNumber").getAsString();
            String last4 = number.substring(number.length() - 4);
            Object[] brand = network(number);
            if (brand == null) {
                answer(exchange, 400, error("CARD_NOT_SUPPORTED", "The card's network is not accepted"));
                return true;
            }
            WalletAccounts.Wallet wallet = new WalletAccounts.Wallet().card("card-" + last4, "************" + last4,
                    (String) brand[0], (String) brand[1]);
            WalletAccounts.Wallet owner = accounts.find(request);
            if (owner != null) {
                owner.cards.addAll(wallet.cards);
            }
            answer(exchange, 200, GSON.toJson(wallet.cards.get(0)));
            return true;
        } else {
            String cardId = request.getAsJsonObject("transactionDetails").get("cardId").getAsString();
            String transactionId = "tx-" + cardId;
            answer.addProperty("transactionId", transactionId);
            answer.addProperty("checkoutResourceUrl", url() + "/checkout/" + transactionId);
            if (request.has("pairingIntegrationModel")) {
                answer.addProperty("pairingTransactionId", "pairing-" + request.get("walletId").getAsString());
            }
            if (stepUpCards.contains(cardId)) {
                answer.addProperty("stepupPending", true);
                answer.addProperty("stepUpUrl", url() + "/3ds?transactionId=" + transactionId);
            }
        }
        answer(exchange, 200, answer.toString());
        return true;
    }

    // registerpin sets the PIN of the wallet that signed in; checkoutwithpassword pays when the password, the PIN or
    // the long-lived token issued to the device's key matches the device's wallet, and issues a new token encrypted
    // with the key it is sent.
    private void answerWallet(HttpExchange exchange, String call, JsonObject request) throws IOException {
        WalletAccounts.Wallet wallet = accounts.find(request);
        JsonObject answer = new JsonObject();
        if (wallet == null) {
            answer(exchange, 404, error("WALLET_NOT_FOUND", "No wallet is remembered on this device"));
            return;
        } else if (call.equals("registerpin")) {
            wallet.pin = request.get("pin").getAsString();
            answer.addProperty("message", "PIN registered");
            answer(exchange, 200, answer.toString());
            return;
        }
        String credential = null;
        for (String name : new String[] {"password", "pin", "longLivedToken"}) {
            if (request.has(name) && credential == null) {
                credential = name;
            }
        }
        String expected = "pin".equals(credential) ? wallet.pin : "longLivedToken".equals(credential) ? wallet.longLivedToken
                : wallet.password;
        boolean right = credential != null && request.get(credential).getAsString().equals(expected);
        if (!right && "pin".equals(credential)) {
            answer(exchange, 401, error("INCORRECT_PIN", "The PIN is not correct"));
            return;
        } else if (!right) {
            answer(exchange, 401, error("AUTH_FAILED", "The " + (credential == null ? "password" : credential) + " is not right"));
            return;
        }
        String transactionId = "tx-" + request.getAsJsonObject("transactionDetails").get("cardId").getAsString();
        answer.addProperty("transactionId", transactionId);
        answer.addProperty("checkoutResourceUrl", url() + "/checkout/" + transactionId);
        answer.addProperty("secureToken", "secure-" + transactionId);
        if (stepUpCards.contains(request.getAsJsonObject("transactionDetails").get("cardId").getAsString())) {
            answer.addProperty("stepupPending", true);
            answer.addProperty("stepUpUrl", url() + "/3ds?transactionId=" + transactionId);
        }
        answer.add("paymentCardsDetails", GSON.toJsonTree(wallet.cards));
        answer.add("legalDoc", new com.google.gson.JsonArray());
        JsonObject agreement = new JsonObject();
        agreement.addProperty("versionCheckPerformed", true);
        answer.add("agreementVersionData", agreement);
        if (request.has("publicKey")) {
            try {
                String token = "llt-" + System.nanoTime();
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.ENCRYPT_MODE, java.security.KeyFactory.getInstance("RSA").generatePublic(
                        new java.security.spec.X509EncodedKeySpec(Base64.getMimeDecoder().decode(request.get("publicKey").getAsString()))));
                JsonObject biometric = new JsonObject();
                biometric.addProperty("encryptedLongLivedToken", Base64.getEncoder().encodeToString(rsa.doFinal(token.getBytes(StandardCharsets.UTF_8))));
                biometric.addProperty("thresholdTimeInDays", "30");
                biometric.addProperty("expiryTimeInDays", "90");
                answer.add("mexBiometricResponse", biometric);
                wallet.longLivedToken = token;
            } catch (Exception e) {
                answer(exchange, 400, error("INVALID_PUBLIC_KEY", "The public key could not be read"));
                return;
            }
        }
        answer(exchange, 200, answer.toString());
    }

    // The configuration: the US and Germany offer the Masterpass wallet (101) with its sign-in and checkout features;
    // other countries have no app-to-web checkout.
    private String config() {
        String flags = flags("True");
        String wallet = "{\"walletId\":\"101\"," + WalletAccounts.PASSWORD_POLICY + ",\"environments\":{\"sandbox\":{\"signInUrl\":\"" + url() + WALLET_API
                + "v6/3/0/mex/signin\",\"forgotPasswordUrl\":\"" + url() + "/forgot-password\"}}}";
        return "{\"countries\":["
                + "{\"name\":\"US\",\"supportedLocales\":[\"en_US\"],\"availableWallets\":[" + wallet + "],"
                + WalletAccounts.PHONE_US + ","
                + "\"featureFlagsState\":" + flags + ",\"expressPairingToggleState\":true},"
                + "{\"name\":\"DE\",\"supportedLocales\":[\"de_DE\"],\"availableWallets\":[" + wallet + "],"
                + WalletAccounts.PHONE_DE + ","
                + "\"featureFlagsState\":" + flags + ",\"expressPairingToggleState\":false}],"
                + "\"globalConfig\":{" + WalletAccounts.PHONE_US + ",\"featureFlagsState\":" + flags("False") + "},"
                + "\"settings\":{\"isInitializePairingRequired\":true,\"defaults\":{\"rememberWallet\":true},"
                + "\"locales\":[],\"version\":" + configVersion + "}}";
    }

    private String flags(String appToWeb) {
        return "{\"addCard\":\"True\",\"expressPairing\":\"True\",\"analytics\":\"False\",\"biometrics\":\"True\","
                + "\"appToWebCheckout\":\"" + appToWeb + "\",\"pinAuthentication\":\"" + accounts.pinAuthentication + "\",\"MEXCheckout\":\"True\"}";
    }

    static String error(String reasonCode, String description) {
        Map<String, String> error = new HashMap<>();
        error.put("reasonCode", reasonCode);
        error.put("description", description);
        return GSON.toJson(Collections.singletonMap("errors", Collections.singletonList(error)));
    }

    // Answers with an ETag of the body; a HEAD gets the same headers and no body.
    static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(body.hashCode()) + "\"");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(bytes);
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static byte[] selfSigned(KeyPair keyPair) throws Exception {
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption);
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        X500Name name = new X500Name("CN=wallet-api-stand-in");
        tbs.setSerialNumber(new ASN1Integer(BigInteger.ONE));
        tbs.setIssuer(name);
        tbs.setSubject(name);
        tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 86_400_000L)));
        tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 365L * 86_400_000L)));
        tbs.setSignature(algorithm);
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()));
        TBSCertificate certificate = tbs.generateTBSCertificate();
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keyPair.getPrivate());
        signature.update(certificate.getEncoded());
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(certificate);
        vector.add(algorithm);
        vector.add(new DERBitString(signature.sign()));
        return new DERSequence(vector).getEncoded();
    }
}
