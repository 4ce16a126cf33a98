/*
 * Feeds a ViewPager with one banner image per page and turns taps on a page into navigation. The
 * constructor builds one ImageView per banner up front, and instantiateItem and destroyItem add
 * and remove that same view by position, so a page that leaves and re-enters the pager reuses its
 * view. Each tap goes to a listener bound to that page's Banner: action 1 opens a web page, and
 * other actions first need a logged-in user and then pick a screen by action code.
 */
package com.fendetro.smartgas.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landanix.common.utils.UniversalImageLoader;
import com.landanix.common.web.WebViewActivity;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.gascard.meal.ChooseGasCardMealActivity;
import com.fendetro.smartgas.gascard.recharge.GasCardRechargeActivity;
import com.fendetro.smartgas.login.LoginActivity;
import com.fendetro.smartgas.main.bean.Banner;
import com.fendetro.smartgas.personal.AuthActivity;

public class BannerAdapter extends PagerAdapter {
    /**
     * Parallel to banners: views[i] is the page view for banners[i], created once and kept for the
     * adapter's life.
     */
    ImageView[] views;
    Banner[] banners;

    /**
     * Codes compared against Banner.getAction() after the login check: 91 opens
     * GasCardRechargeActivity, 92 opens ChooseGasCardMealActivity and 93 opens AuthActivity.
     */
    private final int BANNER_ACTION_1 = 91;//充值
    private final int BANNER_ACTION_2 = 92;//套餐升级
    private final int BANNER_ACTION_3 = 93;//审核

    Context mCtx;

    public BannerAdapter(Context ctx, Banner[] banners) {
        this.mCtx = ctx;
        this.banners = banners;
        this.views = new ImageView[banners.length];
        for (int i = 0; i < banners.length; i++) {
            ImageView iv = new ImageView(ctx);
            views[i] = iv;
        }
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity is enough because instantiateItem returns the ImageView itself as the page key.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The image is loaded again each time the page is instantiated, with default_banner as the
        // placeholder resource.
        UniversalImageLoader.loadImage(views[position], banners[position].getImage(), R.drawable.default_banner);
        ViewGroup.LayoutParams pagerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //添加到ViewPager中
        ((ViewPager) container).addView(views[position], pagerParams);

        // A new listener replaces any earlier one on the reused view and always holds the banner
        // at the same position.
        views[position].setOnClickListener(new ViewClickListener(banners[position]));

        return views[position];
    }

    class ViewClickListener implements View.OnClickListener {
        Banner banner;

        public ViewClickListener(Banner banner) {
            this.banner = banner;
        }

        @Override
        public void onClick(View v) {
            int action = banner.getAction();
            // Action 1 needs no login; the web screen gets the URL plus the layout and view ids it
            // uses for its title bar and back button.
            if (action == 1) {
                Intent intent = new Intent(mCtx, WebViewActivity.class);
                intent.putExtra("URL", banner.getUrl());
                intent.putExtra("TOP_BAR_ID", R.layout.title_level2);
                intent.putExtra("BACK_VIEW_ID", R.id.btn_left);
                intent.putExtra("BACK_VIEW_BG_ID", R.drawable.btn_back_nor);
                intent.putExtra("TITLE_TEXTVIEW_ID",
                        R.id.tv_title);
                mCtx.startActivity(intent);
            } else {
                // A user who is not logged in only gets the login screen, and the banner's own
                // action is not carried out afterwards; after login, a code other than 91, 92 or
                // 93 does nothing.
                if (!Bussiness.isLogin(mCtx)) {
                    Intent intent = new Intent(mCtx, LoginActivity.class);
                    mCtx.startActivity(intent);
                } else {
                    if (action == BANNER_ACTION_1) {
                        Intent intent = new Intent(mCtx, GasCardRechargeActivity.class);
                        mCtx.startActivity(intent);
                    } else if (action == BANNER_ACTION_2) {
                        Intent intent = new Intent(mCtx, ChooseGasCardMealActivity.class);
                        mCtx.startActivity(intent);
                    } else if (action == BANNER_ACTION_3) {
                        Intent intent = new Intent(mCtx, AuthActivity.class);
                        mCtx.startActivity(intent);
                    }
                }
            }
        }
    }


    /**
     * Removes the same view that instantiateItem added for this position and leaves it in views
     * for reuse.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //删除页卡
        ((ViewPager) container).removeView(views[position]);
    }
}
