/*
 * Shows the messages passed in through the launching Intent and reacts to taps on them. onCreate
 * reads a MessageObj extra and wraps its rows as the list it shares with MessageAdapter, or shows
 * the empty view when there are none. Tapping a row greys its text at once and reports the message
 * as read to the server. For types 1 to 3 the tap also opens a dialog whose button either just
 * closes it, opens the exchange-code screen or opens order details, passing along the message's
 * code.
 */
package com.fendetro.smartgas.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.landanix.common.component.BiActivity;
import com.landanix.common.dialog.SimpleDialog;
import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.coupon.ExchangeCodeActivity;
import com.fendetro.smartgas.gascard.order.GasCardOrderDetailsActivity;
import com.fendetro.smartgas.message.adapter.MessageAdapter;
import com.fendetro.smartgas.message.bean.MessageInfo;
import com.fendetro.smartgas.message.bean.MessageObj;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.view.TitleView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends BiActivity {
    private static final String tag = MessageActivity.class.getName();

    /**
     * Stays null when no rows arrive; the adapter then reports zero items, so the click listener
     * never indexes into it.
     */
    List<MessageInfo> mdata;
    MessageAdapter messageAdapter;
    private MessageObj messageObj;

    ListView msgLV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        try {
            // Any failure reading or casting the extra is swallowed, which leaves messageObj null
            // and the screen empty.
            messageObj = (MessageObj) this.getIntent().getSerializableExtra("MessageObj");
        } catch (Exception e) {
        }
        initTitleBar();

        if (messageObj != null && messageObj.getRows() != null && messageObj.getRows().length > 0) {
            // Arrays.asList gives a fixed-size list backed by the rows array, so this list cannot
            // grow or shrink.
            mdata = Arrays.asList(messageObj.getRows());
        } else {
            // The ListView is still set up below with a null list, which MessageAdapter treats as
            // empty.
            findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
        }

        msgLV = (ListView) findViewById(R.id.msgLV);
        messageAdapter = new MessageAdapter(this, mdata);
        msgLV.setAdapter(messageAdapter);
        msgLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final MessageInfo item = mdata.get(position);

                TextView titleTV = (TextView) view.findViewById(R.id.titleTV);
                TextView contentTV = (TextView) view.findViewById(R.id.contentTV);
                TextView timeTV = (TextView) view.findViewById(R.id.timeTV);

                // Greys the tapped row with the same color MessageAdapter uses for status 1,
                // without waiting for the server call.
                titleTV.setTextColor(getResources().getColor(R.color.text_999999));
                contentTV.setTextColor(getResources().getColor(R.color.text_999999));
                timeTV.setTextColor(getResources().getColor(R.color.text_999999));
                // The read report is sent before any dialog and for every type, and its outcome
                // does not change the UI.
                changeMsg2readInfo(item.getNewsId());

                // Type 1 is a plain notice whose only button closes the dialog; a type other than
                // 1, 2 or 3 shows nothing beyond the color change.
                if (1 == item.getType()) {
                    SimpleDialog dialog = new SimpleDialog.Builder(MessageActivity.this)
                            .setTitle(item.getTitle())
                            .setMessage(item.getContent())
                            .setPositiveButton(R.string.i_know, new SimpleDialog.OnClickListener() {
                                @Override
                                public void onClick(SimpleDialog dialog, View v) {
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.show();
                }
                else if (2 == item.getType()) {
                    SimpleDialog dialog = new SimpleDialog.Builder(MessageActivity.this)
                            .setTitle(item.getTitle())
                            .setMessage(item.getContent())
                            .setPositiveButton(R.string.exchange_now, new SimpleDialog.OnClickListener() {
                                @Override
                                public void onClick(SimpleDialog dialog, View v) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(MessageActivity.this, ExchangeCodeActivity.class);
                                    // The code extra is added only when it is non-empty, so
                                    // ExchangeCodeActivity may start without it.
                                    if (!TextUtils.isEmpty(item.getCode())){
                                        intent.putExtra("EXCHANGE_CODE", item.getCode());
                                    }
                                    startActivity(intent);
                                }
                            }).create();
                    dialog.show();
                }
                else if (3 == item.getType()) {
                    SimpleDialog dialog = new SimpleDialog.Builder(MessageActivity.this)
                            .setTitle(item.getTitle())
                            .setMessage(item.getContent())
                            .setPositiveButton(R.string.view_details, new SimpleDialog.OnClickListener() {
                                @Override
                                public void onClick(SimpleDialog dialog, View v) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(MessageActivity.this, GasCardOrderDetailsActivity.class);
                                    // The same code field is passed here as the order id for
                                    // GasCardOrderDetailsActivity.
                                    if (!TextUtils.isEmpty(item.getCode())){
                                        intent.putExtra("orderId", item.getCode());
                                    }
                                    startActivity(intent);
                                }
                            }).create();
                    dialog.show();
                }
            }
        });
    }

    private void initTitleBar() {
        // Sets the title to my_message and makes the left back button finish this screen; 0 and
        // null fill the remaining button arguments.
        TitleView.initTitleBar(this,
                R.string.my_message,
                R.drawable.btn_back_sel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageActivity.this.finish();
                    }
                }, 0, null);

    }

    /**
     * Puts userId and newsId into the map as strings and sends them with
     * SmartGasHttpUtils.getWithToken; both callbacks only log, so a failed call is neither retried
     * nor shown to the user.
     */
    private void changeMsg2readInfo(int newsId) {
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("userId", "" + Bussiness.getUserID(this));
        paramsMap.put("newsId", "" + newsId);

        SmartGasHttpUtils.getWithToken("http://203.0.113.10/api/readNews.do",
                paramsMap,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e(tag, "readNews faild");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d(tag, "readNews success");
                    }
                });
    }
}
