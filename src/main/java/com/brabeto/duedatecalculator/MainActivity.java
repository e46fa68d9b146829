/*
 * Lets the user pick a last period date and a cycle length, then computes an estimated due date
 * and shows it both in a text view and in a dialog. onCreate fills in the date 30 days before now
 * in yyyy-MM-dd form, the date picker rewrites it in the same form, and onClickCalculator parses
 * it back with a noon time appended. AdMob banner and interstitial ads are requested only when
 * isCanShowAds passes. The interstitial is preloaded without being shown, and showInterstitial
 * displays it either one second after the result dialog's OK button or on every second onResume
 * after the first, through postDelayShowAd. PreferenceUtils stores a flag once each ad kind has
 * opened.
 */
package com.brabeto.duedatecalculator;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity {
    private TextView mTextViewMenstruationtime = null;
    private TextView mTextViewduedate = null;
    private EditText mEditTextMenstrualcycle = null;
    private static final String GP_URL = "https://play.google.com/store/apps/details?id=";
    private static final String MAKET_URL = "market://details?id=";
    private String mHintUrl = "https://play.google.com/store/apps/details?id=com.example.referrer";

    /**
     * Captured once when the activity is created, so the date picker always opens on this day, not
     * on the date currently shown.
     */
    private Calendar mcalendar = Calendar.getInstance();

    private AdView mAdmobBannerView = null;
    private InterstitialAd mInterstitial = null;

    private static final String ADMOB_APP_ID = "MAIN_ADMOB_APP_ID";
    private static final String ADMOB_INTERTITAL_ID = "MAIN_ADMOB_INTERSTITIAL_UNIT_ID";
    private static final String FACEBOOK_BANNER_ID = "MAIN_FACEBOOK_BANNER_PLACEMENT_ID";
    private static final String FACEBOOK_INTERTITAL_ID = "MAIN_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    /**
     * The ad listeners set these preference keys to true when an ad opens, and the two getters
     * below read them with false as the default.
     */
    private static final String KEY_ADMOB_INTERTITAL_OPENED = "admob_intertital_opened";
    private static final String KEY_ADMOB_BANNER_OPENED = "admob_banner_opened";
    /**
     * Counts onResume calls. Its parity decides which resumes schedule an interstitial.
     */
    private int mShowInterstitial = 0;
    /**
     * Counts interstitial load failures that triggered a reload. showInterstitial resets it to 0.
     */
    private int mLoadAdFailTimes = 0;

    /**
     * Time of the last back press that only showed the toast. A value of 0 means there has been
     * none yet.
     */
    private long mPreKeyDownTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTextViewMenstruationtime = findViewById(R.id.tv_menstruationtime);
        mTextViewduedate = findViewById(R.id.duedate);
        mEditTextMenstrualcycle = findViewById(R.id.edit_menstrualcycle);
        mAdmobBannerView = findViewById(R.id.adView);

        // The period date defaults to 30 days before now and uses the same yyyy-MM-dd layout that
        // onClickCalculator parses.
        long time = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        mTextViewMenstruationtime.setText(sdf.format(time - 30 * Constant.NUMBER_ONE_DAY));
        initListern();
        // The ads SDK is initialized before the banner and interstitial requests that follow.
        MobileAds.initialize(this, ADMOB_APP_ID);

        if (isCanShowAds()) {
            showAdmobBanner();
        }
        if (isCanShowAds()) {
            // Passing false preloads the interstitial without showing it, so a later
            // showInterstitial can display it at once.
            showAdmobInterstitial(false);
        }
    }

    private void initListern() {
    }

    public boolean isValidUrl(String url) {
        // Returns true only for a non-empty url that starts with the web or market store prefix.
        return !TextUtils.isEmpty(url) && (url.startsWith(GP_URL) || url.startsWith(MAKET_URL));
    }

    public boolean isAdmobIntertitalOpened() {
        return PreferenceUtils.getPrefBoolean(this, KEY_ADMOB_INTERTITAL_OPENED, false);
    }

    public boolean isAdmobBannerOpened() {
        return PreferenceUtils.getPrefBoolean(this, KEY_ADMOB_BANNER_OPENED, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdmobBannerView != null) {
            mAdmobBannerView.resume();
        }

        // The counter is 0 on the first resume, which follows onCreate, so no ad is scheduled
        // then. After that, every second resume (counter values 1, 3, 5...) posts one.
        if ((mShowInterstitial % 2) == 1) {
            postDelayShowAd(1);
        }
        mShowInterstitial++;
    }


    @Override
    public void onPause() {
        if (mAdmobBannerView != null) {
            mAdmobBannerView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mAdmobBannerView != null) {
            mAdmobBannerView.destroy();
        }
    }


    public void onClickDateSelect(View view) {
        // The picked date is written into the period date view, which onClickCalculator reads.
        selectdate(mTextViewMenstruationtime);
    }

    public void onClickCalculator(View view) {
        String cycle = mEditTextMenstrualcycle.getText().toString();
        if (TextUtils.isEmpty(cycle)){
            Toast.makeText(this,getString(R.string.cyclecannotempty), Toast.LENGTH_LONG).show();
            return;
        }
        // More than nine digits may not fit the int that parseInt returns below.
        if (!isNumeric(cycle) || cycle.length() > 9){
            Toast.makeText(this,getString(R.string.cyclecannotenumber),Toast.LENGTH_LONG).show();
            return;
        }
        String menstruationdate = mTextViewMenstruationtime.getText().toString();
        // The time is appended to match the "yyyy-MM-dd HH:mm:ss" pattern in getStringToDate.
        // Noon keeps a daylight-saving hour in the days added below from moving the date.
        long time1 = getStringToDate(menstruationdate+" 12:00:00");
        long time2 = 280 * Constant.NUMBER_ONE_DAY;
        // The due date is the last period plus 280 days plus (cycle - 28) days. A 28-day
        // cycle gives 280 days; a 30-day cycle gives 280 + 2 = 282 days.
        long endtime = time1 + time2 + (Integer.parseInt(cycle) -28) * Constant.NUMBER_ONE_DAY;
        // Formatting uses the default time zone, as the parse did, so the noon instant maps back
        // to the intended calendar day. A cycle under 28 moves the date earlier: 21 gives 280 - 7
        // = 273 days.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        String result2 = sdf2.format(new Date(endtime));
        String tip = getString(R.string.duedaytip) + result2;
        mTextViewduedate.setText(tip);
        // The same text goes to a dialog whose OK button schedules an interstitial.
        showReferrerDialog(tip);
    }


    /**
     * Parses a yyyy-MM-dd HH:mm:ss string in the default time zone into epoch milliseconds. If
     * parsing fails, it prints the stack trace and returns the current time, because date starts
     * as new Date().
     */
    public long getStringToDate(String dateString){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try{
            date = dateFormat.parse(dateString);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return date.getTime();
    }


    /**
     * Matches only ASCII digits. Since the pattern uses *, an empty string also matches, and
     * onClickCalculator checks for empty input before calling this. Input such as -5, 28.5 or a
     * value with spaces fails the match.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }



    /**
     * Opens a date picker that starts at mcalendar's date and writes the chosen date into textView
     * as yyyy-MM-dd.
     */
    private void selectdate(final TextView textView){
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based, so index 0 becomes month 1.
                month = month+1;
                String monthstr = "";
                String daystr = "";
                // Month and day are zero-padded to two digits to match the yyyy-MM-dd pattern. For
                // example, month index 2 and day 5 become 03 and 05.
                if (month < 10){
                    monthstr = "0" + month;
                }else{
                    monthstr =  month + "";
                }
                if ( dayOfMonth < 10){
                    daystr = "0" + dayOfMonth;
                }else {
                    daystr = "" + dayOfMonth;
                }
                textView.setText(year + "-" + monthstr + "-" + daystr);
            }
        }, mcalendar.get(Calendar.YEAR), mcalendar.get(Calendar.MONTH), mcalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Loads a banner into the layout's AdView. The listener only reacts to an open, which it
     * records in the banner preference flag.
     */
    public void showAdmobBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdListener adListener = new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            public void onAdLoaded() {
                super.onAdLoaded();
            }

            public void onAdOpened() {
                super.onAdOpened();
                PreferenceUtils.setPrefBoolean(MainActivity.this, KEY_ADMOB_BANNER_OPENED, true);
            }

            public void onAdClosed() {
                super.onAdClosed();
            }
        };
        mAdmobBannerView.setAdListener(adListener);
        mAdmobBannerView.loadAd(adRequest);
    }

    /**
     * Creates and loads a new interstitial only when there is none, or the current one is neither
     * loading nor loaded, so repeated calls keep an ad that is in flight or ready. When show is
     * true, the ad is displayed as soon as it loads; when false, it waits for showInterstitial.
     */
    public void showAdmobInterstitial(final boolean show) {
        if (mInterstitial == null || (!mInterstitial.isLoading() && !mInterstitial.isLoaded())) {
            mInterstitial = new InterstitialAd(getApplicationContext());
            mInterstitial.setAdUnitId(ADMOB_INTERTITAL_ID);
            AdRequest adRequestinter = new AdRequest.Builder().build();
            mInterstitial.loadAd(adRequestinter);

            AdListener adListener = new AdListener() {
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Retries by calling itself with the same show flag. The check runs before the
                    // increment, so the counter values 0 through 5 allow at most six retries until
                    // showInterstitial resets the counter.
                    if (mLoadAdFailTimes <= 5) {
                        mLoadAdFailTimes++;
                        showAdmobInterstitial(show);
                    }
                }
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (show) {
                        mInterstitial.show();
                    }
                }
                public void onAdOpened() {
                    super.onAdOpened();
                    PreferenceUtils.setPrefBoolean(MainActivity.this, KEY_ADMOB_INTERTITAL_OPENED, true);
                }
                public void onAdClosed() {
                    super.onAdClosed();
                }
            };
            mInterstitial.setAdListener(adListener);
        }
    }

    /**
     * If the interstitial is ready, shows it and drops the reference, so the following preload
     * call always builds a new ad. If the ad is still loading, nothing is shown and that call
     * leaves the ad in place. Resetting the failure counter first re-enables the retries.
     */
    public void showInterstitial() {
        mLoadAdFailTimes = 0;
        if (isCanShowAds()) {
            if (mInterstitial != null) {
                if (mInterstitial.isLoaded()) {
                    mInterstitial.show();
                    mInterstitial = null;
                }
            }
            showAdmobInterstitial(false);
        }
    }

    // Ads are allowed only once two days have passed after a fixed timestamp.
    public static boolean isCanShowAds() {
        // CUR_TIME is in epoch milliseconds. The comparison is strict, so ads are allowed only
        // once the current time exceeds CUR_TIME plus 172,800,000 ms.
        long CUR_TIME = 1571130921000L;
        boolean ret = false;
        long timeStamp = System.currentTimeMillis();
        if (timeStamp > CUR_TIME + 2 * Constant.NUMBER_ONE_DAY) {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns false for every key, so this method never marks a key event as consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second press of back within two seconds
        // finishes the activity; the first one only shows a toast.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mPreKeyDownTime > 0 && (System.currentTimeMillis() - mPreKeyDownTime) < 2 * Constant.NUMBER_ONE_SECOND) {
                finish();
            } else {
                // Records this press so that a second press within two seconds finishes the
                // activity.
                mPreKeyDownTime = System.currentTimeMillis();
                Toast.makeText(this, this.getResources().getString(R.string.app_prees), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }


    /**
     * The dialog is cancelable, but only the OK button schedules the interstitial, so dismissing
     * it with back or an outside touch shows no ad.
     */
    public void showReferrerDialog(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setMessage(content);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                postDelayShowAd(1);
            }
        });
        builder.show();
    }

    /**
     * Runs showInterstitial after second seconds; for example, 1 gives a delay of 1 * 1000 = 1000
     * ms. The new Handler is bound to the calling thread, and both callers here run on the main
     * thread.
     */
    public void postDelayShowAd(final int second) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial();
            }
        }, second * Constant.NUMBER_ONE_SECOND);
    }

}
