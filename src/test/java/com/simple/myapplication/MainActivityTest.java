/*
 * Robolectric tests of the single-player screen, MainActivity, and its MoveWithTouch view. open()
 * starts the activity, whose first dialog is the level picker, and pick() taps a level there.
 * run() plays a round with taps and real sleeps, and draw() records what a view paints so the
 * circle's radius and the time text can be read back. Each level keeps its record in its own
 * preferences file under pass and time, and uploaded runs are read back with scores().
 */
package com.simple.myapplication;

import static com.simple.myapplication.FirstActivityTest.app;
import static com.simple.myapplication.FirstActivityTest.dialog;
import static com.simple.myapplication.FirstActivityTest.idle;
import static com.simple.myapplication.FirstActivityTest.message;
import static com.simple.myapplication.FirstActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    MoveWithTouch move;

    void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        move = (MoveWithTouch) activity.findViewById(R.id.move);
    }

    static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    void pick(int level) {
        FirstActivityTest.click(dialog().getListView(), level);
    }

    View banner() {
        // The banner is the container's first child; tests compare references to see whether it
        // was replaced.
        return ((ViewGroup) activity.findViewById(R.id.adview_container)).getChildAt(0);
    }

    void tap() {
        // A single ACTION_DOWN at (10, 10); each one grows the circle by one step.
        move.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Plays a whole run that lasts about the given time: the view times it with the wall clock,
     * and its result message waits 200 ms on the paused main looper. Returns the result dialog.
     */
    AlertDialog run(int taps, long millis) {
        // The first tap starts the timer, so the sleep sets roughly how long the run lasts.
        tap();
        sleep(millis);
        // Handles the ticks posted while the first tap waited.
        idle();
        // The remaining taps come at once. At level 0 a tap adds width/50 to the radius, so 25
        // taps reach width/2 and 30 leave a margin.
        for (int i = 1; i < taps; i++) {
            tap();
        }
        sleep(150);
        idle();
        // Moves the paused looper's clock past the 200 ms delay so that the result dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return dialog();
    }

    static ShadowLegacyCanvas draw(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    float radius() {
        return draw(move).getDrawnCircle(0).radius;
    }

    static List<Score> scores() {
        final List<Score> found = new ArrayList<>();
        // With no filter or order set, every saved Score comes back in saving order, and the
        // listener runs only at the idle below.
        new BmobQuery<Score>().findObjects(app(), new FindListener<Score>() {
            @Override
            public void onSuccess(List<Score> object) {
                found.addAll(object);
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        idle();
        return found;
    }

    @Test
    public void pickerShowsEachLevelsRecordAndOpensOnlyAfterThePreviousPassed() {
        // Level 0 is passed with a time, level 1 is failed with a time, and level 4 has no record,
        // so its row shows no time.
        prefs("jiandan").edit().putBoolean("pass", true).putString("time", "00:03:00").commit();
        prefs("zhongdeng").edit().putBoolean("pass", false).putString("time", "00:09:00").commit();
        open();
        AlertDialog picker = dialog();
        assertEquals("选择难度", title(picker));
        assertEquals("简单  00:03:00 (已通过)", FirstActivityTest.row(picker.getListView(), 0));
        assertEquals("中等  00:09:00 (未通过)", FirstActivityTest.row(picker.getListView(), 1));
        assertEquals("单身30年   (未通过)", FirstActivityTest.row(picker.getListView(), 4));

        // Level 2 is refused because level 1 is not passed: a toast appears and a new dialog is
        // shown.
        pick(2);
        assertEquals("请先通过上一难度", ShadowToast.getTextOfLatestToast());
        assertNotSame(picker, dialog());
        assertTrue(dialog().isShowing());

        // Level 1 opens because level 0 is passed; its step is width/100, half the step of level
        // 0.
        pick(1);
        assertFalse(dialog().isShowing());
        tap();
        assertEquals(move.getWidth() / 100f, radius(), 0.01);
        move.backbegin();
    }

    @Test
    public void backClosesMainActivity() {
        open();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRunGrowsTheCircleTimesItAndKeepsTheBestResult() {
        open();
        pick(0);
        // The whole circle and the time below it fit in the view.
        assertTrue(draw(move).getDrawnTextEvent(0).y < move.getHeight());
        tap();
        assertEquals(move.getWidth() / 50f, radius(), 0.01);
        move.backbegin();

        // A 5.2 s run fails. While the level has never been passed, pass stays false and the
        // next-level button is hidden.
        AlertDialog result = run(30, 5200);
        assertTrue(message(result).startsWith("很遗憾，本次未通过"));
        assertFalse(prefs("jiandan").getBoolean("pass", true));
        assertEquals(View.GONE, result.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        dialog().dismiss();

        // A 0.3 s run is the first pass, so its time is stored; the regex allows anything up to
        // 00:04:99.
        result = run(30, 300);
        String time = prefs("jiandan").getString("time", "");
        assertTrue(time, time.matches("00:0[0-4]:\\d\\d"));
        // For a stored time of 00:03:27, the message ends with 00分03秒27: the minutes, the seconds,
        // then the last two digits.
        assertEquals("恭喜您，刷新纪录\n\n花费时间：00分" + time.substring(3, 5) + "秒" + time.substring(6), message(result));
        assertTrue(prefs("jiandan").getBoolean("pass", false));
        assertEquals(move.getWidth() / 2f, radius(), move.getWidth() / 50f);

        View banner = banner();
        // The result's positive button starts over: the radius is 0, the time reads 00:00:00 and a
        // new banner is in place.
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, radius(), 0);
        assertEquals("00:00:00", draw(move).getDrawnTextEvent(0).text);
        assertNotSame(banner, banner());
        dialog().dismiss();

        // A slower 1 s pass is not a record, so the stored time stays as it was.
        assertTrue(message(run(30, 1000)).startsWith("恭喜您，通过本关"));
        assertEquals(time, prefs("jiandan").getString("time", ""));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        dialog().dismiss();

        // Failing after a pass keeps pass and time, and the next-level button now shows because
        // the level is already passed.
        result = run(30, 5200);
        assertTrue(message(result).startsWith("很遗憾，本次未通过"));
        assertTrue(prefs("jiandan").getBoolean("pass", false));
        assertEquals(time, prefs("jiandan").getString("time", ""));
        assertEquals(View.VISIBLE, result.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void theLastLevelOffersNoNextLevel() {
        // Marking diyu as passed is enough for the last level, 4, to open.
        prefs("diyu").edit().putBoolean("pass", true).commit();
        open();
        pick(4);
        AlertDialog result = run(310, 300);
        assertTrue(message(result).endsWith("您已通过所有关卡"));
        assertEquals(View.GONE, result.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void aFinishedRunIsUploadedAsTheSettingSays() {
        FirstActivity first = FirstActivityTest.launch();
        first.username.setText("小明");
        first.self.performClick();
        // Starts MainActivity with the intent that FirstActivity sent, which carries the name
        // later stored with the upload.
        activity = Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        idle();
        move = (MoveWithTouch) activity.findViewById(R.id.move);
        pick(0);

        // With setting 1, nothing is uploaded and no further dialog follows the result.
        prefs("setting").edit().putInt("setting", 1).commit();
        AlertDialog result = run(30, 300);
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(scores().isEmpty());
        assertEquals(result, dialog());

        // With setting 2, the run is uploaded at once and a toast confirms it.
        prefs("setting").edit().putInt("setting", 2).commit();
        result = run(30, 300);
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, scores().size());

        // With setting 0, the app asks first, and a yes uploads the run.
        prefs("setting").edit().putInt("setting", 0).commit();
        result = run(30, 300);
        // Rebuilds the stored form from the message: 00分03秒27 becomes 00:03:27.
        String time = message(result).split("花费时间：")[1].replace("分", ":").replace("秒", ":");
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog ask = dialog();
        assertEquals("是否上传本次成绩", message(ask));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        List<Score> scores = scores();
        assertEquals(2, scores.size());
        // Records come back in saving order, so index 1 is this run.
        Score last = scores.get(1);
        assertEquals("小明", last.getUserName());
        assertEquals(time, last.getTime());
        assertEquals(Integer.valueOf(0), last.getType());
    }

    @Test
    public void nextLevelMovesOnAndTheUploadKeepsTheRunsLevel() {
        open();
        pick(0);
        AlertDialog result = run(30, 300);
        View banner = banner();
        // The negative button moves on to the next level and swaps the banner. The dialog after it
        // uploads on its positive button, and the record still has type 0.
        result.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotSame(banner, banner());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Integer.valueOf(0), scores().get(0).getType());

        // A tap now grows the circle by width/100, the step of level 1.
        tap();
        assertEquals(move.getWidth() / 100f, radius(), 0.01);
        move.backbegin();
    }
}
