/*
 * Decides at start-up whether to show an intro carousel: with a stored phone number or a skin pack
 * it goes straight to login and finishes, otherwise it builds a ViewPager of splash images with
 * three indicator dots and login and register buttons. A main-thread Handler advances the pager
 * every three seconds while isRunng is set; onResume starts it, onPause and a finger press stop
 * it, and lifting the finger restarts it. The adapter reports a near-endless page count and maps
 * each position onto six image views by modulo, while the page listener keeps autoItem and the
 * dots in step with the shown page.
 */
package com.vallalor.android.mts.client.biz.mainpage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.mainpage.Activity_Login;
import com.vallalor.android.mts.client.biz.mainpage.Activity_Login_Experience;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.Utils;
import com.vallalor.views.utils.UIUtils;

import java.util.ArrayList;

public class Activity_Splash extends SimpleActivity implements View.OnClickListener {

    // 轮播控件
    private ViewPager viewpager;
    private Button btn_login, btn_register;

    // 装点的容器
    private LinearLayout container_points;

    // 是否运行的标志位
    private boolean isRunng = true;
    // 循环方式
    private int cycleIndex = 0;
    // 延时过度时间 3s
    private static final int DELAYED_TIME = 3000;
    public static final int REQUESTCODE_FINISH_SELF = 10000;
    /**
     * autoItem is the next page the Handler shows, overwritten by onPageSelected so the timer
     * continues from a swiped-to page; lastPoint_index is the dot lit last, already reduced by the
     * view count.
     */
    private int autoItem = 0;
    private int lastPoint_index = 0;

    private SplashPagerAdapter adapter;

    // 循环方式
    private enum Cycle {
        // 不循环
        NO_CYCLE,
        // 左右循环
        LEFT_CYCLE,
        // 四周循环
        DOUBLE_CYCLE
    }

    /**
     * Three images listed twice give six views, while there are three dots, so pages three apart
     * light the same dot.
     */
    private int[] drawable_ids = {R.drawable.img_splash_1,
            R.drawable.img_splash_2, R.drawable.img_splash_3,
            R.drawable.img_splash_1, R.drawable.img_splash_2,
            R.drawable.img_splash_3};
    private ArrayList<View> view_list;

