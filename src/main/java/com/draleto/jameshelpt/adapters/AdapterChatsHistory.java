/*
 * Binds a list of chat messages to rows of a single layout, placing each message on the left when
 * it has a sender whose user id differs from the logged-in user's email, and on the right
 * otherwise. The constructor reads the user's email, the user's profile image source and a JSON
 * list of agent profiles from preferences once, turning the agents into a map that is looked up by
 * sender user id for left-side avatars. For each row, getView reuses a holder, hides every
 * section, and derives a message type from the first part's MIME type. It then reopens only the
 * matching section, fills text and relative times, and loads a circular avatar through Glide. The
 * play and video buttons open the first part's download URL with an ACTION_VIEW intent.
 */
package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.parsermodel.DataAgentListWithImages;
import com.draleto.jameshelpt.parsermodel.MyMessage;
import com.draleto.jameshelpt.parsermodel.MyParts;
import com.draleto.jameshelpt.parsermodel.PMAgentProfile;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class AdapterChatsHistory extends BaseAdapter
{
    /**
     * Held as passed, not copied; getCount and getView read it directly, so it must be non-null
     * and changes made by the caller are seen on the next layout pass.
     */
    private ArrayList<MyMessage> listMessages = null;
    private Context mContext;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayOptionsProfile, mDisplayOptionsMedia;
    /**
     * The email is compared case-insensitively with each sender's user id to choose the side.
     * fileProfileImage is the image source for every right-side avatar.
     */
    private String mLoggedInUserEmail, fileProfileImage = "";

    /**
     * Stays null when no valid agent JSON is stored; getView then passes null to Glide for left
     * avatars.
     */
    private HashMap<String, String> mapAgentProfile = null;
    /**
     * Decoded once and reused as the circular fallback on both sides, while an avatar loads and
     * when it fails.
     */
    private Bitmap defaultProfile = null;

    /**
     * Does all preference reads and JSON parsing up front, so getView does no parsing for avatars;
     * profiles stored after construction are seen only by a new adapter.
     */
    public AdapterChatsHistory(ArrayList<MyMessage> arrMessages, Context ctx)
    {
        this.listMessages = arrMessages;
        this.mContext = ctx;
        mImageLoader = ImageLoader.getInstance();
        // The default of "" keeps the field non-null, so the equalsIgnoreCase call in getView
        // cannot throw on it.
        mLoggedInUserEmail = AppPreference.getString(mContext.getString(R.string.PREFS_USER_EMAIL), "", mContext);

        defaultProfile = BitmapFactory.decodeResource(ctx.getResources(),
                R.drawable.ic_profile_male);

        String agentData = AppPreference.getString(mContext.getString(R.string.PREFS_AGENT_PROFILES), "", mContext);

        if (HelperMethods.checkForValidString(agentData))
        {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // DataAgentListWithImages objects rather than generic maps.
            Type agentListType = new TypeToken<ArrayList<DataAgentListWithImages>>() {}.getType();

            ArrayList<DataAgentListWithImages> listAgents = gson.fromJson(agentData, agentListType);
            PMAgentProfile agentProfile = new PMAgentProfile();
            mapAgentProfile = agentProfile.getMapOfAgentProfile(listAgents);
        }

        fileProfileImage = AppPreference.getString(mContext.getString(R.string.PREFS_USER_PROFILE), "", mContext);
    }

    @Override
    public int getCount()
    {
        return listMessages.size();
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    /**
     * Example: a message from another user whose first part is "image/jpeg" gets messageType 2, so
     * only llLeft and rlImageLeft end up visible and ivVideoPlayLeft is hidden.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final MyMessage message = listMessages.get(position);

        MyHolder viewHolder;

        LayoutInflater mLayoutInflator = LayoutInflater.from(mContext);

        if (convertView == null)
        {
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // while leaving the ListView to attach it.
            convertView = mLayoutInflator.inflate(R.layout.row_chats_history_details, parent, false);

            viewHolder = new MyHolder();

            viewHolder.llLeft = (LinearLayout)convertView.findViewById(R.id.llLeft);

            viewHolder.tvMsgLeft = (TextView)convertView.findViewById(R.id.tvMsgLeft);
            viewHolder.tvDateLeft = (TextView)convertView.findViewById(R.id.tvDateLeft);

            viewHolder.tvDateRightAudioLeft = (TextView)convertView.findViewById(R.id.tvDateRightAudioLeft);
            viewHolder.tvDateLeftImage = (TextView)convertView.findViewById(R.id.tvDateLeftImage);

            viewHolder.ivProfileLeft = (ImageView)convertView.findViewById(R.id.ivProfileLeft);
            viewHolder.ivSpeakerLeft = (ImageView)convertView.findViewById(R.id.ivSpeakerLeft);
            viewHolder.ivPlayLeft = (ImageView)convertView.findViewById(R.id.ivPlayLeft);
            viewHolder.ivPlayLeft.setTag("0");

            viewHolder.ivVideoPlayLeft = (ImageView)convertView.findViewById(R.id.ivVideoPlayLeft);

            viewHolder.ivImageLeft = (ImageView)convertView.findViewById(R.id.ivImageLeft);

            viewHolder.llTextMsgLeft = (LinearLayout)convertView.findViewById(R.id.llTextMsgLeft);
            viewHolder.llAudioLeft = (LinearLayout)convertView.findViewById(R.id.llAudioLeft);
            viewHolder.rlImageLeft = (RelativeLayout)convertView.findViewById(R.id.rlImageLeft);

            viewHolder.llRight = (LinearLayout)convertView.findViewById(R.id.llRight);
            viewHolder.tvMsgRight = (TextView)convertView.findViewById(R.id.tvMsgRight);
            viewHolder.tvDateRight = (TextView)convertView.findViewById(R.id.tvDateRight);
            viewHolder.tvDateRightAudio = (TextView)convertView.findViewById(R.id.tvDateRightAudio);
            viewHolder.tvDateRightVideo = (TextView)convertView.findViewById(R.id.tvDateRightVideo);
            viewHolder.tvDateRightImage = (TextView)convertView.findViewById(R.id.tvDateRightImage);
            viewHolder.rlImageRight = (RelativeLayout)convertView.findViewById(R.id.rlImageRight);
            viewHolder.ivImageRight = (ImageView)convertView.findViewById(R.id.ivImageRight);
            viewHolder.ivSpeaker = (ImageView)convertView.findViewById(R.id.ivSpeaker);
            viewHolder.ivPlay = (ImageView)convertView.findViewById(R.id.ivPlay);
            viewHolder.ivPlay.setTag("0");
            viewHolder.ivProfileRight = (ImageView)convertView.findViewById(R.id.ivProfileRight);

            viewHolder.llTextMsgRight = (LinearLayout)convertView.findViewById(R.id.llTextMsgRight);
            viewHolder.llAudioRight = (LinearLayout)convertView.findViewById(R.id.llAudioRight);
            viewHolder.llVideoRight = (LinearLayout)convertView.findViewById(R.id.llVideoRight);

            viewHolder.ivVideo = (ImageView)convertView.findViewById(R.id.ivVideo);

            // Keeping the holder in the view tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (MyHolder)(convertView.getTag());

        if (viewHolder != null)
        {
            // A recycled view may still show the previous row's section. Every section is hidden
            // first, and at most one is shown again below.
            viewHolder.llAudioRight.setVisibility(View.GONE);
            viewHolder.llRight.setVisibility(View.GONE);
            viewHolder.rlImageRight.setVisibility(View.GONE);
            viewHolder.llTextMsgRight.setVisibility(View.GONE);
            viewHolder.llVideoRight.setVisibility(View.GONE);

            viewHolder.llLeft.setVisibility(View.GONE);
            viewHolder.rlImageLeft.setVisibility(View.GONE);
            viewHolder.llTextMsgLeft.setVisibility(View.GONE);
            viewHolder.llAudioLeft.setVisibility(View.GONE);

            // A final copy is needed so the anonymous Glide targets can reach the holder.
            final MyHolder finalViewHolder = viewHolder;

            if (position == 7)
            {
                HelperLog.d("date - "+position, ""+message.getReceivedAt());
            }

            // 0 = text, 1 = audio, 2 = image, 3 = video
            int messageType = 0;

            // The pattern expects milliseconds and a literal Z, for example a value ending in
            // ".123Z". A new format is built per row, and a value in any other shape throws and is
            // caught below.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            // Because 'Z' is quoted as a literal, the zone must be set by hand; without it the
            // time would be read in the device's zone.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            // A message with no parts keeps every section hidden; only the click listeners below
            // are attached.
            if (message != null && message.get__parts() != null && message.get__parts().size() > 0)
            {
                // Only the first part decides both the type and the content shown.
                MyParts messagePartMessage = message.get__parts().get(0);

                String contentType = messagePartMessage.getMimeType();

                if (contentType != null)
                {
                    // Matching is exact apart from case, so any other type, for example
                    // "image/png" or null, falls back to 0 and is shown as text.
                    if (contentType.equalsIgnoreCase("audio/mpeg"))
                        messageType = 1;
                    else if (contentType.equalsIgnoreCase("image/jpeg"))
                        messageType = 2;
                    else if (contentType.equalsIgnoreCase("video/mp4"))
                        messageType = 3;
                }

                // Stores the chosen type as a string tag, for example "3" for "video/mp4".
                viewHolder.rlImageRight.setTag(""+messageType);

                // A null sender sends the row to the right side, the same as a message from the
                // logged-in user.
                if (message.getSender() != null && !mLoggedInUserEmail.equalsIgnoreCase(message.getSender().getUserId()))
                {
                    viewHolder.llLeft.setVisibility(View.VISIBLE);

                    String imageId = message.getSender().getUserId();

                    // asBitmap is requested so setResource receives a Bitmap that can be rounded.
                    Glide.with(mContext)
                            .load(mapAgentProfile != null ? mapAgentProfile.get(imageId) : null)
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget(viewHolder.ivProfileLeft) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    // Wrapping the bitmap in a circular RoundedBitmapDrawable
                                    // shows the avatar as a circle instead of the centre-cropped
                                    // square.
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    finalViewHolder.ivProfileLeft.setImageDrawable(circularBitmapDrawable);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);

                                    // On failure the default avatar is drawn as a circle. If it
                                    // could not be decoded, the view keeps whatever
                                    // super.onLoadFailed set.
                                    if (defaultProfile != null)
                                    {
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(mContext.getResources(), defaultProfile);
                                        circularBitmapDrawable.setCircular(true);
                                        finalViewHolder.ivProfileLeft.setImageDrawable(circularBitmapDrawable);
                                    }
                                }

                                @Override
                                public void onLoadStarted(Drawable placeholder) {
                                    // Showing the default avatar at load start keeps a recycled
                                    // row from showing the previous sender's picture until the new
                                    // one arrives.
                                    super.onLoadStarted(placeholder);

                                    if (defaultProfile != null)
                                    {
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(mContext.getResources(), defaultProfile);
                                        circularBitmapDrawable.setCircular(true);
                                        finalViewHolder.ivProfileLeft.setImageDrawable(circularBitmapDrawable);
                                    }
                                }
                            });

                    // Left side: only text rows get a body and a time. Audio, image and video rows only
                    // make their section visible.
                    switch (messageType)
                    {
                        // Left text rows show the time from getReceivedAt, while right rows use
                        // getSentAt.
                        case 0:
                        {
                            viewHolder.llTextMsgLeft.setVisibility(View.VISIBLE);

                            if (messagePartMessage.getBody() != null)
                               viewHolder.tvMsgLeft.setText(messagePartMessage.getBody().trim());

                            if (message.getReceivedAt() != null)
                            {
                                try
                                {
                                    // A parse failure is printed and skipped, leaving the date
                                    // view with its earlier text.
                                    Date dateMessageAt = dateFormat.parse(message.getReceivedAt());

                                    if (dateMessageAt != null)
                                    {
                                        // HelperMethods.getTimeAgo turns the parsed date into the
                                        // relative text shown.
                                        viewHolder.tvDateLeft.setText(HelperMethods.getTimeAgo(dateMessageAt, mContext));
                                    }
                                }
                                catch (Exception pe)
                                {
                                    pe.printStackTrace();
                                }
                            }

                            break;
                        }

                        case 1:
                        {
                            // A left audio row only shows its section; no time or content is
                            // filled in.
                            viewHolder.llAudioLeft.setVisibility(View.VISIBLE);
                            break;
                        }

                        case 2:
                        {
                            viewHolder.rlImageLeft.setVisibility(View.VISIBLE);
                            // rlImageLeft serves both images and videos; only the play overlay
                            // tells them apart, hidden here and shown for type 3.
                            viewHolder.ivVideoPlayLeft.setVisibility(View.GONE);
                            break;
                        }

                        case 3:
                        {
                            viewHolder.rlImageLeft.setVisibility(View.VISIBLE);
                            viewHolder.ivVideoPlayLeft.setVisibility(View.VISIBLE);

                            break;
                        }
                    }
                }
                else
                {
                    // The placeholder and error drawables are set on the request before asBitmap,
                    // so they carry into the bitmap request.
                    DrawableTypeRequest<String> request = Glide.with(mContext).load(fileProfileImage);
                    request.placeholder(R.drawable.profile_image_holder);
                    request.error(R.drawable.profile_image_holder);

                    request.asBitmap().centerCrop().into(new BitmapImageViewTarget(viewHolder.ivProfileRight) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            finalViewHolder.ivProfileRight.setImageDrawable(circularBitmapDrawable);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);

                            if (defaultProfile != null)
                            {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(mContext.getResources(), defaultProfile);
                                circularBitmapDrawable.setCircular(true);
                                finalViewHolder.ivProfileRight.setImageDrawable(circularBitmapDrawable);
                            }
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);

                            // super.onLoadStarted shows the placeholder first; it is then replaced
                            // with the circular default whenever that bitmap exists.
                            if (defaultProfile != null)
                            {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(mContext.getResources(), defaultProfile);
                                circularBitmapDrawable.setCircular(true);
                                finalViewHolder.ivProfileRight.setImageDrawable(circularBitmapDrawable);
                            }
                        }
                    });

                    // Each right-side type below fills its own date view, so the time lands in the
                    // section being shown.
                    viewHolder.llRight.setVisibility(View.VISIBLE);

                    switch (messageType)
                    {
                        case 0:
                        {
                            viewHolder.llTextMsgRight.setVisibility(View.VISIBLE);

                            if (messagePartMessage.getBody() != null)
                                viewHolder.tvMsgRight.setText(messagePartMessage.getBody().trim());

                            if (message.getSentAt() != null)
                            {
                                try
                                {
                                    Date dateMessageAt = dateFormat.parse(message.getSentAt());

                                    if (dateMessageAt != null)
                                    {
                                        viewHolder.tvDateRight.setText(HelperMethods.getTimeAgo(dateMessageAt, mContext));
                                    }
                                }
                                catch (Exception pe)
                                {
                                    pe.printStackTrace();
                                }
                            }

                            break;
                        }

                        case 1:
                        {
                            // Right audio rows show only the send time; playback is reached
                            // through the ivPlay click listener below.
                            viewHolder.llAudioRight.setVisibility(View.VISIBLE);

                            if (message.getSentAt() != null)
                            {
                                try
                                {
                                    Date dateMessageAt = dateFormat.parse(message.getSentAt());

                                    if (dateMessageAt != null)
                                    {
                                        viewHolder.tvDateRightAudio.setText(HelperMethods.getTimeAgo(dateMessageAt, mContext));
                                    }
                                }
                                catch (Exception pe)
                                {
                                    pe.printStackTrace();
                                }
                            }

                            break;
                        }

                        case 2:
                        {
                            viewHolder.rlImageRight.setVisibility(View.VISIBLE);

                            // Loaded with Universal Image Loader using mDisplayOptionsMedia. The
                            // first part must have non-null content here, or getDownloadUrl
                            // throws.
                            mImageLoader.displayImage(messagePartMessage.get_content().getDownloadUrl(), viewHolder.ivImageRight,
                                    mDisplayOptionsMedia);

                            if (message.getSentAt() != null)
                            {
                                try
                                {
                                    Date dateMessageAt = dateFormat.parse(message.getSentAt());

                                    if (dateMessageAt != null)
                                    {
                                        viewHolder.tvDateRightImage.setText(HelperMethods.getTimeAgo(dateMessageAt, mContext));
                                    }
                                }
                                catch (Exception pe)
                                {
                                    pe.printStackTrace();
                                }
                            }

                            break;
                        }

                        case 3:
                        {
                            // Right video rows use llVideoRight rather than the image section;
                            // opening the video goes through the ivVideo listener below.
                            viewHolder.llVideoRight.setVisibility(View.VISIBLE);

                            if (message.getSentAt() != null)
                            {
                                try
                                {
                                    Date dateMessageAt = dateFormat.parse(message.getSentAt());

                                    if (dateMessageAt != null)
                                    {
                                        viewHolder.tvDateRightVideo.setText(HelperMethods.getTimeAgo(dateMessageAt, mContext));
                                    }
                                }
                                catch (Exception pe)
                                {
                                    pe.printStackTrace();
                                }
                            }

                            break;
                        }
                    }
                }
            }

            // A new listener is set on every bind, replacing the one from the row's previous
            // message, so the click always uses this row's message.
            viewHolder.ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                  if (message.get__parts() != null && message.get__parts().size() > 0 &&
                        HelperMethods.checkForValidString(message.get__parts().get(0).get_content().getDownloadUrl()))
                  {
                      // ACTION_VIEW with the download URL lets the system choose an app to open
                      // the media. The check above skips the tap when there are no parts or the
                      // URL fails checkForValidString.
                      Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                      browserIntent.setData(Uri.parse(message.get__parts().get(0).get_content().getDownloadUrl()));
                      mContext.startActivity(browserIntent);
                  }
                }
            });

            // Same guard and intent as the play button, reached from the right-side video section.
            viewHolder.ivVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (message.get__parts() != null && message.get__parts().size() > 0 &&
                            HelperMethods.checkForValidString(message.get__parts().get(0).get_content().getDownloadUrl()))
                    {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(message.get__parts().get(0).get_content().getDownloadUrl()));
                        mContext.startActivity(browserIntent);
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // Drop-down rows are left to BaseAdapter's default handling.
        return super.getDropDownView(position, convertView, parent);
    }

    /**
     * Caches the row's views once per inflated row; the left and right sets are each shown or
     * hidden together as the message's side requires.
     */
    private class MyHolder
    {
        ImageView ivPlayLeft, ivSpeakerLeft, ivProfileLeft, ivImageLeft, ivVideoPlayLeft,
        ivPlay, ivSpeaker, ivImageRight, ivProfileRight, ivVideo;
        TextView tvMsgLeft, tvDateLeft, tvDateRightAudioLeft, tvDateLeftImage,
                tvMsgRight, tvDateRight, tvDateRightAudio, tvDateRightImage, tvDateRightVideo;
        LinearLayout llLeft, llTextMsgLeft,
                llAudioLeft,llRight, llTextMsgRight, llAudioRight, llVideoRight;
        RelativeLayout rlImageLeft, rlImageRight;
    }
}
