/*
 * Renders the message list for MessageActivity, showing the title, content and creation time of
 * each row and coloring the text by read status. Rows reuse their inflated views through a
 * ViewHolder stored in each view's tag.
 */
package com.fendetro.smartgas.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendetro.smartgas.R;
import com.fendetro.smartgas.message.bean.MessageInfo;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private final String TAG = MessageAdapter.class.getName();

    private Context mContext;

    /**
     * The caller's list object itself; when it is null, getCount returns 0, so getView is not
     * reached.
     */
    List<MessageInfo> mdata = null;
    /**
     * Scratch holder that each getView call reassigns; it only points at the holder of the row
     * being bound.
     */
    private ViewHolder mViewHolder;

    public MessageAdapter(Context context, List<MessageInfo> data) {
        mContext = context;
        mdata = data;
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
        // Position doubles as the id, so an item's id changes if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, and the three TextViews are looked up once and cached in
            // the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_message_info_item, null);
            mViewHolder = new ViewHolder();

            mViewHolder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
            mViewHolder.contentTV = (TextView) convertView.findViewById(R.id.contentTV);
            mViewHolder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }


        // Status 1 greys the text and status 0 darkens it; any other status keeps whatever color
        // the recycled view last had.
        if (1 == mdata.get(position).getStatus()) {
            mViewHolder.titleTV.setTextColor(mContext.getResources().getColor(R.color.text_999999));
            mViewHolder.contentTV.setTextColor(mContext.getResources().getColor(R.color.text_999999));
            mViewHolder.timeTV.setTextColor(mContext.getResources().getColor(R.color.text_999999));
        } else if (mdata.get(position).getStatus() == 0) {
            mViewHolder.titleTV.setTextColor(mContext.getResources().getColor(R.color.text_333333));
            mViewHolder.contentTV.setTextColor(mContext.getResources().getColor(R.color.text_333333));
            mViewHolder.timeTV.setTextColor(mContext.getResources().getColor(R.color.text_333333));
        }

        mViewHolder.titleTV.setText(mdata.get(position).getTitle());
        mViewHolder.contentTV.setText(mdata.get(position).getContent());
        mViewHolder.timeTV.setText(mdata.get(position).getCreateTime());

        return convertView;
    }


    class ViewHolder {
        TextView titleTV;
        TextView contentTV;
        TextView timeTV;
    }

}
