/*
 * Dialog-style screen for a tapped notification. It reads the message, a notification-type code (a
 * numeric string), an id and a list of conversation IDs from the launching intent, and shows the
 * message. Both close controls just finish. Open parses the type code, starts the matching screen
 * as a new task with CLEAR_TOP, then finishes. Codes 0 and 3 lead to RequestActivity, 1 to
 * ChatsDetailsActivity with the conversation IDs, 4 to ReviewActivity with the id, and any other
 * number to MainActivity.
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
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.Constants;

import java.util.ArrayList;

public class NotificationAlertActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvOpen, tvClose, tvTitle, tvMsg;
    private ImageView ivClose;
    private Context mContext;
    private String msg = "";
    /**
     * The "0" default is replaced in getIntentParams by the intent's value, which is null when the
     * extra is absent.
     */
    private String isOpen = "0";
    private String solutionId = "";
    /**
     * Used only by type code 1, where it is passed on to ChatsDetailsActivity.
     */
    private ArrayList<String> listConvoIDs = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Stores the resource language string in the static Constants field before the layout is
        // inflated.
        Constants.LANGUAGE_VALUE = getString(R.string.language);
        setContentView(R.layout.activity_notification_alert);
        // Must run before initComponents, because initComponents writes msg into tvMsg.
        getIntentParams();
        initComponents();
        prepareViews();
        setListener();
    }

    private void getIntentParams() {
        msg = getIntent().getStringExtra(getString(R.string.PARAM_MSG));
        isOpen = getIntent().getStringExtra(getString(R.string.PARAM_NOTIFICATION_FOR));
        solutionId = getIntent().getStringExtra(getString(R.string.PARAM_FOR_CON_ID));
        listConvoIDs = getIntent().getStringArrayListExtra(getString(R.string.PARAM_LIST_CONVERSATION_ID));
    }

    @Override
    public void initComponents() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        tvClose = (TextView) findViewById(R.id.tvClose);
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
        tvClose.setOnClickListener(this);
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
        // The code is parsed when Open is pressed. For example, "4" opens ReviewActivity with
        // solutionId passed as the request ID, and "2" has no case, so it falls to the default
        // branch and opens MainActivity.
        switch (Integer.parseInt(isOpen)) {
            case 0:
                Intent resultIntent = new Intent(mContext, RequestActivity.class);
                // NEW_TASK plus CLEAR_TOP: the target starts in a task of its own, and any
                // activities above an existing instance of it are cleared.
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(resultIntent);
                finish();
                break;
            case 1:
                resultIntent = new Intent(mContext, ChatsDetailsActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Marks the chat screen as opened from a notification and passes the stored group
                // name, which has a fixed fallback when none is saved.
                resultIntent.putExtra(mContext.getString(R.string.PREFS_FROM_CHAT_NOTIFICATION), true);
                resultIntent.putExtra(mContext.getString(R.string.PARAM_GROUP_NAME), AppPreference.getString(mContext.getString(R.string.PREFS_GROUP_NAME), "Acme Support Team", mContext));
                resultIntent.putExtra(mContext.getString(R.string.PARAM_CHAT_OPEN_CLOSE), true);
                resultIntent.putStringArrayListExtra(mContext.getString(R.string.PARAM_LIST_CONVERSATION_ID), listConvoIDs);
                startActivity(resultIntent);
                finish();
                break;
            case 3:
                resultIntent = new Intent(mContext, RequestActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(resultIntent);
                finish();
                break;
            case 4:
                resultIntent = new Intent(mContext, ReviewActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                resultIntent.putExtra(mContext.getString(R.string.PARAM_REQUEST_ID), solutionId);
                startActivity(resultIntent);
                finish();
                break;
            default:
                resultIntent = new Intent(mContext, MainActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(resultIntent);
                finish();
                break;
        }
    }

}
