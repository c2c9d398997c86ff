/*
 * Shows a swipeable intro of splash images with a page indicator, and a login link that ends the
 * intro. onCreate finds the views, fills the pager with drawables named in a string array, styles
 * the indicator, then attaches listeners. The views must be found before prepareViews and
 * setListener use them. Tapping the login link records in preferences that the intro was passed,
 * opens the login screen and closes this one.
 */
package com.draleto.jameshelpt.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.adapters.AdapterVPIntro;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.viewpager.CirclePageIndicator;

import java.util.ArrayList;

public class IntroActivity extends BaseActivity implements View.OnClickListener {
    private CirclePageIndicator mIndicator;
    private ViewPager vpIntro;
    private ArrayList<Integer> listImageId;
    private Context mContext;
    private TextView tvLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_intro);
        initComponents();
        prepareViews();
        setListener();
    }

    /**
     * init all components of this class
     */
    @Override
    public void initComponents() {
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        vpIntro = (ViewPager) findViewById(R.id.vpIntro);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        // Forced visible here, whatever visibility the layout gives it.
        tvLogin.setVisibility(View.VISIBLE);
    }

    /**
     * prepare component data and setup things
     */
    @Override
    public void prepareViews() {
        /*set data to view pager*/
        if (listImageId == null) {
            listImageId = new ArrayList<>();
        }
        // Cleared before refilling, so a repeated call to prepareViews does not add the images
        // twice.
        listImageId.clear();
        String[] imageNames = getResources().getStringArray(R.array.resourceNamesSplash);
        for (String imageName : imageNames) {
            // Each name is looked up as a drawable in this package. A zero id means no such
            // drawable exists, so that name is skipped.
            int resId = HelperMethods.getIdentifier(mContext, imageName, "drawable",
                    getPackageName());
            if (resId != 0) {
                listImageId.add(resId);
            }
        }
        AdapterVPIntro adapterIntro = new AdapterVPIntro(listImageId, getSupportFragmentManager(), mContext);
        vpIntro.setAdapter(adapterIntro);
        /*set viewpager on Indicator*/
        mIndicator.setViewPager(vpIntro);

        // Converts dp to pixels: with density 2.0 the radius below is 6 px and the stroke is 2 px.
        final float density = getResources().getDisplayMetrics().density;

        //Set circle indicator radius
        mIndicator.setRadius(3 * density);

        // A transparent page color leaves unselected dots as white outlines, while the selected
        // dot is filled white.
        mIndicator.setPageColor(Color.parseColor("#00000000"));
        mIndicator.setFillColor(Color.parseColor("#FFFFFF"));
        mIndicator.setStrokeColor(Color.parseColor("#FFFFFF"));
        mIndicator.setStrokeWidth(1 * density);
    }

    @Override
    public void setListener() {
        tvLogin.setOnClickListener(this);
        vpIntro.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLogin:
                // The flag is saved before navigating; finish then removes the intro from the back
                // stack.
                AppPreference.set(getString(R.string.PREFS_INTRO_SCREEN_VALIDATOR), true, mContext);
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
