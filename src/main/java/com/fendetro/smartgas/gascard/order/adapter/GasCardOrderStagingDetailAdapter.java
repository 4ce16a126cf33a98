/*
 * Shows the installments of a staged gas card order as a vertical timeline, one row per
 * GasCardOrderStagingDetail. Rows are bound through a ViewHolder kept in the view tag, while the
 * marker dot and the connecting line are looked up on each call. Each row shows its place in the
 * plan as position plus one out of the list size, a dot sized by its status, and a status text
 * chosen from eight string resources.
 */
package com.fendetro.smartgas.gascard.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanix.common.utils.ConvertUtils;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.gascard.order.bean.GasCardOrderStagingDetail;

import java.util.List;

public class GasCardOrderStagingDetailAdapter extends BaseAdapter {
    

    private Context mContext;
    private ViewHolder mViewHolder;

    /**
     * The caller's list is kept and read directly; a null list gives zero rows through getCount,
     * so getView is only asked for positions below the list size.
     */
    List<GasCardOrderStagingDetail> mdata = null;
    
    public GasCardOrderStagingDetailAdapter(Context context, List<GasCardOrderStagingDetail> data) {
        super();
        this.mContext = context;
        this.mdata = data;
    }

    @Override
    public int getCount() {
        return mdata == null ? 0 : mdata.size();
    }

    @Override
    public Object getItem(int position) {
        return mdata == null ? null : mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and view lookup happen only when no recycled view is given; otherwise the
        // holder saved with setTag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_gas_card_order_staging_detail_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.dateTV = (TextView) convertView.findViewById(R.id.dateTV);
            mViewHolder.orderNameTV = (TextView) convertView.findViewById(R.id.orderNameTV);
            mViewHolder.gasCardTypeTV = (TextView) convertView.findViewById(R.id.gasCardTypeTV);
            mViewHolder.gasCardUserTV = (TextView) convertView.findViewById(R.id.gasCardUserTV);
            mViewHolder.gasCardNumberTV = (TextView) convertView.findViewById(R.id.gasCardNumberTV);
            mViewHolder.totalMonthTV = (TextView) convertView.findViewById(R.id.totalMonthTV);
            mViewHolder.curMonthTV = (TextView) convertView.findViewById(R.id.curMonthTV);
            mViewHolder.rechargeMoneyTV = (TextView) convertView.findViewById(R.id.rechargeMoneyTV);
            mViewHolder.stagingStatusTV = (TextView) convertView.findViewById(R.id.stagingStatusTV);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
            
        }
        // Status 0 gets a 10dp dot and every other status a 16dp dot; new LinearLayout params are
        // set on every call, so a recycled row never keeps the size from the item it showed
        // before.
        if(mdata.get(position).getStatus() == 0){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ConvertUtils.dp2px(mContext, 10), ConvertUtils.dp2px(mContext, 10));
            convertView.findViewById(R.id.round).setLayoutParams(layoutParams);
        }else{
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ConvertUtils.dp2px(mContext, 16), ConvertUtils.dp2px(mContext, 16));
            convertView.findViewById(R.id.round).setLayoutParams(layoutParams);
        }
        
        // The line below the dot is hidden on the last row so the timeline ends there, and shown
        // again on every other row because a recycled row may have been last before; with 3 items
        // rows 0 and 1 show it and row 2 hides it.
        if(mdata.size()-1 == position || mdata.size() == 0){
            convertView.findViewById(R.id.line).setVisibility(View.GONE);
        }else{
            convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
        mViewHolder.dateTV.setText(mdata.get(position).getRechargeTime());
        mViewHolder.orderNameTV.setText(mdata.get(position).getProductName());
        mViewHolder.gasCardTypeTV.setText(mdata.get(position).getCompany());
        mViewHolder.gasCardUserTV.setText(mdata.get(position).getOwner());
        mViewHolder.gasCardNumberTV.setText(mdata.get(position).getRechargeGasAccount());
        // Total and current installment come from the list itself: with 12 items, the row at
        // position 4 shows 5 of 12.
        mViewHolder.totalMonthTV.setText(""+mdata.size());
        mViewHolder.curMonthTV.setText(""+(position+1));
        // The sum is turned into text and used as the argument of the yuan format string.
        mViewHolder.rechargeMoneyTV.setText(mContext.getResources().getString(R.string.yuan, ""+(
                mdata.get(position).getSum())));
        // Statuses 0 to 7 each pick their own staging_status text; other values leave the text
        // already in the view.
        switch (mdata.get(position).getStatus()) {
        case 0:
            mViewHolder.stagingStatusTV.setText(R.string.staging_status_0);
            break;
        case 1:
            mViewHolder.stagingStatusTV.setText(R.string.staging_status_1);
            break;
        case 2:
            mViewHolder.stagingStatusTV.setText(R.string.staging_status_2);
            break;
        case 3:
            mViewHolder.stagingStatusTV.setText(R.string.staging_status_3);
            break;
        case 4:
            mViewHolder.stagingStatusTV.setText(R.string.staging_status_4);
            break;
        case 5:
            mViewHolder.stagingStatusTV.setText(R.string.staging_status_5);
            break;
        case 6:
            mViewHolder.stagingStatusTV.setText(R.string.staging_status_6);
            break;
        case 7:
            mViewHolder.stagingStatusTV.setText(R.string.staging_status_7);
            break;
        default:
            break;
        }
        
        return convertView;
    }

    class ViewHolder {
        TextView dateTV;
        TextView orderNameTV;
        TextView gasCardTypeTV;
        TextView gasCardUserTV;
        TextView gasCardNumberTV;
        TextView totalMonthTV;
        TextView curMonthTV;
        TextView rechargeMoneyTV;
        TextView stagingStatusTV;
    }
    final String tag = GasCardOrderStagingDetailAdapter.class.getName();
}
