/*
 * Shows one intro image as a pager page: onCreate reads a drawable resource id from the arguments,
 * and onCreateView inflates the layout, finds the ImageView and sets that resource on it.
 */
package com.draleto.jameshelpt.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draleto.jameshelpt.R;

public class FragmentIntro extends BaseFragment{

    private View fragment_view;
    private Context mContext;
    private ImageView ivIntro;
    /**
     * A drawable resource id; Bundle.getInt returns 0 when the key is absent.
     */
    private int imageID;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        // The arguments bundle must be non-null or this throws during onCreate.
        imageID = getArguments().getInt(mContext.getString(R.string.LIST_CONTENT_INTO));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        fragment_view = inflater.inflate(R.layout.fragment_viewpager_intro,container,false);

        initComponents();
        // The image is set right after inflation because the resource id is already known from
        // onCreate.
        prepareViews();

        return fragment_view;
    }

    @Override
    public void initComponents() {

        ivIntro = (ImageView) fragment_view.findViewById(R.id.ivIntro);
    }

    @Override
    public void prepareViews() {

        ivIntro.setImageResource(imageID);
    }

    @Override
    public void setListener() {

    }
}
