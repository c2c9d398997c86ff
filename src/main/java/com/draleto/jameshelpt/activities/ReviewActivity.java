/*
 * Shows the review screen for one request. It reads a request id from the launching intent,
 * fetches that request's feedback detail with an authenticated POST, and fills in the branch name,
 * photo, a five-box rating strip, any earlier review text and any reply. The user picks a rating
 * by tapping a box and sends non-empty text with that rating in a second POST. Both responses are
 * parsed with Gson and branch on a string status code. The lifecycle flags decide whether a
 * fetched detail is shown at once or held until onResume, and a loaded or newly sent review locks
 * the inputs.
 */
package com.draleto.jameshelpt.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomJSONObjectRequest;
import com.draleto.jameshelpt.customclasses.RequestGenerator;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.modelwebservice.WSReview;
import com.draleto.jameshelpt.modelwebservice.WSSubmitReview;
import com.draleto.jameshelpt.parsermodel.DataFeedbackDetail;
import com.draleto.jameshelpt.parsermodel.PMFeedbackDetail;
import com.draleto.jameshelpt.parsermodel.PMGenericBoolean;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as its own click listener for the back icon, the OK button and the spinner, while the
 * five rating boxes use a separate listener.
 */
public class ReviewActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext;
	private ImageView ivBack;
	private TextView tvHeader;
	private EditText edtFeedback;
	private TextView tvOk;
	private TextView tvAppointmentName;
	private TextView tvReaction;
	private LinearLayout llReaction;
	private ImageView ivAppointment;
	private TextView tvRate1;
	private TextView tvRate2;
	private TextView tvRate3;
	private TextView tvRate4;
	private TextView tvRate5;
	private ImageView spinnerImageView;
	/**
	 * Current rating, normally 1 to 5. It starts at 5, is replaced by the server's rating when the
	 * detail loads, and is sent as it stands on submit.
	 */
	private int rate=5;
	private Dialog dialog = null;
	/**
	 * Null until a detail response with status 200 is parsed; prepareFeedbackDetail does nothing
	 * while it is null.
	 */
	private DataFeedbackDetail dataFeedbackDetail=null;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDisplayOptionsProfile;

	private MyApplication application=null;

    private boolean isActivityActive=false;	//used to check whether activity is still active or not ie user is on this screen or not
	/**
	 * Set when a detail arrives while the screen is paused, so onResume fills the views once and
	 * then clears it.
	 */
	private boolean isDetailPending = false;
    /**
     * Empty until getDataFromIntent runs, and null if the launching intent lacks the extra; it
     * identifies the request in both the fetch and the submit.
     */
    private String requestId="";


	@Override
	protected void onResume() {
		super.onResume();
		isActivityActive = true;
		// Fills the views with a detail that arrived while the screen was paused.
		if (isDetailPending) {
			isDetailPending = false;
			prepareFeedbackDetail();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// With the flag cleared, later fetch responses store the detail instead of touching views,
		// and the fetch's error and session alerts are suppressed.
		isActivityActive = false;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext =this;
		application=(MyApplication)getApplication();
		setContentView(R.layout.activity_review);
		// The order matters: the request id must be read before the fetch, views must be found
		// before listeners are set, and the image loader from prepareViews must exist before a
		// response can reach prepareFeedbackDetail.
		getDataFromIntent();
	    initComponents();
	    prepareViews();
	    setListener();
		callGetFeedbackDetail();
	}

    private void getDataFromIntent() {
		// The extra's key comes from a string resource, so the launching screen must put the id
		// under the same resource key.
		requestId=getIntent().getStringExtra(mContext.getString(R.string.PARAM_REQUEST_ID));
    }

	@Override
	public void initComponents() {
		ivBack=(ImageView)findViewById(R.id.ivBack);
		tvHeader=(TextView)findViewById(R.id.tvHeader);
		tvOk=(TextView)findViewById(R.id.tvOk);
		tvAppointmentName=(TextView)findViewById(R.id.tvAppointmentName);
		ivAppointment=(ImageView)findViewById(R.id.ivAppointment);
		tvRate1=(TextView)findViewById(R.id.tvRate1);
		tvRate2=(TextView)findViewById(R.id.tvRate2);
		tvRate3=(TextView)findViewById(R.id.tvRate3);
		tvRate4=(TextView)findViewById(R.id.tvRate4);
		tvRate5=(TextView)findViewById(R.id.tvRate5);
		tvReaction=(TextView)findViewById(R.id.tvReaction);
	    llReaction=(LinearLayout)findViewById(R.id.llReaction);
		edtFeedback=(EditText)findViewById(R.id.edtFeedback);
		// The reply section starts hidden and appears only when a loaded detail carries non-empty
		// response text.
		llReaction.setVisibility(View.GONE);
		spinnerImageView=(ImageView)findViewById(R.id.spinnerImageView);
	}

	@Override
	public void prepareViews() {
		tvHeader.setText(getString(R.string.ReviewActivity));
		mImageLoader = ImageLoader.getInstance();
		// The placeholder is shown while loading, on failure and for an empty URL; loaded images
		// are cached both on disk and in memory.
		mDisplayOptionsProfile = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.placeholder)
				.showImageOnFail(R.drawable.placeholder)
				.showImageOnLoading(R.drawable.placeholder)
				.cacheOnDisk(true).cacheInMemory(true).build();
	}

	@Override
	public void setListener() {
		ivBack.setOnClickListener(this);
		tvOk.setOnClickListener(this);
		tvRate1.setOnClickListener(ratingBarClickListener);
		tvRate2.setOnClickListener(ratingBarClickListener);
		tvRate3.setOnClickListener(ratingBarClickListener);
		tvRate4.setOnClickListener(ratingBarClickListener);
		tvRate5.setOnClickListener(ratingBarClickListener);
		spinnerImageView.setOnClickListener(this);
		// Starts the spinner animation through onClick as soon as the listener is attached; the
		// spinner's background must be an AnimationDrawable for the cast in onClick to succeed.
		spinnerImageView.performClick();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvOk:
			// Only the text is checked, because the rating always holds a value.
			if(HelperMethods.checkForValidString(edtFeedback.getText().toString().trim())) {
				callSubmitFeedback();
			}else{
				String message=getString(R.string.fillDetailsReview);
				HelperMethods.showAlertDialog(mContext,message);
			}

			break;
            case R.id.spinnerImageView:
                AnimationDrawable frameAnimation = (AnimationDrawable) spinnerImageView.getBackground();
                frameAnimation.start();
                break;
		}
	}

	/**
	 * Maps each of the five boxes to its rating value and then redraws the strip.
	 */
	private View.OnClickListener ratingBarClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.tvRate1:
				rate=1;
				setRate();
				break;
			case R.id.tvRate2:
				rate=2;
				setRate();
				break;
			case R.id.tvRate3:
				rate=3;
				setRate();
				break;
			case R.id.tvRate4:
				rate=4;
				setRate();
				break;
			case R.id.tvRate5:
				rate=5;
				setRate();
				break;
			}
		}
	};

	/**
	 * Colours boxes 1 through rate with the theme green and the rest white, so rate 3 gives green,
	 * green, green, white, white. A rate outside 1 to 5 matches no case and leaves the colours
	 * unchanged.
	 */
	private void setRate()
	{
		switch (rate) {
		case 1:
			tvRate1.setBackgroundColor(ContextCompat.getColor(mContext,R.color.greenAppTheme));
			tvRate2.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
			tvRate3.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
			tvRate4.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
			tvRate5.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
			
			break;
		case 2:

			tvRate2.setBackgroundColor(ContextCompat.getColor(mContext,R.color.greenAppTheme));
			tvRate1.setBackgroundColor(ContextCompat.getColor(mContext,R.color.greenAppTheme));
			tvRate3.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
			tvRate4.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
			tvRate5.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
			
			break;
		case 3:
					
			tvRate2.setBackgroundColor(ContextCompat.getColor(mContext,R.color.greenAppTheme));
			tvRate1.setBackgroundColor(ContextCompat.getColor(mContext,R.color.greenAppTheme));
			tvRate3.setBackgroundColor(ContextCompat.getColor(mContext,R.color.greenAppTheme));
			tvRate4.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
			tvRate5.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
			
			break;
		case 4:

			tvRate1.setBackgroundColor(ContextCompat.getColor(mContext,R.color.greenAppTheme));
			tvRate2.setBackgroundColor(ContextCompat.getColor(mContext,R.color.greenAppTheme));
			tvRate3.setBackgroundColor(ContextCompat.getColor(mContext,R.color.greenAppTheme));
			tvRate4.setBackgroundColor(ContextCompat.getColor(mContext,R.color.greenAppTheme));
			tvRate5.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
			
			
			break;
		case 5:

			tvRate1.setBackgroundColor(ContextCompat.getColor(mContext,R.color.greenAppTheme));
			tvRate2.setBackgroundColor(ContextCompat.getColor(mContext,R.color.greenAppTheme));
			tvRate3.setBackgroundColor(ContextCompat.getColor(mContext,R.color.greenAppTheme));
			tvRate4.setBackgroundColor(ContextCompat.getColor(mContext,R.color.greenAppTheme));
			tvRate5.setBackgroundColor(ContextCompat.getColor(mContext,R.color.greenAppTheme));
			
			break;
		
		}
	}

	private void callGetFeedbackDetail(){
		// Without a network the fetch is skipped with a toast, and the views keep their layout
		// defaults.
		if (HelperMethods.checkNetwork(mContext)) {

            // The spinner stays visible for the whole fetch and is hidden again in both the
            // success and the error callback.
            spinnerImageView.setVisibility(View.VISIBLE);
			WSReview wsSendRequest=new WSReview(requestId);

			HashMap<String, String> headers = new HashMap<String, String>();
            // A missing stored token is sent as an empty header value.
            headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));

			RequestGenerator generator = new RequestGenerator();
			// The body comes from WSReview's params built around the request id.
			CustomJSONObjectRequest request = generator.generateJsonObjectReq(Request.Method.POST, AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_FEEDBACK_DETAIL, wsSendRequest.getParams(), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {

                    spinnerImageView.setVisibility(View.GONE);
					HelperLog.d("!!!!!!!!!!!!!! Response :", "" + jsonObject.toString());
					parseFeedbackDetail(jsonObject);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {

                    spinnerImageView.setVisibility(View.GONE);
					String message = VolleyErrorHelper.getMessage(volleyError, mContext);
					// Network failures only toast; the views stay unfilled and nothing retries.
					Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				}
			}, headers);

			// Volley delivers both callbacks on the main thread, so they may update views
			// directly.
			MyApplication.getInstance().addToRequestQueue(request);
		} else {
			HelperMethods.showToast(mContext.getString(R.string.no_internet), mContext);
		}
	}


	private void parseFeedbackDetail(JSONObject jsonObject){
		// A response that fails the helper's validity check is dropped without any message.
		if (HelperMethods.checkValidJsonResponse(jsonObject)) {
			Gson gson=new Gson();
			try {
				PMFeedbackDetail modelFeedbackDetail = gson.fromJson(jsonObject.toString(), PMFeedbackDetail.class);
				// The status is compared as a string; a null status throws inside the try and is
				// only printed.
				if (modelFeedbackDetail != null && modelFeedbackDetail.getStatus().equals("200")) {
					dataFeedbackDetail = modelFeedbackDetail.getData();
					// The detail is kept even when the screen is not in the foreground, but the
					// views are only filled while it is active; onResume fills them otherwise.
					if (isActivityActive) {
						prepareFeedbackDetail();
					} else {
						isDetailPending = true;
					}
				}else if (modelFeedbackDetail != null && (modelFeedbackDetail.getStatus().equals("400") || modelFeedbackDetail.getStatus().equals("500"))) {
					if (isActivityActive) {
						HelperMethods.showAlertDialog(mContext,"" + modelFeedbackDetail.getMessage());

					}
				}else if (modelFeedbackDetail != null && modelFeedbackDetail.getStatus().equals("401")) {
                    // Session expiry is reported only while active, so a 401 that arrives during a
                    // pause goes unseen.
                    if (isActivityActive) {
                        HelperMethods.showSessionExpiredAlert(mContext, "" + modelFeedbackDetail.getMessage());
                    }
                }
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called from parseFeedbackDetail or onResume; calling it again only redraws the same values.
	 */
	private void prepareFeedbackDetail(){
		if(dataFeedbackDetail!=null){

            // Analytics failures are swallowed so they never stop the views from being filled.
            try {
                application.trackEvent(getString(R.string.ReviewActivity), getString(R.string.view_review), dataFeedbackDetail.getBranchName());
            }catch (Exception e){

            }

			if(HelperMethods.checkForValidString(dataFeedbackDetail.getBranchName())) {
                tvAppointmentName.setText(dataFeedbackDetail.getBranchName());
            }


            // A null or empty photo URL shows the placeholder configured in prepareViews.
            mImageLoader.displayImage(dataFeedbackDetail.getPhotoUrl(), ivAppointment, mDisplayOptionsProfile);

			rate=dataFeedbackDetail.getRating();

			// A zero rating with no review text is treated as not yet reviewed, so the strip
			// starts at 5 and every box turns green. A zero rating with text, for example "Good",
			// keeps rate 0, so setRate leaves the boxes as they are.
			if(rate==0 && !HelperMethods.checkForValidString(dataFeedbackDetail.getReview())){
                rate=5;
            }

            setRate();
			if(HelperMethods.checkForValidString(dataFeedbackDetail.getReview())) {
                edtFeedback.setText(dataFeedbackDetail.getReview());
                // A review that already exists means it has been submitted, so the inputs are
                // locked and the OK button is hidden.
                GUIChangeForReviewSubmitted();
            }

			if(HelperMethods.checkForValidString(dataFeedbackDetail.getResponse())) {
                llReaction.setVisibility(View.VISIBLE);
                tvReaction.setText(dataFeedbackDetail.getResponse());
            }else{
                llReaction.setVisibility(View.GONE);
            }

		}


	}


	/**
	 * Sends the current rate with the trimmed text; the progress HUD shown below is dismissed in
	 * both callbacks.
	 */
	private void callSubmitFeedback(){
		if (HelperMethods.checkNetwork(mContext)) {

			ProgressHUD.show(mContext, "", false, false, null);

			// The rate sent here is whatever the strip last showed, including a value taken from
			// the server.
			WSSubmitReview wsSendRequest=new WSSubmitReview(requestId,rate,edtFeedback.getText().toString().trim());

			HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));

			RequestGenerator generator = new RequestGenerator();
			// Uses the same token header and shared queue as the fetch, but posts to the submit
			// endpoint.
			CustomJSONObjectRequest request = generator.generateJsonObjectReq(Request.Method.POST, AppServiceUrls.BASE_URL + AppServiceUrls.URL_SUBMIT_FEEDBACK, wsSendRequest.getParams(), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					ProgressHUD.dismissDialog();
					HelperLog.d("!!!!!!!!!!!!!! Response :", "" + jsonObject.toString());
					parseSubmitFeedback(jsonObject);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					ProgressHUD.dismissDialog();
					String message = VolleyErrorHelper.getMessage(volleyError, mContext);
					Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				}
			}, headers);

			MyApplication.getInstance().addToRequestQueue(request);
		} else {
			HelperMethods.showToast(mContext.getString(R.string.no_internet), mContext);
		}
	}


	private void parseSubmitFeedback(JSONObject jsonObject){
		if (HelperMethods.checkValidJsonResponse(jsonObject)) {
			Gson gson=new Gson();
			try {
				PMGenericBoolean modelFeedbackDetail = gson.fromJson(jsonObject.toString(), PMGenericBoolean.class);
				if (modelFeedbackDetail != null && modelFeedbackDetail.getStatus().equals("200")) {
					// The confirmation and the lock happen only for status 200 with data true; a
					// 200 with false shows nothing and leaves the inputs open.
					if(modelFeedbackDetail.isData()){

                        try {
                            // Any exception from building or sending this event is swallowed, so
                            // it cannot block the confirmation below.
                            application.trackEvent(getString(R.string.ReviewActivity), getString(R.string.feedback_ratings), dataFeedbackDetail.getBranchName()+","+rate);
                        }catch (Exception e){

                        }

						// Without a loaded detail the confirmation names no branch.
						HelperMethods.showAlertDialog(mContext,"" + getString(R.string.reviewConfirm, dataFeedbackDetail != null ? dataFeedbackDetail.getBranchName() : ""));
                        // Locks the inputs so the same request is not sent again from this screen.
                        GUIChangeForReviewSubmitted();

					}
				}else if (modelFeedbackDetail != null && (modelFeedbackDetail.getStatus().equals("400") || modelFeedbackDetail.getStatus().equals("500"))) {
					// Unlike the fetch, the submit alerts are shown without checking
					// isActivityActive.
					HelperMethods.showAlertDialog(mContext,"" + modelFeedbackDetail.getMessage());
				}else if (modelFeedbackDetail != null && modelFeedbackDetail.getStatus().equals("401")) {
                    HelperMethods.showSessionExpiredAlert(mContext, "" + modelFeedbackDetail.getMessage());
                }
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * System back opens the list screen rather than returning to the previous one, while the
	 * header back icon only calls finish.
	 */
	@Override
	public void onBackPressed() {

        Intent intent=new Intent(mContext,ReviewFeedbackListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both flags are in effect.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP removes any screens above an existing list instance, and finish then removes
        // this one.
        startActivity(intent);
		finish();

	}

    /**
     * Dismisses the dialog if it is showing, then alerts the reviewConfirm text without a branch
     * name argument.
     */
    private View.OnClickListener dialogPositiveListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            String message=""+getString(R.string.reviewConfirm);

            HelperMethods.showAlertDialog(mContext,message);

        }
    };

    /**
     * Leaves the text and the rating visible but disabled, and hides OK while keeping its space in
     * the layout; nothing on this screen enables them again.
     */
    private void GUIChangeForReviewSubmitted()
    {
        edtFeedback.setEnabled(false);
        tvRate1.setEnabled(false);
        tvRate2.setEnabled(false);
        tvRate3.setEnabled(false);
        tvRate4.setEnabled(false);
        tvRate5.setEnabled(false);
        tvOk.setVisibility(View.INVISIBLE);
    }
}
