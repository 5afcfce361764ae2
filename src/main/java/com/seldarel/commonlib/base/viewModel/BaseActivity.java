package com.seldarel.commonlib.base.viewModel;

import android.support.v7.app.AppCompatActivity;

/**
 * Empty base activity; it adds nothing to AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {
}
