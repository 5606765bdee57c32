/*
 * Builds a three-page swipeable intro once from the parallel TITLES and DESCS arrays and hands
 * those same views to a ViewPager through IntroAdapter. The start button on the last page opens
 * the login screen and finishes this one. initPages must fill pages before the adapter is
 * attached, because the adapter's count and items come straight from that list. onResume and
 * onPause bracket the visible time of the screen for page analytics.
 */
package com.dalritix.lichengbao.core.welcome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.user.activity.LoginActivity;
import com.dalritix.lichengbao.utils.UITool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页，首次运行时由欢迎页打开，最后一页进入登录页
 */
public class IntroActivity extends BaseActivity {

    /**
     * TITLES and DESCS are read with the same index, so they must keep the same length;
     * TITLES.length also sets the page count and the total in each "n/total" label.
     */
    private static final String[] TITLES = {"按里程付费", "行程随时看", "安心上路"};
    private static final String[] DESCS = {
            "开多少付多少，少开车就少花钱",
            "车宝记录每一次行程，里程、费用一目了然",
            "理赔、客服在线，出行更放心"};

    ViewPager viewPager;
    List<View> pages = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // Pages are built before setAdapter; if pages were still empty here, the pager would first
        // see a count of zero.
        initPages();
        viewPager = (ViewPager) findViewById(R.id.vp_intro);
        viewPager.setAdapter(new IntroAdapter());
    }

    private void initPages() {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < TITLES.length; i++) {
            // With three titles only index 2 is last, so only that page is inflated from the
            // layout holding btn_intro_start, and its index label reads "3/3".
            boolean isLast = i == TITLES.length - 1;
            // 只有最后一页带“立即体验”按钮
            View page = inflater.inflate(isLast ? R.layout.item_intro_last : R.layout.item_intro_page, null);
            ((TextView) page.findViewById(R.id.tv_intro_title)).setText(TITLES[i]);
            ((TextView) page.findViewById(R.id.tv_intro_desc)).setText(DESCS[i]);
            ((TextView) page.findViewById(R.id.tv_intro_index)).setText((i + 1) + "/" + TITLES.length);
            // Only the last layout contains btn_intro_start; looking it up on the other pages
            // would give null.
            if (isLast) {
                page.findViewById(R.id.btn_intro_start).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goLogin();
                    }
                });
            }
            pages.add(page);
        }
    }

    /**
     * 进入登录页并关闭引导页
     */
    private void goLogin() {
        // Sets the inherited loginAction to the normal-login constant before LoginActivity is
        // started.
        loginAction = Constants.INTENT_ACTION_LOGIN_NORMAL;
        Intent intent = new Intent(IntroActivity.this, LoginActivity.class);
        UITool.openWindowRightIn(IntroActivity.this, intent);
        // Finishing right after starting means pressing back on the login screen does not return
        // to the intro.
        UITool.closeWindowRightOut(IntroActivity.this);
    }

    @Override
    protected void onResume() {
        // Timing starts before super.onResume and ends before super.onPause, with the same page
        // name, so each visible stretch is counted once.
        MobclickAgent.onPageStart("引导页");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("引导页");
        super.onPause();
    }

    class IntroAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object returned by instantiateItem is the view itself, so identity is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are reused from pages rather than inflated, so a page must be detached by
            // destroyItem before it can be added to the container again.
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
