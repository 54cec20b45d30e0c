/*
 * Serves as the start screen: it restores and saves a player name, opens the single-player and
 * two-player screens, and shows dialogs for the rules, a settings choice and two online score
 * lists. Small pieces of state live in SharedPreferences files: the name, a flag that unlocks
 * two-player mode, and the chosen settings index. Bmob is initialized in onCreate before any click
 * can build a query. The recent-scores dialog pages through Score records twenty at a time. The
 * field skip holds the current page, and the item click handler reads row positions to decide
 * whether to go back or forward. Each Bmob callback rebuilds arrayList and a new adapter for its
 * dialog's list.
 */
package com.simple.myapplication;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import java.util.ArrayList;
import java.util.List;

/**
 * All buttons are looked up and wired once in onCreate; the class overrides no other lifecycle
 * callback.
 */
public class FirstActivity extends AppCompatActivity {

    Button self;
    Button two;
    Button about;
    Button setting;
    Button bendi;
    Button wangluo;
    Context context;
    /**
     * Passed to Bmob.initialize in onCreate; every query below depends on that initialization
     * having run.
     */
    String APP_ID = "YOUR_BMOB_APP_ID";
    EditText username;
    /**
     * Rows of whichever list dialog last received a response. Callbacks assign a fresh list rather
     * than editing this one, so an adapter already on screen keeps the list it was built with.
     */
    ArrayList<String> arrayList;
    ArrayAdapter adapter;
    /**
     * Zero-based page index of the recent-scores dialog. Page p requests records starting at p*20;
     * for example, page 2 fetches the 41st to 60th newest. It is reset to 0 each time that dialog
     * opens.
     */
    int skip = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first);
        context = this;

        // Must run before any BmobQuery is executed; every query here is started only from a
        // click, after this call.
        Bmob.initialize(this, APP_ID);

        // Prefills the name field with the last name saved by the single-player button; with
        // nothing saved, the default empty string leaves it blank.
        SharedPreferences share=context.getSharedPreferences("name", Context.MODE_PRIVATE);
        username= findViewById(R.id.username);
        username.setText(share.getString("name",""));

        self= findViewById(R.id.selfgame);
        self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name blocks single-player mode. Only a dialog is shown, warning that
                // scores cannot be uploaded without a user name.
                if(username.getText().toString().isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("注意");
                    builder.setMessage("无用户名无法上传数据哦");
                    builder.setNegativeButton("返回", null);
                    builder.show();
                }else{
                    SharedPreferences share=context.getSharedPreferences("name", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit=share.edit();//获取编辑器
                    edit.putString("name",username.getText().toString());
                    // commit writes synchronously, so the name is stored before MainActivity is
                    // started.
                    edit.commit();
                    Intent i=new Intent(getApplicationContext(),MainActivity.class);
                    startActivity(i);
                }
            }
        });

        two= findViewById(R.id.twogame);
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences share=context.getSharedPreferences("kunnan", Context.MODE_PRIVATE);
                // Two-player mode stays locked until the boolean pass in the kunnan preferences is
                // true. A missing key reads as false, so until it is set the dialog appears,
                // saying that clearing single-player hard mode unlocks it.
                if(share.getBoolean("pass",false)){
                    Intent i=new Intent(getApplicationContext(),TwoPlayerActivity.class);
                    startActivity(i);
                }else{
                    AlertDialog.Builder builder=new AlertDialog.Builder(context);
                    builder.setTitle("暂未开启");
                    builder.setMessage("通过单人困难模式即可开启");
                    builder.setPositiveButton("知道了",null);
                    builder.show();
                }
            }
        });

        about= findViewById(R.id.about);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setTitle("玩法介绍");
                builder.setMessage("单人模式：疯狂点击屏幕任意位置，在一定的时间内，使圆球达到最大，便可过关，每通过一种难度，便可开启下一难度。\n\n双人模式:(单人困难模式通关即可开启)两名玩家疯狂点击所属半区屏幕，先达到最大即获得胜利。");
                builder.setPositiveButton("知道了",null);
                builder.show();
            }
        });

        setting= findViewById(R.id.setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences share=context.getSharedPreferences("setting",Context.MODE_PRIVATE);
                // Declared final so the inner dialog listener can use this same editor.
                final SharedPreferences.Editor edit=share.edit();
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setTitle("设置");
                // The checked item is the stored index, default 0 (ask dialog on). Tapping an
                // option stores its index 0, 1 or 2 at once and closes the dialog; there is no
                // confirm button.
                builder.setSingleChoiceItems(new String[]{"开启询问对话框","关闭询问对话框","自动上传成绩"}, share.getInt("setting", 0), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        edit.putInt("setting",which);
                        edit.commit();
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        bendi= findViewById(R.id.bendi);
        bendi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each opening starts again from the newest page, matching the initial query
                // below, which sets no skip.
                skip = 0;
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_wangluo, null);
                // A local list per opening, so a late response fills the dialog that asked for it.
                final ListView listView = view.findViewById(R.id.wangluo);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row layout decides the action. On a page after the first, row 0 is the
                        // previous-page entry, rows 1 to 20 are scores and row 21 is the next-page
                        // entry. On the first page there is no previous row, so the next-page
                        // entry sits at row 20. A tap on a score row matches neither branch and
                        // does nothing.
                        if((skip != 0) && (position == 0)){
                            skip--;
                            arrayList=new ArrayList<String>();
                            listView.setAdapter(null);
                            BmobQuery<Score> query=new BmobQuery<Score>();
                            query.setLimit(20);
                            // skip was lowered first; for example, going back from page 3 to page
                            // 2 requests offset 40 with limit 20.
                            query.setSkip(skip * 20);
                            // The minus sign sorts by createdAt descending, so the newest records
                            // come first, as the dialog title says.
                            query.order("-createdAt");
                            query.findObjects(context, new FindListener<Score>() {
                                @Override
                                public void onSuccess(List<Score> object) {
                                    arrayList=new ArrayList<String>();
                                    // An empty result shows only a no-data row.
                                    if(object.size() == 0){
                                        arrayList.add("暂无数据");
                                    }else{
                                        // The previous-page row is added only after page 0, which
                                        // shifts every score row down by one; the click handler's
                                        // positions rely on this.
                                        if(skip!=0)arrayList.add("上一页");
                                        for (int i=0;i<object.size();i++){
                                            // Type 0 to 4 picks the difficulty label: easy,
                                            // medium, hard, hell, single-for-30-years. Any other
                                            // type adds no row.
                                            switch (object.get(i).getType()){
                                                case 0:
                                                    arrayList.add("难度:简单 用户:"+object.get(i).getUserName()+" 用时:"+object.get(i).getTime());break;
                                                case 1:
                                                    arrayList.add("难度:中等 用户:"+object.get(i).getUserName()+" 用时:"+object.get(i).getTime());break;
                                                case 2:
                                                    arrayList.add("难度:困难 用户:"+object.get(i).getUserName()+" 用时:"+object.get(i).getTime());break;
                                                case 3:
                                                    arrayList.add("难度:地狱 用户:"+object.get(i).getUserName()+" 用时:"+object.get(i).getTime());break;
                                                case 4:
                                                    arrayList.add("难度:单身30年 用户:"+object.get(i).getUserName()+" 用时:"+object.get(i).getTime());break;
                                            }
                                        }
                                        // A full page of 20 adds the next-page row. A shorter page
                                        // ends with a no-more-data row instead. That row falls
                                        // below position 20 on page 0, or below 21 later, so
                                        // tapping it never counts as next.
                                        if(object.size()==20)arrayList.add("下一页");else arrayList.add("没有更多数据啦");
                                    }
                                    // A new adapter over the new list replaces the null adapter
                                    // set while loading.
                                    adapter=new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,arrayList);
                                    listView.setAdapter(adapter);
                                }
                                @Override
                                public void onError(int code, String msg) {
                                    // On failure the list shows only a load-failed row, while skip
                                    // already holds the page that was requested.
                                    arrayList=new ArrayList<String>();
                                    arrayList.add("加载失败");
                                    adapter=new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,arrayList);
                                    listView.setAdapter(adapter);
                                }
                            });
                        }
                        else if((position == 21)||((skip == 0)&&(position==20))) {
                            skip++;
                            // The rows stay cleared until the response arrives, so a second tap
                            // cannot move skip again.
                            arrayList = new ArrayList<String>();
                            listView.setAdapter(null);
                            BmobQuery<Score> query = new BmobQuery<Score>();
                            query.setLimit(20);
                            query.setSkip(skip * 20);
                            query.order("-createdAt");
                            query.findObjects(context, new FindListener<Score>() {
                                @Override
                                public void onSuccess(List<Score> object) {
                                    arrayList = new ArrayList<String>();
                                    if(object.size() == 0){
                                        arrayList.add("暂无数据");
                                    }else{
                                        if(skip!=0)arrayList.add("上一页");
                                        for (int i = 0; i < object.size(); i++) {
                                            switch (object.get(i).getType()) {
                                                case 0:
                                                    arrayList.add("难度:简单 用户:" + object.get(i).getUserName() + " 用时:" + object.get(i).getTime());
                                                    break;
                                                case 1:
                                                    arrayList.add("难度:中等 用户:" + object.get(i).getUserName() + " 用时:" + object.get(i).getTime());
                                                    break;
                                                case 2:
                                                    arrayList.add("难度:困难 用户:" + object.get(i).getUserName() + " 用时:" + object.get(i).getTime());
                                                    break;
                                                case 3:
                                                    arrayList.add("难度:地狱 用户:" + object.get(i).getUserName() + " 用时:" + object.get(i).getTime());
                                                    break;
                                                case 4:
                                                    arrayList.add("难度:单身30年 用户:" + object.get(i).getUserName() + " 用时:" + object.get(i).getTime());
                                                    break;
                                            }
                                        }
                                        if(object.size()==20)arrayList.add("下一页");else arrayList.add("没有更多数据啦");
                                    }
                                    adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, arrayList);
                                    listView.setAdapter(adapter);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    arrayList = new ArrayList<String>();
                                    arrayList.add("加载失败");
                                    adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, arrayList);
                                    listView.setAdapter(adapter);
                                }
                            });
                        }
                    }
                });
                // Initial load of the first page. No setSkip is set, so it starts at the newest
                // record, consistent with skip having just been reset to 0.
                BmobQuery<Score> query=new BmobQuery<Score>();
                query.setLimit(20);
                query.order("-createdAt");
                query.findObjects(context, new FindListener<Score>() {
                    @Override
                    public void onSuccess(List<Score> object) {
                        arrayList=new ArrayList<String>();
                        if(object.size() == 0){
                            arrayList.add("暂无数据");
                        }else{
                            if(skip!=0)arrayList.add("上一页");
                            for (int i=0;i<object.size();i++){
                                switch (object.get(i).getType()){
                                    case 0:
                                        arrayList.add("难度:简单 用户:"+object.get(i).getUserName()+" 用时:"+object.get(i).getTime());break;
                                    case 1:
                                        arrayList.add("难度:中等 用户:"+object.get(i).getUserName()+" 用时:"+object.get(i).getTime());break;
                                    case 2:
                                        arrayList.add("难度:困难 用户:"+object.get(i).getUserName()+" 用时:"+object.get(i).getTime());break;
                                    case 3:
                                        arrayList.add("难度:地狱 用户:"+object.get(i).getUserName()+" 用时:"+object.get(i).getTime());break;
                                    case 4:
                                        arrayList.add("难度:单身30年 用户:"+object.get(i).getUserName()+" 用时:"+object.get(i).getTime());break;
                                }
                            }
                            // Same end-of-list rule as the paging callbacks, so the next-page
                            // entry lands at row 20 on this first page.
                            if(object.size() == 20)arrayList.add("下一页");else arrayList.add("没有更多数据啦");
                        }
                        adapter=new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,arrayList);
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        arrayList=new ArrayList<String>();
                        arrayList.add("加载失败");
                        // A local adapter shadows the field here, so the field adapter keeps its
                        // previous value on this failure path.
                        ArrayAdapter adapter=new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,arrayList);
                        listView.setAdapter(adapter);
                    }
                });
                // The dialog is shown immediately, and its list fills in whenever the query
                // callback runs.
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setTitle("按照最近更新排序");
                builder.setView(view);
                builder.setNegativeButton("关闭",null);
                builder.show();
            }
        });

        // The leaderboard button shares the id wangluo with the list inside dialog_wangluo. This
        // lookup searches the activity layout, while the dialog's list is found through its
        // inflated view.
        wangluo= findViewById(R.id.wangluo);
        wangluo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new view and list per opening, so each response fills the dialog that asked
                // for it.
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_wangluo, null);
                final ListView listView = view.findViewById(R.id.wangluo);
                BmobQuery<Score> query=new BmobQuery<Score>();
                // Fetches only type-4 records, ten at most, ascending by the score field, so the
                // lowest score value ranks first.
                query.setLimit(10);
                query.addWhereEqualTo("type",4);
                query.order("score");
                query.findObjects(context, new FindListener<Score>() {
                    @Override
                    public void onSuccess(List<Score> object) {
                        arrayList=new ArrayList<String>();
                        if(object.size() == 0){
                            arrayList.add("暂无数据");
                        }else{
                            for (int i=0;i<object.size();i++){
                                // The rank shown is the index plus one; for example, the first
                                // record reads 第1名, followed by the user name and time.
                                arrayList.add("单身30年--第"+(i+1)+"名:"+object.get(i).getUserName()+" 用时："+object.get(i).getTime());
                            }
                        }
                        // Uses a local adapter, leaving the field adapter untouched, though
                        // arrayList is still replaced.
                        ArrayAdapter adapter=new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,arrayList);
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        arrayList=new ArrayList<String>();
                        arrayList.add("加载失败");
                        ArrayAdapter adapter=new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,arrayList);
                        listView.setAdapter(adapter);
                    }
                });
                // Shown before results arrive, with a single close button and no paging.
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setTitle("单身排行");
                builder.setView(view);
                builder.setNegativeButton("关闭",null);
                builder.show();
            }
        });
    }
}
