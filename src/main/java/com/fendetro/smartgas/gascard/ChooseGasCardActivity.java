/*
 * Lists the user's gas cards fetched from the server and returns the tapped one to the caller. The
 * adapter is bound once to gasCardInfoData, and each fetch clears and refills that same list
 * before notifying the adapter, so the adapter is never rebound. onResume triggers the fetch. The
 * list therefore loads on first show and reloads each time the screen returns to the front,
 * including after the add screen started from the title bar's right button closes.
 */
package com.fendetro.smartgas.gascard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.fendetro.smartgas.gascard.adapter.ChooseGasCardAdapter;
import com.fendetro.smartgas.gascard.bean.GasCardInfo;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.GetGasCardInfo;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//选择气卡
public class ChooseGasCardActivity extends BiActivity implements OnClickListener {

	ChooseGasCardAdapter chooseGasCardAdapter;

	/**
	 * Shared by reference with the adapter, so it is only ever changed in place, never reassigned.
	 */
	List<GasCardInfo> gasCardInfoData = new ArrayList<GasCardInfo>();

	ListView gasCardLV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_gas_card);

		initTitleBar();

		gasCardLV = (ListView) findViewById(R.id.gasCardLV);
		chooseGasCardAdapter = new ChooseGasCardAdapter(this, gasCardInfoData);
		gasCardLV.setAdapter(chooseGasCardAdapter);
		gasCardLV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView,
					int position, long id) {
				Button chooseBtn = (Button) convertView.findViewById(R.id.gasCardChooseBtn);
				chooseBtn.setVisibility(View.VISIBLE);
				Intent intent = new Intent();
				// position indexes gasCardInfoData, which holds only the cards kept by the status
				// filter, so it lines up with the adapter's rows.
				intent.putExtra("GAS_CARD", gasCardInfoData.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initTitleBar() {
		TitleView.initTitleBar(this, R.string.choose_gas_card,
				R.drawable.btn_back, new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, 0, null);

		// btn_right belongs to the title bar set up above; it is made visible and routed to
		// onClick to open the add screen.
		Button rightBtn = (Button) findViewById(R.id.btn_right);
		rightBtn.setText(R.string.add);
		rightBtn.setTextColor(getResources().getColor(R.color.android_black));
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate refreshes the list every time the screen resumes.
		getGasCardInfoData();
	}

	public void getGasCardInfoData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", Bussiness.getUserID(this) + "");
		// Hide the empty view first; the no-data and error branches below turn it back on.
		findViewById(R.id.emptyLL).setVisibility(View.GONE);
		SmartGasHttpUtils.getWithTokenWithDialog(this,
				"http://203.0.113.10/api/getGasCard.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
						ToastView.show(ChooseGasCardActivity.this,
								R.string.get_gas_card_info_faild, Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						GetGasCardInfo resultBean = GsonUtils.toObject(
								arg0.result, GetGasCardInfo.class);
						if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
							GasCardInfo[] data = resultBean.getObject();
							// Clearing before refilling keeps repeated resumes from duplicating
							// rows.
							gasCardInfoData.clear();
							if (data != null && data.length > 0) {
								for(int i=0;i<data.length;i++){
									// Only cards whose status is "1" are kept; for example, cards
									// with statuses 1, 0, 1 give two rows.
									if(data[i].getStatus().equals("1")){
										gasCardInfoData.add(data[i]);
									}
								}
							} else {
								// The empty view shows only when the server returns no cards at
								// all; a reply whose cards are all filtered out leaves it hidden
								// and the list blank.
								findViewById(R.id.emptyLL).setVisibility(
										View.VISIBLE);
							}
							chooseGasCardAdapter.notifyDataSetChanged();
							// The stored count is the number of kept cards, not the raw array
							// length.
							Bussiness.setGasCardNun(ChooseGasCardActivity.this,
									gasCardInfoData.size());
						} else {
							findViewById(R.id.emptyLL).setVisibility(
									View.VISIBLE);
							if (SmartGasHttpUtils.isTokenInValid(resultBean
									.getCode())) {
								ToastView.show(ChooseGasCardActivity.this,
										R.string.token_error, Toast.LENGTH_SHORT);
								Bussiness.relogin(ChooseGasCardActivity.this);
							} else {
								ToastView.show(ChooseGasCardActivity.this,
										resultBean.getMsg(), Toast.LENGTH_SHORT);
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			Intent intent = new Intent(ChooseGasCardActivity.this,
					AddGasCardActivity.class);
			// The result is not read here; the refetch in onResume picks up a newly added card.
			startActivityForResult(intent, 0);
			break;
		}
	}
}
