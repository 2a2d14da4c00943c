/*
 * Runs a landscape course player. It reads a JSON course list from the launching intent's "data"
 * extra, fills a two-page ViewPager (playlist and notes) and starts at the entry whose unitId
 * matches the top-level unitId. Moves between entries go through play(), which checks the network
 * before initPlayer hands the entry's URL to the player view; playPosition and each bean's
 * isPlaying flag mark the current entry. A receiver for PlayerJS.JSOperateAction lets the web page
 * reload notes, clear history or open a unit, while note actions go back to the page as scripts on
 * PlayerJS.courseDetailWebView. When a video completes, a Handler countdown advances to the next
 * entry unless cancelled, and learning time is saved to the xUtils database when the player asks
 * for it.
 */
package com.belronor.landDetail.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.belronor.DocActivity;
import com.belronor.MainActivity;
import com.belronor.PlayerJS;
import com.belronor.landDetail.Fragment.NoteListFragment;
import com.belronor.landDetail.Fragment.PlayListFragment;
import com.belronor.landDetail.adapter.MyViewpagerAdapter;
import com.belronor.landDetail.bean.NoteBean;
import com.belronor.landDetail.bean.VideoBean;
import com.customview.RoundProgressBar2;
import com.database.AppDBManager;
import com.database.PlayLearnInfo;
import com.tongyong.app.R;
import com.util.NetStatusUtil;
import com.util.SharedPreferenceUtil;
import com.util.StatusBarUtils;
import com.util.Util;
import com.daldeno.playerlibrary.PlayListenerLand;
import com.lanrivan.view.PlayerViewLandNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Serves as the click listener for back, the two tab labels, cancel-next and note send;
 * uncaughtException here only prints the stack trace.
 */
public class CourseDetailLandActivity extends FragmentActivity implements Thread.UncaughtExceptionHandler,View.OnClickListener{

	private PlayerViewLandNew playerView;
	private LinearLayout editLL;
	private LinearLayout rightLL;
	private TextView playlistTV;
	private TextView noteTV;
	private ViewPager viewPager;
	private PlayListFragment playListFragment;
	private NoteListFragment noteListFragment;
	private List<VideoBean> playListDatas;
	private EditText editText;
	AlertDialog dialog;
	private TextView cancelNext;
	private RelativeLayout nextRelativeLayout;
	
	/**
	 * Stays -1 until the player first reports playing, and saveTimeIndatebase writes nothing while
	 * it is -1.
	 */
	private long learnTimeStart = -1;//播放开始时间
	private long Timer_time = 2*60*1000;
	
	/**
	 * One record reused for every save: initPlayer fills the course fields and saveTimeIndatebase
	 * fills the times before saving it.
	 */
	private PlayLearnInfo playLearnInfo = new PlayLearnInfo();
	/**
	 * Created lazily on the first save that passes the checks in saveTimeIndatebase.
	 */
	private DbManager dbManager = null;
	
	/**
	 * Index into playListDatas of the current entry, set by the intent parse and then by
	 * initPlayer and the next/preview callbacks.
	 */
	private int playPosition = -1;
	VideoBean beanPlaying;
	private List<NoteBean> noteListDatas;
	/**
	 * Filled with the same beans as noteListDatas by analyseNotedata.
	 */
	public List<NoteBean> noteDatasAll;
	
	public String userId;
	
