package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The genders of the profile's spinner; a gender's position is the value the server keeps.
 */
public class SpinnerAdapterGender extends ArrayAdapter<String> {

    public SpinnerAdapterGender(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }
}
