/*
 * Shows one downloadable resource and lets the user queue it, start the download service, cancel
 * or retry it, open the finished file or share it, while following its download progress. onCreate
 * themes the header, button and progress bar from stored colors. It registers a receiver for the
 * "progress", "success" and "failed" broadcasts, then initData reads the resource from the
 * intent's "data" bundle and picks the starting panel from the file's database row. The receiver
 * turns each broadcast into a handler message, and the static handler switches panels through
 * static changeView only when the broadcast's file_id equals the static file_id. Because file_id,
 * the handler and the views it touches are static, they hold whatever the most recently created
 * instance assigned.
 */
package com.download.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.database.AppDBManager;
import com.download.DownloadInit;
import com.download.entity.DownloadEntity;
import com.download.service.DownloadServer;
import com.download.utils.DensityUtil;
import com.tongyong.app.R;
import com.util.SharedPreferenceUtil;
import com.util.StatusBarUtils;

import java.io.File;
import java.util.Date;

import org.xutils.DbManager;
import org.xutils.x;

@SuppressLint("HandlerLeak")
public class ResourcesActivity extends Activity implements View.OnClickListener {

    private RelativeLayout rl_dow_head;
    private TextView te_dow_title, te_dow_head;
    private ImageView iv_dr_close;
    private ImageView iv_kr_share;
    private ImageView iv_kr_title;
    private TextView te_dr_name;


    private Button bt_dr_faild;

    //要下载的文件id
    private static String file_id;
    /**
     * Filled from the "data" bundle in initData and copied onto the new DownloadEntity when the
     * user queues the file; url and image_path are used only for sharing.
     */
    private String url, file_format, resourceType;
    private String file_parentId, file_parent_name, file_parent_image, file_name, file_path, file_timelong, resourceDesc, image_path;
    private String file_type;
    private int file_size;

    private DbManager dbManager;
    /**
     * Static so the static handler and changeView can reach these views; they are assigned in
     * onCreate.
     */
    private static Button bt_dr_button;
    private static TextView tv_dr_size;

    private static ProgressBar pb_dr_progress;

    /**
     * lin_view1 holds the main button (states 0, 1 and 4), lin_view2 the failure panel (state 3)
     * and lin_view3 the progress panel (state 2).
     */
    private static LinearLayout lin_view1, lin_view2, lin_view3;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as this
     * instance.
     */
    private DownloadReceiver receiver;

