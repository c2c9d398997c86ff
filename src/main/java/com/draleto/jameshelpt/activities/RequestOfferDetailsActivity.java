/*
 * Shows a swipeable pager of offers, one page per solution ID passed in the launching intent,
 * opened at a chosen index and moved with previous and next arrows. onCreate reads the intent
 * extras, binds the views, builds one DataOfferDetails per solution ID paired with the status at
 * the same index, hands that list to the pager adapter and then wires the listeners. A scroll
 * callback keeps the arrows and the next-offer label in step with the current page. Arrow clicks
 * move the pager one page at a time within the list bounds, and setting the listeners also starts
 * a frame animation on the spinner image.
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
import com.draleto.jameshelpt.adapters.AdapterVPReqPricingDetails;
import com.draleto.jameshelpt.parsermodel.DataOfferDetails;

import java.util.ArrayList;

public class RequestOfferDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * position is the page to open first and defaults to 0 when the intent has no such extra.
     */
    private int position=0,size=0;
    private ArrayList<String> listSolutionID=new ArrayList<>();
    ArrayList<String> listStatusID = new ArrayList<>();
    private ArrayList<DataOfferDetails> listRequestPricingDetails;
    private ImageView ivBack,ivPrevious,ivNext;
    private TextView tvHeader;
    private ViewPager vpRequestPricing;
    private Context mContext;
    private BaseActivity activity;
    private TextView tvNextOfferTxt;
    private RelativeLayout rlNextContainer;
    public ImageView spinnerImageView;
    /**
     * True only between onResume and onPause.
     */
    public boolean isActivityActive=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_offer);
        activity = this;
        // mContext has to be set here, before getDataFromIntent, because that method reads its
        // keys through mContext.
        mContext=this;
        getDataFromIntent();
        initComponents();
        prepareViews();
        setListener();
    }

    private void getDataFromIntent() {
        try{
            position=getIntent().getIntExtra(getString(R.string.PARAM_POSITION),0);
            size=getIntent().getIntExtra(getString(R.string.PARAM_OFFER_SIZE),0);
            listSolutionID=getIntent().getStringArrayListExtra(mContext.getString(R.string.PARAM_SOLUTION_ID));
            // prepareViews reads listStatusID at every index of listSolutionID, so both lists must
            // be present and the status list must be at least as long.
            listStatusID=getIntent().getStringArrayListExtra(mContext.getString(R.string.PARAM_STATUS_ID));
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityActive=true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityActive=false;
    }

    @Override
    public void initComponents() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivPrevious=(ImageView)findViewById(R.id.ivPrevious);
        ivNext=(ImageView)findViewById(R.id.ivNext);
        tvHeader=(TextView)findViewById(R.id.tvHeader);
        vpRequestPricing=(ViewPager) findViewById(R.id.vpRequestPricing);
        rlNextContainer=(RelativeLayout) findViewById(R.id.rlNextContainer);
        tvNextOfferTxt=(TextView) findViewById(R.id.tvNextOfferTxt);
        spinnerImageView = (ImageView) findViewById(R.id.spinnerImageView);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(getString(R.string.RequestPricingActivity));
        if (listRequestPricingDetails == null) {
            listRequestPricingDetails = new ArrayList<>();
        }
        // Builds pages by index, so solution i and status i describe the same offer; for IDs [a,
        // b] and statuses [s1, s2], page 0 holds a with s1 and page 1 holds b with s2.
        for(int i=0;i<listSolutionID.size();i++){
            DataOfferDetails model=new DataOfferDetails();
            model.setSolutionID(listSolutionID.get(i));
            model.setStatus(listStatusID.get(i));
            listRequestPricingDetails.add(model);
        }
        // A single offer has nowhere to move, so the whole next container is hidden.
        if(listRequestPricingDetails.size()==1){
            rlNextContainer.setVisibility(View.GONE);
        }
        if(listRequestPricingDetails!=null){
            AdapterVPReqPricingDetails adapter=new AdapterVPReqPricingDetails(listRequestPricingDetails,activity.getSupportFragmentManager(),activity);
            // Keeps one page on each side of the current page built and attached.
            vpRequestPricing.setOffscreenPageLimit(1);
            vpRequestPricing.setAdapter(adapter);
            // Jumps to the page given in the intent.
            vpRequestPricing.setCurrentItem(position);
        }

    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        spinnerImageView.setOnClickListener(this);
        // Fires onClick for the spinner right away, which starts its frame animation.
        spinnerImageView.performClick();
        vpRequestPricing.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listRequestPricingDetails != null && listRequestPricingDetails.size() > 0) {
                    // Hides next on the last page and switches the label text; with three offers,
                    // pages 0 and 1 show next and page 2 hides it.
                    if (position < listRequestPricingDetails.size() - 1) {
                        ivNext.setVisibility(View.VISIBLE);
                        tvNextOfferTxt.setText(mContext.getString(R.string.nextRequest));
                    } else {
                        ivNext.setVisibility(View.INVISIBLE);
                        tvNextOfferTxt.setText(mContext.getString(R.string.preRequest));
                    }

                    // Previous is shown on every page except the first.
                    if (position > 0) {
                        ivPrevious.setVisibility(View.VISIBLE);
                    } else {
                        ivPrevious.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) { }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivPrevious:
                int current = vpRequestPricing.getCurrentItem();
                // The bound check keeps the pager from being asked for a page below 0.
                if (current>0) {
                    vpRequestPricing.setCurrentItem(current - 1);
                }
                break;
            case R.id.ivNext:
                int currentP = vpRequestPricing.getCurrentItem();
                // Stops at the last index, so with three offers a click on page 2 leaves the pager
                // where it is.
                if (currentP<listRequestPricingDetails.size()-1) {
                    vpRequestPricing.setCurrentItem(currentP+1);
                }
                break;
            case R.id.spinnerImageView:

                // The cast needs the spinner image's background to be an AnimationDrawable.
                AnimationDrawable frameAnimation =
                        (AnimationDrawable) spinnerImageView.getBackground();
                frameAnimation.start();

                break;
        }
    }
}
