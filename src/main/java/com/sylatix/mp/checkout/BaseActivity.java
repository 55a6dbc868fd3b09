package com.sylatix.mp.checkout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the SDK's activities.
 */
abstract class BaseActivity extends AppCompatActivity implements BackStackActivity {
    @Override
    public void clearBackStack() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
