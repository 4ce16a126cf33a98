/*
 * Lists the signed-in user's orders and opens a details screen for the tapped one. The product
 * type from the launching intent decides which server orders are kept: type 0 keeps all of them,
 * and type 1 keeps only orders with an empty sub product id. Orders are fetched again on every
 * resume and written into orderData, the list given to the adapter, and then the adapter is
 * notified. An empty placeholder is shown when the request fails, when the server returns an error
 * code, or when no order passes the filter.
 */
package com.fendetro.smartgas.gascard.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.landanix.common.component.BiActivity;
import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.landanix.common.utils.GsonUtils;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.gascard.order.adapter.GasCardOrderAdapter;
import com.fendetro.smartgas.gascard.order.bean.GasCardOrder;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.GetGasCardOrder;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GasCardOrderActivity extends BiActivity {

    ListView gasCardOrderLV;

    GasCardOrderAdapter orderAdapter;
    /**
     * Given to the adapter in onCreate and afterwards only changed in place, so
     * notifyDataSetChanged is enough to show new contents.
     */
    List<GasCardOrder> orderData = new ArrayList<GasCardOrder>();

    /** 区分气卡和燃气分期 0表示气卡1表示燃气分期  **/
    int productType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_card_order);

        // A missing extra yields the default 0, and any exception is swallowed, which also leaves
        // the type at 0.
        try {
            productType = getIntent().getIntExtra("productType", 0);
        }
        catch (Exception e) {
        }

        initTitleBar();
        gasCardOrderLV = (ListView) findViewById(R.id.gasCardOrderLV);
        orderAdapter = new GasCardOrderAdapter(this, orderData);
        gasCardOrderLV.setAdapter(orderAdapter);

        gasCardOrderLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GasCardOrderActivity.this, GasCardOrderDetailsActivity.class);
                // The tapped order object is passed whole as an extra, so the details screen gets
                // its data from the intent without another request.
                intent.putExtra("GasCardOrder", orderData.get(position));
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume, not only in onCreate, refreshes the list after returning from
        // the details screen.
        getOrderData();
    }

    private void initTitleBar() {
        TitleView.initTitleBar(this, R.string.my_gas, R.drawable.btn_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }, 0, null);
    }

    /** 获取订单列表 **/
    private void getOrderData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", Bussiness.getUserID(this) + "");

        // The placeholder is hidden before each request so an empty state from an earlier load
        // does not cover the new results.
        findViewById(R.id.emptyLL).setVisibility(View.GONE);
        SmartGasHttpUtils.getWithTokenWithDialog(this, "http://203.0.113.10//api/getUserOrderList.do", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
                ToastView.show(GasCardOrderActivity.this, R.string.get_gas_card_order_faild, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                GetGasCardOrder resultBean = GsonUtils.toObject(responseInfo.result, GetGasCardOrder.class);
                if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
                    GasCardOrder[] data = resultBean.getObject();
                    // Clearing before refilling stops repeated resumes from adding the same orders
                    // again.
                    orderData.clear();
                    if (data != null && data.length > 0) {
                        for (int i = 0; i < data.length; i++) {

                            // For example, with productType 1 an order whose sub product id is
                            // empty is kept, and one with a set id is dropped. With any type other
                            // than 0 or 1, no order is added and the placeholder appears.
                            if (productType == 0) { // 气卡订单
                                orderData.add(data[i]);
                            }
                            else { // 燃气分期订单
                                if (1 == productType && TextUtils.isEmpty(data[i].getSubProductId())) {
                                    orderData.add(data[i]);
                                }
                            }
                        }

                        // The server returned orders, but none passed the filter, so the empty
                        // state is shown here as well.
                        if (orderData.size() <= 0) {
                            findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
                        }

                    }
                    else {
                        findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
                    }
                    // The adapter is notified even when the list ended up empty, so rows from the
                    // previous load are removed from the screen.
                    orderAdapter.notifyDataSetChanged();
                }
                else {
                    findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
                    // An invalid token shows a message and sends the user to log in again. Any
                    // other error code shows the server's own message.
                    if (SmartGasHttpUtils.isTokenInValid(resultBean.getCode())) {
                        ToastView.show(GasCardOrderActivity.this, R.string.token_error, Toast.LENGTH_SHORT);
                        Bussiness.relogin(GasCardOrderActivity.this);
                    }
                    else {
                        ToastView.show(GasCardOrderActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }
}
