package com.sylatix.mp.checkout;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

public class SecureWebViewClient extends WebViewClient
{
    @Override
    public boolean shouldOverrideUrlLoading( final WebView webView, final String s )
    {
        final Uri uri = Uri.parse( s );
        final String host = uri.getHost();
        if (!"https".equals( uri.getScheme() ) || host == null)
        {
            return true;
        }
        final String lowerHost = host.toLowerCase( Locale.ROOT );
        return !lowerHost.equals( "wallet.masterpass.com" ) && !lowerHost.startsWith( "www.mastercard." );
    }
}
