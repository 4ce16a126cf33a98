/*
 * Shows a list of gas card orders, one row per GasCardOrder in the list given to the constructor.
 * getView inflates the row layout only when no recycled view is offered, keeps the seven TextViews
 * in a ViewHolder stored as the view's tag, and on every call fills them from the order at that
 * position, turning its numeric status into a string resource.
 */
package com.fendetro.smartgas.gascard.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendetro.smartgas.R;
import com.fendetro.smartgas.gascard.order.bean.GasCardOrder;

import java.util.List;

public class GasCardOrderAdapter extends BaseAdapter {
    
    private final String TAG = GasCardOrderAdapter.class.getName();

    private Context mContext;
    /**
     * Reassigned on each getView call; it only points at the holder of the row being bound in that
     * call.
     */
    private ViewHolder mViewHolder;
    
    /**
     * The constructor keeps the caller's list itself, not a copy, and rows read from it directly;
     * a null list gives zero rows through getCount.
     */
    List<GasCardOrder> mdata = null;

    public GasCardOrderAdapter(Context context, List<GasCardOrder> data) {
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
        // The position is used as the id, so an id follows the row's place in the list rather than
        // the order it shows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once; a recycled row gets the same holder back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_gas_card_order_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.orderIdTV = (TextView) convertView.findViewById(R.id.orderIdTV);
            mViewHolder.orderNameTV = (TextView) convertView.findViewById(R.id.orderNameTV);
            mViewHolder.gasCardTypeTV = (TextView) convertView.findViewById(R.id.gasCardTypeTV);
            mViewHolder.gasCardNumberTV = (TextView) convertView.findViewById(R.id.gasCardNumberTV);
            mViewHolder.buyDateTV = (TextView) convertView.findViewById(R.id.buyDateTV);
            mViewHolder.moneyTV = (TextView) convertView.findViewById(R.id.moneyTV);
            mViewHolder.orderStatusTV = (TextView) convertView.findViewById(R.id.orderStatusTV);
            
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
            
        }
        mViewHolder.orderIdTV.setText(mdata.get(position).getOrderId());
        mViewHolder.orderNameTV.setText(mdata.get(position).getProductName());
        mViewHolder.gasCardTypeTV.setText(mdata.get(position).getBuyGasCompany());
        mViewHolder.gasCardNumberTV.setText(mdata.get(position).getBuyGasAccount());
        mViewHolder.buyDateTV.setText(mdata.get(position).getCreateTime());
        // The sum is turned into text and passed as the format argument of the yuan string, e.g. a
        // sum of 50.0 fills the placeholder with "50.0".
        mViewHolder.moneyTV.setText(mContext.getResources().getString(R.string.yuan, ""+(mdata.get(position).getSum())));
        // Status 1 to 4 pick the unpaid, paid, refunding and refunded texts; any other value
        // leaves the status TextView's current text in place.
        switch (mdata.get(position).getStatus()) {
        case 1:
            mViewHolder.orderStatusTV.setText(R.string.order_status_no_pay);
            break;
        case 2:
            mViewHolder.orderStatusTV.setText(R.string.order_status_payed);
            break;
        case 3:
            mViewHolder.orderStatusTV.setText(R.string.order_status_refunding);
            break;
        case 4:
            mViewHolder.orderStatusTV.setText(R.string.order_status_refunded);
            break;
        default:
            break;
        }
        return convertView;
    }

    class ViewHolder {
        TextView orderIdTV;
        TextView orderNameTV;
        TextView gasCardTypeTV;
        TextView gasCardNumberTV;
        TextView buyDateTV;
        TextView moneyTV;
        TextView orderStatusTV;
    }

}
