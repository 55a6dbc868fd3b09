package com.sylatix.mp.checkout;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

import okhttp3.HttpUrl;

public class SecureWebViewClient extends WebViewClient
{
    @Override
    public boolean shouldOverrideUrlLoading( final WebView webView, final String urlString )
    {
        final Uri uri = Uri.parse( urlString );
        final String host = uri.getHost();
        // Any URL that is not https, or that has no host, is blocked.
        if (!"https".equals( uri.getScheme() ) || host == null)
        {
            return true;
        }
        final String lowerHost = host.toLowerCase( Locale.ROOT );
        // www. of a registered domain mastercard.<public suffix>, e.g. www.mastercard.us or www.mastercard.co.uk
        final HttpUrl url = HttpUrl.parse( urlString );
        final String domain = url != null ? url.topPrivateDomain() : null;
        // Hosts are compared in lowercase; a host such as shop.example.com fails both tests and is
        // blocked.
        return !lowerHost.equals( "wallet.masterpass.com" ) && !(domain != null && domain.startsWith( "mastercard." ) && lowerHost.equals( "www." + domain ));
    }
}
