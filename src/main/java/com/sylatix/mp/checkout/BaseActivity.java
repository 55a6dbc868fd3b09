package com.sylatix.mp.checkout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the SDK's activities.
 */
abstract class BaseActivity extends AppCompatActivity {
}
