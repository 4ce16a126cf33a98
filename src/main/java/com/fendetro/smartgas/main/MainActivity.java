/*
 * Runs the home screen: it loads a banner list once on creation and, while the screen is resumed,
 * advances the banner pager every three seconds unless a finger is on the banner. When the user is
 * logged in it fetches their messages on every resume, and it fetches them on every
 * pull-to-refresh. It switches the title bar's right icon depending on whether any message has
 * status 0, and keeps the last result to hand to the message screen. Feature entries open either
 * the login screen or the feature screen depending on login state, and a left sliding menu offers
 * home, personal center and settings. Back closes the menu or needs a second press within two
 * seconds to exit, and an update check runs when more than a day has passed since the last update
 * prompt.
 */
package com.fendetro.smartgas.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ScrollView;
import android.widget.Toast;

import com.landanix.common.cache.PreferencesHelper;
import com.landanix.common.component.BiActivity;
import com.landanix.common.other.pulltorefresh.PullToRefreshBase;
import com.landanix.common.other.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.landanix.common.other.pulltorefresh.PullToRefreshScrollView;
import com.landanix.common.other.slidingmenu.SlidingMenu;
import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.landanix.common.utils.AppUtils;
import com.landanix.common.utils.GsonUtils;
import com.landanix.common.utils.RunOnUiThreadUtils;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.SmartGasApp;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.business.CheckUpdateInfo;
import com.fendetro.smartgas.coupon.CouponActivity;
import com.fendetro.smartgas.future.FutureActivity;
import com.fendetro.smartgas.gascard.meal.ChooseGasCardMealActivity;
import com.fendetro.smartgas.gascard.order.GasCardOrderActivity;
import com.fendetro.smartgas.gascard.recharge.GasCardRechargeActivity;
import com.fendetro.smartgas.login.LoginActivity;
import com.fendetro.smartgas.main.adapter.BannerAdapter;
import com.fendetro.smartgas.main.bean.Banner;
import com.fendetro.smartgas.message.MessageActivity;
import com.fendetro.smartgas.message.bean.MessageInfo;
import com.fendetro.smartgas.message.bean.MessageObj;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.GetBanners;
import com.fendetro.smartgas.net.bean.GetCheckUpdateInfo;
import com.fendetro.smartgas.net.bean.GetMessageInfo;
import com.fendetro.smartgas.personal.PersonalCenterActivity;
import com.fendetro.smartgas.settings.SettingsActivity;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BiActivity implements OnClickListener, OnTouchListener{

	/**
	 * Set by the first back press and cleared by mHandler 2000 ms later; a back press while it is
	 * true exits the app.
	 */
	private boolean mExitFlag = false;
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL by onTouch; BannerTask skips
	 * its advance while this is true so it does not fight the user's drag.
	 */
	boolean bannerDown = false;//用于判断是否正在滑动banner
	private ViewPager bannerViewPager;
	/**
	 * Created in onResume and cancelled, purged and nulled in onPause and onDestroy, so a fresh
	 * timer exists only while the screen is in the foreground.
	 */
	private Timer mTimer;
	/**
	 * Shared by the page-change listener and BannerTask; it holds the page the next tick advances
	 * from and wraps back to 0 past the last page.
	 */
	private int curBannerIndex = 0;
	private SlidingMenu slideMenu;
	private View bottomLayout;//当未登录状态下显示
	/**
	 * Result of the last successful message fetch; stays null until one succeeds and is passed as
	 * the "MessageObj" extra to MessageActivity.
	 */
	private MessageObj messageObj;
	
	PullToRefreshScrollView contentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initTitleBar();
		initSlideMenu();
		bannerViewPager = (ViewPager) findViewById(R.id.bannerViewPager);
		Map<String, String> params = new HashMap<String, String>();
		// The adapter is set only when the response code is a success and the banner array is
		// non-null; otherwise the pager has no adapter and BannerTask does nothing.
		SmartGasHttpUtils.getWithTokenWithDialog(this, "http://203.0.113.10//api/getBannerList.do", params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				GetBanners resultBean = GsonUtils.toObject(response.result, GetBanners.class);
				if(SmartGasHttpUtils.isSucess(resultBean.getCode())){
					Banner[] bean = resultBean.getObject();
					if(null != bean ){
						bannerViewPager.setAdapter(new BannerAdapter(MainActivity.this, bean));
					}
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastView.show(MainActivity.this, R.string.request_faild, Toast.LENGTH_SHORT);
			}
		});
		
		bannerViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps curBannerIndex in step with manual swipes, so automatic advancing
				// continues from the page the user left.
				curBannerIndex = position;
			}
			
			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
		});
		
		// onTouch only tracks bannerDown and returns false, so the pager still receives the touch
		// and can be swiped.
		bannerViewPager.setOnTouchListener(this);
		findViewById(R.id.myGasLL).setOnClickListener(this);
		findViewById(R.id.myIncomeLL).setOnClickListener(this);
		findViewById(R.id.couponLL).setOnClickListener(this);
		findViewById(R.id.gasCardRechargeBtn).setOnClickListener(this);
		findViewById(R.id.gasCardMealBtn).setOnClickListener(this);
		findViewById(R.id.incomeBtn).setOnClickListener(this);
		bottomLayout = findViewById(R.id.bottomRL);
		findViewById(R.id.loginBtn).setOnClickListener(this);
		contentView = (PullToRefreshScrollView) findViewById(R.id.contentView);
		// Pull-to-refresh repeats the message fetch done by getMessage, but also ends the refresh
		// indicator.
		contentView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				Map<String, String> params = new HashMap<String, String>();
				// The user id is joined to an empty string to turn it into a string request
				// parameter.
				params.put("userId", "" + Bussiness.getUserID(MainActivity.this));
				SmartGasHttpUtils.getWithToken("http://203.0.113.10/api/getNewsByUser.do", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						GetMessageInfo resultBean = GsonUtils.toObject(response.result, GetMessageInfo.class);
						if(SmartGasHttpUtils.isSucess(resultBean.getCode())){
							if(null != resultBean.getObject()){
								messageObj = resultBean.getObject();
								if(null != messageObj && null != messageObj.getRows()){
									if(existNoReadMsg(messageObj.getRows())){
										findViewById(R.id.btn_right).setBackgroundResource(R.drawable.icon_message_sel);
									}else{
										findViewById(R.id.btn_right).setBackgroundResource(R.drawable.icon_message_nor);
									}
								}
							}
						}else if (SmartGasHttpUtils.isTokenInValid(resultBean.getCode())){
							ToastView.show(MainActivity.this, R.string.token_error, Toast.LENGTH_SHORT);
							Bussiness.relogin(MainActivity.this);
						}else{
							ToastView.show(MainActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
						}
						// Called after all three result branches, and again in onFailure, so the
						// refresh indicator stops whatever the server returns.
						contentView.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						contentView.onRefreshComplete();
					}
				});
			}
			
		});
		//检查更新
		checkUpdate();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The timer is discarded rather than kept, because onResume always builds a new one and
		// schedules a new BannerTask.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login state is checked again on every resume, so a login finished in another screen
		// hides the bottom bar and triggers a message fetch on return.
		if(Bussiness.isLogin(MainActivity.this)){
			bottomLayout.setVisibility(View.GONE);
			getMessage();
		}else{
			bottomLayout.setVisibility(View.VISIBLE);
		}
		mTimer = new Timer();
		// First tick after 3000 ms, then one every 3000 ms.
		mTimer.schedule(new BannerTask(), 3000, 3000);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	/**
	 * The task runs on the Timer's background thread, so each tick posts its pager work to the UI
	 * thread instead of touching views directly.
	 */
	class BannerTask extends TimerTask {

		@Override
		public void run() {
			RunOnUiThreadUtils.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!bannerDown && bannerViewPager.getAdapter() != null) {
						curBannerIndex++;// 线程每三秒将page++
						// Example with 3 pages: index 2 becomes 3, which is not below getCount(),
						// so it wraps to 0 and the pager returns to the first banner.
						if (curBannerIndex >= bannerViewPager.getAdapter().getCount()) {
							curBannerIndex = 0;
						}
						bannerViewPager.setCurrentItem(curBannerIndex);
					}

				}
			});

		}
	};
	
	private void initTitleBar() {
        // The left button only opens the menu, never closes it; the right button opens the message
        // screen when logged in and the login screen otherwise.
        TitleView.initTitleBar(this, R.string.home, R.drawable.slide_menu_btn_bg, new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (slideMenu != null && !slideMenu.isMenuShowing()) {
                    slideMenu.toggle();
                }
            }
        },R.drawable.icon_message_nor, new OnClickListener() {
            @Override
            public void onClick(View view) {
            	Intent intent;
            	if (!Bussiness.isLogin(MainActivity.this)) {
                	intent = new Intent(MainActivity.this, LoginActivity.class);
                }else{
                	intent = new Intent(MainActivity.this, MessageActivity.class);
                	// messageObj may still be null here if no message fetch has succeeded yet.
                	intent.putExtra("MessageObj", messageObj);
                }
            	startActivity(intent);
            }
        });
    }
	
	private void initSlideMenu(){
        slideMenu = new SlidingMenu(this);
        slideMenu.setMode(SlidingMenu.LEFT);
        slideMenu.setShadowWidthRes(R.dimen.shadow_width);
        slideMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slideMenu.setBehindWidthRes(R.dimen.slidingmenu_width);
        slideMenu.setFadeDegree(0.35f);
        slideMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // TOUCHMODE_NONE disables swiping the menu open over the content, so it opens only from
        // the title bar button.
        slideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        slideMenu.setMenu(R.layout.side_menu);
        // The three menu buttons are looked up only after setMenu has set the side_menu layout.
        findViewById(R.id.slideMenuHomeBtn).setOnClickListener(this);
        findViewById(R.id.slideMenuPersonalCenterBtn).setOnClickListener(this);
        findViewById(R.id.slideMenuSettingsBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Purchase, coupon, recharge, card package and personal center entries send a logged-out
		// user to LoginActivity instead of the feature; the income entries and settings open
		// without a login check.
		switch (v.getId()) {
			case R.id.loginBtn://登录
				intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.myGasLL://购气
					if (!Bussiness.isLogin(MainActivity.this)) {
	                	intent = new Intent(MainActivity.this, LoginActivity.class);
	                }else{
	                	intent = new Intent(MainActivity.this, GasCardOrderActivity.class);
	                }
				startActivity(intent);
				break;
			case R.id.myIncomeLL://我的收益
				intent = new Intent(MainActivity.this, FutureActivity.class);
				// Both income entries open FutureActivity and differ only in the "title" extra
				// they pass.
				intent.putExtra("title", getResources().getString(R.string.my_income));
				startActivity(intent);
				break;
			case R.id.couponLL://优惠券
				if (!Bussiness.isLogin(MainActivity.this)) {
	            	intent = new Intent(MainActivity.this, LoginActivity.class);
	            }else{
	            	intent = new Intent(MainActivity.this, CouponActivity.class);
	            }
            	startActivity(intent);
				break;
			case R.id.gasCardRechargeBtn://燃气卡充值
				if (!Bussiness.isLogin(MainActivity.this)) {
	            	intent = new Intent(MainActivity.this, LoginActivity.class);
	            }else{
	            	intent = new Intent(MainActivity.this, GasCardRechargeActivity.class);
	            }
            	startActivity(intent);
				break;
			case R.id.gasCardMealBtn://充气卡套餐
				if (!Bussiness.isLogin(MainActivity.this)) {
	            	intent = new Intent(MainActivity.this, LoginActivity.class);
	            }else{
	            	intent = new Intent(MainActivity.this, ChooseGasCardMealActivity.class);
	            }
            	startActivity(intent);
				break;
			case R.id.incomeBtn://收益存包
				intent = new Intent(MainActivity.this, FutureActivity.class);
				intent.putExtra("title", getResources().getString(R.string.income_package));//存包	
				startActivity(intent);
				break;
			case R.id.slideMenuHomeBtn:
	            // The home entry only closes the menu, since this screen is already the home
	            // screen.
	            slideMenu.toggle(false);
	            break;
	        case R.id.slideMenuPersonalCenterBtn:
	            slideMenu.toggle(false);
	            if (!Bussiness.isLogin(MainActivity.this)) {
	            	intent = new Intent(MainActivity.this, LoginActivity.class);
	            }else{
	            	intent = new Intent(MainActivity.this, PersonalCenterActivity.class);
	            }
	            startActivity(intent);
	            break;
	        case R.id.slideMenuSettingsBtn:
	            slideMenu.toggle(false);
	            intent = new Intent();
	            intent.setClass(MainActivity.this, SettingsActivity.class);
	            startActivity(intent);
	            break;
	        default:
	        	break;
		}
	}

	@Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on the banner pager change state; any other view id is ignored.
        switch (v.getId()) {
            case R.id.bannerViewPager:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        bannerDown = true;
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        bannerDown = false;
                        break;
                    default:
                    	break;
                }
            default:
            	break;
        }
        // Returning false leaves the event unconsumed.
        return false;
    }
	
	@Override
	public void onBackPressed() {
		// With the menu open, back only closes it; the exit sequence starts only when the menu is
		// hidden.
		if (slideMenu.isMenuShowing()) {
            slideMenu.toggle(false);
        }else{
        	exit();
        }
	}
	
	private void exit(){
		if (!mExitFlag) {
			mExitFlag = true;
			ToastView.show(getApplicationContext(), R.string.exit_app, Toast.LENGTH_SHORT);
			// Example: a press at 0 s sets the flag and queues the reset for 2 s; a second press
			// at 1.5 s exits, while one at 2.5 s finds the flag cleared and shows the toast again.
			mHandler.sendEmptyMessageDelayed(R.message.toast_exit_app, 2000);
		} else {
			SmartGasApp.getInstance().exit();
		}
	}
	
	/**
	 * Built during field initialisation on the UI thread, so its messages, including the delayed
	 * exit reset, are handled on that thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case R.message.toast_exit_app:
					mExitFlag = false;
					break;
			}
		};
	};
	
	/**
	 * A failed request is ignored; an invalid token shows a toast and calls relogin, and any other
	 * non-success code shows the server's message.
	 */
	private void getMessage(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", "" + Bussiness.getUserID(MainActivity.this));
		SmartGasHttpUtils.getWithToken("http://203.0.113.10/api/getNewsByUser.do", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				GetMessageInfo resultBean = GsonUtils.toObject(response.result, GetMessageInfo.class);
				if(SmartGasHttpUtils.isSucess(resultBean.getCode())){
					if(null != resultBean.getObject()){
						messageObj = resultBean.getObject();
						if(null != messageObj && null != messageObj.getRows()){
							if(existNoReadMsg(messageObj.getRows())){
								findViewById(R.id.btn_right).setBackgroundResource(R.drawable.icon_message_sel);
							}else{
								findViewById(R.id.btn_right).setBackgroundResource(R.drawable.icon_message_nor);
							}
						}
					}
				}else if (SmartGasHttpUtils.isTokenInValid(resultBean.getCode())){
					ToastView.show(MainActivity.this, R.string.token_error, Toast.LENGTH_SHORT);
					Bussiness.relogin(MainActivity.this);
				}else{
					ToastView.show(MainActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
			}
		});
	}
	
	/**
	 * Returns true at the first entry whose status is 0; a null or empty array gives false.
	 * Example: statuses [1, 0, 1] stop at index 1 and return true.
	 */
	private boolean existNoReadMsg(MessageInfo[] message){
		boolean exist = false;
		if(null != message){
			for(int i = 0;i<message.length;i++){
				if(message[i].getStatus() == 0){//存在
					exist = true;
					break;
				}
			}
		}
		return exist;
				
	}
	
	private void checkUpdate() {
		//检查版本更新：距上次提示超过一天时才检查
		long lastUpdate = PreferencesHelper.getLong(this, "CHECK_UPDATE");
		// 86400000 ms is 24 hours. The timestamp is written only when a newer version is found, so
		// a check that finds nothing newer leaves it unchanged and the next launch checks again.
		if ((System.currentTimeMillis() - lastUpdate) >= 86400000L) {
			Map<String, String> params = new HashMap<String, String>();
			SmartGasHttpUtils.getWithToken("http://203.0.113.10//api/checkUpdate.do", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// A failed request or a non-success code leaves the stored time unchanged and
					// shows nothing.
					GetCheckUpdateInfo resultBean = GsonUtils.toObject(responseInfo.result, GetCheckUpdateInfo.class);
					if(SmartGasHttpUtils.isSucess(resultBean.getCode())){
						if(resultBean.getObject() != null){
							CheckUpdateInfo checkUpdateInfo = resultBean.getObject();
							// An empty download URL skips the update prompt even if the server
							// reports a newer version.
							if(checkUpdateInfo != null && !TextUtils.isEmpty(checkUpdateInfo.getUrl())){
								//检查更新
								int latestVersion = Integer.parseInt(checkUpdateInfo.getVersionCode());
								// The server sends the version code as a string; e.g. "12" against
								// an installed version code of 11 leads to the prompt.
								if(latestVersion > AppUtils.getVersionCode(MainActivity.this)){
									//记录更新时间
									PreferencesHelper.save(MainActivity.this, "CHECK_UPDATE", System.currentTimeMillis());
									//显示对话框
									Bussiness.showUpdateDialog(MainActivity.this, checkUpdateInfo);
								}
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
				
			});
		}
	}
}
