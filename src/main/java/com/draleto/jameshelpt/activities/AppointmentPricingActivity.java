/*
 * Shows the price and solution text for an appointment that the details screen passes in as a
 * parcelable extra. This screen makes no network call. onCreate reads the extra, binds the views,
 * fills them once and wires only the back button.
 */
package com.draleto.jameshelpt.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.parsermodel.DataAppointmentDetail;
import com.draleto.jameshelpt.utils.HelperMethods;

public class AppointmentPricingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvHeader;
    private Context mContext;
    /**
     * Null when the extra is absent. prepareViews then sets only the header.
     */
    private DataAppointmentDetail modelAppointmentDetail = null;
    private TextView tvSolutionDescription;
    private TextView tvTextBelow;
    private TextView tvGarageName;
    private TextView tvPrice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_pricing_detail);
        mContext = this;
        getDataFromIntent();
        initComponents();
        prepareViews();
        setListener();
    }

    private void getDataFromIntent() {
        modelAppointmentDetail = getIntent().getParcelableExtra(getString(R.string.PARAM_ALBUM_DETAIL));
    }

    @Override
    public void initComponents() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvGarageName = (TextView) findViewById(R.id.tvGarageName);
        tvTextBelow = (TextView) findViewById(R.id.tvTextBelow);
        tvSolutionDescription = (TextView) findViewById(R.id.tvSolutionDescription);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(getString(R.string.AppointmentPricingActivity));

        if (modelAppointmentDetail != null) {
            // Builds the same vehicle line as the details screen, e.g. "Golf VW (2015)". The brand
            // must not be null.
            String belowVersionText = modelAppointmentDetail.getModel() + " " + modelAppointmentDetail.getBrand().toUpperCase() + " (" + modelAppointmentDetail.getLaunchYear() + ")";
            tvTextBelow.setText(belowVersionText);
            tvGarageName.setText(modelAppointmentDetail.getRequestSubject());

            // The price is the R.string.euro text followed by the total formatted by
            // HelperMethods.getStringNumberFormatted. If the price or the description is not
            // valid, that view keeps its layout text.
            if (HelperMethods.checkForValidString(modelAppointmentDetail.getTotalPrice())) {
                String price = HelperMethods.getStringNumberFormatted(modelAppointmentDetail.getTotalPrice());
                tvPrice.setText(getString(R.string.euro) + price);
            }

            if (HelperMethods.checkForValidString(modelAppointmentDetail.getSolutionDescription())) {
                tvSolutionDescription.setText(modelAppointmentDetail.getSolutionDescription());
            }
        }

    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivBack:
                finish();
                break;
        }
    }
}
