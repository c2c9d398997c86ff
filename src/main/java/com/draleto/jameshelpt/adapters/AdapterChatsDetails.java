/*
 * Binds a list of Layer SDK messages to chat rows in a ListView: messages from other senders go on
 * the left with an agent profile image, and the user's own go on the right. The row type (text,
 * audio, image or video) comes from a JSON second message part that also carries duration and
 * filename. Media bytes from the first part are written under app folders on external storage,
 * then shown through Universal Image Loader, played with one shared MediaPlayer, or handed to a
 * video activity. Playback state lives in adapter fields shared by every row: the last clicked
 * play button, length label and seek bar, plus the player. playAudio stops any earlier player
 * before starting, and a polling thread then pushes progress to the UI thread once a second.
 */
package com.draleto.jameshelpt.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.activities.ChatsDetailsActivity;
import com.draleto.jameshelpt.activities.PlayVideoActivity;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.modelwebservice.LSMessageDetail;
import com.draleto.jameshelpt.parsermodel.DataAgentListWithImages;
import com.draleto.jameshelpt.parsermodel.PMAgentProfile;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.Constants;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.layer.sdk.LayerClient;
import com.layer.sdk.messaging.Message;
import com.layer.sdk.messaging.MessagePart;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the caller's list by reference, so getCount and getView see later changes to it once the
 * list view refreshes.
 */
public class AdapterChatsDetails extends BaseAdapter {

	private ArrayList<Message> listMessage;
	private Context mContext;
	private LayerClient layerClient;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDisplayOptionsProfile, mDisplayOptionsMedia;
	/**
	 * One player for the whole adapter, so at most one clip plays at a time; it is created in
	 * playAudio and released and nulled in stopAudio.
	 */
	private MediaPlayer mMediaPlayerGlobal;

	/**
	 * The numeric values matter: the image area's click handler compares its tag against "3" to
	 * detect TYPE_VIDEO.
	 */
	private final int TYPE_TEXT = 0, TYPE_AUDIO = 1, TYPE_IMAGE = 2, TYPE_VIDEO = 3;

	/**
	 * The play button, length label and seek bar of the last clicked audio row; the next click,
	 * the completion callback and the polling thread reset or update these.
	 */
	private ImageView preIvClickedAudioPlay = null;
	private TextView preClickedTvLength = null;
	private SeekBar preClickedSb = null;
	/**
	 * Written by the polling thread and read by the UI runnables it posts; it is reset to 0 before
	 * each new clip.
	 */
	private int currentPosition = 0;
	/**
	 * True from onPrepared until stopAudio or completion, and it gates the polling thread's UI
	 * updates so a stopped clip stops moving the seek bar.
	 */
	private boolean isPreparedAfterePlay = false;

	private String fileProfileImage = "", fileGrpProfileImage = "";

	/**
	 * Agent user id to profile image, built from the stored JSON; it stays null when nothing is
	 * stored, so lookups test it first.
	 */
	private HashMap<String, String> mapAgentProfile = null;
	/**
	 * Decoded once here and reused as the round placeholder while Glide loads and as the fallback
	 * when a load fails.
	 */
	private Bitmap defaultProfile = null;

	public AdapterChatsDetails(ArrayList<Message> arrList, Context context) {
		listMessage = arrList;
		mContext = context;
		mImageLoader = ImageLoader.getInstance();
		MyApplication application = (MyApplication) context.getApplicationContext();
		layerClient = application.getLayerClient();

		defaultProfile = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_profile_male);

		// The stored value is a JSON array of agent profiles; it is parsed only when HelperMethods
		// judges the string valid, otherwise mapAgentProfile stays null.
		String agentListJson = AppPreference.getString(context.getString(R.string.PREFS_AGENT_PROFILES), "", context);
		if (HelperMethods.checkForValidString(agentListJson)) {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type, which Gson needs in
			// order to build DataAgentListWithImages objects rather than plain maps.
			Type listType = new TypeToken<ArrayList<DataAgentListWithImages>>() {
			}.getType();
			ArrayList<DataAgentListWithImages> listAgentImages = gson.fromJson(agentListJson, listType);

			PMAgentProfile agentProfile = new PMAgentProfile();
			mapAgentProfile = agentProfile.getMapOfAgentProfile(listAgentImages);
		}

