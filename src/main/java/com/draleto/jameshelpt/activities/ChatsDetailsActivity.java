/*
 * Shows one chat, or several chats merged into one read-only list, through a LayerClient, and
 * sends text, image, audio and video messages into the open conversation. onCreate reads the
 * intent and binds the views. When the screen was opened from a push, onCreate also asks the
 * server whether chat is enabled. onResume then registers the application's shared Layer listeners
 * and walks a ladder of connect, authenticate, then load. The callbacks below re-enter that ladder
 * and call getConversation, which rebuilds allMsgs and the list adapter. The static
 * activeConversation is the target of every send, and media steps pass the chosen file to the send
 * step through outputFile.
 */
package com.draleto.jameshelpt.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.Gson;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.adapters.AdapterChatsDetails;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.PermissionValidator;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.interfaces.LayerListeners;
import com.draleto.jameshelpt.interfaces.MyLayerAuthenticationListener;
import com.draleto.jameshelpt.modelwebservice.LSMessageDetail;
import com.draleto.jameshelpt.parsermodel.PMGetChats;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.layer.sdk.LayerClient;
import com.layer.sdk.listeners.LayerProgressListener;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;
import com.layer.sdk.messaging.MessageOptions;
import com.layer.sdk.messaging.MessagePart;
import com.layer.sdk.query.Predicate;
import com.layer.sdk.query.Query;
import com.layer.sdk.query.SortDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.text.WordUtils;

public class ChatsDetailsActivity extends BaseActivity implements View.OnClickListener, LayerListeners {

