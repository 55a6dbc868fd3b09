package com.lantefen.mobil.bexflowsdk.ui.ac;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.error.FlowError;
import com.lantefen.mobil.bexflowsdk.util.KeyboardUtils;

/**
 * The base of the SDK's screens: the loading overlay, and the ends of a flow that FlowCallback and the
 * contract dialog call on any of them.
 */
public class BaseFlowActivity extends AppCompatActivity {

    private View loadingView;

    public void showLoading() {
        if (loadingView == null) {
            FrameLayout overlay = new FrameLayout(this);
            overlay.setClickable(true);
            overlay.setBackgroundColor(0x55000000);
            overlay.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
            ((ViewGroup) findViewById(android.R.id.content)).addView(overlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loadingView = overlay;
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops what the screen is doing once the server has closed the payment's ticket.
     */
    public void closeFlow() {
        hideLoading();
        KeyboardUtils.hideKeyboard(this);
    }

    /**
     * Hands the error to the screen that started this one: result 2001 with the extras errorId and error.
     */
    public void finishWithError(FlowError error) {
        getIntent().putExtra("errorId", error.getStatus());
        getIntent().putExtra("error", error.getError());
        setResult(2001, getIntent());
        finish();
    }
}
