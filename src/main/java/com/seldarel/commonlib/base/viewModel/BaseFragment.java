package com.seldarel.commonlib.base.viewModel;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base fragment; it adds requireView(), which the support Fragment lacks.
 */
public class BaseFragment extends Fragment {

    /**
     * Same as getView(), but throws while there is no view.
     */
    @NonNull
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }
}