    // 轮播的Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows autoItem before incrementing, so the first tick after a start or a swipe
            // re-selects the current page: from page 0 the one-second tick sets 0 again, and page
            // 1 appears three seconds later.
            viewpager.setCurrentItem(autoItem);
            autoItem++;
            // Clearing isRunng only stops rescheduling and does not cancel a queued message, which
            // is why onPause and touch-down also remove messages.
            if (isRunng) {
                handler.sendEmptyMessageDelayed(0, DELAYED_TIME);
            }
        }
    };

    boolean isUseSkin = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this skips the carousel, no view is inflated and adapter stays null, which
        // onDestroy relies on.
        String mdn = C.GetInstance().getPhoneNumber(this);
        if(MTSUtils.getSkinPack(getApplicationContext()) != null){
            isUseSkin = true;
        }
        if (!TextUtils.isEmpty(mdn) || isUseSkin) {
            // 已有手机号码或使用皮肤时直接进入登录界面.
            Intent intent = new Intent(this, Activity_Login.class);
            startActivity(intent);
            finish();
        } else {

            disableActionBar();
            setContentView(R.layout.activity_splash);
            initView();
            initData();
            initListener();

        }

    }

    private void initView() {
        // 得到轮播控件
        viewpager = (ViewPager) findViewById(R.id.view_pager);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_register = (Button) findViewById(R.id.btn_register);
        // 得到点的容器
        container_points = (LinearLayout) findViewById(R.id.container_points);
    }

    private void initListener() {
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);

        viewpager.setOnPageChangeListener(new BannerPageChangeListener());
        // Returning false leaves the event to the ViewPager so swiping still works; the listener
        // only pauses the timer during a drag and re-arms it three seconds after release.
        viewpager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.removeMessages(0);
                        isRunng = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isRunng = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isRunng = true;
                        handler.sendEmptyMessageDelayed(0, DELAYED_TIME);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void initData() {

        // 初始化广告轮播条数据
        initViewPagerDatae();
        // 设置循环
        setViewLopp(Cycle.LEFT_CYCLE);

        adapter = new SplashPagerAdapter(this);
        viewpager.setAdapter(adapter);
        // Only two-way mode starts mid-range: Integer.MAX_VALUE / 2 is 1073741823, minus its
        // remainder 3 modulo 6 gives 1073741820, which shows view 0 with room to swipe both ways.
        // LEFT_CYCLE, set above, keeps the start at 0, so no page lies left of the first.
        if (cycleIndex == 2) {
            // 双向轮播
            viewpager.setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % view_list.size());
        }
    }


    /**
     * 初始化ViewPager所需的数据
     */
    private void initViewPagerDatae() {

        view_list = new ArrayList<View>();
        for (int i = 0; i < drawable_ids.length; i++) {
            ImageView iv = new ImageView(this);
            Utils.GetWidthOfClient(this);
            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Width fills the parent and height follows the drawable's aspect ratio, with the
            // image pinned to the top by FIT_START.
            iv.setAdjustViewBounds(true);
            iv.setScaleType(ImageView.ScaleType.FIT_START);
            iv.setLayoutParams(ivParams);
            iv.setImageDrawable(getResources().getDrawable(drawable_ids[i]));
            view_list.add(iv);
        }

        // 初始化下面的点
        initBottomPoints();
    }

    /**
     * 初始化BottomPoints
     */
    private void initBottomPoints() {

        for (int i = 0; i < 3; i++) {
            ImageView point = new ImageView(this);
            // Dots share one background drawable and differ only in the enabled flag; the first
            // starts enabled to match page 0.
            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }
            point.setBackgroundDrawable(getResources().getDrawable(R.drawable.points_selected));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    UIUtils.convertDip2Px(this, 8),
                    UIUtils.convertDip2Px(this, 8));
            params.leftMargin = UIUtils.convertDip2Px(this, 10);
            container_points.addView(point, params);
        }
    }

    /**
     * 设置轮播方式
     */

    private void setViewLopp(Cycle cycleDirection) {
        switch (cycleDirection) {
            case NO_CYCLE:
                // 不轮播
                cycleIndex = 0;
                break;
            case LEFT_CYCLE:
                // 左右轮播
                cycleIndex = 1;
                break;
            case DOUBLE_CYCLE:
                // 双向轮播
                cycleIndex = 2;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 开始轮播
        isRunng = true;
        // First tick after one second, later ones after DELAYED_TIME.
        handler.sendEmptyMessageDelayed(0, 1000); // 初始1s
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunng = false;
        handler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is null when onCreate went straight to login, and viewpager was then never
        // found, so the guard keeps both calls off null.
        if (adapter != null) {
            viewpager.removeAllViews();
            adapter.destroy();
            adapter = null;
        }
    }

    /**
     * ViewPager的页面切换监听
     */
    class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            autoItem = arg0;
            if (cycleIndex == 0) {
                // 如果不轮播
                arg0 = arg0;
            } else {
                // Reduce to a view index, then modulo 3 for the dot: page 10 gives 10 % 6 = 4, and
                // dot 4 % 3 = 1.
                arg0 = arg0 % view_list.size();
            }

            container_points.getChildAt(lastPoint_index % 3).setEnabled(false);
            container_points.getChildAt(arg0 % 3).setEnabled(true);
            lastPoint_index = arg0;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * 设置ViewPager的适配器
     */
    class SplashPagerAdapter extends PagerAdapter {


        public SplashPagerAdapter(Context context) {

        }

        @Override
        public int getCount() {
            // With cycling off the count is the real view count, or 0 before the list exists;
            // otherwise Integer.MAX_VALUE makes the pager practically endless.
            if (cycleIndex == 0) {
                if (view_list == null) {
                    return 0;
                }
                return view_list.size();
            } else {
                // 设置成最大，使用户看不到边界
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int currentPosition;

            if (cycleIndex == 0) {
                currentPosition = position;
            } else {
                currentPosition = position % view_list.size();
            }
            // The same six views serve every position, so a view may still be attached under an
            // earlier position; it is detached first because ViewGroup.addView rejects a child
            // that already has a parent.
            if (view_list.get(currentPosition).getParent() != null) {

                ((ViewGroup) view_list.get(currentPosition).getParent()).removeView(view_list.get(currentPosition));
            }
            container.addView(view_list.get(currentPosition), 0);

            // The view itself is the page key, which isViewFromObject's identity check and
            // destroyItem's cast both expect.
            return view_list.get(currentPosition);
        }

        public void destroy() {
        }
    }

    /***
     * 跳转到登陆界面
     */
    private void startToLoginActivity() {

        Intent intent = new Intent(this, Activity_Login.class);
        startActivity(intent);
        // 结束当前Activity
        finish();
    }

    /****
     * 跳转至体验注册流程
     */
    private void swithToExperienceActivity() {
        // Unlike login, this does not finish, so the splash screen stays on the back stack.
        Intent intent = new Intent(this, Activity_Login_Experience.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                startToLoginActivity();
                break;
            case R.id.btn_register:
                swithToExperienceActivity();
                break;
        }
    }
}
