/*
 * Shows a web page in a WebView and sets the action bar title, taking both from the fragment's
 * arguments. newInstance stores the URL under "tncurl" and the title under "title". onCreateView
 * inflates the layout and sets up the WebView: a SecureWebViewClient, JavaScript on, and content
 * and file access off. onActivityCreated runs after onCreateView, reads the same keys back and
 * loads the page, so the keys in both methods must match.
 */
package com.sylatix.mp.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sylatix.mp.checkout.merchant.R;

public final class TermsAndConditionFragment extends Fragment {

    /**
     * Assigned in onCreateView and used in onActivityCreated to load the page.
     */
    private WebView webView;

    public static TermsAndConditionFragment newInstance(String tncUrl, String title) {
        TermsAndConditionFragment tncFragment = new TermsAndConditionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tncurl", tncUrl);
        bundle.putString("title", title);
        tncFragment.setArguments(bundle);
        return tncFragment;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, as when the fragment is not built through newInstance, neither the
        // title nor the page is set.
        if (arguments == null) return;
        // The cast requires the host activity to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null)
            supportActionBar.setTitle(arguments.getString("title"));
        // webView is non-null here because the lifecycle calls onCreateView before
        // onActivityCreated.
        webView.loadUrl(arguments.getString("tncurl"));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_and_condition, container, false);
        webView = view.findViewById(R.id.webView_tnc);
        webView.setWebViewClient(new SecureWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccess(false);
        return view;
    }
}
