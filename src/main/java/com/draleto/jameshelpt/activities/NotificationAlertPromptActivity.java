/*
 * Notification prompt the user cannot dismiss with the back key. Like the alert screen, it reads a
 * message, a type code and an id from the intent and shows the message. The close icon finishes
 * the screen, and Open routes on the parsed code: 0 opens ChatsOverviewActivity, 5 opens
 * ReviewActivity with the id as the request ID, and any other number just finishes.
 */
package com.draleto.jameshelpt.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.utils.Constants;

public class NotificationAlertPromptActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvOpen, tvTitle, tvMsg;
    private ImageView ivClose;
    private Context mContext;
    private String msg = "";
    private String isOpen = "0";
    private String solutionId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Constants.LANGUAGE_VALUE = getString(R.string.language);
        setContentView(R.layout.activity_notification_alert_prompt);
        // Must come before initComponents, which copies msg into tvMsg.
        getIntentParams();
        initComponents();
        prepareViews();
        setListener();
    }

    private void getIntentParams() {
        msg = getIntent().getStringExtra(getString(R.string.PARAM_MSG));
        isOpen = getIntent().getStringExtra(getString(R.string.PARAM_NOTIFICATION_FOR));
        solutionId = getIntent().getStringExtra(getString(R.string.PARAM_FOR_CON_ID));
    }

    @Override
    public void initComponents() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        tvOpen = (TextView) findViewById(R.id.tvOpen);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        tvMsg.setText(msg);
    }

    @Override
    public void prepareViews() {

    }

    @Override
    public void setListener() {
        tvOpen.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvClose:
                finish();
                break;
            case R.id.tvOpen:
                callNextActivity();
                break;
        }
    }

    private void callNextActivity() {
        // Unlike the alert screen, code 0 here opens ChatsOverviewActivity rather than
        // RequestActivity. Unmatched codes such as "3" start nothing and only close the prompt.
        switch (Integer.parseInt(isOpen)) {
            case 0:
                Intent resultIntent = new Intent(mContext, ChatsOverviewActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(resultIntent);
                finish();
                break;
            case 5:
                resultIntent = new Intent(mContext, ReviewActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The id read from PARAM_FOR_CON_ID is passed on under PARAM_REQUEST_ID.
                resultIntent.putExtra(mContext.getString(R.string.PARAM_REQUEST_ID), solutionId);
                startActivity(resultIntent);
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * The empty override swallows the back key, so the prompt closes only through its own buttons.
     */
    @Override
    public void onBackPressed() {

    }

}
