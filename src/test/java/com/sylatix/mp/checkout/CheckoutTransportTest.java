package com.sylatix.mp.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.walletapi.WalletApiStub;

/** The rules the SDK's transport rests on: JSON mapping, ETag revalidation of cached GETs, request encryption. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTransportTest {

    @Test
    public void jsonMapperReadsNestedListsMapsAndPrimitives() throws Exception {
        JsonMapper mapper = new JsonMapper();
        CheckoutConfig config = mapper.fromJson(CheckoutConfig.class, "{\"countries\":[{\"name\":\"US\","
                + "\"supportedLocales\":[\"en_US\",\"es_US\"],\"expressPairingToggleState\":true,"
                + "\"availableWallets\":[{\"walletId\":\"101\",\"environments\":{\"sandbox\":{\"signInUrl\":\"s\","
                + "\"forgotPasswordUrl\":\"f\"}}}],\"featureFlagsState\":{\"MEXCheckout\":\"False\"}}],"
                + "\"settings\":{\"isInitializePairingRequired\":true}}");
        CountryConfig us = config.countries.get(0);
        assertEquals("es_US", us.supportedLocales.get(1));
        assertTrue(us.expressPairingToggleState);
        assertEquals("f", us.availableWallets.get(0).getEnvironments().get("sandbox").forgotPasswordUrl);
        assertEquals("False", us.featureFlagsState.MEXCheckout);
        assertTrue(config.settings.isInitializePairingRequired());

        BinConfiguration bins = mapper.fromJson(BinConfiguration.class,
                "{\"global\":{\"cardBrandBins\":[{\"id\":\"VISA\",\"accountNumberLengths\":[13,16],\"cvcLength\":3}]}}");
        CardBrandConfig visa = bins.global.getCardBrandBins().get(0);
        assertEquals(Integer.valueOf(16), visa.accountNumberLengths.get(1));
        assertEquals(3, visa.cvcLength);

        CachedResponse cached = mapper.fromJson(CachedResponse.class,
                mapper.serialize(new CachedResponse("u", "\"e1\"", "{\"a\":[1]}")));
        assertEquals("{\"a\":[1]}", cached.response);
        assertEquals("\"e1\"", cached.etag);
    }

    static final class Reading {
        static final Reading NONE = new Reading();
        float rate;
        double total;
        Long count;
        NetworkType network;
    }

    @Test
    public void jsonMapperWritesNoStaticFieldsAndReadsEnumsAndEveryNumberType() throws Exception {
        JsonMapper mapper = new JsonMapper();
        String request = mapper.serialize(new CheckoutPaymentRequest(null, "app-1", "en_US", "101", "token-1",
                new Amount("USD", 12.5), "checkout-1", "cart-1"));
        assertFalse(request.contains("TAG"));
        assertTrue(request.contains("\"total\":12.5"));

        Reading reading = new Reading();
        reading.rate = 1.5f;
        reading.total = 7;
        reading.count = 3L;
        reading.network = NetworkType.VISA;
        Reading read = mapper.fromJson(Reading.class, mapper.serialize(reading));
        assertEquals(1.5f, read.rate, 0);
        assertEquals(7.0, read.total, 0);
        assertEquals(Long.valueOf(3), read.count);
        assertEquals(NetworkType.VISA, read.network);
    }

    @Test
    public void termsPageFollowsLinksOnlyToTheWalletAndMastercardSites() {
        SecureWebViewClient client = new SecureWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(null, "https://www.mastercard.us/en-us/terms.html"));
        assertFalse(client.shouldOverrideUrlLoading(null, "https://www.mastercard.co.uk/en-gb/privacy.html"));
        assertFalse(client.shouldOverrideUrlLoading(null, "https://wallet.masterpass.com/tnc"));
        assertTrue(client.shouldOverrideUrlLoading(null, "https://www.mastercard.shop.example/terms"));
    }

    @Test
    public void walletDetailsOfAUserWithoutAStoredRowAreEmpty() {
        SessionStoreImpl store = new SessionStoreImpl(RuntimeEnvironment.getApplication());
        store.saveWalletDetails(new AccountDetails("101", "Masterpass", "s", "f", "l", "c", "j***@example.com"));
        assertEquals("j***@example.com", store.getWalletDetails("101").maskedUserName);
        assertNull(store.getWalletDetails("202").maskedUserName);
        store.close();
    }

    @Test
    public void cachedGetIsRevalidatedByItsETag() throws Exception {
        WalletApiStub stub = WalletApiStub.start(0);
        try {
            CacheHelper.cache = new DiskBasedCache(new File(RuntimeEnvironment.getApplication().getCacheDir(), "etag"));
            CacheHelper.cache.initialize();
            ResponseRepository repository = new ResponseRepository(
                    HttpConnector.create(new SslConfig(new SslConfig.SslConfigBuilder())),
                    new HttpExecutor(new ApiExecutor(new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>()))), new JsonMapper());
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
            builder.method = "GET";
            builder.url = stub.url() + "/masterpass-switch/mobilecheckout/2/config.json";
            HttpRequest request = builder.build();

            String first = get(repository, request);
            String second = get(repository, request);
            stub.configVersion = 2;
            String third = get(repository, request);

            assertEquals(first, second);
            assertFalse(first.equals(third));
            assertTrue(third.contains("\"version\":2"));
            List<String> configRequests = new ArrayList<>();
            for (String r : stub.requests) {
                if (r.endsWith("config.json")) {
                    configRequests.add(r.split(" ")[0]);
                }
            }
            assertEquals(List.of("GET", "HEAD", "HEAD", "GET"), configRequests);
        } finally {
            stub.stop();
        }
    }

    private static String get(ResponseRepository repository, HttpRequest request) throws Exception {
        final String[] result = new String[1];
        repository.requestIfChanged(String.class, request, true, new ResultHandler<String>() {
            @Override
            public void onSuccess(String response) {
                result[0] = response;
            }

            @Override
            public void onError(MasterpassError error) {
                result[0] = "error " + error.code();
            }
        });
        CheckoutInitTest.await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void cryptoHelperEncryptsForTheWalletCertificate() throws Exception {
        WalletApiStub stub = WalletApiStub.start(0);
        try {
            String json = "{\"walletId\":\"101\",\"password\":\"s3cret\"}";
            CryptoHelper.EncryptedPayload payload = CryptoHelper.encrypt(json, CryptoHelper.parsePublicKey(stub.certificate));
            String request = new JsonMapper().serialize(
                    new EncryptedRequest(payload.wrappedKey, payload.iv, payload.ciphertext, "101"));
            assertFalse(request.contains("s3cret"));
            assertEquals(json, stub.decrypt(request));
        } finally {
            stub.stop();
        }
    }
}
