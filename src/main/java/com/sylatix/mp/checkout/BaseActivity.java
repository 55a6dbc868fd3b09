package com.sylatix.mp.checkout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sylatix.mp.checkout.merchant.R;

/**
 * Base of the SDK's activities.
 */
abstract class BaseActivity extends AppCompatActivity implements BackStackActivity {
    // A PIN screen waiting for the server keeps the activity from going back.
    @Override
    public void onBackPressed() {
        Fragment screen = getSupportFragmentManager().findFragmentById(R.id.content);
        if (!(screen instanceof ActivityCallback) || !((ActivityCallback) screen).isBackHandled()) {
            super.onBackPressed();
        }
    }

    @Override
    public void clearBackStack() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
