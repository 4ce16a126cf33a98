/*
 * Binds a list of coupons to rows showing the amount, the name and the validity. It reads the
 * caller's list directly, so changes to that list appear after notifyDataSetChanged. Each row's
 * validity text is computed from the deadline string each time the row is bound.
 */
package com.fendetro.smartgas.coupon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendetro.smartgas.R;
import com.fendetro.smartgas.coupon.bean.Coupon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
 
	//全局变量
	Context mCtx;
	List<Coupon> mCoupos = null;
    
    public CouponAdapter(Context context, List<Coupon> coupos) {
    	mCtx = context;
    	mCoupos = coupos;
    }  
    
	@Override
	public int getCount() {
		// A null list shows zero rows. getItem and getItemId assume the list is non-null and the
		// position is valid.
		return mCoupos != null ? mCoupos.size() : 0;
	}

	@Override
	public Coupon getItem(int position) {
		return mCoupos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mCoupos.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored in their tag instead of looking up the views
        // again.
        if(convertView==null){
			convertView = View.inflate(mCtx, R.layout.list_coupon_item, null);
			holder = new ViewHolder();
			holder.moneyTV = (TextView) convertView.findViewById(R.id.moneyTV);
			holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
			holder.limtTimeTV = (TextView) convertView.findViewById(R.id.limtTimeTV);
			convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
         
        holder.moneyTV.setText("￥" + mCoupos.get(position).getSum());
        holder.nameTV.setText(mCoupos.get(position).getCouponName());
    	// The deadline must match this pattern. If parsing fails, date stays null and the row
    	// falls back to showing the raw deadline text.
    	SimpleDateFormat time1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = time1.parse(mCoupos.get(position).getDeadTime());
         } catch (ParseException e) {
             e.printStackTrace();
         }
        // Seconds from now until the deadline, with -1 marking a deadline that could not be
        // parsed. A deadline already passed gives a negative value, which shows the deadline text.
        long size = -1;
        if (date != null){
        	Date currentTime = new Date();
            size = (date.getTime() - currentTime.getTime()) / 1000;
        } 
        //剩余有效期不少于十年（秒）视为长期有效
    	if (size  != -1 && size >= 315360000L){
    		holder.limtTimeTV.setText(mCtx.getResources().getString(R.string.long_valid_date));
    	} else {
    		holder.limtTimeTV.setText(mCtx.getResources().getString(R.string.valid_date, mCoupos.get(position).getDeadTime()));
    	}
        return convertView;
	}
	
	/**
	 * Holds a row's three TextViews and is kept in the row's tag.
	 */
	class ViewHolder{
		TextView moneyTV;
		TextView nameTV;
		TextView limtTimeTV;
	}
}