    /**
     * Static nested receiver, so it has no reference to an activity instance and reaches the
     * screen only through the static handler.
     */
    public static class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each action's payload bundle is read from the extra with the same name as the
            // action. The action is mapped to a message code: progress to 1, success to 200,
            // failed to 404. Any other action is ignored.
            switch (action) {
                case "progress":
                    Message message_progress = new Message();
                    message_progress.what = 1;
                    message_progress.setData(intent.getBundleExtra("progress"));
                    // The bundle is handed to the handler rather than used here, so every panel
                    // change happens inside handleMessage.
                    handler.sendMessage(message_progress);
                    break;
                case "success":
                    Message message_success = new Message();
                    message_success.what = 200;
                    message_success.setData(intent.getBundleExtra("success"));
                    handler.sendMessage(message_success);
                    break;
                case "failed":
                    Message message_failed = new Message();
                    message_failed.what = 404;
                    message_failed.setData(intent.getBundleExtra("failed"));
                    handler.sendMessage(message_failed);
                    break;
                default:
                    break;
            }
        }
    };


    @SuppressLint("HandlerLeak")
    static Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Message codes come only from DownloadReceiver: 1 carries file_id, progress, current
            // and total; 200 and 404 carry file_id.
            switch (msg.what) {
                case 1:
                    //刷新进度条
                    String file_id_back = msg.getData().getString("file_id");
                    // Broadcasts for other files are ignored; with "a" on screen, a progress
                    // message for "b" changes nothing.
                    if (file_id_back != null && file_id != null) {
                        if (file_id.equals(file_id_back)) {
                            // Any matching progress message forces the progress panel, even if the
                            // screen had opened on the waiting panel.
                            changeView(2);
                            pb_dr_progress.setProgress(msg.getData().getInt("progress"));
                            // Shows the two strings joined by a slash, so current "3" and total
                            // "10" display as "3/10".
                            tv_dr_size.setText(msg.getData().getString("current")+"/"+msg.getData().getString("total"));
                        }
                    }
                    break;

                case 200:
                    // Like progress, success and failure only change the panels for the file on
                    // this screen.
                    if (file_id != null && file_id.equals(msg.getData().getString("file_id"))) {
                        changeView(4);
                    }
                    break;

                case 404:
                    if (file_id != null && file_id.equals(msg.getData().getString("file_id"))) {
                        changeView(3);//失败后显示界面
                    }
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.klx_activity_resources);
        StatusBarUtils.setWinStatusBar(this);
        rl_dow_head = findViewById(R.id.rl_dow_head);
        iv_dr_close = findViewById(R.id.iv_dr_close);
        iv_dr_close.setOnClickListener(this);
        iv_kr_share = findViewById(R.id.iv_kr_share);
        iv_kr_share.setOnClickListener(this);

        te_dow_title = (TextView) findViewById(R.id.te_dow_title);
        te_dow_head = (TextView) findViewById(R.id.te_dow_head);

        // statusBarColor decides the header style; download_Theme_Color tints the header, progress
        // bar and button.
        String statusBarColor = SharedPreferenceUtil.getInstance(this).getString("statusBarColor", null);
        String titleColor = SharedPreferenceUtil.getInstance(this).getString("download_Theme_Color", null);
        if (statusBarColor != null) {
            te_dow_head.setBackgroundColor(Color.parseColor(statusBarColor));
            // A black status bar gets a white header with dark icons and black title text. Any
            // other color gets a header in the theme color with white icons and a white title.
            if("#000000".equals(statusBarColor)) {
                rl_dow_head.setBackgroundColor(Color.parseColor("#FFFFFF"));
                iv_dr_close.setImageResource(R.drawable.klx_download_close);
                iv_kr_share.setImageResource(R.drawable.klx_share);
                te_dow_title.setTextColor(Color.parseColor("#000000"));
            }else{
                rl_dow_head.setBackgroundColor(Color.parseColor(titleColor));
                iv_dr_close.setImageResource(R.drawable.klx_download_close_white);
                iv_kr_share.setImageResource(R.drawable.klx_share_white);
                te_dow_title.setTextColor(Color.parseColor("#FFFFFF"));
            }

        }


        iv_kr_title = findViewById(R.id.iv_kr_title);
        te_dr_name = findViewById(R.id.te_dr_name);
        bt_dr_button = findViewById(R.id.bt_dr_button);
        bt_dr_button.setOnClickListener(this);
        pb_dr_progress = findViewById(R.id.pb_dr_progress);
        if (titleColor != null) {

            // A 10dp radius converted to pixels and repeated eight times, as an x and y radius for
            // each of the four corners.
            int d = DensityUtil.dip2px(this, 10);
            float[] outerR = new float[]{d, d, d, d, d, d, d, d};

            RoundRectShape rr1 = new RoundRectShape(outerR, null, null);
            ShapeDrawable colorDrawable = new ShapeDrawable();
            colorDrawable.setShape(rr1);
            colorDrawable.getPaint().setStyle(Paint.Style.FILL);
            colorDrawable.getPaint().setColor(Color.parseColor(titleColor));
            // The ClipDrawable shows only a left-anchored horizontal slice of the rounded fill.
            // ProgressBar sets its level from the progress, so the filled width tracks the
            // download.
            ClipDrawable progress = new ClipDrawable(colorDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

            RoundRectShape rr2 = new RoundRectShape(outerR, null, null);
            ShapeDrawable colorDrawableBg = new ShapeDrawable();
            colorDrawableBg.setShape(rr2);
            colorDrawableBg.getPaint().setStyle(Paint.Style.FILL);
            // Gray rounded track drawn beneath the colored fill.
            colorDrawableBg.getPaint().setColor(ContextCompat.getColor(this,R.color.gray_a7a7a7));

            Drawable[] drawArray = new Drawable[2];
            drawArray[0] = colorDrawableBg;
            drawArray[1] = progress;
            LayerDrawable bg = new LayerDrawable(drawArray);
            // ProgressBar looks the layers up by these ids. Without android.R.id.progress the fill
            // layer would not be clipped to the progress.
            bg.setId(0, android.R.id.background);
            bg.setId(1, android.R.id.progress);

            pb_dr_progress.setProgressDrawable(bg);

            bt_dr_button.setBackgroundColor(Color.parseColor(titleColor));
        }else {
            // With no stored theme color, the bar uses the packaged drawable and the button a
            // fixed blue.
            pb_dr_progress.setProgressDrawable(getResources().getDrawable(R.drawable.klx_dow_progressbar));
            bt_dr_button.setBackgroundColor(Color.parseColor("#00BBFD"));
        }
        tv_dr_size = findViewById(R.id.tv_dr_size);
        findViewById(R.id.iv_dr_stop).setOnClickListener(this);
        findViewById(R.id.bt_dr_faild).setOnClickListener(this);
        lin_view1 = findViewById(R.id.lin_view1);
        lin_view2 = findViewById(R.id.lin_view2);
        lin_view3 = findViewById(R.id.lin_view3);


        // The filter uses the bare action strings "progress", "success" and "failed", which must
        // match what the download side broadcasts.
        receiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("progress");
        filter.addAction("success");
        filter.addAction("failed");
        registerReceiver(receiver, filter);


        initData();


    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("data");
            // Overwrites the static file_id that the handler compares every broadcast against.
            file_id = bundle.getString("file_id");
            file_parentId = bundle.getString("file_parentId");
            file_parent_name = bundle.getString("file_parent_name");
            file_parent_image = bundle.getString("file_parent_image");
            file_name = bundle.getString("file_name");
            file_type = bundle.getString("file_type");
            file_size = bundle.getInt("file_size");
            file_timelong = bundle.getString("file_timelong");
            file_path = bundle.getString("file_path");
            file_format = bundle.getString("file_format");
            image_path = bundle.getString("image_path");
            url = bundle.getString("url");
            resourceType = bundle.getString("resourceType");
            resourceDesc = bundle.getString("resourceDesc");
            try {
                // A format with no usable entry in map_type makes the lookup or call throw. The
                // catch then shows a blue background instead of an icon.
                iv_kr_title.setImageResource(DownloadInit.map_type.get(file_format));
            } catch (Exception e) {
                iv_kr_title.setBackgroundColor(Color.parseColor("#00BBFD"));
            }
            te_dr_name.setText(file_name);
        }
        // The database handle is opened after the extras are read because the row lookup needs
        // file_id.
        dbManager = x.getDb(AppDBManager.getInstance().getDaoConfig());

        // Chooses the starting panel from the saved row. No row shows panel 0, state 0 or 2 shows
        // waiting, 1 shows progress and 3 shows the open-externally button. Any other state skips
        // changeView, leaving the panels as the layout defines them.
        DownloadEntity downloadEntity = DownloadEntity.query_byfile_id(dbManager, file_id);
        if (downloadEntity == null) {
            changeView(0);
        } else {
            switch (downloadEntity.getFile_state()) {
                case 0:
                case 2:
                    changeView(1);
                    break;
                case 1:
                    changeView(2);
                    break;
                case 3:
                    changeView(4);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 切换界面：0 立即下载  1 等待下载  2 下载中  3 下载失败  4 使用外部软件查看
     */
    public static void changeView(int state) {
        // All three panels are hidden first so exactly one is visible afterwards; a state outside
        // 0–4 leaves all of them hidden.
        lin_view1.setVisibility(View.GONE);
        lin_view2.setVisibility(View.GONE);
        lin_view3.setVisibility(View.GONE);

        switch (state) {
            case 0:
                //没下载显示内容
                lin_view1.setVisibility(View.VISIBLE);
                bt_dr_button.setText("立即下载");
                // The tag mirrors the label because onClick switches on the tag, so the label and
                // tag must always be set together.
                bt_dr_button.setTag("立即下载");
                break;
            case 1:
                //等待下载
                lin_view1.setVisibility(View.VISIBLE);
                bt_dr_button.setText("等待下载");
                bt_dr_button.setTag("等待下载");
                break;
            case 2:
                //下载中
                lin_view3.setVisibility(View.VISIBLE);
                break;
            case 3:
                //下载失败
                lin_view2.setVisibility(View.VISIBLE);
                break;
            case 4:
                lin_view1.setVisibility(View.VISIBLE);
                bt_dr_button.setText("使用外部软件查看");
                bt_dr_button.setTag("使用外部软件查看");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_dr_button:
                // The tag records which of states 0, 1 or 4 the button is in, and so decides what
                // a tap does.
                switch ((String) bt_dr_button.getTag()) {
                    //立即下载
                    case "立即下载":
                        // Queues the file as a new row with progress 0 and state 0. The view
                        // switches to waiting only if saveFile returns true. The download itself
                        // is not started here; a second tap on the waiting button starts the
                        // service.
                        DownloadEntity entity = new DownloadEntity();
                        entity.setFile_parentId(file_parentId);
                        entity.setFile_id(file_id);
                        entity.setFile_name(file_name);
                        entity.setFile_parent_image(file_parent_image);
                        entity.setFile_parent_name(file_parent_name);
                        entity.setFile_path(file_path);
                        entity.setFile_progress(0);
                        entity.setFile_size(file_size);
                        entity.setFile_state(0);
                        // Equivalent to System.currentTimeMillis(); records when the file was
                        // queued.
                        entity.setFile_time(new Date(System.currentTimeMillis()).getTime());
                        entity.setFile_timelong(file_timelong);
                        entity.setFile_type(file_type);
                        entity.setFile_format(file_format);
                        entity.setResourceDesc(resourceDesc);
                        entity.setResourceType(resourceType);
                        if (DownloadEntity.saveFile(dbManager, entity)) {
                            changeView(1);
                        }
                        break;
                    //立即启动服务
                    case "等待下载":
                        // Starts DownloadServer with no extras, so the service has to find queued
                        // work on its own, presumably from the database.
                        Intent intent_download = new Intent(this, DownloadServer.class);
                        startService(intent_download);
                        Toast.makeText(this, "等待下载中，请稍后", Toast.LENGTH_SHORT).show();
                        break;

                    //使用外部软件查看
                    case "使用外部软件查看":
                        // The folder is chosen by file_type and joined with file_id. An
                        // unrecognised type leaves the path empty; File("") does not exist, so
                        // that case ends in the error toast.
                        String sdcardPath="";
                        switch (file_type){
                            case "Resources_NO":
                                sdcardPath = DownloadInit.OFFICIAL_FILES+"/"+file_id;
                                break;
                            case "Resources":
                                sdcardPath = DownloadInit.N_SHOW_OFFICIAL_FILES+"/"+file_id;
                                break;
                            case "Mp4":
                                sdcardPath = DownloadInit.MP4_PATH+"/"+file_id;
                                break;
                            default:
                                break;
                        }
                        File F=new File(sdcardPath);
                        if (F.exists()) {
                            // The MIME type is derived from file_format and passed to openFile so
                            // the system can choose a viewer.
                            String mime = DownloadInit.getInstance().getMIMEType(file_format);
                            DownloadInit.getInstance().openFile(ResourcesActivity.this,F,mime);
                        }else{
                            Toast.makeText(this, "文件地址异常", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.iv_dr_stop:
                //停止，删除下载
                DownloadEntity.delete_byfile_id(dbManager, file_id,file_type);
                changeView(0);
                break;
            case R.id.bt_dr_faild:
                //重新下载
                DownloadEntity.delete_byfile_id(dbManager, file_id,file_type);
                changeView(0);
                break;

            case R.id.iv_dr_close:
                finish();

                break;
            case R.id.iv_kr_share:
                // Shares with empty text, using image_path as the image, url as the link and
                // file_name as the title.
                showShare("",image_path,url,file_name);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; once unregistered, broadcasts no longer reach
        // the static views.
        unregisterReceiver(receiver);
    }



    private void showShare(String text,String imagUrl,String url,String title) {
        // The share SDK is initialised with this activity before the share UI is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        oks.setImageUrl(imagUrl);
        oks.setUrl(url);
        // 启动分享GUI
        oks.show(this);

    }
}
