/*
 * Fills a fixed list of 25 vehicle specification rows from one UserVehicle. Each position in
 * getView pairs a label string resource with one UserVehicle getter, and the same position in the
 * click listener pairs it with that getter's help text. Rows alternate grey and white. Most rows
 * show their label in tvKey. Positions 7, 8, 15, 20, 22, 23 and 24 move the label into the
 * tappable tvKeyHelp, which opens an alert with the explanation. Positions 18 and 21 also show a
 * section title above their row.
 */
package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.customclasses.CustomTextView;
import com.draleto.jameshelpt.parsermodel.UserVehicle;
import com.draleto.jameshelpt.utils.HelperMethods;

public class AdapterVehicleSpec extends BaseAdapter{

    /**
     * Used to inflate rows, read colours and strings, and as the owner of the help alert dialogs.
     */
    private Context context;
    /**
     * Source of every value and help text; it is read on each getView and on each click rather
     * than copied, so its current state is what gets shown.
     */
    private UserVehicle userVehicle;

    public AdapterVehicleSpec(Context context, UserVehicle userVehicle) {
        this.context = context;
        this.userVehicle = userVehicle;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in the switches below (0 to 24); adding a row means
        // raising this count and adding a matching case in both switches.
        return 25;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, giving ids 0 to 24.
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {

        // A new row is inflated on every call, so each row starts from the layout's defaults and
        // no text or visibility from another position carries over.
        View rowView = View.inflate(context, R.layout.row_vehicle_spec, null);
        MyHolder holder = new MyHolder(rowView);
        // The holder is stored as the tag, but it is read back only through the local variable in
        // this call.
        rowView.setTag(holder);


        if (holder != null)
        {
            // Even positions get the grey message background and odd ones white, so position 0 is
            // grey, 1 is white and 2 is grey again.
            if(position%2 == 0)
                holder.llRow.setBackgroundColor(context.getResources().getColor(R.color.greyMsgBackground));
            else
                holder.llRow.setBackgroundColor(context.getResources().getColor(R.color.white));

            // These defaults suit a plain row (key shown, help key and title hidden); the
            // help-text and section-title cases below override them.
            holder.tvKeyHelp.setVisibility(View.GONE);
            holder.tvKey.setVisibility(View.VISIBLE);
            holder.tvTitle.setVisibility(View.GONE);

            // Sets the label for the position, then sets tvValue only if checkForValidString
            // accepts the getter's value, otherwise the layout's text for tvValue stays.
            switch (position)
            {
                case 0:
                    holder.tvKey.setText(context.getString(R.string.fueltype));
                    if(HelperMethods.checkForValidString(userVehicle.getBrandstof1()))
                        holder.tvValue.setText(userVehicle.getBrandstof1());
                    break;
                case 1:
                    holder.tvKey.setText(context.getString(R.string.fueltype2));
                    if(HelperMethods.checkForValidString(userVehicle.getBrandstof2()))
                        holder.tvValue.setText(userVehicle.getBrandstof2());
                    break;
                case 2:
                    holder.tvKey.setText(context.getString(R.string.vehicle_color));
                    if(HelperMethods.checkForValidString(userVehicle.getKleur1()))
                        holder.tvValue.setText(userVehicle.getKleur1());
                    break;
                case 3:
                    holder.tvKey.setText(context.getString(R.string.engine_displacement));
                    if(HelperMethods.checkForValidString(userVehicle.getCilinderinhoud()))
                        holder.tvValue.setText(userVehicle.getCilinderinhoud());
                    break;
                case 4:
                    holder.tvKey.setText(context.getString(R.string.no_cylinders));
                    if(HelperMethods.checkForValidString(userVehicle.getAantalCilinders()))
                        holder.tvValue.setText(userVehicle.getAantalCilinders());
                    break;
                case 5:
                    holder.tvKey.setText(context.getString(R.string.power));
                    if(HelperMethods.checkForValidString(userVehicle.getVermogenKw()))
                        holder.tvValue.setText(userVehicle.getVermogenKw());
                    break;
                case 6:
                    holder.tvKey.setText(context.getString(R.string.kerb_weight));
                    if(HelperMethods.checkForValidString(userVehicle.getMassaLeegVoertuig()))
                        holder.tvValue.setText(userVehicle.getMassaLeegVoertuig());
                    break;
                case 7:
                    // From here on, a row with explanatory text swaps tvKey for tvKeyHelp so the
                    // label can be tapped; position 7 is paired with getMassaRijklaarText in the
                    // click switch.
                    holder.tvKeyHelp.setVisibility(View.VISIBLE);
                    holder.tvKey.setVisibility(View.GONE);
                    holder.tvKeyHelp.setText(context.getString(R.string.driving_weight));
                    if(HelperMethods.checkForValidString(userVehicle.getMassaRijklaar()))
                        holder.tvValue.setText(userVehicle.getMassaRijklaar());
                    break;
                case 8:
                    holder.tvKeyHelp.setVisibility(View.VISIBLE);
                    holder.tvKey.setVisibility(View.GONE);
                    holder.tvKeyHelp.setText(context.getString(R.string.max_weight));
                    if(HelperMethods.checkForValidString(userVehicle.getMaximumMassa()))
                        holder.tvValue.setText(userVehicle.getMaximumMassa());
                    break;
                case 9:
                    holder.tvKey.setText(context.getString(R.string.max_weight_trailer_no_brake));
                    if(HelperMethods.checkForValidString(userVehicle.getMaximumMassaOngeremd()))
                        holder.tvValue.setText(userVehicle.getMaximumMassaOngeremd());
                    break;
                case 10:
                    holder.tvKey.setText(context.getString(R.string.max_weight_trailer_with_brake));
                    if(HelperMethods.checkForValidString(userVehicle.getMaximumMassaGeremd()))
                        holder.tvValue.setText(userVehicle.getMaximumMassaGeremd());
                    break;
                case 11:
                    holder.tvKey.setText(context.getString(R.string.doors));
                    if(HelperMethods.checkForValidString(userVehicle.getAantalDeuren()))
                        holder.tvValue.setText(userVehicle.getAantalDeuren());
                    break;
                case 12:
                    holder.tvKey.setText(context.getString(R.string.seats));
                    if(HelperMethods.checkForValidString(userVehicle.getAantalZitplaatsen()))
                        holder.tvValue.setText(userVehicle.getAantalZitplaatsen());
                    break;
                case 13:
                    holder.tvKey.setText(context.getString(R.string.wheels));
                    if(HelperMethods.checkForValidString(userVehicle.getAantalWielen()))
                        holder.tvValue.setText(userVehicle.getAantalWielen());
                    break;
                case 14:
                    holder.tvKey.setText(context.getString(R.string.kind_of_vehicle));
                    if(HelperMethods.checkForValidString(userVehicle.getVoertuigClassificatie()))
                        holder.tvValue.setText(userVehicle.getVoertuigClassificatie());
                    break;
                case 15:
                    holder.tvKeyHelp.setVisibility(View.VISIBLE);
                    holder.tvKey.setVisibility(View.GONE);
                    holder.tvKeyHelp.setText(context.getString(R.string.emmisioncode));
                    if(HelperMethods.checkForValidString(userVehicle.getEmissieCode()))
                        holder.tvValue.setText(userVehicle.getEmissieCode());
                    break;
                case 16:
                    holder.tvKey.setText(context.getString(R.string.wheelbase));
                    if(HelperMethods.checkForValidString(userVehicle.getWielbasis()))
                        holder.tvValue.setText(userVehicle.getWielbasis());
                    break;
                case 17:
                    holder.tvKey.setText(context.getString(R.string.cat_price));
                    if(HelperMethods.checkForValidString(userVehicle.getCatalogusPrijs()))
                        holder.tvValue.setText(userVehicle.getCatalogusPrijs());
                    break;
                case 18:
                    // Position 18 opens the maintenance section, so the title is shown above its
                    // key; position 19 hides it again through the defaults.
                    holder.tvTitle.setVisibility(View.VISIBLE);
                    holder.tvTitle.setText(context.getString(R.string.maintenance_title));
                    holder.tvKey.setText(context.getString(R.string.small_turn));
                    if(HelperMethods.checkForValidString(userVehicle.getKleineBeurt()))
                        holder.tvValue.setText(userVehicle.getKleineBeurt());
                    break;
                case 19:
                    holder.tvKey.setText(context.getString(R.string.big_turn));
                    if(HelperMethods.checkForValidString(userVehicle.getGroteBeurt()))
                        holder.tvValue.setText(userVehicle.getGroteBeurt());
                    break;
                case 20:
                    holder.tvKeyHelp.setVisibility(View.VISIBLE);
                    holder.tvKey.setVisibility(View.GONE);
                    holder.tvKeyHelp.setText(context.getString(R.string.maintenance));
                    if(HelperMethods.checkForValidString(userVehicle.getVariabelOnderhoud()))
                        holder.tvValue.setText(userVehicle.getVariabelOnderhoud());
                    break;
                case 21:
                    // Position 21 opens the tyre section in the same way as position 18 does for
                    // maintenance.
                    holder.tvTitle.setVisibility(View.VISIBLE);
                    holder.tvTitle.setText(context.getString(R.string.tyre_title));
                    holder.tvKey.setText(context.getString(R.string.turn_tyre));
                    if(HelperMethods.checkForValidString(userVehicle.getBandenmaat()))
                        holder.tvValue.setText(userVehicle.getBandenmaat());
                    break;
                case 22:
                    // Same swap as position 7 with the calls reversed; the order does not matter
                    // because both views are set before the row is returned.
                    holder.tvKey.setVisibility(View.GONE);
                    holder.tvKeyHelp.setVisibility(View.VISIBLE);
                    holder.tvKeyHelp.setText(context.getString(R.string.speed_index));
                    if(HelperMethods.checkForValidString(userVehicle.getSnelheidsindex()))
                        holder.tvValue.setText(userVehicle.getSnelheidsindex());
                    break;
                case 23:
                    holder.tvKey.setVisibility(View.GONE);
                    holder.tvKeyHelp.setVisibility(View.VISIBLE);
                    holder.tvKeyHelp.setText(context.getString(R.string.load_index));
                    if(HelperMethods.checkForValidString(userVehicle.getLoadindex()))
                        holder.tvValue.setText(userVehicle.getLoadindex());
                    break;
                case 24:
                    holder.tvKey.setVisibility(View.GONE);
                    holder.tvKeyHelp.setVisibility(View.VISIBLE);
                    holder.tvKeyHelp.setText(context.getString(R.string.run_flat));
                    if(HelperMethods.checkForValidString(userVehicle.getRunFlat()))
                        holder.tvValue.setText(userVehicle.getRunFlat());
                    break;
            }

            // Every row gets this listener, but tvKeyHelp is visible only on positions 7, 8, 15,
            // 20, 22, 23 and 24, and those are exactly the cases handled below; position is final
            // so each row's listener keeps its own index.
            holder.tvKeyHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each case shows the help text that belongs with the value in that row, for
                    // example position 8 shows getMaximumMassaText. An invalid text, or any
                    // position not listed, makes the tap do nothing.
                    switch (position)
                    {
                        case 7:
                            if(HelperMethods.checkForValidString(userVehicle.getMassaRijklaarText()))
                                HelperMethods.showAlertDialog(context, userVehicle.getMassaRijklaarText());
                            break;
                        case 8:
                            if(HelperMethods.checkForValidString(userVehicle.getMaximumMassaText()))
                                HelperMethods.showAlertDialog(context, userVehicle.getMaximumMassaText());
                            break;
                        case 15:
                            if(HelperMethods.checkForValidString(userVehicle.getEmissieCodeText()))
                                HelperMethods.showAlertDialog(context, userVehicle.getEmissieCodeText());
                            break;
                        case 20:
                            if(HelperMethods.checkForValidString(userVehicle.getVariabelOnderhoudText()))
                                HelperMethods.showAlertDialog(context, userVehicle.getVariabelOnderhoudText());
                            break;
                        case 22:
                            if(HelperMethods.checkForValidString(userVehicle.getSnelheidsindexText()))
                                HelperMethods.showAlertDialog(context, userVehicle.getSnelheidsindexText());
                            break;
                        case 23:
                            if(HelperMethods.checkForValidString(userVehicle.getLoadindexText()))
                                HelperMethods.showAlertDialog(context, userVehicle.getLoadindexText());
                            break;
                        case 24:
                            if(HelperMethods.checkForValidString(userVehicle.getRunFlatText()))
                                HelperMethods.showAlertDialog(context, userVehicle.getRunFlatText());
                            break;
                    }
                }
            });
        }

        return rowView;
    }

    /**
     * Holds the four text views and the row container found in row_vehicle_spec, so getView can
     * set them without repeated lookups.
     */
    class MyHolder {

        private CustomTextView tvKey,
                tvValue,
                tvKeyHelp,
                tvTitle;

        private LinearLayout llRow;


        /**
         * The casts require the layout to define these ids with CustomTextView and LinearLayout
         * types, or a ClassCastException is thrown when the row is built.
         */
        MyHolder(View view)
        {
            tvKey =  (CustomTextView) view.findViewById(R.id.tvKey);
            tvValue =  (CustomTextView) view.findViewById(R.id.tvValue);
            tvKeyHelp =  (CustomTextView) view.findViewById(R.id.tvKeyHelp);
            tvTitle =  (CustomTextView) view.findViewById(R.id.tvTitle);

            llRow = (LinearLayout) view.findViewById(R.id.llRow);


        }
    }
}
