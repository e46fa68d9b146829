/*
 * Robolectric tests that drive MainActivity through its views, dialogs, toasts, back key and
 * lifecycle. Each test gets a freshly set-up activity and checks the results on screen or through
 * the activity's flags. Clicks and timed waits run the main looper, because dialog actions and ad
 * loads are posted there rather than done at once. Some tests call the activity's helper methods
 * directly to pin down parsing and validation rules.
 */
package com.brabeto.duedatecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts from a newly created
     * and resumed activity.
     */
    private final ActivityController<MainActivity> mController =
            Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity mActivity = mController.get();

    private TextView view(int id) {
        return mActivity.findViewById(id);
    }

    private void click(View button) {
        button.performClick();
        // Runs work posted by the click, such as dialog dismissal, before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the paused main-looper clock, running only delayed work that comes due within the
     * given time.
     */
    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startsWithTheLastPeriodThirtyDaysAgo() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals(LocalDate.now().minusDays(30).toString(), view(R.id.tv_menstruationtime).getText().toString());
        assertEquals("", view(R.id.duedate).getText().toString());
        assertTrue(mActivity.findViewById(R.id.adView).isShown());
    }

    @Test
    public void pickedDateIsWrittenZeroPadded() {
        view(R.id.tv_menstruationtime).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        LocalDate today = LocalDate.now();
        // DatePicker months are zero-based, so one is added to compare with LocalDate.
        assertEquals(today, LocalDate.of(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));

        // Month 0 is January; the expected text shows that month and day are padded to two digits.
        dialog.updateDate(2026, 0, 5);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2026-01-05", view(R.id.tv_menstruationtime).getText().toString());

        view(R.id.tv_menstruationtime).performClick();
        dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 10 is November, giving "2025-11-25".
        dialog.updateDate(2025, 10, 25);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2025-11-25", view(R.id.tv_menstruationtime).getText().toString());
    }

    /**
     * Returns the latest dialog even when input is rejected, so callers with bad input ignore the
     * result.
     */
    private Dialog calculate(String cycle) {
        ((EditText) mActivity.findViewById(R.id.edit_menstrualcycle)).setText(cycle);
        mActivity.findViewById(R.id.calculate).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void calculatesTheDueDateOrRejectsTheCycle() {
        calculate("");
        assertEquals(mActivity.getString(R.string.cyclecannotempty), ShadowToast.getTextOfLatestToast());
        calculate("3a");
        assertEquals(mActivity.getString(R.string.cyclecannotenumber), ShadowToast.getTextOfLatestToast());
        assertEquals("", view(R.id.duedate).getText().toString());

        // Writing the field directly sets the last period without going through the picker.
        view(R.id.tv_menstruationtime).setText("2026-01-01");
        Dialog dialog = calculate("30");
        // 2026-10-10 is 282 days after 2026-01-01 for a 30-day cycle.
        String tip = mActivity.getString(R.string.duedaytip) + "2026-10-10";
        assertEquals(tip, view(R.id.duedate).getText().toString());
        assertEquals(tip, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The expected 2027-03-08 is 280 days after 2026-06-01, a span that crosses the autumn
        // clock change in this zone; the default zone is reset before asserting.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        view(R.id.tv_menstruationtime).setText("2026-06-01");
        calculate("28");
        TimeZone.setDefault(null);
        assertEquals(mActivity.getString(R.string.duedaytip) + "2027-03-08", view(R.id.duedate).getText().toString());
    }

    @Test
    public void okDismissesTheDialogAndShowsTheInterstitialASecondLater() {
        AlertDialog dialog = (AlertDialog) calculate("28");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        // The interstitial must open after more than 500 ms but within 1000 ms of pressing OK.
        idleFor(500);
        assertFalse(mActivity.isAdmobIntertitalOpened());
        idleFor(500);
        assertTrue(mActivity.isAdmobIntertitalOpened());
    }

    @Test
    public void loadedBannerRecordsThatItOpened() {
        assertFalse(mActivity.isAdmobBannerOpened());
        // The banner reports an open only once its posted load has run, which the lifecycle steps
        // of setup() allow.
        mActivity.findViewById(R.id.adView).performClick();
        assertTrue(mActivity.isAdmobBannerOpened());
        mController.pause().resume().pause().stop().destroy();
    }

    @Test
    public void everySecondResumeShowsTheInterstitial() {
        // Waiting after the first resume alone must not open the interstitial; only the second
        // resume does.
        idleFor(1000);
        assertFalse(mActivity.isAdmobIntertitalOpened());
        mController.pause().resume();
        idleFor(1000);
        assertTrue(mActivity.isAdmobIntertitalOpened());
    }

    private void pressBack() {
        mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishes() {
        pressBack();
        assertEquals(mActivity.getString(R.string.app_prees), ShadowToast.getTextOfLatestToast());
        assertFalse(mActivity.isFinishing());
        // The second press comes at once, well inside the two-second window.
        pressBack();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void rules() {
        assertTrue(mActivity.isNumeric("30"));
        assertFalse(mActivity.isNumeric("3a"));
        assertEquals(LocalDate.of(2026, 1, 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                mActivity.getStringToDate("2026-01-01 00:00:00"));
        long before = System.currentTimeMillis();
        // Without the time part the string does not parse as that midnight; the test requires only
        // a value no earlier than the clock reading just before.
        assertTrue(mActivity.getStringToDate("2026-01-01") >= before);
        assertTrue(mActivity.isValidUrl("https://play.google.com/store/apps/details?id=a.b"));
        assertTrue(mActivity.isValidUrl("market://details?id=a.b"));
        assertFalse(mActivity.isValidUrl("http://example.com/"));
        assertFalse(mActivity.isValidUrl(""));
        assertTrue(MainActivity.isCanShowAds());
    }
}
