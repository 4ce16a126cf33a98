/*
 * Lists the user's gas cards and opens the add screen from the title bar. Each time the screen
 * resumes, it asks the server for the user's cards and keeps only those whose status is not "3".
 * It refills the list that the adapter shows and stores how many remain. Failures, empty results
 * and error codes show the empty view; an invalid token also sends the user to log in again.
 */
package com.fendetro.smartgas.gascard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.landanix.common.component.BiActivity;
import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.landanix.common.utils.GsonUtils;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.gascard.adapter.GasCardInfoAdapter;
import com.fendetro.smartgas.gascard.bean.GasCardInfo;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.GetGasCardInfo;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GasCardInfoActivity extends BiActivity implements View.OnClickListener {

    ListView gasCardLV;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced; notifyDataSetChanged then shows the new contents.
     */
    List<GasCardInfo> gasCardInfoData = new ArrayList<GasCardInfo>();
    GasCardInfoAdapter gasCardInfoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_card_info);
        initTitleBar();
        gasCardLV = (ListView) findViewById(R.id.gasCardLV);

        gasCardInfoAdapter = new GasCardInfoAdapter(this, gasCardInfoData);
        gasCardLV.setAdapter(gasCardInfoAdapter);
    }

    /**
     * Reloading on every resume refreshes the list after returning from the add screen or a detail
     * screen that changed a card.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getGasCardInfoData();
    }

    public void getGasCardInfoData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", Bussiness.getUserID(this) + "");
        // The empty view is hidden before each request and shown again on every path that leaves
        // no cards.
        findViewById(R.id.emptyLL).setVisibility(View.GONE);

        SmartGasHttpUtils.getWithTokenWithDialog(this, "http://203.0.113.10/api/getGasCard.do", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
                ToastView.show(GasCardInfoActivity.this, R.string.get_gas_card_info_faild, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                GetGasCardInfo resultBean = GsonUtils.toObject(responseInfo.result,
                        GetGasCardInfo.class);
                if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
                    GasCardInfo[] data = resultBean.getObject();
                    // Clearing first keeps cards from an earlier load from appearing twice.
                    gasCardInfoData.clear();
                    if (data != null && data.length > 0) {
                        for (int i = 0; i < data.length; i++) {
                            // Unbound cards are dropped: a reply with statuses "1", "3", "2" keeps
                            // two cards.
                            if (!data[i].getStatus().equals("3")) {
                                gasCardInfoData.add(data[i]);
                            }
                        }
                        // All cards returned may be unbound, which leaves the list empty even
                        // though data was non-empty.
                        if (gasCardInfoData.size() <= 0) {
                            findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
                        }
                    } else {
                        findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
                    }
                    gasCardInfoAdapter.notifyDataSetChanged();
                    // Stores the count of cards still bound, for example 2 in the case above;
                    // GasCardDetailActivity lowers this stored count when a card is unbound.
                    Bussiness.setGasCardNun(GasCardInfoActivity.this, gasCardInfoData.size());
                } else {
                    findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
                    if (SmartGasHttpUtils.isTokenInValid(resultBean.getCode())) {
                        ToastView.show(GasCardInfoActivity.this, R.string.token_error, Toast.LENGTH_SHORT);
                        Bussiness.relogin(GasCardInfoActivity.this);
                    } else {
                        ToastView.show(GasCardInfoActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    private void initTitleBar() {
        TitleView.initTitleBar(this, R.string.my_gas_card, R.drawable.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GasCardInfoActivity.this.finish();
            }
        }, 0, null);
        Button rightBtn = (Button) findViewById(R.id.btn_right);
        rightBtn.setText(R.string.add);
        rightBtn.setTextColor(getResources().getColor(R.color.android_black));
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                Intent intent = new Intent(GasCardInfoActivity.this, AddGasCardActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
