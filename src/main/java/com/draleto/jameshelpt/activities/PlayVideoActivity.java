/*
 * Plays one video full-width and closes when it ends. The file path comes from an intent extra,
 * and a MediaController is attached to the VideoView. A progress bar stays visible until the
 * player reports it is prepared. onPrepared then hides the bar, starts playback and shows the
 * controls. Touching the screen shows the controls again, and onCompletion finishes the activity.
 */
package com.draleto.jameshelpt.activities;

import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.draleto.jameshelpt.R;

public class PlayVideoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {

    private VideoView videoView;
    private ProgressBar progressBar;
    private MediaController mcontroller;
    private Handler handler;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        getWindow().setFormat(PixelFormat.UNKNOWN);
        getDataFromIntent();
        // initComponents has to run before prepareViews, which uses the videoView and mcontroller
        // created there.
        initComponents();
        setListener();
        prepareViews();
    }

    private void getDataFromIntent() {
        videoPath = getIntent().getStringExtra(getString(R.string.INTENT_PARAM_VIDEO_PATH));
    }

    /**
     * This method initialiases all the Views used in the Class
     */
    @Override
    public void initComponents() {
        videoView = (VideoView) findViewById(R.id.videoView);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        //initializing media controlller
        mcontroller = new MediaController(this);

        handler = new Handler();
        videoView.setMediaController(mcontroller);

    }

    /**
     * This Method handles all the basic Requirements of the Views
     */
    @Override
    public void prepareViews() {

        //getting screen sizes of device
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The view width is the display width in pixels, for example 1080 on a 1080-pixel-wide
        // screen, while the height wraps the content.
        int vidViewWidth = dm.widthPixels;
        int vidViewHeight = dm.heightPixels;

        videoView.setLayoutParams(new RelativeLayout.LayoutParams(vidViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Setting the path begins loading the video. Playback itself waits for the onPrepared
        // callback registered just below.
        videoView.setVideoPath(videoPath);
        videoView.requestFocus();
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
    }

    /**
     * This Method is used to set Listeners to the Views
     */
    @Override
    public void setListener() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //showing controllers if user touches on screen
        try {
            // Any exception from showing the controls is printed rather than propagated, so a
            // touch cannot crash the player.
            mcontroller.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            switch (event.getAction()) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the touch event unconsumed.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The spinner is hidden only once the media is ready, then playback starts with the
        // controls visible.
        progressBar.setVisibility(View.GONE);
        videoView.start();
        mcontroller.show();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Closing on completion returns the user to the previous screen as soon as the video
        // finishes.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
