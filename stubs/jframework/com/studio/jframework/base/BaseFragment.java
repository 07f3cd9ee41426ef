/*
 * Stand-in for com.studio.jframework.base.BaseFragment, part of the com.studio.jframework utility
 * framework, which no registry serves. A small working template fragment: its view is inflated from
 * setLayout(), then findViews(view), initialization(), bindEvent() and the no-argument onCreateView() hook
 * run in that order (the app's fragments build their views in the first three and start loading in the
 * hook).
 */
package com.studio.jframework.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected LayoutInflater inflater;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mContext == null) {
            mContext = getActivity();
        }
        this.inflater = inflater;
        View view = inflater.inflate(setLayout(), container, false);
        findViews(view);
        initialization();
        bindEvent();
        onCreateView();
        return view;
    }

    /** The fragment's layout resource. */
    protected abstract int setLayout();

    protected abstract void findViews(View view);

    protected abstract void initialization();

    protected abstract void bindEvent();

    /** Runs once the view exists and has been set up (after bindEvent); does nothing unless overridden. */
    protected void onCreateView() {
    }

    protected void openActivityWithBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
