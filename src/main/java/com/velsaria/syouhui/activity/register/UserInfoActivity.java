/*
 * Collects a new user's registration profile (avatar, nickname, gender, birthday, area, sickness
 * year and treatment type), then writes it to the registration preferences and opens the interest
 * group screen. Tapping a form row shows one page of a five-page pager in a bottom panel, and
 * picker and radio handlers copy each choice into that row's label. The next button's handler
 * reads those labels back, checks the required ones and turns labels into stored codes. Saved
 * values are shown first by dataInit; when the screen comes from login or mobile binding, a QQ or
 * WeChat profile fetch may then overwrite them. Avatar photos come from the gallery or the camera
 * through onActivityResult and are uploaded, and the returned URL is kept in avatarUrl.
 */
package com.velsaria.syouhui.activity.register;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.dao.AreaDao;
import com.velsaria.syouhui.task.UploadPhotoTask;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.RegisterSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.BitmapUtils;
import com.studio.jframework.utils.FileUtils;
import com.studio.jframework.utils.IntentHelper;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.UriUtils;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.studio.jframework.widget.pager.NoSlidingViewPager;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "UserInfoActivity";
    /**
     * Time of the last back press in whole epoch seconds, shared by the toolbar back icon and the
     * hardware back key; since it starts at 0, a first press only shows the warning toast and
     * records the time.
     */
    private int lastTime = 0;
    private ImageView mBack;
    private TextView mTitle;
    private ImageView mMore;
    private ImageView mHead;
    private EditText mName;
    private TextView mGender;
    private TextView mBirthday;
    private TextView mAddress;
    private TextView mSickenDate;
    private TextView mTreatType;
    private Button mNext;
    private ScrollView mScrollView;
    private LinearLayout mGroupSex;
    private LinearLayout mGroupBirthday;
    private LinearLayout mGroupAddress;
    private LinearLayout mGroupSicken;
    private LinearLayout mGroupMethod;
    private View mBottomLayout;
    private View mSexSelector;
    private View mBirthdaySelector;
    private View mAreaSelector;
    private View mAgeSelector;
    private View mCureSelector;
    private TextView mPrePage;
    private TextView mNextPage;
    private ViewPager mContainerPager;
    private boolean isSetImage = false;
    /**
     * URL returned by the avatar upload; it stays null until an upload completes, and only when it
     * is set does the next-button handler replace the stored avatar and thumbnail.
     */
    private String avatarUrl = null;
    private TextView mFromGallery;
    private TextView mFromCamera;
    private Dialog mPhotoSelector;
    /**
     * File name of the pending camera photo; it is set before the camera starts and saved across
     * recreation so onActivityResult can rebuild the same path.
     */
    private String imageName;
    private RegisterSharePreference registerSp;
    private AppSharePreference appSp;
    private RadioButton male;
    private RadioButton female;
    private DatePicker birthDatePicker;
    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> cityAdapter;
    /**
     * Key handed to every avatar upload task.
     */
    private static final String USER_AVATAR = "user_avatar";
    private AreaDao mAreaDao;
    /**
     * Province and city names from AreaDao; spinner positions index into these arrays, and cities
     * is replaced each time a province is chosen.
     */
    private String[] provinces = null;
    private String[] cities = null;
    private AppCompatSpinner mProvinceSpinner;
    private AppCompatSpinner mCitySpinner;
    /**
     * Last province position the selection listener handled; -1 makes the listener's first
     * callback rebuild the city list even for position 0.
     */
    private int provincePosition = -1;
    private int cityPosition = -1;
    /**
     * Request code for the camera intent, matched in onActivityResult to find the photo by
     * imageName.
     */
    private static final int CAMERA_CODE = 1245;
    private RadioButton mHDCure;
    private RadioButton mPDCure;
    private RadioButton mNONECure;
    private RadioButton mSYCure;
    private RadioButton mSHCure;
    private DatePicker mSickDatePicker;
    private Button mSkipSicken;
    private Button mSkipCure;
    private UserInfo userInfo;
    /**
     * Nickname decoded from the WeChat response; the response callback assigns this field, so if
     * decoding fails it keeps its previous value, which starts empty.
     */
    String name = "";

    /**
     * User info endpoint of the WeChat open API, queried with the stored access token and openid.
     */
    private static final String WXUSERINFOURL = "https://api.weixin.qq.com/sns/userinfo";

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    /**
     * Saves the camera file name because the activity may be recreated while the camera app is in
     * front, and the result handler needs that name to locate the photo.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageName", imageName);
    }

    /**
     * Brings back the camera file name saved above so a recreated activity can still rebuild the
     * photo path.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageName = savedInstanceState.getString("imageName");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_register_info);
        setSystemTintColor(R.color.theme_color);
    }

    /**
     * Looks up the form rows and bottom panel, then inflates the photo dialog and the five
     * selector pages with no parent, so initialization can hand the pages to the pager adapter and
     * bindEvent can attach listeners to their buttons before any page is shown.
     */
    @Override
    protected void findViews() {
        mBack = (ImageView) findViewById(R.id.navigation_back);
        mTitle = (TextView) findViewById(R.id.navigation_title);
        mMore = (ImageView) findViewById(R.id.navigation_more);
        mHead = (ImageView) findViewById(R.id.register_head);
        mName = (EditText) findViewById(R.id.register_name);
        mGender = (TextView) findViewById(R.id.register_sex);
        mBirthday = (TextView) findViewById(R.id.register_birthday);
        mAddress = (TextView) findViewById(R.id.register_address);
        mSickenDate = (TextView) findViewById(R.id.register_sicken);
        mTreatType = (TextView) findViewById(R.id.register_method);
        mNext = (Button) findViewById(R.id.btn_next);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mGroupSex = (LinearLayout) findViewById(R.id.group_sex);
        mGroupBirthday = (LinearLayout) findViewById(R.id.group_birthday);
        mGroupAddress = (LinearLayout) findViewById(R.id.group_address);
        mGroupSicken = (LinearLayout) findViewById(R.id.group_sicken);
        mGroupMethod = (LinearLayout) findViewById(R.id.group_method);
        mBottomLayout = findViewById(R.id.bottom_layout);
        mPrePage = (TextView) mBottomLayout.findViewById(R.id.previous);
        mNextPage = (TextView) mBottomLayout.findViewById(R.id.next);
        // The pager sits inside the bottom panel, so it appears and disappears together with that
        // panel.
        mContainerPager = (NoSlidingViewPager) mBottomLayout.findViewById(R.id.no_slide_pager);

        //选择相关子布局
        LayoutInflater inflater = LayoutInflater.from(this);

        //Photo Source Selector
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_photo_source, null);
        // Dialog anchored at the bottom, opened by tapping the avatar and closed after either
        // source is chosen.
        mPhotoSelector = DialogCreator.createNormalDialog(this, dialogView, DialogCreator.Position.BOTTOM);
        mFromGallery = (TextView) dialogView.findViewById(R.id.get_from_gallery);
        mFromCamera = (TextView) dialogView.findViewById(R.id.get_from_camera);

        //Sex Selector
        mSexSelector = inflater.inflate(R.layout.view_sex_selector, null);
        male = (RadioButton) mSexSelector.findViewById(R.id.male);
        female = (RadioButton) mSexSelector.findViewById(R.id.female);

        //Birthday Selector
        mBirthdaySelector = inflater.inflate(R.layout.view_birthday_selector, null);
        birthDatePicker = (DatePicker) mBirthdaySelector.findViewById(R.id.date_picker);

        //Area Selector
        mAreaSelector = inflater.inflate(R.layout.view_area_selector, null);
        mProvinceSpinner = (AppCompatSpinner) mAreaSelector.findViewById(R.id.area_province);
        mCitySpinner = (AppCompatSpinner) mAreaSelector.findViewById(R.id.area_city);

        //Age Selector
        mAgeSelector = inflater.inflate(R.layout.view_age_selector, null);
        mSickDatePicker = (DatePicker) mAgeSelector.findViewById(R.id.sick_date);
        mSkipSicken = (Button)mAgeSelector.findViewById(R.id.skip);
        // Hides the month and day wheels so the sickness picker shows only the year; the sicken
        // label still takes month and day from the picker's current values.
        HideMonthOrDay("mMonthSpinner");
        HideMonthOrDay("mDaySpinner");

        //Cure Selector
        mCureSelector = inflater.inflate(R.layout.view_cure_selector, null);
        mHDCure = (RadioButton) mCureSelector.findViewById(R.id.hd_cure);
        mPDCure = (RadioButton) mCureSelector.findViewById(R.id.pd_cure);
        mNONECure = (RadioButton) mCureSelector.findViewById(R.id.none_cure);
        mSYCure = (RadioButton) mCureSelector.findViewById(R.id.sy_cure);
        mSHCure = (RadioButton) mCureSelector.findViewById(R.id.sh_cure);
        mSkipCure = (Button)mCureSelector.findViewById(R.id.skip2);
    }

    /**
     * Gets the named private NumberPicker field of DatePicker by reflection and sets it to GONE on
     * mSickDatePicker, so it must run after that picker is found. If the field is absent, not
     * accessible or the cast fails, the exception is printed and that wheel stays visible.
     */
    private void HideMonthOrDay(String hideType){
        try {
            Field f = Class.forName("android.widget.DatePicker").getDeclaredField(hideType);
            f.setAccessible(true);
            NumberPicker mMonthSpinner = (NumberPicker)f.get(mSickDatePicker);
            mMonthSpinner.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the pager from the selector pages in the fixed order sex, birthday, area, sickness
     * date, treatment; row handlers and the page listener rely on indices 0 to 4. Saved data is
     * shown before the social profile fetch so fetched values win, and the area DAO must exist
     * before the spinners are filled.
     */
    @Override
    protected void initialization() {
        final List<View> views = new ArrayList<>();
        views.add(mSexSelector);
        views.add(mBirthdaySelector);
        views.add(mAreaSelector);
        views.add(mAgeSelector);
        views.add(mCureSelector);
        mContainerPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }
        });
        mTitle.setText("用户注册信息");
        mMore.setVisibility(View.INVISIBLE);

        appSp = new AppSharePreference(this);
        registerSp = new RegisterSharePreference(this);
        registerSp.setPages(0);
        String fromActivity = getIntent().getStringExtra("tag");
        // Caps both pickers at the current time so neither a birthday nor a sickness date can lie
        // in the future.
        birthDatePicker.setMaxDate(System.currentTimeMillis());
        mSickDatePicker.setMaxDate(System.currentTimeMillis());
        dataInit();

        // Only arrivals tagged from the login or mobile-binding screens fetch the social profile;
        // a missing tag skips the fetch.
        if (fromActivity != null)
            if (fromActivity.equals("LoginActivity")||fromActivity.equals("BindMobileActivity")) {
                getUserInfo();
            }
        mAreaDao = new AreaDao(getApplicationContext());
        //初始化省级Spinners
        initProvinceSpinner();
        // Fills the city list for the province the spinner currently selects; the province
        // listener rebuilds it once more on its first callback because provincePosition starts at
        // -1.
        String province = provinces[mProvinceSpinner.getSelectedItemPosition()];
        initCitySpinners(province);
    }

    /**
     * Wires all interactions: row taps open a pager page and hide the next button, radio buttons
     * write labels, the pager buttons step pages and copy picker dates into labels, and back taps
     * use the double-press exit.
     */
    @Override
    protected void bindEvent() {
        mNext.setOnClickListener(this);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whole seconds are compared, so presses at 1000.1 s and 1001.9 s give 1001 - 1000
                // = 1 and exit, while 1000.9 s and 1002.1 s give 2 and only show the toast again.
                int currentTime = (int) (System.currentTimeMillis() / 1000);
                if (currentTime - lastTime < 2) {
                    // Marks the user as logged out, then starts the main screen in a fresh task
                    // with the old task cleared, so this screen is not left on the back stack.
                    appSp.putLoginState(false).apply();
                    Intent intent = new Intent(UserInfoActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    showShortToast("注册还差一步就完成了,再按一次就回到主界面了");
                    lastTime = currentTime;
                }
            }
        });

        mHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoSelector.show();
            }
        });

        mFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPhotoFromGallery();
                mPhotoSelector.dismiss();
            }
        });

        mFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPhotoFromCamera();
                mPhotoSelector.dismiss();
            }
        });

        mName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the name field closes the selector panel, resets the pager to its first
                // page and brings back the next button.
                mBottomLayout.setVisibility(View.GONE);
                mContainerPager.setCurrentItem(0);
                mNext.setVisibility(View.VISIBLE);
            }
        });

        mGroupSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomLayout.setVisibility(View.VISIBLE);
                mContainerPager.setCurrentItem(0);
                mNext.setVisibility(View.GONE);
                // Set here because setCurrentItem(0) fires no page-selected callback when the
                // pager is already on page 0, so that listener would not disable the button.
                mPrePage.setEnabled(false);
                hideKeyboard(mGroupSex);
            }
        });

        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGender.setText("男");
                // Moves straight to the birthday page through the next-page handler, which also
                // writes the birthday label from its picker.
                mNextPage.performClick();
            }
        });

        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGender.setText("女");
                mNextPage.performClick();
            }
        });

        mGroupBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomLayout.setVisibility(View.VISIBLE);
                mContainerPager.setCurrentItem(1);
                mNext.setVisibility(View.GONE);
                hideKeyboard(mGroupSex);
            }
        });

        mGroupAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomLayout.setVisibility(View.VISIBLE);
                mContainerPager.setCurrentItem(2);
                mNext.setVisibility(View.GONE);
                hideKeyboard(mGroupSex);
            }
        });

        mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores repeat callbacks for the same province; otherwise it rebuilds the city
                // list and writes province and city separated by a space, so province A whose
                // selected city is B shows as "A B".
                if (position != provincePosition) {
                    provincePosition = position;
                    String province = provinces[provincePosition];
                    initCitySpinners(province);
                    cityPosition = mCitySpinner.getSelectedItemPosition();
                    mAddress.setText((String)mProvinceSpinner.getSelectedItem() + " " + (String)mCitySpinner.getSelectedItem());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each city change rewrites the address using the province spinner's current
                // selection.
                cityPosition = position;
                mAddress.setText((String) mProvinceSpinner.getSelectedItem() + " " + (String)mCitySpinner.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mGroupSicken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomLayout.setVisibility(View.VISIBLE);
                mContainerPager.setCurrentItem(3);
                mNext.setVisibility(View.GONE);
                hideKeyboard(mGroupSex);
            }
        });

        mGroupMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomLayout.setVisibility(View.VISIBLE);
                mContainerPager.setCurrentItem(4);
                mNext.setVisibility(View.GONE);
                // Set directly for the same reason as on the sex row: moving to the page already
                // shown fires no page-selected callback.
                mNextPage.setEnabled(false);
                hideKeyboard(mGroupSex);
            }
        });

        mHDCure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each treatment button writes its label, which onClick later maps to a code (this
                // one to 1), and closes the panel because this is the last page.
                mTreatType.setText("血透");
                mBottomLayout.setVisibility(View.GONE);
                mNext.setVisibility(View.VISIBLE);
            }
        });

        mPDCure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTreatType.setText("腹透");
                mBottomLayout.setVisibility(View.GONE);
                mNext.setVisibility(View.VISIBLE);
            }
        });

        mNONECure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTreatType.setText("无");
                mBottomLayout.setVisibility(View.GONE);
                mNext.setVisibility(View.VISIBLE);
            }
        });

        mSHCure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTreatType.setText("术后");
                mBottomLayout.setVisibility(View.GONE);
                mNext.setVisibility(View.VISIBLE);
            }
        });

        mSYCure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTreatType.setText("肾炎");
                mBottomLayout.setVisibility(View.GONE);
                mNext.setVisibility(View.VISIBLE);
            }
        });
        //设置ViewPager滑动事件
        mContainerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the previous button disabled on page 0 and the next button disabled on
                // page 4, the first and last of the five pages.
                if (position == 0) {
                    mPrePage.setEnabled(false);
                } else {
                    mPrePage.setEnabled(true);
                }
                if (position == 4) {
                    mNextPage.setEnabled(false);
                } else {
                    mNextPage.setEnabled(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mPrePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is read before moving so the check below sees the page being left.
                // Leaving page 3 writes the sickness date, where getMonth counts from 0, so month
                // index 2 shows as 3. The birthday label is rewritten on every move from the
                // birthday picker's current value.
                int currentIndex = mContainerPager.getCurrentItem();
                mContainerPager.setCurrentItem(currentIndex == 0 ? currentIndex : currentIndex - 1);
                if (currentIndex == 3) {
                    mSickenDate.setText(mSickDatePicker.getYear() + "年" + (mSickDatePicker.getMonth()+1) + "月"
                    + mSickDatePicker.getDayOfMonth() + "日");
                }
                mBirthday.setText(birthDatePicker.getYear() + "年" + (birthDatePicker.getMonth()+1) + "月"
                + birthDatePicker.getDayOfMonth() + "日");
            }
        });

        mNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentIndex = mContainerPager.getCurrentItem();
                // Clamped at page 4 so a click on the last page stays there; the date copying that
                // follows matches the previous button's.
                mContainerPager.setCurrentItem(currentIndex == 4 ? currentIndex : currentIndex + 1);
                if (currentIndex == 3) {
                    mSickenDate.setText(mSickDatePicker.getYear() + "年" + (mSickDatePicker.getMonth()+1) + "月"
                            + mSickDatePicker.getDayOfMonth() + "日");
                }
                mBirthday.setText(birthDatePicker.getYear() + "年" + (birthDatePicker.getMonth()+1) + "月"
                        + birthDatePicker.getDayOfMonth() + "日");
            }
        });

        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Closes the keyboard and the selector panel on any touch, but returns false so
                // the scroll view still handles the gesture.
                if (isKeyboardShown()) {
                    hideKeyboard(mNext);
                }
                if (mBottomLayout.getVisibility() == View.VISIBLE) {
                    mBottomLayout.setVisibility(View.GONE);
                    mNext.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        mSkipSicken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the sickness date and advances without going through the next-page
                // handler, so no date is written for page 3 and the birthday label is not
                // refreshed.
                mSickenDate.setText("");
                int currentIndex = mContainerPager.getCurrentItem();
                mContainerPager.setCurrentItem(currentIndex == 4 ? currentIndex : ++currentIndex);
            }
        });

        mSkipCure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the treatment label; onClick then leaves any stored treatment code
                // unchanged.
                mTreatType.setText("");
                mBottomLayout.setVisibility(View.GONE);
                mNext.setVisibility(View.VISIBLE);
            }
        });
    }



    @Override
    protected void doMoreInOnCreate() {

    }

    /**
     * Picks the profile source from the stored login mode, and any other mode fetches nothing.
     * Only the QQ path opens a progress dialog, which its callbacks close.
     */
    private void getUserInfo() {
        // 2: WeChat login, 3: QQ login
        switch (appSp.getLoginMode()) {
            case 2:
                getWeChatInfo();
                break;
            case 3:
                showProgressDialog("正在获取用户信息...请稍后...");
                getQQUserInfo();
                break;
        }
    }

    /**
     * Loads the province names into a new spinner adapter; when the DAO returns null the spinner
     * gets no adapter and provinces stays null.
     */
    private void initProvinceSpinner() {
        provinces = mAreaDao.getAreasProvince();
        if (provinces != null) {
            provinceAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, provinces);
            provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mProvinceSpinner.setAdapter(provinceAdapter);
        }
    }

    /**
     * Replaces the city adapter with the given province's cities; a null result sets cities to
     * null but leaves the spinner's previous adapter in place.
     */
    private void initCitySpinners(String provinceName) {
        cities = mAreaDao.getAreasCity(provinceName);
        if (cities != null) {
            cityAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, cities);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCitySpinner.setAdapter(cityAdapter);
        }
    }

    /**
     * Turns a successful result into one photo Uri. Request codes 0 and 1 take it from the
     * returned intent, and the camera code rebuilds the file path from imageName. Any Uri found is
     * shown as a small preview and uploaded; cancelled or unmatched results do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri photoSelected = null;
        if (requestCode == 0 &&
                resultCode == RESULT_OK) {
            photoSelected = data.getData();
            LogUtils.d(TAG, photoSelected.toString());
        }

        if (requestCode == 1 &&
                resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                photoSelected = data.getData();
                LogUtils.d(TAG, photoSelected.toString());
            }
        }

        if (requestCode == CAMERA_CODE && resultCode == RESULT_OK) {
            String filePath;
            // Must choose the same cache directory as getPhotoFromCamera, or the rebuilt path will
            // not point at the photo just taken.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                filePath = FileUtils.getExternalCacheDir(this) + File.separator + imageName;
            } else {
                filePath = FileUtils.getInternalCacheDir(this) + File.separator + imageName;
            }
            LogUtils.d(TAG, filePath);
            File file = new File(filePath);
            photoSelected = Uri.fromFile(file);
            LogUtils.d(TAG, photoSelected.toString());
        }

        if (photoSelected != null) {
            // Resolves the Uri to a file path and decodes it with 100 by 100 as the requested size
            // for the avatar preview.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromPath(
                    UriUtils.getRealPathFromURI(this, photoSelected), 100, 100);
            mHead.setImageBitmap(bitmap);
            showProgressDialog("上传中，请稍候...");
            // Made cancelable because onProgress and onCancel do nothing, so otherwise only
            // onComplete closes this dialog.
            mProgressDialog.setCancelable(true);
            UploadPhotoTask task = new UploadPhotoTask(this, 100, photoSelected,
                    USER_AVATAR, new UploadPhotoTask.OnPicUploadedListener() {
                        @Override
                        public void onComplete(int id, String url, String key) {
                            dismissProgressDialog();
                            avatarUrl = url;
                            registerSp.setUseAvatar(avatarUrl);
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    }
            );
            task.upload();
        }
    }

    /**
     * Fills the form from the registration preferences so earlier input reappears; empty strings
     * and zero codes leave the layout's default labels. Gender 1 shows the male label and any
     * other nonzero code the female one. Treatment codes 1 to 5 map to the labels that onClick
     * maps back, so both tables must change together.
     */
    private void dataInit(){
        if (!registerSp.getUserAvatar().equals("")&&!isSetImage) {
            Glide.with(getApplicationContext()).
                    load(registerSp.getUserAvatar())
                    .into(mHead);
        }
        if (!TextUtils.isEmpty(registerSp.getName())) {
            mName.setText(registerSp.getName());
        }
        if (registerSp.getGender() != 0) {
            if (registerSp.getGender() == 1) {
                mGender.setText("男");
            }else {
                mGender.setText("女");
            }
        }
        if (!TextUtils.isEmpty(registerSp.getBirthday())) {
            mBirthday.setText(registerSp.getBirthday());
        }
        if (!TextUtils.isEmpty(registerSp.getAddress())) {
            mAddress.setText(registerSp.getAddress());
        }
        if (!TextUtils.isEmpty(registerSp.getSickenDate())) {
            mSickenDate.setText(registerSp.getSickenDate());
        }
        if (registerSp.getTreatType() != 0) {
            if (registerSp.getTreatType() == 1) {
                mTreatType.setText("血透");
            }else if (registerSp.getTreatType() == 2) {
                mTreatType.setText("腹透");
            }else if (registerSp.getTreatType() == 5) {
                mTreatType.setText("无");
            }else if (registerSp.getTreatType() == 4) {
                mTreatType.setText("术后");
            }else if (registerSp.getTreatType() == 3) {
                mTreatType.setText("肾炎");
            }
        }
    }

    /**
     * Touches that reach the activity close one thing at a time, first the keyboard and then the
     * selector panel, and are consumed; only when neither is open is the event passed on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isKeyboardShown()) {
            hideKeyboard(mNext);
        } else if (mBottomLayout.getVisibility() == View.VISIBLE) {
            mBottomLayout.setVisibility(View.GONE);
            mNext.setVisibility(View.VISIBLE);
        } else {
            return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Back mirrors the toolbar icon: a second press within the same or next whole second logs out
     * and restarts the main screen, and otherwise it warns and records the time. Returning true in
     * both cases keeps the default back handling from finishing the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            int currentTime = (int) (System.currentTimeMillis()/1000);
            if (currentTime - lastTime< 2) {
                appSp.putLoginState(false).apply();
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }else {
                showShortToast("注册还差一步就完成了,再按一次就回到主界面了");
                lastTime = currentTime;
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Requests the QQ profile with the token held by the app-wide Tencent instance, and the answer
     * arrives in userInfoListener. Without a token it only closes the dialog that getUserInfo
     * opened.
     */
    public void getQQUserInfo() {
        if (MyApplication.mTencent.getQQToken() == null) {
            dismissProgressDialog();
        }
        else {
            userInfo = new UserInfo(this, MyApplication.mTencent.getQQToken());
            userInfo.getUserInfo(userInfoListener);
        }
    }

    /**
     * Receives the QQ profile; errors, cancels and null results close the progress dialog.
     */
    IUiListener userInfoListener = new IUiListener() {

        @Override

        public void onError(UiError arg0) {
            dismissProgressDialog();
        }

        @Override

        public void onComplete(Object obj) {
            if (obj == null){
                dismissProgressDialog();
            }
            else {
                try {
                    JSONObject json = (JSONObject) obj;
                    // A ret of 0 marks success; the nickname, gender and avatar are then stored
                    // and shown, and the gender "男" is stored as 1 and any other value as 2.
                    if (json.getInt("ret") == 0){
                        registerSp.setName(json.getString("nickname"));
                        registerSp.setGender(json.getString("gender").equals("男") ? 1 : 2);
                        // Uses figureurl_qq_2 when it is not empty and figureurl_qq_1 otherwise,
                        // for both the avatar and the thumbnail.
                        if (json.getString("figureurl_qq_2").equals("")){
                            registerSp.setUseAvatar(json.getString("figureurl_qq_1"));
                            registerSp.setUseAvatarThumb(json.getString("figureurl_qq_1"));
                        }
                        else {
                            registerSp.setUseAvatar(json.getString("figureurl_qq_2"));
                            registerSp.setUseAvatarThumb(json.getString("figureurl_qq_2"));
                        }
                        mName.setText(json.getString("nickname"));
                        // The label shows the gender text QQ sent, while the store holds 1 or 2.
                        mGender.setText(json.getString("gender"));
                        Glide.with(getApplicationContext()).
                                load(registerSp.getUserAvatar())
                                .into(mHead);
                        dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override

        public void onCancel() {
            dismissProgressDialog();
        }

    };

    /**
     * Opens the gallery picker; any exception from starting it is printed and logged.
     */
    private void getPhotoFromGallery() {
        try {
            IntentHelper.pickPhotoFromGallery(this);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "getPhotoFromGalleryFailed");
        }
    }

    /**
     * Names the photo by the current millisecond count plus ".jpg" and uses external cache when
     * storage is mounted, else internal cache; onActivityResult repeats this choice with imageName
     * to find the file.
     */
    private void getPhotoFromCamera() {
        String filePath;
        imageName = System.currentTimeMillis() + ".jpg";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filePath = FileUtils.getExternalCacheDir(this) + File.separator;
        } else {
            filePath = FileUtils.getInternalCacheDir(this) + File.separator;
        }
        IntentHelper.takePhoto(this, filePath, imageName, CAMERA_CODE);
    }

    /**
     * POSTs the stored access token and openid to the WeChat user info endpoint through the shared
     * Volley queue, and the response fills nickname, gender and avatar in both the store and the
     * form. Network errors only show a toast and log the message; JSON errors are printed and the
     * form keeps what it shows.
     */
    public void getWeChatInfo() {
        String access_token = appSp.getAccessToken();
        String openid = appSp.getOpenId();
        String url = WXUSERINFOURL;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("openid", openid);
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String nickName = jsonObject.getString("nickname");
                    try {
                        // Turns the nickname's characters back into bytes one per character as
                        // ISO-8859-1 and decodes those bytes as UTF-8, which recovers UTF-8 text
                        // that had been read one byte per character.
                        byte[] bytes = nickName.getBytes("iso8859-1");
                        name = new String(bytes, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    registerSp.setName(name);
                    // The raw sex value is stored, while the label shows male only for 1 and
                    // female for any other value.
                    registerSp.setGender(jsonObject.getInt("sex"));
                    String headimgurl = jsonObject.getString("headimgurl");
                    // Drops the last character of the avatar URL and appends 96 for the thumbnail,
                    // so a URL ending in "/0" becomes one ending in "/96".
                    String s = headimgurl.substring(0,headimgurl.length()-1);
                    String headimgurlThumb = s+"96";
                    registerSp.setUseAvatar(headimgurl);
                    registerSp.setUseAvatarThumb(headimgurlThumb);
                    if (jsonObject.getInt("sex") == 1)
                        mGender.setText("男");
                    else
                        mGender.setText("女");
                    Glide.with(getApplicationContext()).
                            load(registerSp.getUserAvatarThumb())
                            .into(mHead);
                    mName.setText(name);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * Handles the next button. The four required fields are checked in order and only the first
     * empty one is reported. When all are set, the form is written to the registration store and
     * the interest group screen opens, and this activity stays on the stack.
     */
    @Override
    public void onClick(View v) {
        String name = mName.getText().toString().trim();
        String gender = mGender.getText().toString().trim();
        String birthday = mBirthday.getText().toString().trim();
        String address = mAddress.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showShortToast("请填写昵称");
        } else if (TextUtils.isEmpty(gender)) {
            showShortToast("请选择性别");
        } else if (TextUtils.isEmpty(birthday)) {
            showShortToast("请选择出生日期");
        } else if (TextUtils.isEmpty(address)) {
            showShortToast("请选择地址");
        } else {
            String sicken = mSickenDate.getText().toString();
            String cure = mTreatType.getText().toString();
            // Only a fresh upload replaces the stored avatar, with the thumbnail set to the
            // uploaded URL plus "-thumb"; otherwise any avatar stored by a social login or earlier
            // visit stays.
            if (avatarUrl != null) {
                registerSp.setUseAvatar(avatarUrl)
                        .setUseAvatarThumb(avatarUrl + "-thumb");
            }
            // The gender label "男" maps to 1 and anything else to 2, matching how dataInit reads
            // it back.
            registerSp.setName(name)
                    .setGender(gender.equals("男") ? 1 : 2)
                    .setBirthday(birthday)
                    .setAddress(address);
            // Sickness date and treatment are optional, so an empty label leaves the stored value
            // untouched.
            if (!TextUtils.isEmpty(sicken)) registerSp.setSickenDate(sicken);
            // Labels map to codes as 血透 1, 腹透 2, 肾炎 3, 术后 4 and 无 5, the inverse of dataInit; a
            // label outside this set stores nothing.
            if (!TextUtils.isEmpty(cure)) {
                if (cure.equals("血透")) {
                    registerSp.setTreatType(1);
                } else if (cure.equals("腹透")) {
                    registerSp.setTreatType(2);
                } else if (cure.equals("无")){
                    registerSp.setTreatType(5);
                } else if (cure.equals("术后")){
                    registerSp.setTreatType(4);
                } else if (cure.equals("肾炎")){
                    registerSp.setTreatType(3);
                }
            }
            Intent intent = new Intent(this, InterestGroupActivity.class);
            startActivity(intent);
        }
    }
}
