/*
 * Shows a swipeable pager of branch detail pages, one per garage ID passed in the launching
 * intent, opening at the passed position. onCreate reads the intent extras, looks up the views,
 * builds one BranchDetail per ID for AdapterVPBranchDetail, then wires the clicks. The previous
 * and next arrows move the pager by one page within its bounds. A page-scroll listener hides
 * whichever arrow has no page beyond it. The public isActivityActive flag is true only between
 * onResume and onPause.
 */
package com.draleto.jameshelpt.activities;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.adapters.AdapterVPBranchDetail;
import com.draleto.jameshelpt.models.BranchDetail;

import java.util.ArrayList;

public class BranchDetailActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private ArrayList<String> listgarageIds;
    /**
     * Defaults to the first page when the intent carries no position extra.
     */
    private int position = 0;
    private ViewPager vpBranches;
    private ImageView ivBack, ivPrevious, ivNext;
    private TextView tvHeader, tvNext;
    private RelativeLayout rlNextContainer;
    public ImageView spinnerImageView;
    public boolean isActivityActive = false;
    private ArrayList<BranchDetail> listBranchDetails;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_branch_detail);
        getDataFromIntent();
        initComponents();
        prepareViews();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityActive = false;
    }

    private void getDataFromIntent() {
        // Any exception here is only logged, and the fields keep their defaults.
        try {
            listgarageIds = getIntent().getStringArrayListExtra(getString(R.string.PARAM_GARAGE_ID));
            position = getIntent().getIntExtra(getString(R.string.PARAM_POSITION), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initComponents() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvNext = (TextView) findViewById(R.id.tvNext);
        ivPrevious = (ImageView) findViewById(R.id.ivPrevious);
        ivNext = (ImageView) findViewById(R.id.ivNext);
        vpBranches = (ViewPager) findViewById(R.id.vpBranches);
        rlNextContainer = (RelativeLayout) findViewById(R.id.rlNextContainer);
        spinnerImageView = (ImageView) findViewById(R.id.spinnerImageView);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(getString(R.string.BranchDetailActivity));
        //spinner loading
        spinnerImageView.setOnClickListener(this);
        spinnerImageView.performClick();
        listBranchDetails = new ArrayList<>();
        // Each BranchDetail starts with only its ID set, in intent order, so pager index i matches
        // list row i.
        for (int i = 0; i < listgarageIds.size(); i++) {
            BranchDetail branchDetail = new BranchDetail();
            branchDetail.setBranchID(listgarageIds.get(i));
            listBranchDetails.add(branchDetail);
        }
        // With a single branch there is no other page to move to, so the whole next/previous bar
        // is hidden.
        if (listBranchDetails.size() == 1) {
            rlNextContainer.setVisibility(View.GONE);
        }
        AdapterVPBranchDetail adapterVPBranchDetail = new AdapterVPBranchDetail(listBranchDetails, getSupportFragmentManager(), mContext);
        vpBranches.setAdapter(adapterVPBranchDetail);
        vpBranches.setCurrentItem(position);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        vpBranches.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position < listBranchDetails.size() - 1) {
                    ivNext.setVisibility(View.VISIBLE);
                    tvNext.setText(mContext.getString(R.string.next));
                } else {
                    ivNext.setVisibility(View.INVISIBLE);
                    tvNext.setText(mContext.getString(R.string.previous));
                }
                if (position > 0) {
                    ivPrevious.setVisibility(View.VISIBLE);
                } else {
                    ivPrevious.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivPrevious:
                int currentP = vpBranches.getCurrentItem();
                // Stays on page 0 instead of stepping below the first page.
                if (currentP > 0) {
                    vpBranches.setCurrentItem(currentP - 1);
                }
                break;
            case R.id.ivNext:
                int currentP1 = vpBranches.getCurrentItem();
                // Stops at the last index, size - 1.
                if (currentP1 < listBranchDetails.size() - 1) {
                    vpBranches.setCurrentItem(currentP1 + 1);
                }
                break;
            case R.id.spinnerImageView:
                // The spinner's background must be an AnimationDrawable, or this cast throws
                // ClassCastException.
                AnimationDrawable frameAnimation = (AnimationDrawable) spinnerImageView.getBackground();
                frameAnimation.start();
                break;
        }
    }
}
