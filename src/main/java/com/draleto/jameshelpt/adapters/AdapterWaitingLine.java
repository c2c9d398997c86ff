/*
 * Draws a list of ChatsDetails as chat bubbles. Each message is placed on the left when isSender
 * is true and on the right otherwise. Left rows always get the default profile drawable. Right
 * rows use the profile image URI saved in AppPreference, or the default when that is not a valid
 * string. Only text messages fill a bubble, and their body is set only after
 * calledFromStaticChat(true). Rows are recycled through convertView with a MyHolder tag, and the
 * two play buttons toggle between play and pause icons using a "0"/"1" tag.
 */
package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.models.ChatsDetails;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.Constants;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class AdapterWaitingLine extends BaseAdapter {

    /**
     * The adapter holds the caller's list itself, and getCount and getView read it on every call,
     * so changes to it show up when the list is redrawn.
     */
    ArrayList<ChatsDetails> listChatDetails;
    private Context mContext;
    /**
     * Stays false until calledFromStaticChat(true), and while false, text rows get a date but no
     * message body.
     */
    private boolean flagFromStaticChat = false;
    /**
     * Both options show a placeholder on loading, empty URI and failure, and cache in memory and
     * on disk. The profile options round corners with radius 750 and the media options use
     * Constants.RADIUS_CORNER_IMAGE.
     */
    private DisplayImageOptions mDisplayOptionsProfile, mDisplayOptionsMedia;
    private ImageLoader mImageLoader;
    /**
     * Read once in the constructor, so a later change to the saved profile image is seen only by a
     * new adapter.
     */
    private String fileProfileImage = "";

    public AdapterWaitingLine(ArrayList<ChatsDetails> listDetails, Context context)
    {
        this.listChatDetails = listDetails;
        this.mContext = context;

        mImageLoader = ImageLoader.getInstance();
        // DisplayImageOptions for profile pic
        mDisplayOptionsProfile = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile_image_holder)
                .showImageForEmptyUri(R.drawable.profile_image_holder)
                .displayer(new RoundedBitmapDisplayer(750))
                .showImageOnFail(R.drawable.profile_image_holder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // DisplayImageOptions for media
        mDisplayOptionsMedia = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_profile_male)
                .showImageForEmptyUri(R.drawable.ic_profile_male)
                .displayer(new RoundedBitmapDisplayer(Constants.RADIUS_CORNER_IMAGE))
                .showImageOnFail(R.drawable.ic_profile_male)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // The empty default fails checkForValidString in getView, which then falls back to the
        // default profile drawable for right-hand rows.
        fileProfileImage = AppPreference.getString(mContext.getString(R.string.PREFS_USER_PROFILE), 
        		"", 
        		mContext);
    }

    /**
     * Affects only rows bound after the call, so it has to be set before the list is drawn or
     * followed by a redraw.
     */
    public void calledFromStaticChat(boolean flag)
    {
        this.flagFromStaticChat = flag;
    }

    @Override
    public int getCount() {
        return listChatDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ChatsDetails modelChats = listChatDetails.get(position);
        LayoutInflater inflater = LayoutInflater.from(mContext);

        MyHolder holder;

        // Views are looked up only when no recycled row is given; a reused row brings its holder
        // back through the tag.
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.row_chats_details, null);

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
            // "0" marks the play state; the tag is set only when the row is first inflated, so a
            // recycled row keeps whatever play/pause state it last had.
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
        }
        else
            holder = (MyHolder) convertView.getTag();

        if(holder != null)
        {
        	// All eight containers are hidden first because a recycled row may still show the
        	// layout of a different message; each branch below re-shows only what it needs.
        	holder.llAudioRight.setVisibility(View.GONE);
        	holder.llRight.setVisibility(View.GONE);
        	holder.rlImageRight.setVisibility(View.GONE);
        	holder.llTextMsgRight.setVisibility(View.GONE);
        	holder.llLeft.setVisibility(View.GONE);
        	holder.rlImageLeft.setVisibility(View.GONE);
        	holder.llTextMsgLeft.setVisibility(View.GONE);
        	holder.llAudioLeft.setVisibility(View.GONE);

            // Type codes are 0 text, 1 audio, 2 image and 3 video, tested in that order so the
            // first true flag wins. A message with no flag set keeps 0 and is drawn as text.
            int type = 0;
            if(modelChats.isText())
            {
                type = 0;
            }
            else if(modelChats.isAudio())
            {
                type = 1;
            }
            else if(modelChats.isImage())
            {
                type = 2;

            }
            else if(modelChats.isVideo())
            {
                type = 3;
            }

            // A sender's message goes in the left half with the default profile drawable, and the
            // rest go in the right half.
            if(modelChats.isSender())
            {
                holder.llLeft.setVisibility(View.VISIBLE);

                // default profile picture drawable, referenced by resource id
                String imageUri = "drawable://2130837662";

                mImageLoader.displayImage(imageUri, holder.ivProfileLeft, mDisplayOptionsProfile);

                switch (type)
                {
                    case 0:
                        holder.llTextMsgLeft.setVisibility(View.VISIBLE);
                        // Without the flag, setText is skipped and tvMsgLeft keeps the text the
                        // recycled row last had, or the layout's text on a new row.
                        if(flagFromStaticChat)
                            holder.tvMsgLeft.setText(modelChats.getMsg());

                        holder.tvDateLeft.setText(modelChats.getDate());
                        break;

                    // For types 1 to 3, only llLeft is made visible, and the audio and image
                    // containers stay hidden from the reset above.
                    default:
                        break;
                }
            }
            else
            {
                // The right-hand avatar uses the stored profile URI when checkForValidString
                // accepts it, otherwise the same default drawable as the left side.
                if(HelperMethods.checkForValidString(fileProfileImage))
                    mImageLoader.displayImage(fileProfileImage, holder.ivProfileRight, mDisplayOptionsProfile);
                else
                {
                    String imageUri = "drawable://2130837662";    
                    mImageLoader.displayImage(imageUri, holder.ivProfileRight, mDisplayOptionsProfile);
                }

                holder.llRight.setVisibility(View.VISIBLE);

                switch (type)
                {
                    case 0:
                        holder.llTextMsgRight.setVisibility(View.VISIBLE);
                        if(flagFromStaticChat)
                            holder.tvMsgRight.setText(modelChats.getMsg());
                        holder.tvDateRight.setText(modelChats.getDate());
                        break;

                    default:
                        break;
                }
            }
        }

        // The listener is set again on every bind and changes only the icon and tag: tag "0" shows
        // ic_pause and sets "1", any other tag shows ic_play and sets "0".
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(v.getTag().toString().equalsIgnoreCase("0"))
                {
                    ((ImageView)v).setImageResource(R.drawable.ic_pause);
                    ((ImageView)v).setTag("1");
                }
                else
                {
                    ((ImageView)v).setImageResource(R.drawable.ic_play);
                    ((ImageView)v).setTag("0");
                }
            }
        });

        // Same toggle for the left-hand play button, driven by its own tag.
        holder.ivPlayLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(v.getTag().toString().equalsIgnoreCase("0"))
                {
                    ((ImageView)v).setImageResource(R.drawable.ic_pause);
                    ((ImageView)v).setTag("1");
                }
                else
                {
                    ((ImageView)v).setImageResource(R.drawable.ic_play);
                    ((ImageView)v).setTag("0");
                }
            }
        });

        return convertView;
    }

    /**
     * Groups the left and right views of row_chats_details so a recycled row can be re-bound
     * without new findViewById calls.
     */
    private class MyHolder
    {
        LinearLayout llLeft,
                llRight,
                llTextMsgLeft,
                llAudioLeft,
                llTextMsgRight,
                llAudioRight;
        TextView tvMsgLeft, tvDateLeft, tvLengthLeft, tvDateRightAudio, tvDateRightAudioLeft, tvDateLeftImage,
                tvMsgRight, tvDateRight, tvLength, tvDateRightImage;
        
        RelativeLayout rlImageLeft, rlImageRight;
        
        ImageView ivProfileLeft, ivProfileRight, ivImageLeft, ivImageRight, ivSpeakerLeft, ivSpeaker, ivPlayLeft, 
        			ivPlay, ivVideoPlayRight, ivVideoPlayLeft;

        SeekBar sbAudioLeft,
                sbAudio;
    }

}
