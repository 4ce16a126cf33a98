/*
 * Feeds a list of GasCardInfo records into rows of the list_gas_card_info_item layout. Row views
 * are recycled through a ViewHolder kept as the view tag. Each bind sets the company text and its
 * icon, a tail-number line, a coloured status label and a click listener on the row's
 * RelativeLayout. The tail line joins the last_4_number_ string, the account's last four
 * characters, and the owner with its first character swapped for "*". For example, account
 * "1234567890" with owner "ABC" ends in "7890(*BC)". Tapping a row opens GasCardDetailActivity
 * with that row's record.
 */
package com.fendetro.smartgas.gascard.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.smartgas.R;
import com.fendetro.smartgas.gascard.GasCardDetailActivity;
import com.fendetro.smartgas.gascard.bean.GasCardInfo;

import java.util.List;

public class GasCardInfoAdapter extends BaseAdapter{
    final String tag = GasCardInfoAdapter.class.getName();


    /** 上下文对象 */
    private Context mContext;
    /** 数据源 */
    List<GasCardInfo> mdata = null;


    /**
     * Overwritten on each getView call; it only holds the views of the row currently being bound.
     */
    private ViewHolder mViewHolder;
    class ViewHolder {
        TextView gasCardTypeTV;
        TextView gasCardNumberTV;
        TextView gasCardStatusTV;
        ImageView gasCardIconImag;
        RelativeLayout gasCardInfoItemRL;
    }


    /**
     * 构造函数
     * @param context
     * @param data
     */
    public GasCardInfoAdapter(Context context, List<GasCardInfo> data) {
        this.mContext = context;
        // The list reference itself is kept, not a copy, so callers update it and then notify the
        // adapter.
        this.mdata = data;
    }

    @Override
    public int getCount() {
        // A null list is reported as empty.
        return mdata == null ? 0 : mdata.size();
    }
    @Override
    public Object getItem(int position) {
        // The item lookup returns null for a null list; otherwise it indexes the list directly.
        return mdata == null ? null : mdata.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change when items are inserted or removed.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Without a recycled view, the row is inflated and its child views are found once and
        // stored in a new holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_gas_card_info_item, null);
            mViewHolder = new ViewHolder();
            // The row container is kept in the holder so a click listener can be attached to it on
            // every bind.
            mViewHolder.gasCardInfoItemRL = (RelativeLayout) convertView.findViewById(R.id.gasCardInfoItemRL);
            mViewHolder.gasCardIconImag = (ImageView) convertView.findViewById(R.id.gasCardIconImag);
            mViewHolder.gasCardTypeTV = (TextView) convertView.findViewById(R.id.gasCardTypeTV);
            mViewHolder.gasCardNumberTV = (TextView) convertView.findViewById(R.id.gasCardNumberTV);
            mViewHolder.gasCardStatusTV = (TextView) convertView.findViewById(R.id.gasCardStatusTV);
            // The tag lets a recycled view reuse its holder instead of searching its children
            // again.
            convertView.setTag(mViewHolder);
        }
        else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        //获取气卡类型
        mViewHolder.gasCardTypeTV.setText(mdata.get(position).getCompany());
        // Icon choice depends on the company text equalling the localized resource string. With no
        // match, the row shows no icon.
        if (mdata.get(position).getCompany().equals(mContext.getResources().getString(R.string.zsy))) {
            mViewHolder.gasCardIconImag.setBackgroundResource(R.drawable.icon_zsy);
        }
        else if (mdata.get(position).getCompany().equals(mContext.getResources().getString(R.string.zsh))) {
            mViewHolder.gasCardIconImag.setBackgroundResource(R.drawable.icon_zsh);
        }
        else {
            // Resource id 0 removes any icon left from the card this recycled row showed earlier.
            mViewHolder.gasCardIconImag.setBackgroundResource(0);
        }

        // 设置尾号
        mViewHolder.gasCardNumberTV.setText(mContext.getResources().getString(R.string.last_4_number_) + mdata.get(position).getGasAccount().substring(mdata.get(position).getGasAccount().length()-4, mdata.get(position).getGasAccount().length()) + "(*" + (mdata.get(position).getOwner().substring(1))+ ")");

        // 设置气卡状态相关
        if (mdata.get(position).getStatus().equals("1")) {
            // Status "1" gives green normal text, "2" orange, and "3" red.
            mViewHolder.gasCardStatusTV.setTextColor(mContext.getResources().getColor(R.color.common_green));
            mViewHolder.gasCardStatusTV.setText(mContext.getResources().getString(R.string.normal));
        }
        else if (mdata.get(position).getStatus().equals("2")) {
            mViewHolder.gasCardStatusTV.setTextColor(mContext.getResources().getColor(R.color.common_orange));
            mViewHolder.gasCardStatusTV.setText(mContext.getResources().getString(R.string.lost));
        }
        else if (mdata.get(position).getStatus().equals("3")) {
            mViewHolder.gasCardStatusTV.setTextColor(mContext.getResources().getColor(R.color.common_red));
            mViewHolder.gasCardStatusTV.setText(mContext.getResources().getString(R.string.unbilding));
        }

        // A new listener replaces the old one on every bind, so a recycled row opens the card it
        // currently shows.
        mViewHolder.gasCardInfoItemRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GasCardDetailActivity.class);
                // The record is read from the list at click time, using the position captured when
                // the row was bound. Putting it in the Intent requires GasCardInfo to be
                // Serializable or Parcelable.
                intent.putExtra("GAS_CARD", mdata.get(position));
                mContext.startActivity(intent);
            }
        });

        // A status outside "1" to "3" leaves the label's text and colour untouched.
        return convertView;
    }
}
