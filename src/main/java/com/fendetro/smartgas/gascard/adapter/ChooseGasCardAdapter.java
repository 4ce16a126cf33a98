/*
 * Binds a list of GasCardInfo records to rows of the list_choose_gas_card_item layout. Row views
 * are reused through a ViewHolder that is stored as the view tag. Each row shows the company text,
 * an icon chosen by comparing that text with two string resources, a tail-number line and a
 * coloured status label. The tail line is the last_4_number_ string, then the account's last four
 * characters, then the owner with its first character replaced by "*". For example, account
 * "1234567890" with owner "ABC" ends in "7890(*BC)". Each row therefore needs an account of at
 * least four characters and a non-empty owner.
 */
package com.fendetro.smartgas.gascard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendetro.smartgas.R;
import com.fendetro.smartgas.gascard.bean.GasCardInfo;

import java.util.List;

/**
 * 选择气卡适配器
 *
 */
public class ChooseGasCardAdapter extends BaseAdapter {

	final String tag = ChooseGasCardAdapter.class.getName();
	
	/** 上下文对象 */
	private Context mContext;
	/** 数据源 */
	List<GasCardInfo> mdata = null;
	
	
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the row being bound at
	 * that moment.
	 */
	private ViewHolder mViewHolder;
    class ViewHolder {
        TextView gasCardTypeTV;
        TextView gasCardNumberTV;
        TextView gasCardStatusTV;
        ImageView gasCardIconImag;
    }
	
	
	/**
	 * 构造函数
	 * @param context
	 * @param data
	 */
	public ChooseGasCardAdapter(Context context, List<GasCardInfo> data) {
		// The caller's list is kept as is, not copied, so changes made to it appear once the
		// adapter is notified.
		this.mContext = context;
		this.mdata = data;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return mdata == null ? 0 : mdata.size();
	}
	@Override
	public Object getItem(int position) {
		return mdata == null ? null : mdata.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so an id follows the position, not the card.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// child views are looked up once.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_choose_gas_card_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.gasCardIconImag = (ImageView) convertView.findViewById(R.id.gasCardIconImag);
			mViewHolder.gasCardTypeTV = (TextView) convertView.findViewById(R.id.gasCardTypeTV);
			mViewHolder.gasCardNumberTV = (TextView) convertView.findViewById(R.id.gasCardNumberTV);
			mViewHolder.gasCardStatusTV = (TextView) convertView.findViewById(R.id.gasCardStatusTV);
			// Keeping the holder as the tag lets later binds of this view skip the findViewById
			// lookups.
			convertView.setTag(mViewHolder);  
		}
		else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		//获取气卡类型
		mViewHolder.gasCardTypeTV.setText(mdata.get(position).getCompany());
		// The company text is matched against string resources, so the icon is set only when the
		// data equals the current locale's text exactly. A row with neither company shows no icon.
		if (mdata.get(position).getCompany().equals(mContext.getResources().getString(R.string.zsy))) {
			mViewHolder.gasCardIconImag.setBackgroundResource(R.drawable.icon_zsy);
		}
		else if (mdata.get(position).getCompany().equals(mContext.getResources().getString(R.string.zsh))) {
			mViewHolder.gasCardIconImag.setBackgroundResource(R.drawable.icon_zsh);
		}
		else {
			// Resource id 0 clears the background, so a recycled row does not keep the icon of the
			// card it showed before.
			mViewHolder.gasCardIconImag.setBackgroundResource(0);
		}
		
		// 设置尾号
		mViewHolder.gasCardNumberTV.setText(mContext.getResources().getString(R.string.last_4_number_) + mdata.get(position).getGasAccount().substring(mdata.get(position).getGasAccount().length()-4, mdata.get(position).getGasAccount().length()) + "(*" + (mdata.get(position).getOwner().substring(1))+ ")");
		
		// 设置气卡状态相关
		if (mdata.get(position).getStatus().equals("1")) {
			// Status "1" shows the normal text in green; "2" and "3" below use orange and red.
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
		
		// A status other than "1", "2" or "3" sets neither the text nor the colour of the label.
		return convertView;
	}

}
