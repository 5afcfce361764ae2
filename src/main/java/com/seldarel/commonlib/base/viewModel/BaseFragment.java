package com.seldarel.commonlib.base.viewModel;

import android.support.v4.app.Fragment;

/**
 * Empty base fragment; it adds nothing to the support Fragment.
 */
public class BaseFragment extends Fragment {
}
