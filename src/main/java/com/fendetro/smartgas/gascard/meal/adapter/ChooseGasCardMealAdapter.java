/*
 * Binds a list of gas card meals to list rows, showing each meal's product name, price and limit
 * time as text. A row is inflated only when the list view has none to recycle. Its three text
 * views are then found once and kept in a holder stored in the row's tag.
 */
package com.fendetro.smartgas.gascard.meal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendetro.smartgas.R;
import com.fendetro.smartgas.gascard.meal.bean.GasCardMeal;

import java.util.List;

public class ChooseGasCardMealAdapter extends BaseAdapter {
    final String tag = ChooseGasCardMealAdapter.class.getName();

    private Context mContext;

    List<GasCardMeal> mdata = null;

    private ViewHolder mViewHolder;

    public ChooseGasCardMealAdapter(Context context, List<GasCardMeal> data) {
        mContext = context;
        this.mdata = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getView is never
        // reached with null data.
        return mdata == null ? 0 : mdata.size();
    }

    @Override
    public Object getItem(int position) {
        return mdata == null ? null : mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a meal only while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means the list view has no recycled row to offer, so a new row is
        // inflated and its views are looked up.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_choose_gas_card_meal_item, null);

            mViewHolder = new ViewHolder();
            mViewHolder.mealNameTV = (TextView) convertView.findViewById(R.id.mealNameTV);
            mViewHolder.mealMinRechargePriceTV = (TextView) convertView.findViewById(R.id.mealMinRechargePriceTV);
            mViewHolder.limitTimeTV = (TextView) convertView.findViewById(R.id.limitTimeTV);

            convertView.setTag(mViewHolder);

        } else {
            // A recycled row already carries its holder in the tag, so no findViewById lookups are
            // repeated.
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.mealNameTV.setText(mdata.get(position).getProductName());
        // Appending an empty string turns the price and the limit time into their string form
        // before they are shown.
        mViewHolder.mealMinRechargePriceTV.setText(mdata.get(position).getPrice() + "");
        mViewHolder.limitTimeTV.setText(mdata.get(position).getLimitTime() + "");

        return convertView;
    }

    class ViewHolder {
        TextView mealNameTV, mealMinRechargePriceTV, limitTimeTV;

    }

}
