/*
 * Base fragment declaring three setup hooks for subclasses; onBackPressed does nothing unless
 * overridden.
 */
package com.draleto.jameshelpt.fragments;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public String TAG = "";

    public abstract void initComponents();

    public abstract void prepareViews();

    public abstract void setListener();

    public void onBackPressed(){

    };
}
