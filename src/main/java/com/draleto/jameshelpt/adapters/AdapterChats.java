/*
 * Binds a chat overview list, one row per group profile, showing the group name, an open or closed
 * label, a rounded profile image and a preview of the last message in the group's first
 * conversation. getView inflates the row layout only when no recycled view is given, and caches
 * its child views in a holder stored as the view's tag. Rows read straight from the list passed to
 * the constructor, so the adapter shows that list's current contents whenever it is redrawn. Each
 * bound row also writes its group's profile link to preferences, so the stored value ends up as
 * the one from the row bound most recently.
 */
package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.models.GroupProfile;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;
import com.layer.sdk.messaging.MessagePart;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class AdapterChats extends BaseAdapter {
    private ArrayList<GroupProfile> listGroupProfiles;
    private Context mContext;
    public Conversation mConversationLocal;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayOptionsProfile;
    private String mLoggedInUserEmail = "";

    public AdapterChats(Context mContext, ArrayList<GroupProfile> listGroupProfiles) {
        this.listGroupProfiles = listGroupProfiles;
        this.mContext = mContext;
        mImageLoader = ImageLoader.getInstance();
        // Read once at construction, with an empty string as the default when the preference is
        // absent.
        mLoggedInUserEmail = AppPreference.getString(mContext.getString(R.string.PREFS_USER_EMAIL), "", mContext);
        // Initializing image options before displaying image

        mDisplayOptionsProfile = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile_image_holder)
                .showImageForEmptyUri(R.drawable.profile_image_holder)
                .displayer(new RoundedBitmapDisplayer(750))
                .showImageOnFail(R.drawable.profile_image_holder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        // The row count follows the shared list's size, so items added to that list elsewhere
        // appear once the view is redrawn.
        return listGroupProfiles.size();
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
        MyHolder myHolder = null;
        GroupProfile modelGroup = null;
        // Positions past the end of the list leave modelGroup null.
        if (listGroupProfiles.size() > position)
            modelGroup = listGroupProfiles.get(position);

        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            // Inflating with a null parent means the layout_ attributes on the row layout's root
            // are not applied.
            convertView = layoutInflater.inflate(R.layout.row_chats_overview, null);
            myHolder = new MyHolder();
            myHolder.tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
            myHolder.tvClosed = (TextView) convertView.findViewById(R.id.tvClosed);
            myHolder.tvDay = (TextView) convertView.findViewById(R.id.tvDay);
            myHolder.tvOpen = (TextView) convertView.findViewById(R.id.tvOpen);
            myHolder.tvMsg = (TextView) convertView.findViewById(R.id.tvMsg);
            myHolder.ivProfile = (ImageView) convertView.findViewById(R.id.ivProfile);
            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }

        if (myHolder != null) {
            // Both branches set both labels, so a recycled row never keeps a stale open or closed
            // state.
            if (modelGroup.isOpen()) {
                myHolder.tvOpen.setVisibility(View.VISIBLE);
                myHolder.tvClosed.setVisibility(View.GONE);
            } else {
                myHolder.tvOpen.setVisibility(View.GONE);
                myHolder.tvClosed.setVisibility(View.VISIBLE);
            }
            myHolder.tvGroupName.setText(modelGroup.getName());

            /**
             * Storing the group Profile link.
             *
             * */

            AppPreference.set(mContext.getString(R.string.PREFS_GROUP_PROFILE), modelGroup.getProfile(), mContext);

            // The image loads asynchronously, with the placeholder shown while loading, for an
            // empty link and on failure. It is cached in memory and on disk, and drawn with a
            // rounded displayer of radius 750.
            mImageLoader.displayImage(modelGroup.getProfile(), myHolder.ivProfile, mDisplayOptionsProfile);

            // Cleared first, as a group without a previewable last message sets neither.
            myHolder.tvDay.setText("");
            myHolder.tvMsg.setText("");

            // Only the group's first conversation feeds the preview.
            if (modelGroup != null && modelGroup.getListConversation() != null && modelGroup.getListConversation().size() > 0) {
                Conversation mConversationLocal = modelGroup.getListConversation().get(0);
                HelperLog.d(" mConversationLocal.getParticipants()", "" + mConversationLocal.getParticipants().toString());
                Message message = mConversationLocal.getLastMessage();
                if (mConversationLocal != null && message != null && message.getMessageParts() != null) {
                    // Only the first message part is previewed, whatever the number of parts.
                    byte[] arrByteMessage = message.getMessageParts().get(0).getData();
                    String mimeType = message.getMessageParts().get(0).getMimeType();
                    // The day is set before the body, so it stays even if building the body
                    // preview throws.
                    myHolder.tvDay.setText(HelperMethods.getDay(message.getSentAt(), mContext));
                    try {
                        // A text or text/plain part, matched case-insensitively, shows its bytes
                        // decoded with the platform default charset. The image, audio and video
                        // branches show only a fixed label.
                        if (arrByteMessage != null && HelperMethods.checkForValidString(mimeType) && (mimeType.equalsIgnoreCase("text") || mimeType.equalsIgnoreCase("text/plain"))) {
                            myHolder.tvMsg.setText(new String(arrByteMessage));
                        } else if ((HelperMethods.checkForValidString(mimeType) && mimeType.equalsIgnoreCase("image") || mimeType.equalsIgnoreCase("image/jpeg"))) {
                            myHolder.tvMsg.setText("Image : ");
                        } else if ((HelperMethods.checkForValidString(mimeType) && mimeType.equalsIgnoreCase("audio") || mimeType.equalsIgnoreCase("audio/mpeg"))) {
                            myHolder.tvMsg.setText("Audio : ");
                        } else if ((HelperMethods.checkForValidString(mimeType) && mimeType.equalsIgnoreCase("video") || mimeType.equalsIgnoreCase("video/mp4"))) {
                            myHolder.tvMsg.setText("Video : ");
                        }

                    } catch (Exception e) {
                        // Any error is printed and ignored, leaving the message text empty or as
                        // already set for this row.
                        e.printStackTrace();
                    }

                }
            }

        }
        return convertView;
    }


    /**
     * Holds the row's views so each recycled row reuses one set of lookups.
     */
    private class MyHolder {
        TextView tvGroupName, tvDay, tvMsg, tvOpen, tvClosed;
        ImageView ivProfile;
    }
}
