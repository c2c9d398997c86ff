/*
 * Shows the technical specification of one vehicle passed in the launching intent as a Parcelable.
 * onCreate reads the vehicle, binds the views, and then builds the list. The list gets a header
 * holding an image pager with a dot indicator, plus an adapter over the same vehicle's data. The
 * back icon closes the screen.
 */
package com.draleto.jameshelpt.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.adapters.AdapterVPVehicleSpec;
import com.draleto.jameshelpt.adapters.AdapterVehicleSpec;
import com.draleto.jameshelpt.customclasses.CustomTextView;
import com.draleto.jameshelpt.parsermodel.UserVehicle;
import com.draleto.jameshelpt.widgets.viewpager.CirclePageIndicator;

public class VehicleTechnicalSpecificationActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private CustomTextView tvHeader;
    private ListView lvVehicleSpec;
    private UserVehicle userVehicle;
    private ImageView ivBack;
    private View header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_vehicle_technical_spec);
        getDataFromIntent();
        initComponents();
        prepareViews();
        setListener();
        prepareSpecificationView();
    }

    private void getDataFromIntent() {
        // Null when the extra is missing; prepareSpecificationView then builds neither the header
        // nor the list.
        userVehicle = getIntent().getParcelableExtra(mContext.getString(R.string.PARAM_VEHICLES_DETAILS));
    }

    @Override
    public void initComponents() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvHeader = (CustomTextView) findViewById(R.id.tvHeader);
        //Technical Specification List.
        lvVehicleSpec = (ListView) findViewById(R.id.lvVehicleSpec);
    }

    private void setHeaderView(){
        // Removes any earlier header so repeated calls do not stack headers; a failure is only
        // printed.
        if(header != null){
            try {
                lvVehicleSpec.removeHeaderView(header);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with the list as parent but not attached, so the list's layout params apply;
        // addHeaderView attaches it below.
        header = (ViewGroup)inflater.inflate(R.layout.header_vehicle_spec, lvVehicleSpec, false);
        CirclePageIndicator mIndicator = (CirclePageIndicator)header.findViewById(R.id.indicator);
        ViewPager vpVehicles = (ViewPager) header.findViewById(R.id.vpVehicles);
        // The pager and indicator are set up only when the image list is non-null; otherwise the
        // pager has no adapter.
        if (userVehicle.getListImageUrls() != null)
        {
            AdapterVPVehicleSpec adapterIntro = new AdapterVPVehicleSpec(userVehicle.getListImageUrls(),getSupportFragmentManager(),mContext);
            vpVehicles.setAdapter(adapterIntro);
            mIndicator.setViewPager(vpVehicles);
            // Density converts dp to pixels, e.g. a radius of 3 at density 3.0 gives 9 px and a
            // stroke of 1 gives 3 px.
            final float density = getResources().getDisplayMetrics().density;
            mIndicator.setRadius(3 * density);
            // Transparent fill for unselected dots, so only their theme-green stroke shows.
            mIndicator.setPageColor(Color.parseColor("#00000000"));
            mIndicator.setFillColor(getResources().getColor(R.color.greenAppTheme));
            mIndicator.setStrokeColor(getResources().getColor(R.color.greenAppTheme));
            mIndicator.setStrokeWidth(1 * density);
        }
        vpVehicles.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override //when page is scrolling
            public void onPageScrolled(int position,float positionOffset, int positionOffsetPixels)
            {
            }
            @Override //when user swipes the screen
            public void onPageSelected(int position){ }
            @Override //state 0,1,2
            public void onPageScrollStateChanged(int state){ }
        });

        // A null data object and isSelectable false make the header unclickable as a list item.
        lvVehicleSpec.addHeaderView(header,null, false);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(getString(R.string.technical_spec));
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
    }

    private void prepareSpecificationView(){
        if(userVehicle != null){
            // The header is added before the adapter is set, the order that older Android versions
            // require for addHeaderView.
            setHeaderView();
            lvVehicleSpec.setAdapter(new AdapterVehicleSpec(mContext, userVehicle));
        }
    }


    @Override
    public void onClick(View view) {
        // Only the back icon is handled; other views do nothing.
        switch (view.getId()){
            case R.id.ivBack:
                finish();
                break;
        }
    }
}
