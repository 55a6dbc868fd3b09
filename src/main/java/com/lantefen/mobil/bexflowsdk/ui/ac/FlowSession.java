package com.lantefen.mobil.bexflowsdk.ui.ac;

import android.content.Context;

import com.lantefen.mobil.bexflowsdk.en.AccountType;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.card.CardInfo;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.register.MerchantProfile;

/**
 * The state of one payment flow. Each value is kept once; the callers read some of them under several names:
 * the connection token (Bex-Connection), the ticket (Bex-Ticket), the user's path (first part of the API paths)
 * and the payment's nonce (second part of the API paths).
 */
public class FlowSession {

    private static FlowSession instance;

    private Context context;
    private String ticket;
    private String session;
    private String nonce;
    private String path;
    private String registerToken;
    private String registerPath;
    private String amount;
    private String userName;
    private String name;
    private String surname;
    private String citizenId;
    private AccountType accountType = AccountType.UNSPECIFIED;
    private MerchantProfile merchantProfile;
    private CardInfo[] cards = new CardInfo[0];

    public static FlowSession getInstance() {
        if (instance == null) {
            instance = new FlowSession();
        }
        return instance;
    }

    public void reset() {
        Context keep = context;
        instance = new FlowSession();
        instance.context = keep;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    // Bex-Ticket: the payment ticket BexPaymentEntry was given
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTicket() {
        return ticket;
    }

    public String getSessionKey() {
        return ticket;
    }

    public String getOrderId() {
        return ticket;
    }

    // Bex-Connection: the session BexPaymentEntry was given, then the token of the login or registration
    public void setSession(String session) {
        this.session = session;
    }

    public String getSessionToken() {
        return session;
    }

    public String getAuthToken() {
        return session;
    }

    public String getToken() {
        return session;
    }

    public String getAuthorization() {
        return session;
    }

    public void setLeftToken(String token) {
        this.session = token;
    }

    // The payment's nonce: second part of the payment, installment, nonce and register-and-add paths
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getPathId() {
        return nonce;
    }

    public String getNonce() {
        return nonce;
    }

    public String getPaymentId() {
        return nonce;
    }

    public String getRegisterId() {
        return nonce;
    }

    // The user's path from the login or registration: first part of the API paths
    public void setPath(String path) {
        this.path = path;
    }

    public void setLeftPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getBasePath() {
        return path;
    }

    public String getPathPrefix() {
        return path;
    }

    public String getUserPath() {
        return path;
    }

    public String getPathValue() {
        return path;
    }

    // The payment side of a registration
    public void setRightPath(String registerPath) {
        this.registerPath = registerPath;
    }

    public void setRightToken(String registerToken) {
        this.registerToken = registerToken;
    }

    public String getRegisterToken() {
        return registerToken;
    }

    /** The amount of the payment a registration returns (the paths take the nonce under getNonce). */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUsername() {
        return userName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setCitizenId(String citizenId) {
        this.citizenId = citizenId;
    }

    public String getIdentityNumber() {
        return citizenId;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setMerchantProfile(MerchantProfile merchantProfile) {
        this.merchantProfile = merchantProfile;
    }

    public MerchantProfile getMerchantProfile() {
        return merchantProfile;
    }

    public MerchantProfile getMerchant() {
        return merchantProfile;
    }

    /** The card list is asked for the merchant the user pays (CardListRequest.merchant). */
    public MerchantProfile getUser() {
        return merchantProfile;
    }

    public void setCards(CardInfo[] cards) {
        this.cards = cards;
    }

    public CardInfo[] getCards() {
        return cards;
    }
}