		// Profile options with memory and disk caching off; the same holder drawable shows while
		// loading, for an empty URI and on failure.
		mDisplayOptionsProfile = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.profile_image_holder)
				.showImageForEmptyUri(R.drawable.profile_image_holder)
				.displayer(new RoundedBitmapDisplayer(750))
				.showImageOnFail(R.drawable.profile_image_holder).cacheInMemory(false).cacheOnDisk(false)
				.considerExifParams(true).build();

		// EXACTLY_STRETCHED scales the decoded media to the target size, and the corners are
		// rounded by Constants.RADIUS_CORNER_IMAGE.
		mDisplayOptionsMedia = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(Constants.RADIUS_CORNER_IMAGE)).cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisk(false).considerExifParams(true).build();

		// Read once here, so a profile image changed later is not picked up until a new adapter is
		// built.
		fileProfileImage = AppPreference.getString(context.getString(R.string.PREFS_USER_PROFILE), "", context);
		fileGrpProfileImage = AppPreference.getString(context.getString(R.string.PREFS_GROUP_PROFILE), "", context);

	}

	@Override
	public int getCount() {
		return listMessage.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Message message = listMessage.get(position);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		final MyHolder holder;

		// Standard holder pattern: findViewById runs only when a row is first inflated, and
		// recycled rows fetch the holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chats_details, parent, false);
			holder = new MyHolder();

			holder.llLeft = (LinearLayout) convertView.findViewById(R.id.llLeft);
			holder.tvMsgLeft = (TextView) convertView.findViewById(R.id.tvMsgLeft);
			holder.tvDateLeft = (TextView) convertView.findViewById(R.id.tvDateLeft);
			holder.tvLengthLeft = (TextView) convertView.findViewById(R.id.tvLengthLeft);
			holder.tvDateRightAudioLeft = (TextView) convertView.findViewById(R.id.tvDateRightAudioLeft);
			holder.tvDateLeftImage = (TextView) convertView.findViewById(R.id.tvDateLeftImage);
			holder.ivProfileLeft = (ImageView) convertView.findViewById(R.id.ivProfileLeft);
			holder.ivSpeakerLeft = (ImageView) convertView.findViewById(R.id.ivSpeakerLeft);
			holder.ivPlayLeft = (ImageView) convertView.findViewById(R.id.ivPlayLeft);
			// Tag "0" means stopped and "1" means playing; the click handlers flip it and use it
			// to choose between start and stop.
			holder.ivPlayLeft.setTag("0");
			holder.ivVideoPlayLeft = (ImageView) convertView.findViewById(R.id.ivVideoPlayLeft);
			holder.ivImageLeft = (ImageView) convertView.findViewById(R.id.ivImageLeft);
			holder.llTextMsgLeft = (LinearLayout) convertView.findViewById(R.id.llTextMsgLeft);
			holder.llAudioLeft = (LinearLayout) convertView.findViewById(R.id.llAudioLeft);
			holder.rlImageLeft = (RelativeLayout) convertView.findViewById(R.id.rlImageLeft);
			holder.sbAudioLeft = (SeekBar) convertView.findViewById(R.id.sbAudioLeft);

			holder.llRight = (LinearLayout) convertView.findViewById(R.id.llRight);
			holder.tvMsgRight = (TextView) convertView.findViewById(R.id.tvMsgRight);
			holder.tvDateRight = (TextView) convertView.findViewById(R.id.tvDateRight);
			holder.tvLength = (TextView) convertView.findViewById(R.id.tvLength);
			holder.tvDateRightAudio = (TextView) convertView.findViewById(R.id.tvDateRightAudio);
			holder.tvDateRightImage = (TextView) convertView.findViewById(R.id.tvDateRightImage);
			holder.rlImageRight = (RelativeLayout) convertView.findViewById(R.id.rlImageRight);
			holder.ivImageRight = (ImageView) convertView.findViewById(R.id.ivImageRight);
			holder.ivVideoPlayRight = (ImageView) convertView.findViewById(R.id.ivVideoPlayRight);
			holder.ivSpeaker = (ImageView) convertView.findViewById(R.id.ivSpeaker);
			holder.ivPlay = (ImageView) convertView.findViewById(R.id.ivPlay);
			holder.ivPlay.setTag("0");
			holder.ivProfileRight = (ImageView) convertView.findViewById(R.id.ivProfileRight);
			holder.llTextMsgRight = (LinearLayout) convertView.findViewById(R.id.llTextMsgRight);
			holder.llAudioRight = (LinearLayout) convertView.findViewById(R.id.llAudioRight);

			holder.sbAudio = (SeekBar) convertView.findViewById(R.id.sbAudio);

			convertView.setTag(holder);
		} else
			holder = (MyHolder) convertView.getTag();

		// Every section is hidden first because a recycled row keeps the visibility of the message
		// it last showed; each branch below reveals only its own section.
		if (holder != null) {
			holder.llAudioRight.setVisibility(View.GONE);
			holder.llRight.setVisibility(View.GONE);
			holder.rlImageRight.setVisibility(View.GONE);
			holder.llTextMsgRight.setVisibility(View.GONE);

			holder.llLeft.setVisibility(View.GONE);
			holder.rlImageLeft.setVisibility(View.GONE);
			holder.llTextMsgLeft.setVisibility(View.GONE);
			holder.llAudioLeft.setVisibility(View.GONE);

			// Stays TYPE_TEXT when no mime information is found, so parse failures render as text.
			int type = TYPE_TEXT;
			String mimeType = null;
			String duration = "";

			MessagePart messagePartMessage = null;
			byte[] byteMessageDetail = null;
			// A message with no parts leaves every section hidden, but the click listeners below
			// are still attached.
			if (message != null && message.getMessageParts() != null && message.getMessageParts().size() > 0) {

				messagePartMessage = message.getMessageParts().get(0);

				// With two or more parts, part 0 is the payload and part 1 is JSON metadata
				// (mimeType, duration, filename); with one part the part's own mime type is used.
				if (message.getMessageParts().size() > 1) {
					MessagePart messagePartInfo = message.getMessageParts().get(1);
					if (messagePartInfo != null) {
						byte[] byteUserDetail = messagePartInfo.getData();

						try {
							// The metadata is decoded as US-ASCII; a malformed JSON string is
							// caught and logged, leaving mimeType null and the row as text.
							String strMessage = new String(byteUserDetail, "US-ASCII");
							if (HelperMethods.checkForValidString(strMessage)) {
								try {
									Gson gson = new Gson();

									LSMessageDetail messageDetail = gson.fromJson(strMessage, LSMessageDetail.class);
									if (messageDetail != null) {
										mimeType = messageDetail.getMimeType();
										duration = messageDetail.getDuration();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				} else {
					mimeType = messagePartMessage.getMimeType();
				}

				if (messagePartMessage != null)
					byteMessageDetail = messagePartMessage.getData();

				// Matching is on the whole word, ignoring case: "Audio" gives TYPE_AUDIO, while a
				// full type such as "image/jpeg" matches none of the three and stays TYPE_TEXT.
				if (mimeType != null) {
					if (mimeType.equalsIgnoreCase("audio"))
						type = TYPE_AUDIO;
					else if (mimeType.equalsIgnoreCase("image"))
						type = TYPE_IMAGE;
					else if (mimeType.equalsIgnoreCase("video"))
						type = TYPE_VIDEO;
				}

				// The click listener of rlImageRight reads the message type back from this tag
				holder.rlImageRight.setTag(type + "");

				// Left side only when a user is authenticated and the sender differs from that
				// user; with no authenticated id the row is drawn as the user's own.
				if ((layerClient.getAuthenticatedUserId() != null && !layerClient.getAuthenticatedUserId().equalsIgnoreCase(message.getSender().getUserId()))) {
					// Incoming messages are marked as read as soon as they are drawn.
					message.markAsRead();

					holder.llLeft.setVisibility(View.VISIBLE);

					String agentId = message.getSender().getUserId();

					final MyHolder holder1 = holder;
					// With no agent map Glide gets a null model, which ends in onLoadFailed and so
					// shows the round default profile.
					Glide.with(mContext).load(mapAgentProfile != null ? mapAgentProfile.get(agentId) : null).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.ivProfileLeft) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							holder1.ivProfileLeft.setImageDrawable(circularBitmapDrawable);
						}

						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							if (defaultProfile != null) {
								RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), defaultProfile);
								circularBitmapDrawable.setCircular(true);
								holder1.ivProfileLeft.setImageDrawable(circularBitmapDrawable);
							}
						}

						@Override
						public void onLoadStarted(Drawable placeholder) {
							super.onLoadStarted(placeholder);
							if (defaultProfile != null) {
								RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), defaultProfile);
								circularBitmapDrawable.setCircular(true);
								holder1.ivProfileLeft.setImageDrawable(circularBitmapDrawable);
							}
						}
					});

					switch (type) {
						case TYPE_TEXT:
							holder.llTextMsgLeft.setVisibility(View.VISIBLE);

							if (byteMessageDetail != null) {
								// The payload is decoded with the platform default charset, unlike
								// the US-ASCII metadata, and trimmed before display.
								String msg = new String(byteMessageDetail);
								holder.tvMsgLeft.setText(msg.trim());
							}

							// Incoming rows show the received time and outgoing rows the sent
							// time, both as relative text from HelperMethods.getTimeAgo.
							if (message.getReceivedAt() != null) {
								holder.tvDateLeft.setText(HelperMethods.getTimeAgo(message.getReceivedAt(), mContext));
							}
							break;
					}
				} else {
					final MyHolder holder1 = holder;
					// The user's own picture comes from the preference path read in the
					// constructor, with the same round placeholder and fallback handling as the
					// left side.
					Glide.with(mContext).load(fileProfileImage).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.ivProfileRight) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							holder1.ivProfileRight.setImageDrawable(circularBitmapDrawable);
						}

						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							if (defaultProfile != null) {
								RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), defaultProfile);
								circularBitmapDrawable.setCircular(true);
								holder1.ivProfileRight.setImageDrawable(circularBitmapDrawable);
							}
						}

						@Override
						public void onLoadStarted(Drawable placeholder) {
							super.onLoadStarted(placeholder);
							if (defaultProfile != null) {
								RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), defaultProfile);
								circularBitmapDrawable.setCircular(true);
								holder1.ivProfileRight.setImageDrawable(circularBitmapDrawable);
							}
						}
					});

					holder.llRight.setVisibility(View.VISIBLE);
					switch (type) {
						case TYPE_TEXT:
							holder.llTextMsgRight.setVisibility(View.VISIBLE);

							if (byteMessageDetail != null) {
								String msg = new String(byteMessageDetail);
								holder.tvMsgRight.setText(msg.trim());
							}

							if (message.getSentAt() != null) {
								holder.tvDateRight.setText(HelperMethods.getTimeAgo(message.getSentAt(), mContext));
							}
							break;
						case TYPE_AUDIO:
							holder.llAudioRight.setVisibility(View.VISIBLE);

							// The duration is milliseconds as text, e.g. "65000" becomes "01:05";
							// the tag keeps that label so it can be restored after playback counts
							// it down.
							String length = getAudioLength(duration);
							holder.tvLength.setText(length);
							holder.tvLength.setTag(length);
							try {
								// The seek bar's max is in milliseconds so player positions map
								// straight onto it; a non-numeric duration is swallowed and the
								// previous max remains.
								holder.sbAudio.setMax(Integer.parseInt(duration));
							} catch (Exception e) {

							}
							if (message.getSentAt() != null) {
								holder.tvDateRightAudio.setText(HelperMethods.getTimeAgo(message.getSentAt(), mContext));
							}
							break;
						case TYPE_IMAGE:
							holder.rlImageRight.setVisibility(View.VISIBLE);
							// The payload is saved to the Image folder under the metadata filename
							// unless a matching file already exists.
							String image = getFileNameFromMessage(message);

							File imageFile = imageInImageFolder(image, byteMessageDetail);
							// The tag is cleared before it is set so a recycled row never opens
							// the previous image; the click handler reads it to open the viewer.
							holder.ivImageRight.setTag(null);
							if (imageFile != null && imageFile.exists()) {
								// The loader gets the absolute path with the PREFIX_FILE string in
								// front, and the same string goes into the tag.
								String filePath = mContext.getString(R.string.PREFIX_FILE) + imageFile.getAbsolutePath();
								holder.ivImageRight.setTag(filePath + "");
								mImageLoader.displayImage(filePath, holder.ivImageRight, mDisplayOptionsMedia);
							}

							if (message.getSentAt() != null) {
								holder.tvDateRightImage.setText(HelperMethods.getTimeAgo(message.getSentAt(), mContext));
							}
							break;
						case TYPE_VIDEO:
							holder.rlImageRight.setVisibility(View.VISIBLE);
							holder.ivVideoPlayRight.setVisibility(View.VISIBLE);
							String video = getFileNameFromMessage(message);

							// Part 2 holds the thumbnail, which is saved as a jpg in the Image
							// folder under the video's filename and shown in the image view.
							byte[] byteArrayVideoThumb = message.getMessageParts().get(2).getData();

							File videoFile = imageInImageFolder(video, byteArrayVideoThumb);
							if (videoFile != null && videoFile.exists()) {
								String filePath = mContext.getString(R.string.PREFIX_FILE) + videoFile.getAbsolutePath();
								mImageLoader.displayImage(filePath, holder.ivImageRight, mDisplayOptionsMedia);
							}

							if (message.getSentAt() != null) {
								holder.tvDateRightImage.setText(HelperMethods.getTimeAgo(message.getSentAt(), mContext));
							}
							break;
					}
				}

			}

			final MyHolder holder1 = holder;
			// Listeners are attached on every bind, so each one captures this bind's position and
			// holder rather than those of the row's earlier message.
			holder.ivPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HelperLog.d("position", "-" + position);

					// The previous button's icon is always reset, but its tag only when it is a
					// different button. Trace: a click on A sets A to "1"; a second click on A
					// keeps "1" and falls into stop; a click on B resets A to "0", and playAudio
					// then stops A's clip.
					if (preIvClickedAudioPlay != null) {
						preIvClickedAudioPlay.setImageResource(R.drawable.ic_play);
						if (preIvClickedAudioPlay != v)
							preIvClickedAudioPlay.setTag("0");
					}

					if (preClickedTvLength != null) {
						preClickedTvLength.setText(preClickedTvLength.getTag().toString());
					}

					if (preClickedSb != null) {
						preClickedSb.setProgress(0);
					}

					if (v.getTag().toString().equalsIgnoreCase("0")) {
						((ImageView) v).setImageResource(R.drawable.ic_pause);
						((ImageView) v).setTag("1");

						Message msg = listMessage.get(position);
						// Audio bytes are in part 0 and are written to the Audio/Sent folder, or
						// reused if already present, before playback.
						byte[] byteArray = msg.getMessageParts().get(0).getData();
						String filename = getFileNameFromMessage(msg);

						File audioFile = ByteArrayToAudioFile_Sender(byteArray, filename);

						if (audioFile != null && audioFile.exists())
							playAudio(audioFile.getAbsolutePath());
					} else {
						((ImageView) v).setImageResource(R.drawable.ic_play);
						((ImageView) v).setTag("0");
						stopAudio();
					}

					// Remembered after the start or stop so the next click, the completion
					// callback and the polling thread act on this row's views.
					preClickedTvLength = holder1.tvLength;
					preIvClickedAudioPlay = (ImageView) v;
					preClickedSb = holder1.sbAudio;
				}
			});

			holder.ivPlayLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (v.getTag().toString().equalsIgnoreCase("0")) {
						((ImageView) v).setImageResource(R.drawable.ic_pause);
						((ImageView) v).setTag("1");
					} else {
						((ImageView) v).setImageResource(R.drawable.ic_play);
						((ImageView) v).setTag("0");
					}
				}
			});

			holder.rlImageRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tag "3" is TYPE_VIDEO, set during bind; the video bytes are saved as mp4
					// under Video/Sent and the path is passed to PlayVideoActivity.
					if (v.getTag().toString().equalsIgnoreCase("3")) {
						Message msg = listMessage.get(position);
						byte[] byteArrayVideo = msg.getMessageParts().get(0).getData();
						String filename = getFileNameFromMessage(msg);

						File videoFile = ByteArrayToFile_Sender_Video(byteArrayVideo, filename);
						if (videoFile != null && videoFile.exists()) {
							Intent intentPlay = new Intent(mContext, PlayVideoActivity.class);
							intentPlay.putExtra(mContext.getString(R.string.INTENT_PARAM_VIDEO_PATH), videoFile.getAbsolutePath());
							mContext.startActivity(intentPlay);
						}
					} else {
						// A null tag means no image file was found at bind time, so nothing opens;
						// the cast requires the context to be a ChatsDetailsActivity.
						ImageView ivImage = (ImageView) v.findViewById(R.id.ivImageRight);
						if (ivImage != null && ivImage.getTag() != null) {
							((ChatsDetailsActivity) mContext).viewImage(ivImage.getTag().toString());
						}
					}
				}
			});

			holder.sbAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					try {
						// Only user drags seek the player; the polling thread's setProgress
						// reports fromUser false, so those updates do not seek back into the
						// player.
						if (fromUser) {
							if (mMediaPlayerGlobal != null) {
								mMediaPlayerGlobal.seekTo(progress);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Formats a millisecond string as mm:ss. Examples: "65000" gives min 1 and sec 5, so "01:05";
	 * "5000" gives "00:05"; "725000" gives "12:05". An invalid or unparsable string gives "".
	 */
	private String getAudioLength(String duration) {
		String length = "";

		if (HelperMethods.checkForValidString(duration)) {
			try {
				long dur = Long.parseLong(duration);

				long min = TimeUnit.MILLISECONDS.toMinutes(dur);
				long sec = TimeUnit.MILLISECONDS.toSeconds(dur) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur));

				if (min > 0) {
					if (min < 10) {
						length = "0" + min + ":" + (sec < 10 ? "0" + sec : sec);
					} else {
						length = min + ":" + (sec < 10 ? "0" + sec : sec);
					}
				} else {
					if (sec < 10) {
						length = "00:" + "0" + sec;
					} else {
						length = "00:" + sec;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return length;
	}

	/*
	 * Get file name
	 */
	private String getFileNameFromMessage(Message msg) {
		// Reads "filename" from the JSON metadata part; the result is "" for single-part messages,
		// a missing key or malformed JSON.
		String filename = "";

		if (msg.getMessageParts().size() > 1) {
			MessagePart messagePartInfo = msg.getMessageParts().get(1);
			byte[] arrByteUserDetail = messagePartInfo.getData();

			try {
				String strMessage = new String(arrByteUserDetail, "US-ASCII");

				if (HelperMethods.checkForValidString(strMessage)) {
					JSONObject jobjMessage;
					try {
						jobjMessage = new JSONObject(strMessage);
						if (jobjMessage.has("filename"))
							filename = jobjMessage.getString("filename");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return filename;
	}

	/**
	 * Saves video bytes as <external storage>/<app_name>/Video/Sent/<filename>.mp4 and returns
	 * that file, or null on null bytes, a path outside the folder or any exception.
	 */
	public File ByteArrayToFile_Sender_Video(byte[] bytestream, String filename) {
		if (bytestream != null) {
			try {
				File pathSD;
				pathSD = Environment.getExternalStorageDirectory();
				File path = new File(pathSD, mContext.getResources().getString(R.string.app_name));

				if (!path.exists())
					path.mkdir();

				path = new File(path, "Video");
				if (!path.exists())
					path.mkdir();

				path = new File(path, "Sent");
				if (!path.exists())
					path.mkdir();

				// Set when any file name contains filename. With an empty filename every file
				// matches, so reuse then depends only on whether ".mp4" exists.
				boolean flag_found = false;

				File[] listOfFiles = path.listFiles();
				for (File f : listOfFiles) {

					if (f.isFile()) {
						if (f.getName().contains(filename)) {
							flag_found = true;
						}
					}
				}

				String videoName = filename + ".mp4";
				File file = new File(path, videoName);
				// Refuses a filename whose resolved path leaves the Sent folder, for example one
				// containing "../".
				if (!isInsideFolder(path, file))
					return null;

				// An existing file is returned without rewriting, so later plays reuse the saved
				// copy.
				if (flag_found && file.exists())
					return file;

				HelperMethods.writeToFile(bytestream, file.getAbsolutePath());
				return file;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return super.getDropDownView(position, convertView, parent);
	}

	private class MyHolder {
		private LinearLayout llLeft;
		private TextView tvMsgLeft;
		private TextView tvDateLeft, tvLengthLeft;
		private TextView tvDateRightAudioLeft, tvDateLeftImage;
		private ImageView ivProfileLeft, ivSpeakerLeft, ivPlayLeft, ivImageLeft, ivVideoPlayLeft;
		private LinearLayout llTextMsgLeft, llAudioLeft;
		private RelativeLayout rlImageLeft;
		private SeekBar sbAudioLeft;

		private LinearLayout llRight;
		private TextView tvDateRight, tvLength, tvMsgRight;
		private TextView tvDateRightAudio, tvDateRightImage;
		private ImageView ivProfileRight, ivSpeaker, ivPlay, ivImageRight, ivVideoPlayRight;
		private LinearLayout llTextMsgRight, llAudioRight;
		private RelativeLayout rlImageRight;
		private SeekBar sbAudio;
	}

	/**
	 * Same folder and reuse logic as the video variant, but under Audio/Sent with an .mp3
	 * extension, written here with a FileOutputStream.
	 */
	public File ByteArrayToAudioFile_Sender(byte[] bytestream, String filename) {
		if (bytestream != null) {
			try {
				File pathSD;
				pathSD = Environment.getExternalStorageDirectory();
				File path = new File(pathSD, mContext.getResources().getString(R.string.app_name));

				if (!path.exists())
					path.mkdir();

				path = new File(path, "Audio");
				if (!path.exists())
					path.mkdir();

				path = new File(path, "Sent");
				if (!path.exists())
					path.mkdir();

				boolean flag_found = false;

				File[] listOfFiles = path.listFiles();
				for (File f : listOfFiles) {

					if (f.isFile()) {
						if (f.getName().contains(filename)) {
							flag_found = true;
						}
					}
				}

				String audioName = filename + ".mp3";
				File file = new File(path, audioName);
				if (!isInsideFolder(path, file))
					return null;

				if (flag_found && file.exists())
					return file;

				// A failure while opening or writing is caught below and the method returns null.
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(bytestream);
				fos.close();
				return file;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Order matters: stop the old player, create a new one, reset the flags, attach listeners, set
	 * the source, then prepare synchronously and start. onPrepared starts the polling thread.
	 */
	private void playAudio(String filePath) {
		if (HelperMethods.checkForValidString(filePath)) {

			stopAudio();

			mMediaPlayerGlobal = new MediaPlayer();
			// currentPosition is reset so the polling loop does not end at once because a larger
			// position was left over from the previous clip.
			isPreparedAfterePlay = false;
			currentPosition = 0;

			mMediaPlayerGlobal.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					isPreparedAfterePlay = true;
					setSeekBarToListen();
				}
			});

			boolean flagFailed = false;
			try {
				mMediaPlayerGlobal.setDataSource(filePath);

				mMediaPlayerGlobal.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						((Activity) mContext).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								isPreparedAfterePlay = false;

								if (preIvClickedAudioPlay != null) {
									preIvClickedAudioPlay.setImageResource(R.drawable.ic_play);
									preIvClickedAudioPlay.setTag("0");
								}

								HelperLog.d("length...", "" + preClickedTvLength.getTag().toString());

								if (preClickedTvLength != null)
									preClickedTvLength.setText(preClickedTvLength.getTag().toString());

								if (preClickedSb != null)
									preClickedSb.setProgress(0);
							}
						});
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				flagFailed = true;
			}

			try {
				// When setDataSource failed, a toast is shown instead of preparing.
				if (!flagFailed) {
					mMediaPlayerGlobal.prepare();
					mMediaPlayerGlobal.start();
				} else
					HelperMethods.showToast("Can't play this audio.", mContext);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops only a playing player, but releases any existing one. Clearing the flag first keeps
	 * already posted UI runnables from writing progress.
	 */
	private void stopAudio() {
		try {
			if (mMediaPlayerGlobal != null && mMediaPlayerGlobal.isPlaying())
				mMediaPlayerGlobal.stop();
			// Released and cleared, which also ends the polling thread's loop.
			isPreparedAfterePlay = false;
			if (mMediaPlayerGlobal != null)
				mMediaPlayerGlobal.release();
			mMediaPlayerGlobal = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a thread that reads the duration once, then every second reads the position and posts
	 * a UI update. For a 65000 ms clip at 20000 ms the seek bar shows 20000 and the label
	 * "-00:45". The loop ends when the player is nulled, the position reaches the total, or a call
	 * throws, for instance on a released player.
	 */
	private void setSeekBarToListen() {
		try {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					if (mMediaPlayerGlobal != null) {
						int total = mMediaPlayerGlobal.getDuration();
						while (mMediaPlayerGlobal != null && currentPosition < total) {
							try {
								Thread.sleep(1000);
								currentPosition = mMediaPlayerGlobal.getCurrentPosition();
								HelperLog.d("currentPosition : total", "" + currentPosition + ":" + total);
							} catch (InterruptedException e) {
								return;
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}

							((Activity) mContext).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Rechecked on the UI thread because the clip may have stopped
									// or completed between posting and running.
									if (isPreparedAfterePlay) {
										preClickedSb.setProgress(currentPosition);
										int total_sec = total - currentPosition;
										preClickedTvLength.setText("-" + getAudioLength(total_sec + ""));
									}
								}
							});
						}
					}
				}
			});
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first file in the Image folder whose name contains filename; otherwise it writes
	 * the bytes to <filename>.jpg. Images and video thumbnails both go here.
	 */
	private File imageInImageFolder(String filename, byte[] bytes) {
		File pathSD;
		pathSD = Environment.getExternalStorageDirectory();
		File path = new File(pathSD, mContext.getResources().getString(R.string.app_name));

		if (!path.exists())
			path.mkdir();

		path = new File(path, "Image");
		if (!path.exists())
			path.mkdir();

		File file = null;
		boolean flag_found = false;

		File[] listOfFiles = path.listFiles();
		if (listOfFiles != null) {
			for (File f : listOfFiles) {
				if (f.isFile()) {
					if (f.getName().contains(filename)) {
						flag_found = true;
						file = f;
						break;
					}
				}
			}
		}
		// A new file is written only when no match was found; a path outside the folder yields
		// null and nothing is written.
		if (!flag_found || file == null) {
			file = new File(path, filename + ".jpg");
			if (!isInsideFolder(path, file))
				return null;
			HelperMethods.writeToFile(bytes, file.getAbsolutePath());
		}

		return file;
	}

	/**
	 * Compares canonical paths with a trailing separator, so a sibling such as "Sent2" does not
	 * match "Sent". For example /x/Sent/../a.mp4 resolves to /x/a.mp4, which lacks the /x/Sent/
	 * prefix, so the result is false. An IOException also gives false.
	 */
	private boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
