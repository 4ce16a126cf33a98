/*
 * Shows the signed-in user's coupons in a list, fetched from the server with the user ID and
 * status "1". When opened with FROM_USE, it also filters coupons by the package ID passed in and
 * returns the tapped coupon to the caller; otherwise it only lists them. The request starts in
 * onCreate, and its callback refills the couponData list that the adapter reads, then refreshes
 * the list or shows the empty view.
 */
package com.fendetro.smartgas.coupon;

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
import com.fendetro.smartgas.coupon.adapter.CouponAdapter;
import com.fendetro.smartgas.coupon.bean.Coupon;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.GetCoupons;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponActivity extends BiActivity implements AdapterView.OnItemClickListener{

	/**
	 * Intent extra keys read in onCreate. FROM picks list mode or pick mode, and PACKAGE_ID is
	 * matched against each coupon's product IDs in pick mode.
	 */
	public static final String FROM = "FROM";
	public static final String PACKAGE_ID = "PACKAGE_ID";
	//普通查询
	public static final int FROM_NOR = 0;
	//使用优惠券
	public static final int FROM_USE = 1;
	
	private ListView couponLV;
	private int mFrom = FROM_NOR;
	private String mPackageID;

	private CouponAdapter mCouponAdapter;
	/**
	 * Backing list shared with mCouponAdapter by reference. The request callback clears and
	 * refills this same instance, so it must not be replaced with a new list.
	 */
	List<Coupon> couponData = new ArrayList<Coupon>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		
		//初始化ListView
		TitleView.initSimpleTitleBar(this, R.string.coupon, R.drawable.btn_back);
		couponLV = (ListView) findViewById(R.id.couponLV);
		mCouponAdapter = new CouponAdapter(this, couponData);
		couponLV.setAdapter(mCouponAdapter);
		
		//判断是查詢还是使用
		try {
			mFrom = getIntent().getIntExtra(FROM, FROM_NOR);
			// Item clicks are wired only in pick mode, so tapping a row in the plain list does
			// nothing.
			if(mFrom == FROM_USE){
				couponLV.setOnItemClickListener(this);
			}
			mPackageID = getIntent().getStringExtra(PACKAGE_ID);
		} catch (Exception e) {
		}
		
		//获取优惠券
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", Bussiness.getUserID(this) + "");
		params.put("status", "1");
		// The empty view is hidden before the request, and every failure or empty path below makes
		// it visible again.
		findViewById(R.id.emptyLL).setVisibility(View.GONE);
		SmartGasHttpUtils.getWithTokenWithDialog(this, "http://203.0.113.10//api/getCouponByUser.do", params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
				ToastView.show(CouponActivity.this, R.string.get_coupon_faild, Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				GetCoupons resultBean = GsonUtils.toObject(arg0.result, GetCoupons.class);
				if (SmartGasHttpUtils.isSucess(resultBean.getCode())){
					Coupon[] data = resultBean.getObject();
					if (data != null && data.length > 0){
						// The list is cleared only when the server returns at least one coupon. A
						// null or empty array leaves the list as it was and just shows the empty
						// view.
						couponData.clear();
						for (int i = 0; i < data.length; i++) {
							//状态1为可用
							if (mFrom == FROM_NOR){
								if (1 == data[i].getStatus()){
									couponData.add(data[i]);
								}
							} else if (mFrom == FROM_USE) {
								// In pick mode, a coupon with no product IDs applies to any
								// package. Otherwise its comma-separated IDs must contain
								// mPackageID exactly: "3,7" matches package "7", but "3, 7" does
								// not, because nothing is trimmed.
								String productIds = data[i].getProductIds();
								if (TextUtils.isEmpty(productIds)){
									if (1 == data[i].getStatus()){
										couponData.add(data[i]);
									}
								}else {
									String[] ids = productIds.split(",");
									if (ids != null){
										for (int j = 0; j < ids.length; j++) {
											if (ids[j].equals(mPackageID)){
												if (1 == data[i].getStatus()){
													couponData.add(data[i]);
												}
												// Stop at the first matching ID so that a coupon
												// listing the same package twice is added only once.
												break;
											}
										}
									} 
								}
							}
						}
						// Filtering can drop every coupon even when the server returned some, so
						// the check is made on the filtered list.
						if (couponData.size() <= 0){
							findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
						}
						mCouponAdapter.notifyDataSetChanged();
					} else {
						findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
					}
				} else {
					findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
					// A rejected token sends the user to log in again instead of showing the
					// server's message.
					if (SmartGasHttpUtils.isTokenInValid(resultBean.getCode())){
						ToastView.show(CouponActivity.this, R.string.token_error, Toast.LENGTH_SHORT);
						Bussiness.relogin(CouponActivity.this);
					} else {
						ToastView.show(CouponActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent data = new Intent();
		// The caller receives the chosen coupon under the "Coupon" key with RESULT_OK. The
		// position indexes the filtered couponData, not the server's array.
		data.putExtra("Coupon", mCouponAdapter.getItem(position));
		setResult(RESULT_OK, data);
		finish();
	}
}
