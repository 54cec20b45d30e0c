/*
 * Robolectric tests of the start screen, FirstActivity, plus static helpers that the other two
 * test classes import. Each test launches the activity, clicks its buttons, then reads the newest
 * dialog's title, message or list rows. Records written with save() are later listed by the two
 * score dialogs. Clicks, dialogs and Bmob listener calls all pass through the paused main looper,
 * so every step that posts work is followed by idle() before anything is checked.
 */
package com.simple.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.bmob.v3.listener.SaveListener;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The main looper runs posted messages only when told to; this runs every one that is due now,
     * such as dialog updates and Bmob listener calls.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app as its launcher intent does. */
    static FirstActivity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup() takes the activity through create, start and resume with the launcher's intent,
        // and the idle then lets whatever it posted while starting run.
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class, launcher).setup().get();
        idle();
        return activity;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void click(ListView list, int position) {
        // Takes a row view from the adapter, so the click needs no laid-out list; the position
        // also serves as the row id passed to the item listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static void save(String user, String time, int type) {
        Score score = new Score();
        score.setUserName(user);
        score.setTime(time);
        // The ranking number is the time's digits run together: 00:29:00 gives 2900, so a smaller
        // number means a faster run.
        score.setScore(Integer.valueOf(time.replace(":", "")));
        score.setType(type);
        score.save(app(), new SaveListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
                // The listener runs later on the main looper, so a failed save surfaces during the
                // next idle() and fails that test.
                throw new AssertionError(msg);
            }
        });
    }

    static ListView list(AlertDialog dialog) {
        return (ListView) dialog.findViewById(R.id.wangluo);
    }

    static String row(ListView list, int position) {
        return (String) list.getAdapter().getItem(position);
    }

    @Test
    public void launcherStartsFirstActivityWithTheLastSavedName() {
        assertEquals("", launch().username.getText().toString());

        app().getSharedPreferences("name", Context.MODE_PRIVATE).edit().putString("name", "小明").commit();
        assertEquals("小明", launch().username.getText().toString());
    }

    @Test
    public void singlePlayerNeedsANameThenSavesItAndStartsMainActivity() {
        FirstActivity activity = launch();
        activity.self.performClick();
        idle();
        assertEquals("注意", title(dialog()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.username.setText("小红");
        activity.self.performClick();
        assertEquals("小红", app().getSharedPreferences("name", Context.MODE_PRIVATE).getString("name", ""));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingSavesTheTappedChoiceAndChecksItNextTime() {
        FirstActivity activity = launch();
        activity.setting.performClick();
        idle();
        AlertDialog dialog = dialog();
        // With nothing saved, row 0 is checked. Tapping row 2 stores 2 under setting and closes
        // the dialog, and the next opening checks row 2.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        click(dialog.getListView(), 2);
        assertEquals(2, app().getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("setting", -1));
        assertFalse(dialog.isShowing());

        activity.setting.performClick();
        idle();
        assertEquals(2, dialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void aboutShowsHowToPlay() {
        launch().about.performClick();
        idle();
        assertEquals("玩法介绍", title(dialog()));
    }

    @Test
    public void recentScoresPageByTwentyNewestFirst() {
        FirstActivity activity = launch();
        activity.bendi.performClick();
        idle();
        assertEquals("暂无数据", row(list(dialog()), 0));

        // Saved within the same second: the order of saving still decides.
        for (int i = 0; i < 25; i++) {
            // i runs from 0 to 24, so the times repeat 00:00:00 to 00:09:00 and the types cycle 0
            // to 4; u24 is type 4 at 00:04:00.
            save("u" + i, "00:0" + (i % 10) + ":00", i % 5);
        }
        idle();
        activity.bendi.performClick();
        idle();
        ListView list = list(dialog());
        // The 25 records are paged by 20: the first page holds the 20 newest, u24 down to u5, plus
        // a next-page row, 21 rows in all.
        assertEquals(21, list.getAdapter().getCount());
        assertEquals("难度:单身30年 用户:u24 用时:00:04:00", row(list, 0));
        assertEquals("难度:简单 用户:u5 用时:00:05:00", row(list, 19));
        assertEquals("下一页", row(list, 20));

        click(list, 20);
        // The second page has a previous-page row, u4 down to u0, and an end-of-data row: 1 + 5 +
        // 1 = 7.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("上一页", row(list, 0));
        assertEquals("难度:单身30年 用户:u4 用时:00:04:00", row(list, 1));
        assertEquals("难度:简单 用户:u0 用时:00:00:00", row(list, 5));
        assertEquals("没有更多数据啦", row(list, 6));

        click(list, 0);
        assertEquals(21, list.getAdapter().getCount());
        assertEquals("难度:单身30年 用户:u24 用时:00:04:00", row(list, 0));
    }

    @Test
    public void rankingListsTenLevelFourTimesFastestFirst() {
        FirstActivity activity = launch();
        for (int i = 0; i < 12; i++) {
            // i from 0 to 11 gives times 00:40:00 down to 00:29:00 and scores 4000 down to 2900,
            // all at type 4.
            save("p" + i, "00:" + (40 - i) + ":00", 4);
        }
        save("fast", "00:01:00", 3);
        idle();
        activity.wangluo.performClick();
        idle();
        ListView list = list(dialog());
        // Only type 4 is ranked, so fast at type 3 is left out. The ten lowest scores run from p11
        // (2900) to p2 (3800), which drops p1 and p0.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("单身30年--第1名:p11 用时：00:29:00", row(list, 0));
        assertEquals("单身30年--第10名:p2 用时：00:38:00", row(list, 9));
    }
}
