/*
 * Shows one month label per meal details entry, each formatted through the month string resource
 * with that entry's month value. The array passed in is read directly on every call. Rows are
 * reused through a holder kept in the view's tag.
 */
package com.fendetro.smartgas.gascard.meal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendetro.smartgas.R;
import com.fendetro.smartgas.gascard.meal.bean.GasCardMealDetails;

/**
 * 气卡套餐月份适配器
 */
public class GasCardMealDetailsMonthAdapter extends BaseAdapter {

    Context mCtx;
    GasCardMealDetails[] mMeals;

    public GasCardMealDetailsMonthAdapter(Context ctx, GasCardMealDetails[] meals) {
        this.mCtx = ctx;
        this.mMeals = meals;
    }

    @Override
    public int getCount() {
        // A null array gives zero rows, so getItem and getView are not called for it.
        return mMeals == null ? 0 : mMeals.length;
    }

    @Override
    public GasCardMealDetails getItem(int position) {
        return mMeals[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so callers have to tell items apart by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(mCtx, R.layout.list_choose_month_item, null);
            vh = new ViewHolder();

            vh.monthTV = (TextView) convertView.findViewById(R.id.monthTV);
            // The label is set here for a fresh row and again in the recycled branch, because a
            // reused row still shows the month of the position it last held.
            vh.monthTV.setText(mCtx.getResources().getString(R.string.month, mMeals[position].getMonth()));

            convertView.setTag(vh);
        }
        else {
            vh = (ViewHolder) convertView.getTag();
            vh.monthTV.setText(mCtx.getResources().getString(R.string.month, mMeals[position].getMonth()));
        }

        return convertView;
    }

    class ViewHolder {
        TextView monthTV;
    }
}
