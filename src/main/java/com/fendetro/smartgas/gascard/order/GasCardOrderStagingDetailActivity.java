/*
 * Lists the installment entries of one gas card order that is passed in the intent. onCreate reads
 * the order and binds an adapter to the orderStagingDetailData list. onResume queries the server
 * each time the screen comes to the front. On success the list's contents are replaced, each entry
 * is stamped with the order's product name and the adapter is notified. With no order, a failed
 * request or an empty result, the empty view is shown instead.
 */
package com.fendetro.smartgas.gascard.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.landanix.common.component.BiActivity;
import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.landanix.common.utils.GsonUtils;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.gascard.order.adapter.GasCardOrderStagingDetailAdapter;
import com.fendetro.smartgas.gascard.order.bean.GasCardOrder;
import com.fendetro.smartgas.gascard.order.bean.GasCardOrderStagingDetail;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.GetGasCardOrderStagingDetail;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分期详情
 */
public class GasCardOrderStagingDetailActivity extends BiActivity {

	ListView gasCardOrderStagingDetailLV;
	GasCardOrderStagingDetailAdapter orderStagingDetailAdapter;
	/**
	 * The adapter holds this same list instance, so its contents must be changed in place (clear
	 * and add) rather than by assigning a new list to the field.
	 */
	List<GasCardOrderStagingDetail> orderStagingDetailData = new ArrayList<GasCardOrderStagingDetail>();
	GasCardOrder gasCardOrder;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gas_card_order_staging_detail);

		// A failed read is swallowed and leaves gasCardOrder null, which onResume turns into the
		// empty view.
		try {
			gasCardOrder = (GasCardOrder) getIntent().getSerializableExtra("GasCardOrder");
		} catch (Exception e) {
		}
		initTitleBar();
		gasCardOrderStagingDetailLV = (ListView) findViewById(R.id.gasCardOrderStagingDetailLV);
		orderStagingDetailAdapter = new GasCardOrderStagingDetailAdapter(this, orderStagingDetailData);
		gasCardOrderStagingDetailLV.setAdapter(orderStagingDetailAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen from elsewhere reloads the
		// installments.
		if (gasCardOrder != null) {
			getOrderStagingDetailData();
		} else {
			findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		TitleView.initTitleBar(this, R.string.meal_detail, R.drawable.btn_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, 0, null);

	}

	private void getOrderStagingDetailData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", Bussiness.getUserID(GasCardOrderStagingDetailActivity.this) + "");
		params.put("oId", gasCardOrder.getoId() + "");
		// Hides the empty view before each request so that a successful reload does not leave it
		// showing from an earlier failure.
		findViewById(R.id.emptyLL).setVisibility(View.GONE);
		SmartGasHttpUtils.getWithTokenWithDialog(this, "http://203.0.113.10//api/getBacklogInfoByOid.do", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				GetGasCardOrderStagingDetail resultBean = GsonUtils.toObject(arg0.result, GetGasCardOrderStagingDetail.class);
				if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
					GasCardOrderStagingDetail[] data = resultBean.getObject();
					if (data != null && data.length > 0) {
						// Clearing first keeps repeated resumes from adding the same entries
						// twice.
						orderStagingDetailData.clear();
						for (int i = 0; i < data.length; i++) {
							// Each entry takes its product name from the parent order; for
							// example, three returned entries all show that order's product name.
							data[i].setProductName(gasCardOrder.getProductName());
							orderStagingDetailData.add(data[i]);
						}
						orderStagingDetailAdapter.notifyDataSetChanged();
						if (orderStagingDetailData.size() <= 0) {
							findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
						}
					} else {
						findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
					}
				} else {
					// A non-success code shows the empty view, then either forces a new login for
					// an invalid token or shows the server's message.
					findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
					if (SmartGasHttpUtils.isTokenInValid(resultBean.getCode())) {
						ToastView.show(GasCardOrderStagingDetailActivity.this, R.string.token_error, Toast.LENGTH_SHORT);
						Bussiness.relogin(GasCardOrderStagingDetailActivity.this);
					} else {
						ToastView.show(GasCardOrderStagingDetailActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}
}
