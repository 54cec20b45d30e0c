/*
 * A tap race: each touch-down grows a white circle by a level-dependent step until its radius
 * reaches half the view's width, while a timer shown below it counts up. The first tap of a round
 * calls start, which stamps the start time and launches a thread that posts message 1 every 100
 * ms. The handler turns the elapsed time into the timer text. When the circle is full, pause stops
 * that loop and posts message 2. Message 2 records the pass state and best time in the level's
 * preference file and opens a result dialog. The dialog's buttons may upload the score, reset the
 * round through backbegin, move to the next level and notify the host's listener.
 */
package com.simple.myapplication;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.bmob.v3.listener.SaveListener;

public class MoveWithTouch extends View {
    private Paint paint;
    /**
     * Current circle radius in pixels; it grows by cx divided by a per-level divisor on each tap.
     */
    private float rad;
    private int x;
    private int y;
    /**
     * cx and cy hold the full measured width and height.
     */
    private int cx;
    private int cy;
    /**
     * Set once the radius reaches cx/2; after that, taps change nothing until backbegin.
     */
    private boolean isBig=false;
    /**
     * Taps start the timer only while this is false.
     */
    private boolean isbegin=false;
    /**
     * Loop condition of MyThread; clearing it ends the timer thread after its current sleep.
     */
    private boolean flag=false;
    /**
     * Level index 0 to 4, matching the item order in MainActivity's dialog.
     */
    private int level;
    /**
     * start is the wall-clock time of the first tap, and end is the elapsed milliseconds at the
     * latest tick.
     */
    private long start;
    private long end;
    /**
     * Preference file name of the level last tapped. It is set in change and read when the round
     * ends.
     */
    private String type;
    /**
     * Elapsed minutes, seconds and tenths, each as two digits. This one string is drawn, compared,
     * stored and uploaded.
     */
    private String time="00:00:00";
    public interface OnClickListener{
        void OnClickListener();
    }
    private Paint textpaint;
    private Context context;
    private OnClickListener onClickListener;
    private SharedPreferences levelPrefs;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the view, so messages
     * from MyThread run there and may touch the view.
     */
    private Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                // Measured from start on every tick, so a late tick does not shift the total; the
                // text changes in steps of 0.1 s.
                end = System.currentTimeMillis()-start;
                time=toTime(end);
                // start already marks the timer as running, so later taps do not call it again.
                isbegin=true;
                invalidate();
            }else if (msg.what==2){
                //闯关结束
                levelPrefs=context.getSharedPreferences(type,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor edit=levelPrefs.edit();
                // A pass is written only while none is stored, so a slower later run never clears
                // an earlier pass.
                if (!levelPrefs.getBoolean("pass", false)){
                    edit.putBoolean("pass", isPass(time));
                }
                // Keeps the smaller time. The default "99:99:99" makes the first finished run
                // always stored.
                edit.putString("time",isNewScore(time,levelPrefs.getString("time","99:99:99")));
                // commit writes synchronously, so the reads below already see this run's values.
                edit.commit();
                // UpdateScore runs first, while level and time still hold this round's values;
                // only then is the round reset.
                final DialogInterface.OnClickListener againListener=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateScore(time);
                        backbegin();
                        if (onClickListener!=null){
                            onClickListener.OnClickListener();
                        }
                    }
                };
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setTitle("比赛结束");
                builder.setCancelable(false);
                if (isPass(time)){
                    if (levelPrefs.getBoolean("pass",false)){
                        if (isNewScore(time,levelPrefs.getString("time","99:99:99")).equals(time)){
                            if (level<4){
                                // Minutes, seconds and tenths are shown with 分 and 秒 between them,
                                // so "01:05:04" reads 01分05秒04.
                                builder.setMessage("恭喜您，刷新纪录"+"\n\n花费时间："+time.split(":")[0]+"分"+time.split(":")[1]+"秒"+time.split(":")[2]);
                            }
                            else builder.setMessage("恭喜您，刷新纪录"+"\n\n花费时间："+time.split(":")[0]+"分"+time.split(":")[1]+"秒"+time.split(":")[2]+"\n\n您已通过所有关卡");
                        }else{
                            if (level<4){
                                builder.setMessage("恭喜您，通过本关"+"\n\n花费时间："+time.split(":")[0]+"分"+time.split(":")[1]+"秒"+time.split(":")[2]);
                            }
                            else {
                                builder.setMessage("恭喜您，通过本关"+"\n\n花费时间："+time.split(":")[0]+"分"+time.split(":")[1]+"秒"+time.split(":")[2]+"\n\n您已通过所有关卡");
                            }
                        }
                    }
                    else {
                        builder.setMessage("很遗憾，未通过"+"\n\n花费时间："+time.split(":")[0]+"分"+time.split(":")[1]+"秒"+time.split(":")[2]);
                    }
                }else {
                    builder.setMessage("很遗憾，本次未通过"+"\n\n花费时间："+time.split(":")[0]+"分"+time.split(":")[1]+"秒"+time.split(":")[2]);
                }
                builder.setPositiveButton("再来一次",againListener);
                // The next-level button appears only when this level is passed, now or earlier,
                // and it is below the last level 4.
                if (levelPrefs.getBoolean("pass",false)){
                    if (level<4){
                        builder.setNegativeButton("下一关卡",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UpdateScore(time);
                                // UpdateScore is called before setLevel, so its upload still
                                // carries the finished level.
                                setLevel(level+1);
                                backbegin();
                                if (onClickListener!=null){
                                    onClickListener.OnClickListener();
                                }
                            }
                        });
                    }
                }


                builder.show();
            }else if (msg.what==3){
                backbegin();
            }
        };
    };


    /**
     * Timer ticker: posts message 1 every 100 ms until flag goes false. A new instance runs for
     * each start.
     */
    public class MyThread implements Runnable {

        @Override
        public void run() {
            while (flag) {
                try {
                    Thread.sleep(100);
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public MoveWithTouch(Context context) {
        super(context);
    }

    public MoveWithTouch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets up the white filled circle paint with a soft dark shadow and the white timer text
     * paint, both sized in dp.
     */
    public MoveWithTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        rad=0;
        paint=new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setShadowLayer(Dp2Px(context,2.3f),0,0, 0xaa000000);
        textpaint=new Paint();
        textpaint.setColor(Color.WHITE);
        textpaint.setAntiAlias(true);
        textpaint.setTextSize(Dp2Px(context,25));
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Taken again on each measure pass: x and y hold the centre, and cx and cy the full size.
        x=MeasureSpec.getSize(widthMeasureSpec)/2;
        y=MeasureSpec.getSize(heightMeasureSpec)/2;//获取控件的宽高
        cx=MeasureSpec.getSize(widthMeasureSpec);
        cy=MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both centre coordinates use x, so the circle sits half the width from the left and from
        // the top; at radius cx/2 it touches both sides.
        canvas.drawCircle(x, x, rad, paint);//绘制圆点
        float textwidth=textpaint.measureText(time);
        Paint.FontMetrics fm=textpaint.getFontMetrics();
        // The baseline is placed below the square of side cx that the full circle fills: 25 dp
        // down, plus half the font's line height, plus its descent.
        float baseLineY=cx+Dp2Px(context,25)+(fm.bottom-fm.top)/2+fm.bottom;
        // Centred horizontally by subtracting half the measured text width.
        canvas.drawText(time,cx/2-textwidth/2,baseLineY,textpaint);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press counts as a tap; returning true keeps the gesture's later events coming to
        // this view.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                change();
                break;
        }
        return true;
    }

    private void change() {
        // Every level runs the same steps with a different divisor: 50, 100, 160, 300 or 600.
        // Filling to cx/2 therefore takes about 25, 50, 80, 150 or 300 taps. With cx = 1080, level
        // 0 adds 21.6 px per tap and reaches 540 after about 25 taps.
        switch (level){
            case 0:
                type="jiandan";
                if (!isBig){
                    rad+=(double)cx/50;
                    // Only the first tap of a round starts the timer, so time counts from that
                    // press.
                    if (!isbegin){
                        start();
                    }
                    // cx/2 uses integer division. Reaching it ends the round: isBig blocks further
                    // growth and pause schedules the result.
                    if (rad>=cx/2){
                        isBig=true;
                        pause();
                    }
                }
                break;
            case 1:
                type="zhongdeng";
                if (!isBig){
                    rad+=(double)cx/100;
                    if (!isbegin){
                        start();
                    }
                    if (rad>=cx/2){
                        isBig=true;
                        pause();
                    }
                }
                break;
            case 2:
                type="kunnan";
                if (!isBig){
                    rad+=(double)cx/160;
                   if (!isbegin){
                       start();
                   }
                    if (rad>=cx/2){
                        isBig=true;
                        pause();
                    }
                }
                break;
            case 3:
                type="diyu";
                if (!isBig){
                    rad+=(double)cx/300;
                    if (!isbegin){
                        start();
                    }
                    if (rad>=cx/2){
                        isBig=true;
                        pause();
                    }
                }
                break;
            case 4:
                type="danshen";
                if (!isBig){
                    rad+=(double)cx/600;
                    L.i("dianlea"+rad+"cx"+cx+"c"+cx/600+"a"+0);
                    if (!isbegin){
                        start();
                    }
                    if (rad>=cx/2){
                        isBig=true;
                        pause();
                    }
                }
                break;
        }
        // Redraws after every press, even once the round is over.
        invalidate();
    }
    /**
     * The "setting" value picks the upload behaviour: 0 asks, 1 never uploads, 2 uploads without
     * asking, and any other value does nothing. The score stores the level index as its type and
     * the time digits as one number: "00:12:03" gives 1203. The level is taken now, since 下一关卡
     * moves it on before 上传 is tapped.
     */
    private void UpdateScore(final String time) {
        final int runLevel = level;
        int which = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE).getInt("setting", 0);
        switch (which){
            case 0:
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle("提示");
                builder.setMessage("是否上传本次成绩");
                builder.setPositiveButton("上传",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The player name from the "name" preferences, or an empty string if none
                        // is stored.
                        SharedPreferences tempPrefs= context.getSharedPreferences("name",
                                Context.MODE_PRIVATE);
                        Score score=new Score();
                        score.setTime(time);
                        score.setUserName(tempPrefs.getString("name",""));
                        score.setScore(Integer.valueOf(time.split(":")[0]+time.split(":")[1]+time.split(":")[2]));
                        score.setType(runLevel);
                        score.save(context, new SaveListener() {
                            @Override
                            public void onSuccess() {
                                Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                // A null listener only closes the dialog, so nothing is uploaded.
                builder.setNegativeButton("取消",null);
                builder.show();
                break;
            case 1:
                break;
            case 2:
                SharedPreferences tempPrefs= context.getSharedPreferences("name",
                        Context.MODE_PRIVATE);
                Score score=new Score();
                score.setTime(time);
                score.setUserName(tempPrefs.getString("name",""));
                score.setScore(Integer.valueOf(time.split(":")[0]+time.split(":")[1]+time.split(":")[2]));
                // level is read directly here; both callers run this before setLevel, so it still
                // holds the played level.
                score.setType(level);
                score.save(context, new SaveListener() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                });

                break;
        }

    }
    /**
     * Ends the round: the cleared flag stops MyThread after its sleep, and message 2 arrives 200
     * ms later to record and show the result.
     */
    public void pause(){
        flag = false;
        isbegin=false;
        handler.sendEmptyMessageDelayed(2, 200);
    }
    /**
     * Each call launches a new thread. Taps reach it only while isbegin is false and isBig is
     * false, so a round starts one thread.
     */
    public void start() {
        start = System.currentTimeMillis();
        flag = true;
        isbegin=true;
        new Thread(new MyThread()).start();
    }

    /**
     * Returns minutes, seconds and tenths of a second, each as two digits, with minutes wrapping
     * at 60. For example, 65432 ms gives "01:05:04".
     */
    private String toTime(long l) {
        long ms = (l % 1000) / 100;
        long secs = l / 1000;
        long mins = secs / 60;
        secs = secs % 60;
        mins = mins % 60;
        return String.format("%02d:%02d:%02d", mins, secs, ms);
    }
    /**
     * Joins the seconds and tenths fields into one number, so 4.9 s ("00:04:09") becomes 409, and
     * the minutes field must be "00". The limits 500, 800, 1100, 2100 and 3200 mean 5, 8, 11, 21
     * and 32 seconds for levels 0 to 4; any other level fails.
     */
    private boolean isPass(String time){
        boolean flag = false;
        if (level==0){
            if (Integer.valueOf(time.split(":")[1]+time.split(":")[2])<=500&&time.split(":")[0].equals("00")){
                flag=true;
            }
        }else if (level==1){
            if (Integer.valueOf(time.split(":")[1]+time.split(":")[2])<=800&&time.split(":")[0].equals("00")){
                flag=true;
            }
        }else if (level==2){
            if (Integer.valueOf(time.split(":")[1]+time.split(":")[2])<=1100&&time.split(":")[0].equals("00")){
                flag=true;
            }
        }else if (level==3){
            if (Integer.valueOf(time.split(":")[1]+time.split(":")[2])<=2100&&time.split(":")[0].equals("00")){
                flag=true;
            }
        }else if (level==4){
            if (Integer.valueOf(time.split(":")[1]+time.split(":")[2])<=3200&&time.split(":")[0].equals("00")){
                flag=true;
            }
        }
        return flag;
    }
    /**
     * Reads each time as one number made of all its digits, e.g. "01:05:04" as 10504. It returns
     * the smaller time, and newtime on a tie.
     */
    private String isNewScore(String newtime,String lasttime){
        int new_score = Integer.valueOf(newtime.split(":")[0]+newtime.split(":")[1]+newtime.split(":")[2]);
        int last_score=Integer.valueOf(lasttime.split(":")[0]+lasttime.split(":")[1]+lasttime.split(":")[2]);
        String s="";
        if (new_score>last_score){
            s=lasttime;
        }
        else s=newtime;
        return s;
    }
    /**
     * Changes only the level; the current round's state stays until backbegin.
     */
    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }
    /**
     * Resets a round: the radius goes to 0 and the timer text and flags are cleared, so the next
     * tap starts a fresh timer. Clearing flag also ends any running MyThread loop. The level is
     * kept.
     */
    public void backbegin(){
        rad=0;
        x= cx/2;
        y=cy/2;
        isbegin=false;
        isBig=false;
        flag=false;
        time="00:00:00";
        invalidate();
    }

    /**
     * Converts dp to pixels with the screen density, rounding to nearest. At density 3, 25 dp
     * gives 75 and 2.3 dp gives 7.
     */
    public static int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * This is not View's own click listener. It is called only from the result dialog's again and
     * next-level buttons.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