    /**
     * Static, so it outlives this instance until onDestroy clears it. The four send methods
     * deliver only when it is non-null, and getConversation fills it only when the chat is open.
     */
    public static Conversation activeConversation = null;
    /**
     * Holds the group name from the intent; it is only used as the header text.
     */
    private String TAG = "";
    private ImageView ivBack;
    private ImageView ivCamera, ivAudio, ivViewImage;
    private AdapterChatsDetails adapterChats;
    private Context mContext;
    private Activity mActivity;
    private TextView tvHeader;
    private EditText edtMsg;
    private ListView lvMessages;
    private String mLoggedinUserEmail, mLoggedinUserName;
    /**
     * Messages of every loaded conversation, merged and sorted by send time. getConversation
     * clears and refills it on each reload and hands it to the adapter.
     */
    private ArrayList<Message> allMsgs;
    private LayerClient layerClient;
    private MyApplication application = null;
    private DonutProgress progressBarGlobal = null;
    /**
     * Conversation id strings that are parsed as URIs. With an open chat only the first is loaded;
     * otherwise all of them are merged.
     */
    private ArrayList<String> listConvoIDs = null;
    /**
     * True when the chat accepts input. It decides whether the input bar is shown and whether only
     * the first conversation is loaded and made active.
     */
    private boolean isOpen = false;
    private LinearLayout llEditTextContainer, llChatParent;
    private ImageView spinnerImageView;
    private boolean isFromLayerPushNotification = false;
    private MediaRecorder myAudioRecorder;
    /**
     * Path of the last recorded, captured or picked media file. Recording, onActivityResult and
     * getByteFromVideo all write or read it, so the send step uses the file the earlier step
     * chose.
     */
    private String outputFile = null;
    /**
     * Play button of the clip being played; on completion its icon returns to play and its tag to
     * "0".
     */
    private ImageView preIvClicked = null;
    /**
     * Player for clips; every playAudio call stops a playing one and replaces it with a new
     * instance.
     */
    private MediaPlayer mMediaPlayerGlobal;
    /**
     * Set when the screen was opened from appointments; back then only finishes instead of
     * reopening the chat list.
     */
    private boolean flagFromAppointment = false;
    /**
     * True while a full-screen image hides the chat; viewImage toggles it and the back key closes
     * the image first.
     */
    private boolean isImageVisible = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chats_details);
        mContext = this;
        mActivity = this;
        // Cancels notification id 2 at once; onResume cancels ids 1 and 2 again each time the
        // screen comes back.
        HelperMethods.cancelNotification(mContext, 2);
        this.application = (MyApplication) this.getApplication();
        this.mLoggedinUserEmail = AppPreference.getString(getString(R.string.PREFS_USER_EMAIL), "", mContext);
        this.mLoggedinUserName = AppPreference.getString(getString(R.string.PREFS_USER_FIRST_NAME), "", mContext);

        // Order matters. Intent values feed prepareViews (header and input bar) and the push check
        // below, and views must be bound before listeners are attached to them.
        getIntentParams();
        initComponents();
        prepareViews();
        setListener();

        // Only a push-opened screen asks the server whether chat is enabled. The Volley reply
        // arrives later on the main thread, so it can show or hide the input bar after onResume
        // has already run.
        if (isFromLayerPushNotification) {
            callGetChatsService();
        }

        // Analytics failures are swallowed so they never stop the screen from opening.
        try {
            this.application.trackScreenView(getString(R.string.view_chat_sdu));
        } catch (Exception e) {
        }

    }

    private void getIntentParams() {

        // Missing extras give null for the name and the id list and false for each flag. A null id
        // list makes getConversation load nothing.
        this.TAG = getIntent().getStringExtra(getString(R.string.PARAM_GROUP_NAME));
        this.isOpen = getIntent().getBooleanExtra(getString(R.string.PARAM_CHAT_OPEN_CLOSE), false);
        this.listConvoIDs = getIntent().getStringArrayListExtra(getString(R.string.PARAM_LIST_CONVERSATION_ID));
        this.flagFromAppointment = getIntent().getBooleanExtra(getString(R.string.PARAM_FROM_APPOINTMENTS), false);
        this.isFromLayerPushNotification = getIntent().getBooleanExtra(getString(R.string.PREFS_FROM_CHAT_NOTIFICATION), false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides the input bar when the stored chat-open flag is false, on top of the intent-based
        // check in prepareViews; nothing in onResume shows it again.
        if (!AppPreference.getBoolean(getString(R.string.PREFS_CHAT_OPEN), false, mContext)) {
            llEditTextContainer.setVisibility(View.GONE);
        }

        HelperMethods.cancelNotification(mContext, 1);
        HelperMethods.cancelNotification(mContext, 2);
        // Each shared listener is handed this activity through setLayerListeners before it is
        // registered, and this repeats on every resume so the callbacks below are the ones
        // reached.
        layerClient = application.getLayerClient();
        MyApplication.connectionListener.setLayerListeners(this);
        MyApplication.authenticationListener.setLayerListeners(this);
        MyApplication.syncListener.setLayerListeners(this);
        MyApplication.changeEventListener.setLayerListeners(this);

        layerClient.registerConnectionListener(MyApplication.connectionListener);
        layerClient.registerAuthenticationListener(MyApplication.authenticationListener);
        layerClient.registerSyncListener(MyApplication.syncListener);
        layerClient.registerEventListener(MyApplication.changeEventListener);

        // Ladder: with no connection, connect and let onLayerConnected authenticate; when
        // connected but not authenticated, authenticate and let onAuthenticationComplete load;
        // otherwise load now with the spinner showing. A return with a live session therefore goes
        // straight to getConversation.
        if (!layerClient.isConnected()) {
            layerClient.connect();
        } else if (!layerClient.isAuthenticated()) {
            MyLayerAuthenticationListener.lastAuthenticatedEmailID = "";
            MyApplication.userEmailID = mLoggedinUserEmail;
            layerClient.authenticate();
        } else {
            spinnerImageView.setVisibility(View.VISIBLE);
            // performClick fires onClick, whose switch has no case for this view's id, so only the
            // visibility change takes effect.
            spinnerImageView.performClick();
            getConversation();
        }

    }


    @Override
    public void initComponents() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivCamera = (ImageView) findViewById(R.id.ivCamera);
        ivAudio = (ImageView) findViewById(R.id.ivAudio);
        ivViewImage = (ImageView) findViewById(R.id.ivViewImage);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        edtMsg = (EditText) findViewById(R.id.edtMsg);
        lvMessages = (ListView) findViewById(R.id.lvMessages);
        llEditTextContainer = (LinearLayout) findViewById(R.id.llEditTextContainer);
        llChatParent = (LinearLayout) findViewById(R.id.llChatParent);
        spinnerImageView = (ImageView) findViewById(R.id.spinnerImageView);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(TAG);

        // A closed chat is read-only: the input bar is hidden, and getConversation merges all
        // listed conversations without setting an active one.
        if (!isOpen) {
            llEditTextContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        ivAudio.setOnClickListener(this);
        ivCamera.setOnClickListener(this);

        spinnerImageView.setOnClickListener(this);

        lvMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });

        edtMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text decides the icon: any non-blank text turns the microphone into send
                // and hides the camera, while blank or whitespace-only text restores both.
                if (edtMsg.getText().toString().trim().length() > 0) {
                    ivAudio.setImageResource(R.drawable.ic_send);
                    ivCamera.setVisibility(View.GONE);
                } else {
                    ivAudio.setImageResource(R.drawable.ic_microphone);
                    ivCamera.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.ivCamera:
                // From API 23 permissions are granted at run time, so their state is checked
                // first, and only storage access is required to open the picker. Older versions
                // open it directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    PermissionValidator permissionValidator = new PermissionValidator();
                    permissionValidator.checkPermission(mActivity);

                    if (permissionValidator.isStorageEnable) {

                        HelperMethods.selectImageOrBoth(mActivity, "", false);
                    } else {
                        HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.permissionAlertCamera));
                    }
                } else {
                    HelperMethods.selectImageOrBoth(mActivity, "", false);
                }
                break;

            case R.id.ivAudio:
                // The untrimmed length decides here, so text of only spaces is still sent as a
                // message, while empty text starts a recording.
                if (edtMsg.getText().toString().length() > 0) {
                    sendTextMessage(edtMsg.getText().toString());
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        PermissionValidator permissionValidator = new PermissionValidator();
                        permissionValidator.checkPermission(mActivity);

                        // Recording needs both microphone and storage access because the clip is
                        // written to external storage.
                        if (permissionValidator.isMicroPhoneEnable && permissionValidator.isStorageEnable) {
                            if (edtMsg.getText().toString().trim().length() == 0) {
                                startRecording();
                            }
                        } else {
                            HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.permissionAlertMicrophone));
                        }
                    } else {
                        if (edtMsg.getText().toString().trim().length() == 0) {
                            startRecording();
                        }
                    }
                }
                break;
        }

    }

    /**
     * Toggle. The first call with a valid path hides the chat and shows the image full screen, and
     * the next call, with any argument, brings the chat back. A call with an invalid path while
     * the chat is showing does nothing.
     */
    public void viewImage(String filePath) {
        if (!isImageVisible) {
            if (HelperMethods.checkForValidString(filePath)) {
                isImageVisible = true;
                llChatParent.setVisibility(View.GONE);
                ivViewImage.setVisibility(View.VISIBLE);
                displayImage(mContext, filePath, ivViewImage, R.drawable.placeholder);
            }
        } else {
            isImageVisible = false;
            llChatParent.setVisibility(View.VISIBLE);
            ivViewImage.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds allMsgs from scratch on each call, so repeated calls from connection, sync and
     * change callbacks never duplicate rows. With an open chat only the first id is loaded, stored
     * as the current-conversation preference and made active; otherwise every id is loaded and
     * merged. Nothing happens when the id list is null or empty.
     */
    private void getConversation() {

        if (listConvoIDs != null && listConvoIDs.size() > 0) {

            ArrayList<String> listCovoTemp = new ArrayList<>();

            if (isOpen) {
                listCovoTemp.add(listConvoIDs.get(0));
                AppPreference.set(getString(R.string.PREFS_CURRENT_CONVO), "" + listConvoIDs.get(0), mContext);
            } else {
                listCovoTemp = listConvoIDs;
            }

            if (allMsgs == null) {
                allMsgs = new ArrayList<>();
            }

            allMsgs.clear();

            for (String convoID : listCovoTemp) {

                Conversation conversation = null;
                // A failed lookup leaves conversation null, shows a toast and moves on to the next
                // id; the else branch below hides the spinner.
                try {
                    // get conversation
                    conversation = layerClient.getConversation(Uri.parse(convoID));
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                    HelperMethods.showToast(mContext.getString(R.string.noActiveChat), mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                    HelperMethods.showToast(mContext.getString(R.string.generic_error), mContext);
                }

                if (conversation != null) {

                    if (isOpen) {
                        activeConversation = conversation;
                    }
                    // The query returns one conversation's messages by received time. After each
                    // merge, ConversationComparator re-sorts the whole list by sent time so rows
                    // from several conversations interleave. For example, conversations of three
                    // and two messages give five rows in send order.
                    Query query = Query.builder(Message.class)
                            .predicate(new Predicate(Message.Property.CONVERSATION, Predicate.Operator.EQUAL_TO, conversation))
                            .sortDescriptor(new SortDescriptor(Message.Property.RECEIVED_AT, SortDescriptor.Order.ASCENDING))
                            .build();

                    // execute query to get all messages
                    allMsgs.addAll(layerClient.executeQuery(query, Query.ResultType.OBJECTS));
                    Collections.sort(allMsgs, new ConversationComparator());

                    // The UI update is posted 200 ms later, once per loaded conversation. The
                    // adapter is reused through notifyDataSetChanged only if the list already
                    // shows rows; otherwise a new adapter over allMsgs is set. The inner post
                    // scrolls to the last row after layout.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            spinnerImageView.setVisibility(View.GONE);
                            if (adapterChats != null && lvMessages.getChildCount() > 0) {
                                adapterChats.notifyDataSetChanged();
                            } else {
                                adapterChats = new AdapterChatsDetails(allMsgs, mActivity);
                                lvMessages.setAdapter(adapterChats);
                            }
                            lvMessages.post(new Runnable() {
                                public void run() {
                                    lvMessages.setSelection(adapterChats.getCount() - 1);
                                }
                            });
                        }
                    }, 200);
                } else {
                    spinnerImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds <external>/<app_name>/Audio/Sent one level at a time, because mkdir creates only the
     * last directory. The clip is named after the current millisecond, for example
     * 12345_audio.mp3.
     */
    private void startRecording() {
        File pathSD = Environment.getExternalStorageDirectory();
        File path = new File(pathSD, "" + getResources().getString(R.string.app_name));

        if (!path.exists()) {
            path.mkdir();
        }

        path = new File(path, "Audio");
        if (!path.exists()) {
            path.mkdir();
        }

        path = new File(path, "Sent");
        if (!path.exists()) {
            path.mkdir();
        }
        String audioName = System.currentTimeMillis() + "_audio.mp3";
        File outputfilePath = new File(path, audioName);

        outputFile = outputfilePath.getAbsolutePath();
        HelperLog.d("outputFile", outputFile);

        // MediaRecorder has to be configured in this order: source, output format, encoder, output
        // file, then prepare and start. Calling them in another order makes them throw
        // IllegalStateException.
        myAudioRecorder = new MediaRecorder();
        myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        myAudioRecorder.setOutputFile(outputFile);

        // If prepare or start throws, the error is only printed and the record dialog never
        // appears, so neither send nor cancel follows.
        try {
            myAudioRecorder.prepare();
            myAudioRecorder.start();
            showRecordDialog(mContext, "");
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }

    }

    /**
     * The dialog is not cancelable, so the user has to pick send or cancel to leave it. Both
     * buttons dismiss it first and then run their work through runOnUiThread, which runs at once
     * when called from a click.
     */
    private Dialog showRecordDialog(Context mContext, String title) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_recorder, null);
        final Dialog requestDialog = new Dialog(mContext);
        requestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        requestDialog.setContentView(view);

        TextView txtSendAudio = (TextView) view.findViewById(R.id.txtSendAudio);
        TextView txtCancelAudio = (TextView) view.findViewById(R.id.txtCancelAudio);

        txtSendAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDialog.dismiss();
                runOnUiThread(new Runnable() {
                    public void run() {
                        stopRecording();

                        if (HelperMethods.checkForValidString(outputFile)) {
                            File file = new File(outputFile);

                            if (file.exists()) {

                                try {
                                    // MediaPlayer reports duration in milliseconds, so a 3.5
                                    // second clip is sent as "3500". Any exception, such as a file
                                    // that does not open, skips the send.
                                    MediaPlayer mp = MediaPlayer.create(mContext, Uri.parse(file.getAbsolutePath()));
                                    int duration = mp.getDuration();
                                    mp.release();

                                    InputStream inStream = new FileInputStream(file);
                                    if (inStream != null) {
                                        // split takes a regex, so the dot matches any character.
                                        // 12345_audio.mp3 gives [12345_audio], and that base name
                                        // is the filename sent with the clip.
                                        String[] atrArr = file.getName().split(".mp3");
                                        byte[] data = inputStreamToByteArray(inStream);
                                        inStream.close();

                                        if (data != null && atrArr.length > 0) {
                                            sendAudioMessage(data, atrArr[0], duration + "");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        });

        txtCancelAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDialog.dismiss();
                runOnUiThread(new Runnable() {
                    public void run() {
                        cancelRecording();
                    }
                });
            }
        });

        requestDialog.setCancelable(false);
        requestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestDialog.show();
        return requestDialog;
    }

    private void stopRecording() {

        if (myAudioRecorder != null) {
            // stop() throws when the recorder has received no data yet; the file then holds no
            // clip, and the send that follows finds nothing to play.
            try {
                myAudioRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            myAudioRecorder.release();
            myAudioRecorder = null;

            HelperMethods.showToast("" + getString(R.string.recordingCompleted), mContext);
        }
    }

    /**
     * Stops the recorder if it is still running and deletes the partial clip so it is never sent.
     * outputFile keeps the deleted path until the next recording or pick overwrites it.
     */
    private void cancelRecording() {
        try {
            if (myAudioRecorder != null) {
                myAudioRecorder.stop();
                myAudioRecorder.release();
                myAudioRecorder = null;
                HelperMethods.showToast(getString(R.string.recordingCompleted), mContext);
            }

            if (HelperMethods.checkForValidString(outputFile)) {
                try {
                    File temp = new File(outputFile);
                    if (temp.exists()) {
                        temp.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Stops any clip that is playing, then plays filePath on a new player. prepare is synchronous,
     * so it blocks until the source is ready, and a source that cannot be set shows a toast
     * instead.
     */
    private void playAudio(String filePath) {

        if (HelperMethods.checkForValidString(filePath)) {
            if (mMediaPlayerGlobal != null && mMediaPlayerGlobal.isPlaying()) {
                mMediaPlayerGlobal.stop();
            }
            mMediaPlayerGlobal = new MediaPlayer();

            boolean flagFailed = false;
            try {
                mMediaPlayerGlobal.setDataSource(filePath);
                // The completion callback resets the button through runOnUiThread, so the icon
                // change always runs on the main thread.
                mMediaPlayerGlobal.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (preIvClicked != null) {
                                    preIvClicked.setImageResource(R.drawable.ic_play);
                                    preIvClicked.setTag("0");
                                }
                            }
                        });

                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                flagFailed = true;
            }

            try {
                if (!flagFailed) {
                    mMediaPlayerGlobal.prepare();
                    mMediaPlayerGlobal.start();
                } else {
                    HelperMethods.showToast(getString(R.string.cantPlayAudio), mContext);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a two-part message: part 0 holds the raw text and part 1 the LSMessageDetail JSON,
     * with sender name and type text. With no active conversation nothing is sent, yet the input
     * is still cleared and the list scrolled.
     */
    private void sendTextMessage(String text) {
        // Creates message option object to hold options
        MessageOptions options = new MessageOptions();

        // Sets the push notification sound and text
        options.pushNotificationSound("sent_notification.mp3");
        // The push text is the stored email lowercased, with each space-separated word capitalized
        // by WordUtils, followed by the message. A stored value ABC DEF with text hi gives Abc Def
        // : hi.
        options.pushNotificationMessage("" + WordUtils.capitalize(mLoggedinUserEmail.toLowerCase()) + " : " + text);
        LSMessageDetail messageDetail = new LSMessageDetail("", mLoggedinUserName, "", "text", "", "");
        String jsonMessagePart2 = messageDetail.getParams().toString();
        // First part holds the text, second part the message details as JSON
        MessagePart messagePart0 = layerClient.newMessagePart("text/plain", text.getBytes());
        MessagePart messagePart1 = layerClient.newMessagePart("text/plain", jsonMessagePart2.getBytes());


// Creates and returns a new message object with the given options and message parts
        Message message = layerClient.newMessage(options, Arrays.asList(messagePart0, messagePart1));

        // Sends the specified message
        if (activeConversation != null) {
            activeConversation.send(message);
        }
        edtMsg.setText("");
        scrollMyListViewToBottom();
    }

    /**
     * Sends the bitmap as JPEG in the first part and the JSON details in the second, with type
     * image and the given file name. The listener only reacts on completion, with a toast and an
     * analytics event; progress and errors are ignored.
     */
    private void sendImageMessage(Bitmap mBitmap, String filename) {
        // Creates message option object to hold options
        MessageOptions options = new MessageOptions();

        // Sets the push notification sound and text
        options.pushNotificationSound("sent_notification.mp3");
        options.pushNotificationMessage("" + WordUtils.capitalize(mLoggedinUserEmail.toLowerCase()) + " :  Image");
        LSMessageDetail messageDetail = new LSMessageDetail("", mLoggedinUserName, "", "image", filename, "");
        String jsonMessagePart2 = messageDetail.getParams().toString();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The whole JPEG at quality 80 is built in memory before sending; onActivityResult halves
        // the decode size first to keep it smaller.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        byte[] imageData = stream.toByteArray();
        MessagePart messagePart1 = layerClient.newMessagePart("image/jpeg", imageData);
        MessagePart messagePart2 = layerClient.newMessagePart("text/plain", jsonMessagePart2.getBytes());

// Creates and returns a new message object with the given options and message parts
        Message message = layerClient.newMessage(options, Arrays.asList(messagePart1, messagePart2));

        // Sends the specified message
        if (activeConversation != null) {
            activeConversation.send(message, new LayerProgressListener() {
                DonutProgress progressBar = null;

                @Override
                public void onProgressStart(MessagePart part, Operation operation) {
                }

                @Override
                public void onProgressComplete(MessagePart part, Operation operation) {
                    HelperMethods.showToast(getString(R.string.image) + " sent", mContext);
                    try {
                        ChatsDetailsActivity.this.application.trackEvent(mContext.getString(R.string.media_files), mContext.getString(R.string.img_sent), mContext.getString(R.string.img_sent));
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onProgressUpdate(MessagePart part, Operation operation, long progress) {
                }

                @Override
                public void onProgressError(MessagePart part, Operation operation, Throwable e) {
                }
            });
        }
        scrollMyListViewToBottom();
    }

    /**
     * Sends the raw clip bytes tagged audio/mpeg as the first part, and the JSON details carrying
     * the file name and duration string as the second. Completion handling matches the image send.
     */
    private void sendAudioMessage(byte[] payload, String filename, String duration) {
        // Creates message option object to hold options
        MessageOptions options = new MessageOptions();

        // Sets the push notification sound and text
        options.pushNotificationSound("sent_notification.mp3");
        options.pushNotificationMessage("" + WordUtils.capitalize(mLoggedinUserEmail.toLowerCase()) + " :  Audio");
        LSMessageDetail messageDetail = new LSMessageDetail("", mLoggedinUserName, "", "audio", filename, duration);
        String jsonMessagePart2 = messageDetail.getParams().toString();

        MessagePart messagePart1 = layerClient.newMessagePart("audio/mpeg", payload);
        MessagePart messagePart2 = layerClient.newMessagePart("text/plain", jsonMessagePart2.getBytes());

// Creates and returns a new message object with the given options and message parts
        Message message = layerClient.newMessage(options, Arrays.asList(messagePart1, messagePart2));

        // Sends the specified message
        if (activeConversation != null) {
            activeConversation.send(message, new LayerProgressListener() {
                DonutProgress progressBar = null;

                @Override
                public void onProgressStart(MessagePart part, Operation operation) {
                }

                @Override
                public void onProgressComplete(MessagePart part, Operation operation) {
                    HelperMethods.showToast(getString(R.string.audio) + " sent", mContext);
                    try {
                        ChatsDetailsActivity.this.application.trackEvent(mContext.getString(R.string.media_files), mContext.getString(R.string.audio_sent), mContext.getString(R.string.audio_sent));
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onProgressUpdate(MessagePart part, Operation operation, long progress) {
                }

                @Override
                public void onProgressError(MessagePart part, Operation operation, Throwable e) {
                }
            });
        }
        scrollMyListViewToBottom();
    }

    /**
     * Parts are the video bytes, then the JSON details, then the JPEG thumbnail at quality 80.
     * imageData stays null when mBitmap is null, though getByteFromVideo only calls this with a
     * thumbnail.
     */
    private void sendVideoMessage(byte[] payload, String filename, Bitmap mBitmap) {
        // Creates message option object to hold options
        MessageOptions options = new MessageOptions();

        // Sets the push notification sound and text
        options.pushNotificationSound("sent_notification.mp3");
        options.pushNotificationMessage("" + WordUtils.capitalize(mLoggedinUserEmail.toLowerCase()) + " :  Video");
        LSMessageDetail messageDetail = new LSMessageDetail("", mLoggedinUserName, "", "video", filename, "");
        String jsonMessagePart2 = messageDetail.getParams().toString();

        byte[] imageData = null;
        if (mBitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            imageData = stream.toByteArray();
        }
        MessagePart messagePart1 = layerClient.newMessagePart("video/mp4", payload);
        MessagePart messagePart2 = layerClient.newMessagePart("text/plain", jsonMessagePart2.getBytes());
        MessagePart messagePart3 = layerClient.newMessagePart("image/jpeg", imageData);


// Creates and returns a new message object with the given options and message parts
        Message message = layerClient.newMessage(options, Arrays.asList(messagePart1, messagePart2, messagePart3));

        // Sends the specified message
        if (activeConversation != null) {
            activeConversation.send(message, new LayerProgressListener() {
                DonutProgress progressBar = null;

                @Override
                public void onProgressStart(MessagePart part, Operation operation) {
                }

                @Override
                public void onProgressComplete(MessagePart part, Operation operation) {
                    HelperMethods.showToast(getString(R.string.video) + " sent", mContext);
                    try {
                        ChatsDetailsActivity.this.application.trackEvent(mContext.getString(R.string.media_files), mContext.getString(R.string.video_sent), mContext.getString(R.string.video_sent));
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onProgressUpdate(MessagePart part, Operation operation, long progress) {
                }

                @Override
                public void onProgressError(MessagePart part, Operation operation, Throwable e) {
                }
            });
        }

        scrollMyListViewToBottom();
    }


    /**
     * Only successful results are handled. Codes 9002 and 200 take the path from the static
     * HelperMethods.fileUri, and 9004 and 9001 from the returned intent's data. 9002 and 9004 send
     * an image, 200 and 9001 a video through getByteFromVideo, and any other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap;
            if (requestCode == 9002) {
                Uri selectedImage = HelperMethods.fileUri;
                final String filePath = selectedImage.getPath();

                File f = new File(filePath);
                outputFile = filePath;

                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 halves width and height, so a 4000 by 3000 photo decodes as 2000
                // by 1500, a quarter of the pixels.
                options.inSampleSize = 2;

                bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);

                if (bitmap != null) {
                    // The EXIF orientation turns the bitmap upright; if rotateImage returns null,
                    // the unrotated bitmap is sent.
                    int orientation = HelperMethods.getExifOrientation(f.getAbsolutePath());

                    Bitmap btm = HelperMethods.rotateImage(bitmap, orientation);
                    if (btm != null) {
                        bitmap = btm;
                    }

                    // The regex split strips the extension: IMG_7.jpg gives IMG_7. A name without
                    // .jpg stays whole, and a name that is only .jpg yields an empty array, so an
                    // empty filename is sent.
                    String[] atrArr = f.getName().split(".jpg");

                    if (atrArr.length > 0) {
                        sendImageMessage(bitmap, atrArr[0]);
                    } else {
                        sendImageMessage(bitmap, "");
                    }
                }
            } else if (requestCode == 9004) {

                Uri selectedImage = data.getData();
                try {
                    final String filePath = HelperMethods.getPath(mContext, selectedImage);
                    if (HelperMethods.checkForValidString(filePath)) {

                        File f = new File(filePath);

                        if (f.exists()) {
                            outputFile = filePath;
                            BitmapFactory.Options options = new BitmapFactory.Options();

                            options.inSampleSize = 2;

                            bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);

                            if (bitmap != null) {
                                int angle = HelperMethods.getExifOrientation(f.getAbsolutePath());

                                Bitmap btm = HelperMethods.rotateImage(bitmap, angle);
                                if (btm != null) {
                                    bitmap = btm;
                                }

                                String[] atrArr = f.getName().split(".jpg");

                                if (atrArr.length > 0) {
                                    sendImageMessage(bitmap, atrArr[0]);
                                } else {
                                    sendImageMessage(bitmap, "");
                                }

                            }
                        }

                    }
                } catch (OutOfMemoryError oom) {
                    // An image too large to decode even at half size ends here with a log line and
                    // no message sent.
                    HelperLog.d("TAG", "-- OOM Error in setting image" + oom);
                }

            } else if (requestCode == 200) {

                final String filePath = HelperMethods.fileUri.getPath();
                try {
                    File videofile = new File(filePath);

                    if (videofile != null && videofile.exists()) {
                        outputFile = videofile.getAbsolutePath();

                        // getByteFromVideo reads the file through outputFile, so outputFile has to
                        // be set on the line above first.
                        getByteFromVideo();

                    }
                } catch (OutOfMemoryError oom) {
                    oom.printStackTrace();
                }

            } else if (requestCode == 9001) {
                Uri selectedVideo = data.getData();

                final String filePath = HelperMethods.getPathFromUri(mContext, selectedVideo);

                try {
                    if (HelperMethods.checkForValidString(filePath)) {

                        File videofile = new File(filePath);

                        if (videofile != null && videofile.exists()) {
                            outputFile = videofile.getAbsolutePath();

                            getByteFromVideo();
                        }
                    }
                } catch (OutOfMemoryError oom) {
                    oom.printStackTrace();
                }
            }
        }
    }





    /**
     * Reads the whole video at outputFile into memory along with a mini thumbnail and sends both.
     * The send is skipped when no thumbnail can be made, when the name split yields nothing, or
     * when reading throws.
     */
    private void getByteFromVideo() {
        if (HelperMethods.checkForValidString(outputFile)) {
            File file = new File(outputFile);

            if (file.exists()) {

                Bitmap thumb = null;
                try {
                    thumb = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    InputStream inStream = new FileInputStream(file);
                    if (inStream != null) {
                        String[] atrArr = file.getName().split(".mp4");
                        byte[] data = inputStreamToByteArray(inStream);
                        inStream.close();

                        if (data != null && atrArr.length > 0 && thumb != null) {
                            sendVideoMessage(data, atrArr[0], thumb);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1; a 20,000 byte file takes reads of
     * 8192, 8192 and 3616 bytes. The caller closes the stream.
     */
    public byte[] inputStreamToByteArray(InputStream inStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int bytesRead;
        while ((bytesRead = inStream.read(buffer)) > 0) {
            baos.write(buffer, 0, bytesRead);
        }
        return baos.toByteArray();
    }


    @Override
    public void onAuthenticationComplete(String userID) {
        if (mActivity instanceof ChatsDetailsActivity) {
            // Authentication finishing ends the ladder that onResume starts, so messages are
            // reloaded here.
            getConversation();
        }
    }

    @Override
    public void onAuthenticationError() {
    }

    @Override
    public void onDeAuthenticate() {
        if (mActivity instanceof ChatsDetailsActivity) {
            // Losing the session disconnects the shared client held by the application.
            application.layerClient.disconnect();
        }
    }

    @Override
    public void onSyncCompleted() {
        if (mActivity instanceof ChatsDetailsActivity) {
            // A finished sync walks the same ladder as onResume, so a dropped connection or
            // session is restored before messages reload.
            if (!layerClient.isConnected()) {
                layerClient.connect();
            } else if (!layerClient.isAuthenticated()) {
                MyLayerAuthenticationListener.lastAuthenticatedEmailID = "";
                MyApplication.userEmailID = mLoggedinUserEmail;
                layerClient.authenticate();
            } else {
                getConversation();
            }
        }
    }

    @Override
    public void onLayerConnected() {
        if (mActivity instanceof ChatsDetailsActivity) {
            // Once connected, authentication starts with the logged-in email published to
            // MyApplication; its completion lands in onAuthenticationComplete.
            MyLayerAuthenticationListener.lastAuthenticatedEmailID = "";
            MyApplication.userEmailID = mLoggedinUserEmail;
            layerClient.authenticate();
        }
    }

    @Override
    public void onLayerDisConnected() {
    }

    @Override
    public void onLayerConnectionError() {
    }

    @Override
    public void onLayerChangeEvent() {
        if (mActivity instanceof ChatsDetailsActivity) {
            // Every change event reloads all messages through getConversation, which clears and
            // refills allMsgs rather than appending.
            getConversation();
        }
    }

    private void scrollMyListViewToBottom() {
        // Posted so it runs after pending layout. It scrolls only when the list already has rows,
        // so on the first load getConversation does the scrolling.
        lvMessages.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                if (adapterChats != null && lvMessages != null && lvMessages.getChildCount() > 0) {
                    lvMessages.setSelection(adapterChats.getCount() - 1);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static field stops a finished screen's conversation from remaining the send
        // target.
        activeConversation = null;
    }

    @Override
    public void onBackPressed() {
        // The first back press closes a full-screen image. The next finishes the screen and,
        // unless it came from appointments, opens the chat list with NEW_TASK and CLEAR_TOP.
        if (isImageVisible) {
            viewImage(null);
        } else {
            if (!flagFromAppointment) {
                Intent intent = new Intent(mContext, ChatsOverviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    }

    /*
      called when the screen is opened from a chat push notification
     */
    private void callGetChatsService() {
        // Sends a GET with the stored auth token in the userAuthToken header and caching off, so
        // each open asks the server fresh. The header map goes to both the constructor and
        // setHeader. The reply goes to parseResponseGetChats, and a network error to a long toast.
        HelperLog.d("callGetChatsService", "callGetChatsService");

        HashMap<String, String> headers = new HashMap<>();
        headers.put("userAuthToken", AppPreference.getString(getString(R.string.PREFS_USER_TOKEN), "", mContext));

        CustomStringRequest request = new CustomStringRequest(
                Request.Method.GET,
                AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_CHATS,
                null,
                headers,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HelperLog.d("!!!!!!!!!!!!!! Response :", ("" + response));

                        parseResponseGetChats(response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        String msg = VolleyErrorHelper.getMessage(volleyError, mContext);
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }
                });

        request.setHeader(headers);

        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    private void parseResponseGetChats(String jsonObject) {

        // Status is compared as a string. 200 with data sets the input bar from isChatEnabled
        // (case-insensitive "true") and stores true only in that case, while 200 without data
        // stores false and leaves the bar as it is. 400 or 500 shows the server message, 401 the
        // session-expired alert, and other statuses do nothing. Parse errors and a null status
        // land in the catch.
        if (HelperMethods.checkForValidString(jsonObject)) {
            PMGetChats modelPMGetChats;
            Gson gson = new Gson();
            try {
                modelPMGetChats = gson.fromJson(jsonObject.toString(), PMGetChats.class);

                if (modelPMGetChats != null && modelPMGetChats.getStatus().equals("200")) {

                    if (modelPMGetChats.getData() != null) {

                        if (modelPMGetChats.getData().getIsChatEnabled().equalsIgnoreCase("true")) {
                            AppPreference.set(getString(R.string.PREFS_CHAT_ENABLED), true, mContext);
                            llEditTextContainer.setVisibility(View.VISIBLE);
                        } else {
                            llEditTextContainer.setVisibility(View.GONE);
                        }
                    } else {
                        AppPreference.set(getString(R.string.PREFS_CHAT_ENABLED), false, mContext);
                    }
                } else if (modelPMGetChats != null && (modelPMGetChats.getStatus().equals("400") || modelPMGetChats.getStatus().equals("500"))) {

                    HelperMethods.showAlertDialog(mContext, "" + modelPMGetChats.getMessage());

                } else if (modelPMGetChats != null && modelPMGetChats.getStatus().equals("401")) {
                    HelperMethods.showSessionExpiredAlert(mContext, "" + modelPMGetChats.getMessage());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Orders messages by sent time, earliest first. When either message has no sent time, both
     * times stay -1 and the pair counts as equal, so the stable Collections.sort keeps their
     * relative order. For example, 1000 against 2000 gives -1, and equal times give 0.
     */
    private class ConversationComparator implements Comparator<Message> {
        public int compare(Message lhs, Message rhs) {
            int rtn = 0;

            long timeLHS = -1;
            long timeRHS = -1;

            try {
                Date lhsDate = lhs.getSentAt();
                Date rhsDate = rhs.getSentAt();

                if (lhsDate != null && rhsDate != null) {
                    timeLHS = lhsDate.getTime();
                    timeRHS = rhsDate.getTime();
                }

                if (timeLHS < timeRHS)
                    rtn = -1;
                else if (timeLHS != timeRHS)
                    rtn = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rtn;
        }
    }
}
