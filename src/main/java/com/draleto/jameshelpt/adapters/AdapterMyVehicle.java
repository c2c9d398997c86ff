/*
 * Lists the user's vehicles. Each row shows a profile photo, the plate text, name, version, an APK
 * date line and a nested photo grid built by AdapterGridViewVehicle. The context must be a
 * MyVehicleActivity that also implements CallBackVehicle, because the constructor and the click
 * handlers cast it to both types. Clicks write positionClicked and isForProfile into that activity
 * before opening the image picker, the album detail screen or the delete confirmation, whose
 * shared listener then asks the activity to delete. Read-more taps are passed on through
 * CallBackVehicle with the row position.
 */
package com.draleto.jameshelpt.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.activities.AlbumDetailActivity;
import com.draleto.jameshelpt.activities.MyVehicleActivity;
import com.draleto.jameshelpt.customclasses.LPNumberValidator;
import com.draleto.jameshelpt.customclasses.PermissionValidator;
import com.draleto.jameshelpt.parsermodel.UserVehicle;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AdapterMyVehicle extends BaseAdapter {

    /**
     * Request code for startActivityForResult when album details open; the activity's result
     * callback receives this code with the result.
     */
    final int REQUEST_CODE_ALBUM_DETAILS = 2000;
    private ArrayList<UserVehicle> listVehicles;
    private Context mContext;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayOptionsProfile;
    /**
     * Holds the latest delete confirmation so myOnclickListener can dismiss it; each delete tap
     * replaces the earlier reference.
     */
    private Dialog dialog = null;

    private CallBackVehicle callBackVehicle = null;

    // create an interface
    public interface CallBackVehicle {
        // create method for read more click
        void onReadMoreClicked(int pos);
    }

    /**
     * The cast to CallBackVehicle happens here, so construction throws ClassCastException if the
     * context does not implement the interface.
     */
    public AdapterMyVehicle(Context contextOther, ArrayList<UserVehicle> data) {

        mContext = contextOther;
        listVehicles = data;

        //register the interface in the constructor, if this adapter is used in an activity
        callBackVehicle = (CallBackVehicle) mContext;

        mImageLoader = ImageLoader.getInstance();
        mDisplayOptionsProfile = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .showImageOnLoading(R.drawable.placeholder)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();
    }


    @Override
    public int getCount() {
        return listVehicles.size();
    }

    @Override
    public Object getItem(int i) {
        return listVehicles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new validator is created on each bind and used only to produce the plate text shown in
        // tvModelNo.
        LPNumberValidator lpNumberValidator = new LPNumberValidator();
        View row = view;
        final UserVehicle modelVehicle = listVehicles.get(position);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        MyHolder holder;
        if (row == null) {
            row = inflater.inflate(R.layout.row_my_vehicles, null);
            holder = new MyHolder();

            holder.gvCars = (GridView) row.findViewById(R.id.gvCars);
            holder.tvModelNo = (TextView) row.findViewById(R.id.tvModelNo);
            holder.tvDate = (TextView) row.findViewById(R.id.tvDate);
            holder.tvCarName = (TextView) row.findViewById(R.id.tvCarName);
            holder.tvVersion = (TextView) row.findViewById(R.id.tvVersion);
            holder.ivVehicleProfile = (ImageView) row.findViewById(R.id.ivVehicleProfile);
            holder.ivCaptureVehicle = (ImageView) row.findViewById(R.id.ivCaptureVehicle);
            holder.ivDelete = (ImageView) row.findViewById(R.id.ivDelete);
            holder.tvReadMore = (TextView) row.findViewById(R.id.tvReadMore);
            row.setTag(holder);
        } else {
            holder = (MyHolder) row.getTag();
        }

        if (holder != null) {

            // A new grid adapter is built on each bind from the vehicle's album list. Its
            // constructor may append the blank add-photo entry to that same list, so the size
            // checks below and in the grid click listener count that entry.
            AdapterGridViewVehicle adapter = new AdapterGridViewVehicle(mContext, modelVehicle.getListAlbum());
            holder.gvCars.setAdapter(adapter);

            // The count includes any appended blank. Nine photos plus the blank make ten, which
            // still shows the capture button; eleven entries or more hide it.
            if (modelVehicle.getListAlbum().size() > 10) {
                holder.ivCaptureVehicle.setVisibility(View.GONE);
            } else
                holder.ivCaptureVehicle.setVisibility(View.VISIBLE);

            // The APK date is read as yyyy-MM-dd and shown as dd-MM-yyyy after the label text. If
            // there is none or parsing fails, tvDate stays cleared.
            holder.tvDate.setText("");
            // The APK value must match year-month-day with dashes to parse, and it is shown as
            // day-month-year after the label string and a space.
            if (HelperMethods.checkForValidString(modelVehicle.getApk())) {
                Date date;
                try {
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    date = inputFormat.parse(modelVehicle.getApk());

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    String formattedDate = dateFormat.format(date);

                    holder.tvDate.setText(mContext.getString(R.string.vehicleBelowtxt2) + " " + formattedDate);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Name and version are cleared first because rows are recycled. Brand abc and model
            // xyz give ABC XYZ; with no brand, only the model shows, with no leading space.
            holder.tvCarName.setText("");

            if (HelperMethods.checkForValidString(modelVehicle.getBrand()))
                holder.tvCarName.setText(modelVehicle.getBrand().toUpperCase() + " ");

            if (HelperMethods.checkForValidString(modelVehicle.getModel()))
                holder.tvCarName.append(modelVehicle.getModel().toUpperCase());

            // Version text is the upper-cased getUitvoeringen value followed by the launch year in
            // brackets, so x with year y reads X (y); a year alone gives just the bracketed part.
            holder.tvVersion.setText("");
            if (HelperMethods.checkForValidString(modelVehicle.getUitvoeringen()))
                holder.tvVersion.setText(modelVehicle.getUitvoeringen().toUpperCase());

            if (HelperMethods.checkForValidString(modelVehicle.getLaunchYear()))
                holder.tvVersion.append(" (" + modelVehicle.getLaunchYear() + ")");

            // The handler is replaced on every bind, so a recycled view reports the row it
            // currently shows.
            holder.tvReadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //callback to activity, we need to implement interface in activity
                    callBackVehicle.onReadMoreClicked(position);
                }
            });


            mImageLoader.displayImage(modelVehicle.getPhotoUrl(), holder.ivVehicleProfile, mDisplayOptionsProfile);


            holder.tvModelNo.setText(lpNumberValidator.validateString(modelVehicle.getLpNumber()));


            holder.gvCars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> gridAdapter, View view, int pos, long id) {

                    // pos is the grid cell index and position is the vehicle row; the bound check
                    // ignores cells beyond the album list.
                    if (pos < modelVehicle.getListAlbum().size()) {


                        // The last cell is the add-photo cell. It records the vehicle row and sets
                        // isForProfile to false before opening the picker. On Android M and later
                        // it first runs the permission check and shows the permissionAlertCamera
                        // alert instead if storage isn't enabled.
                        if (pos == modelVehicle.getListAlbum().size() - 1) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                PermissionValidator validator = new PermissionValidator();
                                validator.checkPermission((Activity) mContext);

                                if (validator.isStorageEnable) {
                                    ((MyVehicleActivity) mContext).positionClicked = position;
                                    ((MyVehicleActivity) mContext).isForProfile = false;
                                    HelperMethods.selectImageForVehicle((Activity) mContext, "");

                                } else
                                    HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.permissionAlertCamera));
                            } else {
                                ((MyVehicleActivity) mContext).positionClicked = position;
                                ((MyVehicleActivity) mContext).isForProfile = false;
                                HelperMethods.selectImageForVehicle((Activity) mContext, "");
                            }
                        } else {
                            ((MyVehicleActivity) mContext).positionClicked = position;

                            // Any other cell opens album details with the cell index, the album
                            // entry itself and the vehicle's plate number as extras.
                            Intent i1 = new Intent(mContext, AlbumDetailActivity.class);
                            i1.putExtra(mContext.getString(R.string.PARAM_POSITION), pos);
                            i1.putExtra(mContext.getString(R.string.PARAM_ALBUM_DETAIL), modelVehicle.getListAlbum().get(pos));

                            i1.putExtra(mContext.getString(R.string.PARAM_LP_NUMBER), modelVehicle.getLpNumber());
                            ((MyVehicleActivity) mContext).startActivityForResult(i1, REQUEST_CODE_ALBUM_DETAILS);
                        }
                    }
                }
            });

            // Tapping the profile photo only logs its URL.
            holder.ivVehicleProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    HelperLog.d("modelVehicle.getPhotoUrl()", "" + modelVehicle.getPhotoUrl());
                }
            });

            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Deleting is allowed only while more than one vehicle is listed; a single
                    // vehicle gets the noDeleteVehicle alert instead and no position is recorded.
                    if (listVehicles.size() > 1) {
                        ((MyVehicleActivity) mContext).positionClicked = position;
                        dialog = HelperMethods.showAlertTwoButton(mContext, mContext.getString(R.string.app_name),
                                mContext.getString(R.string.sureDel),
                                mContext.getString(R.string.yes),
                                mContext.getString(R.string.no), myOnclickListener);
                    } else
                        HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.noDeleteVehicle));
                }
            });

            // The capture button follows the same permission path as the add-photo cell but sets
            // isForProfile to true before opening the picker.
            holder.ivCaptureVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PermissionValidator validator = new PermissionValidator();
                        validator.checkPermission((Activity) mContext);

                        if (validator.isStorageEnable) {
                            ((MyVehicleActivity) mContext).positionClicked = position;
                            ((MyVehicleActivity) mContext).isForProfile = true;
                            HelperMethods.selectImageForVehicle((Activity) mContext, "");

                        } else
                            HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.permissionAlertCamera));
                    } else {
                        ((MyVehicleActivity) mContext).positionClicked = position;
                        ((MyVehicleActivity) mContext).isForProfile = true;
                        HelperMethods.selectImageForVehicle((Activity) mContext, "");
                    }
                }
            });
        }
        return row;
    }

    /**
     * One listener serves every row's delete confirmation. It dismisses the stored dialog if it is
     * still showing, then calls the activity's delete, whose positionClicked was set to the tapped
     * row when the delete icon was pressed.
     */
    View.OnClickListener myOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            ((MyVehicleActivity) mContext).callDeleteLPNumber();
        }
    };


    /**
     * Caches one row's views. It is stored in the row tag when the row is inflated and read back
     * when the row is recycled.
     */
    private class MyHolder {
        GridView gvCars;
        TextView tvModelNo, tvDate, tvCarName, tvVersion, tvReadMore;
        ImageView ivVehicleProfile;
        ImageView ivCaptureVehicle, ivDelete;
    }
}
