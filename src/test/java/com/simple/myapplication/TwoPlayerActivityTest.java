/*
 * Robolectric tests of the two-player mode. FirstActivity's two button opens it only once the
 * kunnan preferences say passed. The TwoBigger race is driven by taps in its top and bottom
 * halves, with the paused looper's clock stepped one second at a time through the countdown.
 */
package com.simple.myapplication;

import static com.simple.myapplication.FirstActivityTest.dialog;
import static com.simple.myapplication.FirstActivityTest.idle;
import static com.simple.myapplication.FirstActivityTest.message;
import static com.simple.myapplication.FirstActivityTest.title;
import static com.simple.myapplication.MainActivityTest.draw;
import static com.simple.myapplication.MainActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TwoPlayerActivityTest {
    TwoBigger race;

    void tap(float y) {
        race.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
    }

    void tapTop() {
        tap(10);
    }

    void tapBottom() {
        // Ten pixels above the bottom edge, while tapTop hits y = 10, so each tap lands in its own
        // half.
        tap(race.getHeight() - 10);
    }

    String shown() {
        return draw(race).getDrawnTextEvent(0).text;
    }

    void second() {
        // Advances the paused looper's clock by one second, which runs the countdown step that
        // falls due then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps once and waits out the countdown, checking each number. */
    void start() {
        assertEquals("点击开始", shown());
        tapTop();
        idle();
        assertEquals("3", shown());
        second();
        assertEquals("2", shown());
        second();
        assertEquals("1", shown());
        second();
    }

    /** Taps until the result dialog shows. */
    AlertDialog tapUntilWon(Runnable tap) {
        AlertDialog before = dialog();
        // Stops after 100 taps so that a race that never ends cannot loop forever.
        for (int i = 0; i < 100 && dialog() == before; i++) {
            tap.run();
        }
        return dialog();
    }

    @Test
    public void twoPlayerOpensOnlyOnceHardIsPassed() {
        FirstActivity first = FirstActivityTest.launch();
        first.two.performClick();
        idle();
        // Until kunnan is passed, a dialog shows and no activity starts.
        assertEquals("暂未开启", title(dialog()));
        assertNull(shadowOf(first).getNextStartedActivity());

        prefs("kunnan").edit().putBoolean("pass", true).commit();
        first.two.performClick();
        Intent started = shadowOf(first).getNextStartedActivity();
        assertEquals(TwoPlayerActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void eachHalfGrowsItsCircleAndShrinksTheOtherUntilOneIsFull() {
        TwoPlayerActivity activity = Robolectric.buildActivity(TwoPlayerActivity.class).setup().get();
        idle();
        race = (TwoBigger) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Each player gets half the height. With width 320 and height 470, maxrad is min(320, 235)
        // / 2 = 117, and a tap step is 117 / 25 = 4 by integer division.
        int maxrad = Math.min(race.getWidth(), race.getHeight() / 2) / 2;
        start();

        tapTop();
        ShadowLegacyCanvas canvas = draw(race);
        assertEquals("P2", canvas.getDrawnTextEvent(0).text);
        // A top tap draws P2's text first, grows circle 1 by maxrad/25, and leaves circle 0 at 0
        // rather than taking it below zero.
        assertEquals(0, canvas.getDrawnCircle(0).radius, 0);
        assertEquals(maxrad / 25, canvas.getDrawnCircle(1).radius, 0);
        tapBottom();
        canvas = draw(race);
        assertEquals(maxrad / 25, canvas.getDrawnCircle(0).radius, 0);
        // A bottom tap grows circle 0 by the same step and takes maxrad/50 off circle 1: with
        // maxrad 117, that is 4 - 2 = 2.
        assertEquals(maxrad / 25 - maxrad / 50, canvas.getDrawnCircle(1).radius, 0);

        AlertDialog result = tapUntilWon(this::tapBottom);
        assertEquals("比赛结束", title(result));
        // Filling the bottom circle is a win for P1. After OK closes the dialog, a new countdown
        // and a win by the top player give P2.
        assertEquals("P1获胜", message(result));
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(result.isShowing());

        start();
        assertEquals("P2获胜", message(tapUntilWon(this::tapTop)));
    }
}
