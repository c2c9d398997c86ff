/*
 * Fills a list with one row per roadside entry, showing its roadside text and its contact details.
 * The row's two text views are looked up once when the row is inflated and kept in a holder in the
 * row's tag. A recycled row therefore only receives new text.
 */
package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.models.RoadSide;

import java.util.ArrayList;

public class AdapterRoadSide extends BaseAdapter
{
	private Context mContext;
	ArrayList<RoadSide> listRoadSide;
	
	public AdapterRoadSide(ArrayList<RoadSide> listRoadSide, Context context) 
	{
		this.listRoadSide = listRoadSide;
		this.mContext = context;		
	}

	@Override
	public int getCount() 
	{
		return listRoadSide.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		RoadSide modelRoadSide = listRoadSide.get(position);
		LayoutInflater inflater=LayoutInflater.from(mContext);
		MyHolder holder = null;
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.row_road_side, null);
			holder = new MyHolder();
			holder.tvDesciption = (TextView)convertView.findViewById(R.id.tvDesciption);
			holder.tvRoadSide = (TextView)convertView.findViewById(R.id.tvRoadSide);

			convertView.setTag(holder);
		}
		else
		{
			holder = (MyHolder)convertView.getTag();
		}
			
		if(holder != null)
		{
			// Both fields are set on every bind, so a recycled row shows none of the text of the
			// entry it held before.
			holder.tvRoadSide.setText(modelRoadSide.getRoadSide());
			holder.tvDesciption.setText(modelRoadSide.getContactDetails());
		}
		return convertView;
	}

	private class MyHolder
	{
		TextView tvRoadSide;
		TextView tvDesciption;
	}
}
