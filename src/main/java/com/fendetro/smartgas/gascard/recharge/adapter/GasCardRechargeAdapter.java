/*
 * Shows an array of gas card meals as list rows, one row per meal, each displaying the meal's
 * price formatted through the yuan string resource. A row view is inflated only when the list has
 * none to recycle, and its text view is kept in a tag-held holder so later calls only rebind the
 * text.
 */
package com.fendetro.smartgas.gascard.recharge.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendetro.smartgas.R;
import com.fendetro.smartgas.gascard.meal.bean.GasCardMeal;

public class GasCardRechargeAdapter extends BaseAdapter {
	GasCardMeal[] mMeals;
	Context mCtx;
	
	public GasCardRechargeAdapter(Context context, GasCardMeal[] meals){
		mCtx=context;
		mMeals=meals;
	}
	@Override
	public int getCount() {
		// A null array gives an empty list, so the list never asks getItem or getView for a row.
		return mMeals==null?0:mMeals.length;
	}

	@Override
	public GasCardMeal getItem(int position) {
		return mMeals[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its holder as its tag, which avoids another lookup of
		// the text view.
		if(convertView==null){
			convertView=View.inflate(mCtx, R.layout.list_choose_money_item, null);
			holder=new ViewHolder();
			holder.moneyTV=(TextView)convertView.findViewById(R.id.moneyTV);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.moneyTV.setText(mCtx.getResources().getString(R.string.yuan, mMeals[position].getPrice()));
		return convertView;
	}

	class ViewHolder{
		TextView moneyTV;
	}
}
