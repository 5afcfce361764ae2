package com.seldarel.commonlib.base.viewModel;

import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base activity; it adds viewById(), a short form of findViewById().
 */
public class BaseActivity extends AppCompatActivity {

    public <T extends View> T viewById(@IdRes int id) {
        return findViewById(id);
    }
}
