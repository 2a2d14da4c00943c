/*
 * Shows the download rows returned by DownloadEntity.query_all_notrue as a list, switching between
 * a list layout and an empty layout. A broadcast receiver turns service broadcasts into handler
 * messages, and the static handler reloads the rows or writes one visible row's progress on the UI
 * side. The list, adapter, database handle, layouts and last speed are static so that the static
 * handler and receiver can reach them. initView must run before initData, which builds the adapter
 * and registers the receiver only when rows exist. Button tags switch the bottom buttons between
 * pause all/start all and select all/delete.
 */
package com.download.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.AppApplication;
import com.database.AppDBManager;
import com.download.activity.adapter.DownloadAdapter;
import com.download.activity.interfacedata.DataChange;
import com.download.entity.DownloadEntity;
import com.download.service.DownloadServer;
import com.download.service.Net_Service;
import com.tongyong.app.R;
import com.util.SharedPreferenceUtil;
import com.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 下载管理页面
 * 通过接收下载服务的广播来更新 UI
 */

public class DownloadActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, DataChange {


    private Button bt_pause_select;
    private Button bt_start_delete;
    private static LinearLayout lin_shwo;//正常显示的布局
    private static LinearLayout lin_gone;//没有数据显示的布局

    private static DbManager dbManager;
    public static ListView lv_dowlist;
    public static DownloadAdapter adapter;
    public static List<DownloadEntity> list;
    /**
     * The last speed string stored from a Speed broadcast; it is passed to the adapter and written
     * into progress rows until the next one arrives.
     */
    private static String speed = "0kb/s";
    /**
     * Written only by change_la; while false, every button except close is ignored.
     */
    private static boolean onClick_istrue = true;


    private ImageView iv_close;
    private TextView te_manage_finish;
    private RelativeLayout rl_dow_head;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView binds the views and opens dbManager, and initData and the handler rely on both,
        // so it must run first.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {

        // initData creates and registers the receiver only when rows existed, so unregistering is
        // limited to that case.
        if (receiver != null) {

            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }


    /**
     * 初始化控件，并根据保存的颜色设置头部样式
     */

