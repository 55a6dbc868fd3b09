package com.sylatix.mp.checkout;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import java.util.ArrayList;
import java.util.List;

public final class WebLoaderActivity extends BaseActivity implements CustomTabsConnectionListener {
    private static final String TAG = "WebLoaderActivity";
    private CustomTabsClient customTabsClient;
    private CustomTabsSession customTabsSession;
    private ResultReceiver resultReceiver;
    private  String webCheckoutUrl;
    private Context context;
    private boolean isPaused = false;
    private CustomTabsServiceConnection serviceConnection;
    private String browserPackage;

    private CustomTabsSession getSession() {
        if (customTabsClient == null) {
            customTabsSession = null;
        } else if (customTabsSession == null) {
            customTabsSession = customTabsClient.newSession(null);
        }
        return customTabsSession;
    }

    private void openInBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webCheckoutUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            notifyResult();
        } catch (ActivityNotFoundException e) {
            if (resultReceiver != null) {
                resultReceiver.send(1, null);
            }
            finish();
        }
    }

    private void notifyResult() {
        if (resultReceiver != null) {
            resultReceiver.send(0, null);
        }
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        resultReceiver = getIntent().getParcelableExtra("checkoutReceiverListener");
        webCheckoutUrl = getIntent().getStringExtra("web_checkout");
        if (customTabsClient == null) {
            if (TextUtils.isEmpty(browserPackage)) {
                // Find a Chrome package that supports custom tabs, cached across calls
                if (CustomTabs.packageNameToUse == null) {
                    PackageManager packageManager = context.getPackageManager();
                    List<ResolveInfo> resolvedActivities = packageManager.queryIntentActivities(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(webCheckoutUrl)),
                            Build.VERSION.SDK_INT >= 23 ? PackageManager.MATCH_ALL : PackageManager.MATCH_DEFAULT_ONLY);
                    List<String> customTabsPackages = new ArrayList<>();
                    for (ResolveInfo info : resolvedActivities) {
                        Intent serviceIntent = new Intent();
                        serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
                        serviceIntent.setPackage(info.activityInfo.packageName);
                        if (packageManager.resolveService(serviceIntent, 0) != null) {
                            customTabsPackages.add(info.activityInfo.packageName);
                        }
                    }
                    if (customTabsPackages.isEmpty()) {
                        CustomTabs.packageNameToUse = null;
                    } else if (customTabsPackages.contains("com.android.chrome")) {
                        CustomTabs.packageNameToUse = "com.android.chrome";
                    } else if (customTabsPackages.contains("com.chrome.beta")) {
                        CustomTabs.packageNameToUse = "com.chrome.beta";
                    } else if (customTabsPackages.contains("com.chrome.dev")) {
                        CustomTabs.packageNameToUse = "com.chrome.dev";
                    } else if (customTabsPackages.contains("com.google.android.apps.chrome")) {
                        CustomTabs.packageNameToUse = "com.google.android.apps.chrome";
                    }
                }
                browserPackage = CustomTabs.packageNameToUse;
                if (browserPackage == null) {
                    openInBrowser();
                    return;
                }
            }

            serviceConnection = new CustomTabServiceConnection(this);
            boolean bound = CustomTabsClient.bindCustomTabsService(context, browserPackage, serviceConnection);
            if (!bound) {
                serviceConnection = null;
                openInBrowser();
            }
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        this.isPaused = true;
    }

    @Override
    protected final void onResume() {
        super.onResume();
        if (this.isPaused) {
            finish();
        }
    }

    @Override
    public final void onServiceConnected(CustomTabsClient customTabsClient) {
        this.customTabsClient = customTabsClient;
        if (this.customTabsClient != null) {
            this.customTabsClient.warmup(0);
        }

        this.notifyResult();
        CustomTabsSession session = getSession();
        if (this.customTabsClient != null && session != null) {
            session.mayLaunchUrl(Uri.parse(webCheckoutUrl), null, null);
        }

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(getSession()).build();
        if (browserPackage == null) {
            openInBrowser();
        } else {
            customTabsIntent.launchUrl(context, Uri.parse(webCheckoutUrl));
        }

        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            this.customTabsClient = null;
            this.customTabsSession = null;
        }
    }

    @Override
    public final void onServiceDisconnected() {
        this.customTabsClient = null;
        finish();
    }
}
