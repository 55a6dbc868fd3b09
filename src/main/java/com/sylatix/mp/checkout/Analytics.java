package com.sylatix.mp.checkout;

import com.sylatix.dxp.logger.LogMessage;

import java.util.Date;

/**
 * The SDK's log of its server calls and their results, written through the SDK's logger (its file and remote channels).
 */
final class Analytics {
    static LogMessage logMessage;
    static String message;
    static String logText;

    private Analytics() {
    }

    static void send(LogMessage logMessage) {
        MasterpassSdk sdk = MasterpassSdk.getInstance();
        if (sdk != null && sdk.getLogger() != null) {
            sdk.getLogger().i(logMessage);
        }
    }

    static void log(LogMessage logMessage) {
        send(logMessage);
    }

    static void log(String tag, String errorMessage) {
        logError(tag, errorMessage);
    }

    static void sendLog(RemoteApiLogRequest request) {
        logRequest(request);
    }

    static void logRequest(RemoteApiLogRequest request) {
        send(create(request.getTag(), "deviceCall.android.serviceRequest", "merchantAppInstanceId=" + request.getUuid()
                + ",preferredLanguage=" + request.getPreferredLanguage() + ",merchantCheckoutIdentifier="
                + request.getCheckoutId() + ",feature=" + request.getTag()));
    }

    static void logEvent(RemoteApiLogRequest request) {
        send(create(request.getTag(), "deviceCall.android.event",
                "acceptedLegalDocs=" + request.getAcceptedLegalDocs() + ",feature=" + request.getTag()));
    }

    static void logSuccess(RemoteApiLogRequest request) {
        send(create(request.getTag(), "deviceCall.android.serviceResponse",
                "successResponse=" + request.getSuccessResponse() + ",feature=" + request.getTag()));
    }

    static void logError(String tag, String errorMessage) {
        LogMessage entry = create(tag, "deviceCall.android.serviceResponse",
                "errorDescription=" + errorMessage + ",feature=" + tag);
        MasterpassSdk sdk = MasterpassSdk.getInstance();
        if (sdk != null && sdk.getLogger() != null) {
            sdk.getLogger().e(entry);
        }
    }

    private static LogMessage create(String tag, String context, String text) {
        LogMessage entry = new LogMessage();
        entry.setTag(tag);
        entry.setContext(context);
        entry.setMessage(text);
        entry.setTimeStamp("" + new Date().getTime());
        return entry;
    }
}