    private void initView() {
        setContentView(R.layout.klx_download_activity);
        StatusBarUtils.setWinStatusBar(this);
        rl_dow_head=(RelativeLayout) findViewById(R.id.rl_dow_head);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        te_dow_title=(TextView)findViewById(R.id.te_dow_title);
        iv_close.setOnClickListener(this);
        te_manage_finish = (TextView) findViewById(R.id.te_manage_finish);
        te_manage_finish.setOnClickListener(this);


        te_dow_head=(TextView)findViewById(R.id.te_dow_head);
        // Header colours come from saved preferences; when no status-bar colour was saved, the
        // layout's own styling is left as it is.
        String statusBarColor=SharedPreferenceUtil.getInstance(this).getString("statusBarColor",null);
        String themeColor=SharedPreferenceUtil.getInstance(this).getString("download_Theme_Color",null);

        if(statusBarColor != null){
            te_dow_head.setBackgroundColor(Color.parseColor(statusBarColor));
            if("#000000".equals(statusBarColor)){//如果是黑色头部,字体颜色为黑色
                rl_dow_head.setBackgroundColor(Color.parseColor("#FFFFFF"));
                iv_close.setImageResource(R.drawable.klx_download_close);
                te_dow_title.setTextColor(Color.parseColor("#191919"));
                te_manage_finish.setTextColor(Color.parseColor("#666666"));
            }else{//如果是其他颜色头部,字体颜色为白色
                rl_dow_head.setBackgroundColor(Color.parseColor(themeColor));
                iv_close.setImageResource(R.drawable.klx_download_close_white);
                te_dow_title.setTextColor(Color.parseColor("#FFFFFF"));
                te_manage_finish.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }

        // Static, so the static handler, getData, the progress refresh and the delete dialog all
        // query through this one handle.
        dbManager = x.getDb(AppDBManager.getInstance().getDaoConfig());

        lv_dowlist = (ListView) findViewById(R.id.lv_dowlist);
        lv_dowlist.setOnItemClickListener(this);


        bt_pause_select = (Button) findViewById(R.id.bt_pause_select);
        bt_pause_select.setOnClickListener(this);

        bt_start_delete = (Button) findViewById(R.id.bt_start_delete);
        bt_start_delete.setOnClickListener(this);


        lin_shwo = (LinearLayout) findViewById(R.id.lin_shwo);
        lin_gone = (LinearLayout) findViewById(R.id.lin_gone);
    }

    //创建全局的handler 管理UI线程
    static Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 0 reloads and redraws the list, 1 writes one row's progress and hands the adapter
            // fresh data, and 200 follows a finished download; any other code falls through with
            // no effect.
            switch (msg.what) {
                case 0://更新数据
                    list = DownloadEntity.query_all_notrue(dbManager);
                    if (list != null) {
                        adapter.updateData(list, speed);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    updatePress(msg);
                    // Unlike cases 0 and 200, no notifyDataSetChanged follows here; the visible
                    // row was already written directly by updatePress.
                    list = DownloadEntity.query_all_notrue(dbManager);
                    // A manager opened with no rows made no adapter.
                    if (list != null && adapter != null) {
                        adapter.updateData(list, speed);
                    }
                    break;
                case 200:
                    list = DownloadEntity.query_all_notrue(dbManager);
                    // When rows remain after a success, the list layout is shown and
                    // DownloadServer is started again; an empty or null result only switches to
                    // the empty layout.
                    if (list != null && list.size() != 0) {
                        change_la(true);
                        if (adapter != null) {
                            adapter.updateData(list, speed);
                            adapter.notifyDataSetChanged();
                        }
                        //判断完了之后执行下一个任务
                        Intent intent = new Intent(AppApplication.getInstance().getApplicationContext(), DownloadServer.class);
                        AppApplication.getInstance().getApplicationContext().startService(intent);
                    } else {
                        change_la(false);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 这个是用来显示下载列表 或者 空的页面
     */
    public boolean getData() {

        // Reloads the rows from the database. It returns true and shows the list layout when the
        // query yields rows; a null or empty result shows the empty layout and returns false.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.size() > 0) {
            list.clear();
        }
        list = DownloadEntity.query_all_notrue(dbManager);
        if (list != null && list.size() != 0) {
            change_la(true);
            return true;
        } else {
            change_la(false);
            return false;
        }
    }

    /**
     * Toggles both layouts and onClick_istrue together, so the buttons are blocked exactly while
     * the empty layout shows. If the static layouts were never bound, the NullPointerException is
     * caught before the flag changes and only a message is printed.
     */
    private static void change_la(boolean isshow) {
        if (isshow) {
            try {
                lin_shwo.setVisibility(View.VISIBLE);
                lin_gone.setVisibility(View.GONE);
                onClick_istrue = true;
            } catch (Exception e) {
                System.out.print("隐藏的界面");
            }
        } else {
            try {
                lin_shwo.setVisibility(View.GONE);
                lin_gone.setVisibility(View.VISIBLE);
                onClick_istrue = false;
            } catch (Exception e) {
                System.out.print("隐藏的界面");
            }
        }
    }


    /**
     * 这些是进行初始化的数据
     */
    public void initData() {
        // The adapter, receiver and Net_Service start only when rows exist; with none, adapter and
        // receiver stay null, which onDestroy and handler case 1 check for.
        if (getData()) {
            adapter = new DownloadAdapter(this, list, this);
            lv_dowlist.setAdapter(adapter);

            //进行注册广播接受者
            receiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter();
            registerReceiver(receiver, filter);
            //启动网络服务
            Intent intent1 = new Intent(this, Net_Service.class);
            startService(intent1);
        }
    }

    //这是对各种控件点击事件的设置
    @Override
    public void onClick(View view) {
        // 没有数据时 除关闭按钮外都不能做任何操作
        if (!onClick_istrue) {
            if (view.getId() == R.id.iv_close) {//关闭按钮依旧可以点击
                finish();
            }
            return;
        }

        // Each button's role is read from the view tag that change_pattern writes:
        // te_manage_finish holds manage or finish, bt_pause_select holds pause, select or
        // allselect, and bt_start_delete holds start or delete.
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.te_manage_finish:
                if (view.getTag().equals("manage")) {
                    change_pattern(true);
                } else {
                    change_pattern(false);
                }
                break;
            case R.id.bt_pause_select://pause 暂停 select 全选
                if (view.getTag().equals("pause")) {
                    // The pause is requested from DownloadServer via the pause action. A
                    // background thread posts message 0 half a second later, so the list reload
                    // runs in the handler and not on that thread.
                    Intent intent = new Intent(this, DownloadServer.class);
                    intent.setAction("pause");
                    startService(intent);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //延时后刷新列表
                            try {
                                Thread.sleep(500);
                                //创建消息
                                Message message = new Message();
                                message.what = 0;
                                //发送消息
                                handler.sendMessage(message);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                } else if (view.getTag().equals("select")) {
                    // Select and allselect alternate, and the adapter marks or unmarks every row
                    // to match.
                    bt_pause_select.setText("取消全选");
                    bt_pause_select.setTag("allselect");
                    adapter.select_all(true);
                } else {
                    bt_pause_select.setText("全选");
                    bt_pause_select.setTag("select");
                    adapter.select_all(false);
                }
                break;
            case R.id.bt_start_delete://start 开始 delete 删除
                if (view.getTag().equals("start")) {//开始按钮点击
                    // Row state is set to 0 through a freshly obtained DbManager; the list is then
                    // reloaded and DownloadServer is started with no action.
                    DownloadEntity.update_state(x.getDb(AppDBManager.getInstance().getDaoConfig()), 0);
                    list = DownloadEntity.query_all_notrue(dbManager);
                    if (list != null) {
                        adapter.updateData(list, speed);
                        adapter.notifyDataSetChanged();
                    }


                    Intent intent = new Intent(this, DownloadServer.class);
                    startService(intent);

                } else {//删除按钮点击
                    // These are the rows the adapter reports as selected; with none, the delete
                    // press does nothing.
                    final List<DownloadEntity> lists = adapter.getDowList();
                    if (lists != null && lists.size() > 0) {


                        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
                        myDialog.show();

                        // The dialog is sized from the screen: on a 1080x1920 display, the width
                        // is (int)(1080*0.87)=939 and the height is (int)(1920*0.24)=460 pixels.
                        DisplayMetrics dm2 = getResources().getDisplayMetrics();
                        WindowManager.LayoutParams p = myDialog.getWindow().getAttributes();
                        p.height = (int) (dm2.heightPixels * 0.24);
                        p.width = (int) (dm2.widthPixels * 0.87);
                        myDialog.getWindow().setAttributes(p);     //设置生效
                        // Window attributes and the custom layout are applied after show(), once
                        // the dialog's window exists.
                        myDialog.getWindow().setContentView(R.layout.klx_download_alertdialog);

                        myDialog.getWindow().findViewById(R.id.bt_istrue).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each selected row is deleted by its file id and type, and manage
                                // mode then ends. If nothing remains, getData has already switched
                                // to the empty layout and the adapter is not updated.
                                for (int i = 0; i < lists.size(); i++) {//删除文件
                                    DownloadEntity.delete_byfile_id(dbManager, lists.get(i).getFile_id(), lists.get(i).getFile_type());
                                }

                                myDialog.dismiss();
                                change_pattern(false);
                                if (getData()) {
                                    adapter.updateData(list, speed);
                                }
                            }
                        });

                        myDialog.getWindow().findViewById(R.id.bt_isfalse).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialog.dismiss();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * true enters manage mode (finish, select all, red delete), and false restores normal mode
     * (manage, pause all, start all). The tags set here drive onClick, and the adapter must exist
     * because it is told the mode last.
     */
    private void change_pattern(boolean is_finish) {
        if (is_finish) {
            te_manage_finish.setText("完成");
            te_manage_finish.setTag("finish");

            bt_pause_select.setText("全选");
            bt_pause_select.setTag("select");
            bt_start_delete.setText("删除");
            bt_start_delete.setTag("delete");
            bt_start_delete.setTextColor(Color.parseColor("#ff3737"));

        } else {
            te_manage_finish.setText("管理");
            te_manage_finish.setTag("manage");

            bt_pause_select.setText("全部暂停");
            bt_pause_select.setTag("pause");
            bt_start_delete.setText("全部开始");
            bt_start_delete.setTag("start");
            bt_start_delete.setTextColor(Color.parseColor("#191919"));
        }
        adapter.setIs_finish(is_finish);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selecting or deselecting the tapped position is delegated to the adapter.
        adapter.select_state(view, position);
    }


    /**
     * 这个是进行选择完之后 提示的内容
     */
    @Override
    public void Onchange_Data(long size) {
        // size is the selected total in bytes. Above zero, it is formatted by
        // Formatter.formatFileSize into the delete label; zero or less restores the plain label.
        if (size > 0) {
            bt_start_delete.setText("删除(" + Formatter.formatFileSize(AppApplication.getInstance().getApplicationContext(), size) + ")");
        } else {
            bt_start_delete.setText("删除");
        }
    }


    /**
     * 进度更新
     */
    private static void updatePress(Message msg) {

        // Finds the entry whose file_id matches the message and maps its list index to an
        // on-screen child by subtracting the first visible position: with first visible 3, index 5
        // gives child 2. It then writes progress, the stored speed and current/total into that
        // row.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {//这是针对更新数据进行的修改

            if (list.get(i).getFile_id().equals(msg.getData().getString("file_id"))) {
                //主要是进度条
                //  下载速度
                //  当前的大小
                // Rows are children counted from the first visible position; an entry with no row
                // on screen (scrolled away, or never shown) is skipped.
                View row = lv_dowlist.getChildAt(i - lv_dowlist.getFirstVisiblePosition());
                if (row == null) {
                    continue;
                }
                ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.pd_file_progress);
                String tag = (String) progressBar.getTag();

                if (tag != null) {//如果tag 是null返回
                    if (tag.equals(msg.getData().getString("file_id"))) {//tag 与 file_id 一致时才更新

                        progressBar.setProgress(msg.getData().getInt("progress"));
                        TextView tv_speed = (TextView) row.findViewById(R.id.tv_speed);
                        tv_speed.setText(speed);
                        TextView tv_file_size = (TextView) row.findViewById(R.id.tv_file_size);
                        // current and total arrive as ready-made strings and are shown as
                        // current/total.
                        tv_file_size.setText(msg.getData().getString("current") + "/" + msg.getData().getString("total"));
                    }
                }
            }
        }
    }

    /**
     * 这个是对下载服务传回数据的广播接收器
     * 收到的信息转发给 handler 更新UI
     */
    private DownloadReceiver receiver;

    public static class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //执行所有的action 更新UI
            String action = intent.getAction();
            // success becomes message 200, progress becomes 1 and failed becomes 404, each
            // carrying the bundle extra of the same name. Speed sends nothing; it only replaces
            // the static speed, which shows at the next progress or refresh.
            switch (action) {

                case "success":
                    Log.e("DownloadActivity", "success");
                    Message message_0 = new Message();
                    message_0.what = 200;
                    message_0.setData(intent.getBundleExtra("success"));
                    handler.sendMessage(message_0);
                    break;
                case "progress":
                    Message message_1 = new Message();
                    message_1.what = 1;
                    message_1.setData(intent.getBundleExtra("progress"));
                    handler.sendMessage(message_1);

                    break;
                case "failed":
                    Log.e("DownloadActivity", "failed");
                    Message message_2 = new Message();
                    message_2.what = 404;
                    message_2.setData(intent.getBundleExtra("failed"));
                    handler.sendMessage(message_2);
                    break;
                case "Speed":
                    Bundle bundle = intent.getBundleExtra("speed");
                    speed = bundle.getString("speed");
                    break;
            }

        }
    }

    /**
     * Divides by 1024 per unit with integer arithmetic, so B and KB have no fraction: 1536 bytes
     * gives 1536/1024=1, shown as "1KB".
     */
    public static String getPrintSize1(long size) {
        long mSize = 0;

        if (size < 1024) {
            return String.valueOf(size) + "B";
        } else {
            size = size / 1024;
        }
        if (size < 1024) {
            return String.valueOf(size) + "KB";
        } else {
            size = size / 1024;
        }
        if (size < 1024) {
            mSize = size * 100;
            return String.valueOf((mSize / 100)) + "." + String.valueOf((mSize % 100)) + "MB";
        } else {
            //保留两位小数
            mSize = size * 100 / 1024;
            // GB keeps two decimals computed from whole MB, padding a single-digit fraction with
            // 0: 1536 MB gives 153600/1024=150, "1.50GB", and 1075 MB gives 104, "1.04GB".
            return String.valueOf((mSize / 100)) + "." + (mSize % 100 < 10 ? "0" : "") + String.valueOf((mSize % 100)) + "GB";
        }
    }


    /**
     * Header text views are bound in initView and recoloured there from the saved colours.
     */
    private TextView te_dow_head;
    private TextView te_dow_title;
}