	/**
	 * True whenever no auto-advance countdown should run; the handler checks it on every tick, so
	 * setting it stops a running countdown.
	 */
	private boolean isCanceled = true;
	boolean noWifiRemind;
	private PlayListenerLand playListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.klx_activity_coursedetail_land);
		initView();
		StatusBarUtils.setWinStatusBar(this);
		// Unregistered in onDestroy; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
		ContextCompat.registerReceiver(this, receiver, new IntentFilter(PlayerJS.JSOperateAction), ContextCompat.RECEIVER_NOT_EXPORTED);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The player re-fits itself to the new orientation; this screen has no views for it to hide.
		playerView.onConfigurationChanged(newConfig, null);
	}
	
	View mChildOfContent;
	@Override
    protected void onResume() {
        super.onResume();
        mChildOfContent =  ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // The listener runs on every layout pass of the content's first child, so a keyboard
        // opening or closing shows up as a change in the visible frame height.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    int usableHeightPrevious;
    /**
     * Compares the visible window frame with the root view height and treats a hidden part of at
     * most a quarter as "keyboard closed". Example: root 1080, visible 1080 gives a difference of
     * 0, which is at most 270, so the note bar hides; visible 600 gives 480, so it stays.
     * usableHeightPrevious starts at 0, so the first pass always counts as a change.
     */
    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        
        int usableHeightNow = r.bottom-r.top;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference <= (usableHeightSansKeyboard/4)) {
                // keyboard probably just became hidden
            	editLL.setVisibility(View.GONE);
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        } 
    }
	
	private void initView() {
		// Read once here; changing the preference later has no effect until the screen is
		// recreated.
		noWifiRemind = SharedPreferenceUtil.getInstance(getApplicationContext()).getBoolean("remind", true);
		
		playerView = (PlayerViewLandNew) findViewById(R.id.pv_videoland);
		findViewById(R.id.back).setOnClickListener(this);
		
		editLL = (LinearLayout) findViewById(R.id.editll);
		// Hidden until the player's noteClicked callback opens it.
		editLL.setVisibility(View.GONE);
		editText = (EditText) findViewById(R.id.note_edit);
		findViewById(R.id.note_send).setOnClickListener(this);
		rightLL = (LinearLayout) findViewById(R.id.right);
		playlistTV = (TextView) findViewById(R.id.playlist);
		noteTV = (TextView) findViewById(R.id.note_tv);
		
		noteTV.setOnClickListener(this);
		playlistTV.setOnClickListener(this);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		// Kept in playListener so the countdown handler can call next() the same way the player's
		// own button does.
		playerView.setPlayerListener(playListener = new PlayListenerLand() {
			
			@Override
			public void onPlayerStoped() {
			}
			
			@Override
			public void onPlayerPlaying() {
				learnTimeStart = System.currentTimeMillis();
			}
			
			@Override
			public void onPlayerPaused() {
			}
			
			@Override
			public void onPlayerError() {
				if(playerView!=null) {
					Toast.makeText(getApplicationContext(), "播放失败了,换个视频试试吧!", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onPlayerCompleted() {
				// At the last entry only a toast is shown. Otherwise a countdown starts at 100
				// ticks of 20 ms each, about 2 s, drawn on roundProgressBar.
				if(playPosition==playListDatas.size()-1) {
					Toast.makeText(getApplicationContext(), "已经是最后一个视频了", Toast.LENGTH_SHORT).show();
				}else{
					isCanceled = false;
					nextRelativeLayout.setVisibility(View.VISIBLE);
					Message msg = new Message();
	    			msg.what = 1;
	    			msg.arg1 = 100;
	    			handler.sendMessageDelayed(msg, 20);
				}
			}
			
			@Override
			public void next() {
				// Document courses (mediaServiceCode "doc_to_image" with courseType "4") are
				// skipped by recursing. Example: current 1, entry 2 a document and 3 a video gives
				// playPosition 2 and then 3, and 3 is played. If every remaining entry is a
				// document, the recursion stops at the last index with the toast.
				if(playPosition==playListDatas.size()-1) {
					Toast.makeText(getApplicationContext(), "已经是最后一个视频了", Toast.LENGTH_SHORT).show();
				}else{
					playPosition++;
					VideoBean bean = playListDatas.get(playPosition);
	    			//判断是否是原文课程
	    			if(bean.mediaServiceCode.equals("doc_to_image") && bean.courseType.equals("4")) {
	    				next();
	    			}else{
	    				play(playPosition);
	    			}
				}
			}
			
			@Override
			public void preview() {
				// Does nothing at index 0. Otherwise it steps back one entry without the document
				// check that next() makes.
				if(playPosition==0) {
				}else{
					playPosition--;
					play(playPosition);
				}
			}
			
			@Override
			public void onShowOverlay() {
				rightLL.setVisibility(View.GONE);
				editLL.setVisibility(View.GONE);
			}
			
			@Override
			public void onSavePlayHistory(int times, int pointPosition, String sectionId) {
				saveTimeIndatebase();
			}
			
			@Override
			public boolean onClickCenterPlayerBut() {
				return false;
			}
			
			@Override
			public void listIconClicked() {
				rightLL.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void noteClicked() {
				editLL.setVisibility(View.VISIBLE);
				editText.requestFocus();
				// Toggles the soft keyboard for note entry; the bar is hidden again by
				// possiblyResizeChildOfContent once the keyboard closes.
				InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	
		        imm.toggleSoftInput(0,  
		                InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			@Override
			public void onHideOverlay(int i) {
				// Only 1 hides the note bar and the side list; other values leave them as they
				// are.
				if(i == 1) {
					editLL.setVisibility(View.GONE);
					rightLL.setVisibility(View.GONE);
				}
			}

		});
		roundProgressBar = (RoundProgressBar2) findViewById(R.id.roundProgressBar);
		nextRelativeLayout = (RelativeLayout) findViewById(R.id.nextRelativeLayout);
		cancelNext = (TextView) findViewById(R.id.cancelNext);
		cancelNext.setOnClickListener(this);
		
		initPageView();
	}
	
	private void initPageView() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				changeTextView();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// Any malformed JSON or missing required key jumps to the catch, leaving the fragments,
		// adapter and first playback unset.
		try {
			dataStr = getIntent().getStringExtra("data");
			JSONObject obj = new JSONObject(dataStr);
			userId = obj.getString("userId");
			// throws if the key is missing
			obj.getString("unitId");
			
			JSONArray arr = obj.getJSONArray("courseList");
			playListDatas = new ArrayList<VideoBean>();
			for(int i=0;i<arr.length();i++) {
				JSONObject objSon = arr.getJSONObject(i);
				VideoBean bean = new VideoBean();
				bean.courseId = objSon.getString("courseId");
				bean.unitId = objSon.getString("unitId");
				bean.resourceId = objSon.getString("resourceId");
				bean.sourceType = objSon.getString("sourceType");
				bean.sourceId = objSon.getString("sourceId");
				bean.courseLearnSource = objSon.getString("courseLearnSource");
				
				bean.url = objSon.getString("url");
				// The entry matching the top-level unitId takes the top-level url and becomes
				// playPosition; if several match, the last one wins.
				if(bean.unitId.equals(obj.getString("unitId"))) {
					bean.isPlaying = true;
					
					bean.url = obj.getString("url");
					playPosition = i;
				}
				
				String startTimeStr = objSon.getString("start_time");
				// start_time arrives as seconds in a string: "30" becomes 30000 ms, and an empty
				// string keeps the bean's default.
				if(startTimeStr.length()>0) {
					bean.start_time = Integer.parseInt(startTimeStr)*1000;
				}
				
				bean.title = objSon.getString("title");
				bean.mediaServiceCode = objSon.getString("mediaServiceCode");
				bean.courseType = objSon.getString("courseType");
				playListDatas.add(bean);
			}
			
			playListFragment = new PlayListFragment();
			playListFragment.initData(playListDatas);
			
			List<Fragment> datas = new ArrayList<Fragment>();
			datas.add(playListFragment);
			// The note list starts empty; the page fills it later through a "reloadNoteList"
			// broadcast.
			analyseNotedata(new JSONArray());
			noteListFragment = new NoteListFragment();
			noteListFragment.initData(noteListDatas);
			datas.add(noteListFragment);
		
			MyViewpagerAdapter adapter = new MyViewpagerAdapter(getSupportFragmentManager(),datas);
			viewPager.setAdapter(adapter);
			
			// The top-level start_time in seconds overrides the matched entry's own start_time.
			play(playPosition,obj.getInt("start_time")*1000);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	private String dataStr;
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Dispatches on the "type" extra; unknown types are ignored.
			String type = intent.getStringExtra("type");
			if("reloadNoteList".equals(type)) {
				try {
					// Refills the list object the fragment already holds, then asks the fragment
					// to redraw.
					analyseNotedata(new JSONArray(intent.getStringExtra("data")));
					noteListFragment.updateNodeList();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if("deleateHistory".equals(type)) {
				Util.clearLearningHistory();
			}else if("openVideo".equals(type)) {
				JSONObject obj;
				try {
					obj = new JSONObject(intent.getStringExtra("data"));
					String unitid = obj.getString("unitId");
					// Plays the first entry with a matching unitId, after replacing its url with
					// the one sent; if none matches, nothing happens.
					int time = obj.getInt("start_time")*1000;
					
					for(int i=0;i<playListDatas.size();i++) {
						if(unitid.equals(playListDatas.get(i).unitId)) {
							playListDatas.get(i).url = obj.getString("url");
							play(i,time);
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	};
	
    private void analyseNotedata(JSONArray arrn, int i) throws JSONException {
		analyseNotedata(arrn);
	}
    //给列表解析几点数据
	private void analyseNotedata(JSONArray arrN) throws JSONException {
    	if(noteListDatas==null) {
    		noteDatasAll = new ArrayList<NoteBean>();
    		noteListDatas = new ArrayList<NoteBean>();
    	}else{
    		noteListDatas.clear();
    		noteDatasAll.clear();
    	}
		for(int i=0;i<arrN.length();i++) {
			JSONObject objSon = arrN.getJSONObject(i);
			NoteBean bean = new NoteBean();
			
			if(objSon.has("noteContent")) {
				bean.noteContent = objSon.getString("noteContent");
			}else{
				bean.noteContent = "";
			}
			
			if(objSon.has("orgFieldName")) {
				bean.orgFieldName = objSon.getString("orgFieldName");
			}else{
				bean.orgFieldName = "";
			}
			
			bean.orgCode = objSon.getString("orgCode");
			
			if(objSon.has("attachId")) {
				bean.attachId = objSon.getString("attachId");
			}else{
				bean.attachId = "";
			}
			
			bean.noteId = objSon.getString("noteId");
			bean.editTime = objSon.getString("editTime");
			bean.orgFieldId = objSon.getString("orgFieldId");
			bean.orgFieldParentId = objSon.getString("orgFieldParentId");
			bean.ownerId = objSon.getString("ownerId");
			bean.noteTime = objSon.getInt("noteTime");
			if(objSon.has("title")) {
				bean.title = objSon.getString("title");
			}else{
				bean.title = "";
			}
			bean.editUser = objSon.getString("editUser");
			
			noteListDatas.add(bean);
			noteDatasAll.add(bean);
		}
	}
	
	/**
	 * Highlights the label of the current page: white for the selected tab, grey for the other.
	 */
	public void changeTextView() {
    	int color1 = Color.parseColor("#ffffff");
		int color2 = Color.parseColor("#bbbbbb");
		
		int item = viewPager.getCurrentItem();
		if(item == 0) {
			playlistTV.setTextColor(color1);
			noteTV.setTextColor(color2);
		}else{
			playlistTV.setTextColor(color2);
			noteTV.setTextColor(color1);
		}
    }
	
	/**
	 * Saves only when the player reports more than 1 unit of learn time and playback has started.
	 * The time is taken as seconds: 90 gives an accessTime 90000 ms before exitTime. Resetting the
	 * player's learn time makes the next save count only time since this one.
	 */
	private void saveTimeIndatebase() {
    	try {
    		int time = (int) playerView.getLearnTime();
			if(time>1 && learnTimeStart!=-1) {
				long exitTime = System.currentTimeMillis();
				playerView.setLearnTime(0);
				
				playLearnInfo.accessTime = exitTime - time*1000;
				playLearnInfo.exitTime = exitTime;
				playLearnInfo.userId = userId;
				// Within 2 s of the end the play point is stored as 0, so the next visit starts
				// over; otherwise the current position is stored in seconds.
				if((playerView.getLength() - playerView.getTime())<2*1000L) {
					playLearnInfo.playPoint = 0;
				}else{
					playLearnInfo.playPoint = playerView.getTime()/1000;
				}
				
				//initDataBase
				if(dbManager==null) {
					dbManager = x.getDb(AppDBManager.getInstance().getDaoConfig());
				}
				dbManager.save(playLearnInfo);
				Util.uploadLearningHistory(CourseDetailLandActivity.this);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
    }
	
	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick so it cannot touch views after the player is destroyed.
		handler.removeMessages(1);
		playerView.onDestroy();
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onPause() {
		playerView.onPause();
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back releases the player before the default handling closes the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			playerView.onDestroy();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			playerView.onDestroy();
			finish();
			break;
		case R.id.note_tv:
			viewPager.setCurrentItem(1);
			break;
		case R.id.playlist:
			viewPager.setCurrentItem(0);
			break;
		case R.id.cancelNext:
			nextRelativeLayout.setVisibility(View.GONE);
			isCanceled = true;
			break;
		case R.id.note_send:
			// The note is stamped with the current playback position in whole seconds.
			addNote(String.valueOf(playerView.getTime()/1000), editText.getText().toString());
			break;

		default:
			break;
		}
	}
	private RoundProgressBar2 roundProgressBar;
	
	public void play(int position) {
		// -1 means keep the entry's stored start_time.
		play(position,-1);
	}
	
	public void play(int position,int time) {
		// Only http, rtsp and rtmp URLs get the network checks; other URLs go straight to
		// initPlayer.
		if(playListDatas.get(position).url.startsWith("http") || playListDatas.get(position).url.startsWith("rtsp") || playListDatas.get(position).url.startsWith("rtmp") ){
			if(!NetStatusUtil.hasActiveNet(getApplicationContext())) {
				// With no network the entry is still loaded, but without autoplay.
				initPlayer(position,time,false);
				Toast.makeText(getApplicationContext(), "请链接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// Any network type other than Wi-Fi shows the reminder dialog while the "remind"
			// preference (default true). With the preference off, only a toast is shown and
			// playback goes on.
			if(NetStatusUtil.getNetWorkType(getApplicationContext())!=ConnectivityManager.TYPE_WIFI) {
				if(noWifiRemind) {
					showRemind(position,time);
					return;
				}else{
					Toast.makeText(getApplicationContext(), "当前为移动网络，请注意流量", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		initPlayer(position,time);
	}
	
	/**
	 * The dialog is shown before its content view is set. "Go on" starts playback, and "cancel"
	 * loads the entry without autoplay; both dismiss the dialog.
	 */
	private void showRemind(final int position,final int time) {
		dialog = new AlertDialog.Builder(this)
				.create();
		dialog.show();
		
		View v = getLayoutInflater().inflate(R.layout.klx_coursedetail_wifi, null);
		dialog.setContentView(v);
		
		TextView cancel = (TextView) v.findViewById(R.id.wifi_cancel);
		TextView goon = (TextView) v.findViewById(R.id.wifi_goon);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initPlayer(position,time,false);
				dialog.dismiss();
			}
		});
		
		goon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initPlayer(position,time);
				dialog.dismiss();
			}
		});
		// Back or a touch outside the dialog counts as cancel.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface d) {
				cancel.performClick();
			}
		});
	}
	
	public void initPlayer(int position,int time) {
		initPlayer(position,time,true);
	}
	
	/**
	 * Moves the isPlaying flag to the chosen entry, refreshes the playlist and hands the entry to
	 * the player. It copies the entry's ids into playLearnInfo so the next save is credited to
	 * this unit. sourceType must parse as an integer.
	 */
	public void initPlayer(int position,int time,boolean directPlaying) {
		playPosition = position;
		for(int i=0;i<playListDatas.size();i++) {
			playListDatas.get(i).isPlaying = false;
		}
		playListDatas.get(position).isPlaying = true;
		beanPlaying = playListDatas.get(position);
		// A real time overwrites the bean's start_time, so later replays of this entry start there
		// too.
		if(time != -1) {
			beanPlaying.start_time = time;
		}
		playListFragment.notifyDataSetChanged();
		playerView.initPlayer(beanPlaying.url,this,beanPlaying.title,beanPlaying.unitId,directPlaying,beanPlaying.start_time,false);
		playLearnInfo.unitId = beanPlaying.unitId;
		playLearnInfo.courseId = beanPlaying.courseId;
		playLearnInfo.sourceId = beanPlaying.sourceId;
		playLearnInfo.sourceType = Integer.parseInt(beanPlaying.sourceType);
		playLearnInfo.courseLearnSource = beanPlaying.courseLearnSource;
	}
	
	/**
	 * Each tick lowers arg1 by one and updates the ring. A new message is obtained for the next
	 * tick because the one being handled is recycled once handleMessage returns.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1 ) {
				if(isCanceled) {
					return;
				}
				msg.arg1--;
				roundProgressBar.setProgress(msg.arg1);
				// At zero the overlay is hidden and playback moves forward as next() does, past
				// document courses. play() may still stop at the network check or the mobile-data
				// reminder.
				if(msg.arg1 == 0){
					// At zero the overlay is hidden and playListener.next() is called, which skips
					// document courses the same way the player's next button does.
					nextRelativeLayout.setVisibility(View.GONE);
					
					playListener.next();
				}else{
					Message msgnew = obtainMessage();
					msgnew.what = 1;
					msgnew.arg1 = msg.arg1;
					handler.sendMessageDelayed(msgnew, 20);
				}
			}
		};
	};
	
	/**
	 * Picking the entry already playing does nothing. A document course opens DocActivity with the
	 * intent's "path" extra plus PlayerJS.path_doc and a unitId/courseId query, then this screen
	 * closes. Any other entry is passed to the page's getPRByUnitId with the unitId quoted as a
	 * JavaScript string.
	 */
	public void playByPlayList(int i) {
		try {
			if(i != playPosition) {
				VideoBean bean = playListDatas.get(i);
				
				//判断是否是原文课程
    			if(!TextUtils.isEmpty(bean.mediaServiceCode) && bean.mediaServiceCode.equals("doc_to_image") && bean.courseType.equals("4")) {
    				Intent in = new Intent(this,DocActivity.class);
    				
    				in.putExtra("path", getIntent().getStringExtra("path")+PlayerJS.path_doc+"?unitId="+bean.unitId+"&courseId="+bean.courseId);
    				in.putExtra("unitId", bean.unitId);
    				startActivity(in);
    				
    				playerView.onDestroy();
    				finish();
    				return;
    			}else{
    				if(PlayerJS.courseDetailWebView != null) {
        				JSONObject obj = new JSONObject();
        				obj.put("unitId", bean.unitId);
        				PlayerJS.courseDetailWebView.executeScript("javascript:getPRByUnitId("+JSONObject.quote(bean.unitId)+")");
        			}
    			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the note's field ids, time and playing "1" to the page's getNodeByUnitId; nothing is
	 * sent unless both MainActivity.wm and the web view are non-null.
	 */
	public void playByNote(int j) {
		try {
			NoteBean nb = noteListDatas.get(j);
			
			if(MainActivity.wm != null && PlayerJS.courseDetailWebView != null) {
				JSONObject obj = new JSONObject();
				obj.put("orgFieldId", nb.orgFieldId);
				obj.put("orgFieldParentId", nb.orgFieldParentId);
				obj.put("noteTime", nb.noteTime);
				obj.put("playing", "1");
				PlayerJS.courseDetailWebView.executeScript("javascript:getNodeByUnitId("+obj.toString()+")");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The note bar is hidden in every case, but the typed text is cleared only when the script is
	 * actually sent, so it stays in the field otherwise.
	 */
	public void addNote(String noteTime,String noteContent) {
		try {
			editLL.setVisibility(View.GONE);
			
			if(MainActivity.wm != null && PlayerJS.courseDetailWebView != null) {
				JSONObject obj = new JSONObject();
				obj.put("noteTime", noteTime);
				obj.put("noteContent", noteContent);
				PlayerJS.courseDetailWebView.executeScript("javascript:addnote("+obj.toString()+")");
				editText.setText("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
