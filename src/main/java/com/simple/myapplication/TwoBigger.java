/*
 * Runs a two-player tap race inside one view. A tap on the start prompt makes the handler count
 * down 3, 2 and 1, one second apart. The view is then split at its vertical centre, with one
 * circle per half. Each tap grows the circle in the tapped half and shrinks the other one. When a
 * circle reaches maxrad, a dialog that can't be dismissed names the winner, and its button calls
 * backbegin to restore the start prompt. Drawing and touch handling both read the centre and
 * maxrad set in onMeasure.
 */
package com.simple.myapplication;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TwoBigger extends View {
	private Context context;
	// 半径
	private int radtop;
	private int radbottom;

	// 中心点
	private int x;
	private int y;

	private Paint paint;
	private Paint textpaint;
	private Paint beginpaint;

	private boolean TopBig = false;
	private boolean BottomBig = false;
	private boolean atBegin = true;
	/**
	 * True from the start tap until the countdown ends, so touches are ignored while digits are
	 * shown.
	 */
	private boolean isBegin  = false;

	private int maxrad;
	/**
	 * Countdown digit to draw; 0 means onDraw shows either the start prompt or the playing field,
	 * depending on atBegin.
	 */
	private int second = 0;
	public TwoBigger(Context context) {
		this(context, null);
	}

	public TwoBigger(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TwoBigger(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		radbottom = 0;
		radtop = 0;
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setDither(true);
		paint.setShadowLayer(MoveWithTouch.Dp2Px(context, 2.3f), 0, 0, 0xAA000000);

		textpaint = new Paint();
		textpaint.setColor(Color.WHITE);
		textpaint.setAntiAlias(true);
		textpaint.setTextSize(MoveWithTouch.Dp2Px(context, 25));

		beginpaint = new Paint();
		beginpaint.setColor(Color.WHITE);
		beginpaint.setAntiAlias(true);
		beginpaint.setTextSize(MoveWithTouch.Dp2Px(context, 50));
		beginpaint.setShadowLayer(MoveWithTouch.Dp2Px(context, 2.3f), 0, 0, 0xAA000000);
	}

	// 最大圆半径为宽度与半高中较小者的一半
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		x = MeasureSpec.getSize(widthMeasureSpec) / 2;
		y = MeasureSpec.getSize(heightMeasureSpec) / 2;

		// For example, 1080 by 1920 gives x 540, y 960 and maxrad min(1080, 960)/2 = 480, so each
		// circle fits inside its half.
		maxrad = Math.min(x * 2, y) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint.FontMetrics beginMetrics = beginpaint.getFontMetrics();

		switch (second){
			case 0:
				if(atBegin){
					float beginwidth =  beginpaint.measureText("点击开始");
					// Shifting the baseline by half the font box height minus its descent centres
					// the text vertically on y.
					canvas.drawText("点击开始", x - beginwidth/2, y + (beginMetrics.bottom - beginMetrics.top)/2 - beginMetrics.bottom, beginpaint);
				}else {
					// The circles are centred maxrad above and below the dividing line, with P1 at
					// the bottom and P2 at the top.
					canvas.drawCircle(x, y + maxrad, radbottom , paint);
					canvas.drawCircle(x, y - maxrad, radtop, paint);
					canvas.drawLine(0,y, 2*x, y , paint);

					Paint.FontMetrics textMetrics = textpaint.getFontMetrics();
					canvas.drawText("P2", 0, (textMetrics.bottom - textMetrics.top)/2 + textMetrics.bottom, textpaint);
					canvas.drawText("P1", 0, y+(textMetrics.bottom - textMetrics.top)/2 + textMetrics.bottom, textpaint);
				}
				break;
			case 1:
				float numberwidth = beginpaint.measureText("1");
				canvas.drawText("1", x - numberwidth/2, y + (beginMetrics.bottom - beginMetrics.top)/2 - beginMetrics.bottom, beginpaint);
				break;
			case 2:
				float numberwidth2 = beginpaint.measureText("2");
				canvas.drawText("2", x - numberwidth2/2, y + (beginMetrics.bottom - beginMetrics.top)/2 - beginMetrics.bottom, beginpaint);
				break;
			case 3:
				float numberwidth3 = beginpaint.measureText("3");
				canvas.drawText("3", x - numberwidth3/2, y + (beginMetrics.bottom - beginMetrics.top)/2 - beginMetrics.bottom, beginpaint);
				break;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventY = (int) event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(!isBegin ){
					if(atBegin){
						isBegin = true;
						handler.sendEmptyMessage(3);
					}else if (!BottomBig && !TopBig) {
						// A tap exactly on the dividing line changes neither circle.
						if (eventY < y) {
							changetop();
						} else if (eventY > y) {
							changebottom();
						}
					}
				}
				break;
		}
		return true;
	}

	private void changebottom() {
		// With maxrad 480, a tap adds 19 and removes 9 from the rival, clamped at 0. Uncontested,
		// the 26th tap (494) passes maxrad.
		int number = maxrad / 25;
		int small = maxrad / 50;
		if (!BottomBig) {
			radbottom = radbottom + number;
			if (radtop > 0) {
				radtop = Math.max(radtop - small, 0);
			}
			// The flag is set before the dialog is shown, so onTouchEvent stops calling either
			// change method until backbegin clears it.
			if (radbottom >= maxrad) {
				BottomBig = true;
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						backbegin();
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("比赛结束");
				builder.setMessage("P1获胜");
				builder.setCancelable(false);
				builder.setPositiveButton("再来一次", listener);
				builder.show();
			}
		}
		invalidate();
	}

	private void changetop() {
		int number = maxrad / 25;
		int small = maxrad / 50;
		if (!TopBig) {
			radtop = radtop + number;
			if (radbottom > 0) {
				radbottom = Math.max(radbottom - small, 0);
			}
			// Mirrors changebottom, with the roles of the two circles swapped.
			if (radtop >= maxrad) {
				TopBig = true;
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						backbegin();
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("比赛结束");
				builder.setMessage("P2获胜");
				builder.setCancelable(false);
				builder.setPositiveButton("再来一次", listener);
				builder.show();
			}
		}
		invalidate();
	}

	/**
	 * Clears both radii, both win flags and the countdown, so the next tap restarts the countdown
	 * from the start prompt.
	 */
	public void backbegin(){
		radbottom = 0;
		radtop = 0;
		TopBig = false;
		BottomBig = false;
		isBegin = false;
		atBegin = true;
		second = 0;
		invalidate();
	}

	// 倒计时：3 -> 2 -> 1 -> 0，每秒一步
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 3:
					second = 3;
					handler.sendEmptyMessageDelayed(2, 1000);
					invalidate();
					break;
				case 2:
					second = 2;
					handler.sendEmptyMessageDelayed(1, 1000);
					invalidate();
					break;
				case 1:
					second = 1;
					handler.sendEmptyMessageDelayed(0, 1000);
					invalidate();
					break;
				case 0:
					second = 0;
					// Clearing atBegin here is what switches onDraw from the prompt to the playing
					// field.
					atBegin = false;
					isBegin = false;
					invalidate();
					break;
			}

		};
	};
}
