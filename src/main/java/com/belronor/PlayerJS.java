/*
 * Bridges calls from the hybrid app's web pages into native Android behaviour. execute dispatches
 * on the action name. Most branches parse pArgs[0] into a JSONObject and copy fields into an
 * Intent whose "type" extra is the action name, then broadcast it through the application context
 * under JSOperateAction, or DownloadUpdate for progress. A few branches start an activity from the
 * calling webview's activity, show a share sheet, or write to SharedPreferenceUtil. Static webview
 * fields remember the page behind certain calls, and the static helpers liveStateChangeg and
 * registNetListener return without acting until the matching action has filled the field they
 * read.
 */
package com.belronor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.application.AppApplication;
import com.belronor.landDetail.activity.CourseDetailLandActivity;
import com.belronor.landDetail.activity.FullscreenPlayerActivity;
import com.download.DownloadInit;
import com.live.activity.CameraActivity;
import com.live.activity.PlayerActivity;
import com.util.SharedPreferenceUtil;
import com.util.Util;
import com.view.WebViewActivity;
import com.daldeno.playerlibrary.PlayerView;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerJS implements IFeature {

	/**
	 * loginWebview is set by the linkWebview action and read by registNetListener, including
	 * inside its receiver; liveWebview is set by openCameraLive and read by liveStateChangeg.
	 */
	public static IWebview loginWebview,liveWebview;
	/**
	 * Set by the setFullScreenVide action before the landscape course activity is started.
	 */
	public static IWebview courseDetailWebView;
	/**
	 * Intent action for nearly every broadcast from execute; receivers tell requests apart by the
	 * "type" extra, which carries the original action name.
	 */
	public static String JSOperateAction = "com.jsoperation.action";
	/**
	 * Relative page locations that share the www/ prefix, the same marker executeAction cuts the
	 * current page URL at.
	 */
	public static String path = "www/page/course/play/play.html";
	/**
	 * Used only by the progress branch, so download progress reaches its receivers apart from
	 * JSOperateAction traffic.
	 */
	public static String DownloadUpdate = "com.jsoperation.downloadupdate";
	public static String path_comment = "www/page/course/add-evaluate/add-evaluate.html";
	public static String path_commentList = "www/page/course/course-evaluate-list/course-evaluate-list.html";
	public static String path_download = "www/page/course/course-download/course-download.html";
	public static String path_note = "www/page/course/add-note/add-note.html";
	public static String path_doc = "www/page/course/doctype-play/doctype-play.html";


	@Override
	public void dispose(String pAppId) {
	}

	@Override
	public String execute(IWebview pWebview, String pAction, String[] pArgs) {
		// The log line (and saveToken) reads pArgs[0], so an empty argument array throws
		// ArrayIndexOutOfBoundsException for every action. Only JSONException is caught below.
		// token arguments are not written to the log
		Log.e("插件方法", pAction+"---"+("saveToken".equals(pAction) ? "***" : pArgs[0]));
		// Only JSONException is caught here, so a missing key aborts its branch before any
		// broadcast and execute still returns "ok". Other exceptions, such as a too-short argument
		// for substring, leave execute, except inside openVideo's own try.
		try {
			// Only records the page; registNetListener does nothing until this has run.
			if ("linkWebview".equals(pAction)) {
				loginWebview = pWebview;
			}else if ("reloadNoteList".equals(pAction)){
				// The raw argument is forwarded as "data" without parsing, so the receiver gets
				// exactly what the page sent.
				Intent in = new Intent();
				in.setAction(JSOperateAction);
				in.putExtra("type", pAction);
				in.putExtra("data", pArgs[0]);
				AppApplication.getInstance().sendBroadcast(in);
				JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
			}else if ("deleateHistory".equals(pAction)){
				// 清除播放记录
				Util.clearLearningHistory();
			}else if ("closeHtmlView".equals(pAction)){
				Intent in = new Intent();
				in.setAction(JSOperateAction);
				in.putExtra("type", pAction);
				AppApplication.getInstance().sendBroadcast(in);
				JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
			}else if ("openHtmlView".equals(pAction)){

				// This branch parses differently from the others: all double quotes are removed
				// first, then single quotes become double quotes and the outer two characters are
				// dropped. For example [{'unitId':'7','courseId':'3'}] becomes
				// {"unitId":"7","courseId":"3"}. A double quote inside a value is lost.
				String data = pArgs[0].replace("\"","").replace("'","\"");
				JSONObject json = new JSONObject(data.substring(1, data.length()-1));
				// With the example above this gives ?unitId=7&courseId=3. The values are inserted
				// exactly as they appear in the JSON.
				String partpath="?unitId="+json.getString("unitId")+"&courseId="+json.getString("courseId");

				Intent in = new Intent();
				in.setAction(JSOperateAction);
				in.putExtra("type", pAction);
				in.putExtra("partpath", partpath);
				in.putExtra("unitId",json.getString("unitId"));
				AppApplication.getInstance().sendBroadcast(in);
				JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
			}else if ("setFullScreenVide".equals(pAction)){
				// Instead of broadcasting, the raw argument is packed into a Bundle and
				// executeAction starts CourseDetailLandActivity from this page.
				courseDetailWebView = pWebview;
				Intent in = new Intent();
				in.setAction(JSOperateAction);
				in.putExtra("type", pAction);
				Bundle b = new Bundle();
				b.putString("data", pArgs[0]);
				in.putExtras(b);
				executeAction(pAction, in, pWebview);
				JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
			} else if ("openVideo".equals(pAction)||"initVideo".equals(pAction)) {
				// Catches every Exception, including missing keys and a non-numeric start_time.
				// The fallback broadcasts the raw argument as "data" under the same type, so
				// receivers may get either the parsed fields or the raw string.
				try {
					// Shared cleanup used by most branches: brackets are removed anywhere in the
					// text, single quotes become double quotes, backslashes are dropped, then the
					// first and last characters are cut. For example ["{'id':'5'}"] becomes
					// {"id":"5"}. Because brackets are removed everywhere, a JSON array inside the
					// payload cannot survive.
					String data = pArgs[0].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "");
					JSONObject json = new JSONObject(data.substring(1, data.length()-1));
					Intent in = new Intent();
					in.setAction(JSOperateAction);
					in.putExtra("type", pAction);
					Bundle b = new Bundle();
					// A missing ischange counts as false. When it is true, the local path is
					// turned into a playable URL. Otherwise the remote url is URL-decoded.
					if(json.has("ischange")&&json.getBoolean("ischange")){
						b.putString("videoUrl", PlayerView.localPathToUrl(json.getString("path")));
					}else{
						b.putString("videoUrl", URLDecoder.decode(json.getString("url")));
					}
					b.putString("videoTitle", json.getString("title"));
					b.putString("videoId", json.getString("id"));
					// start_time arrives as a string and must hold an integer. "12.5" throws
					// NumberFormatException and falls into the raw-data fallback below.
					b.putInt("videoStartTime", Integer.parseInt(json.getString("start_time")));
					b.putString("userId", json.getString("menmberId"));
					// Set to true for every parsed openVideo or initVideo request.
					b.putBoolean("directPlaying", true);
					b.putString("color", json.getString("bgColor"));
					b.putString("resourceId", json.getString("resourceId"));
					b.putString("sectionId", json.getString("currentSectionId"));
					b.putString("Timertime", json.getString("Timertime"));
					b.putString("courseLearnSource", json.getString("courseLearnSource"));
					in.putExtras(b);
					AppApplication.getInstance().sendBroadcast(in);
					
					JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
				} catch (Exception e) {
					
					Intent in = new Intent();
					in.setAction(JSOperateAction);
					in.putExtra("type", pAction);
					in.putExtra("data", pArgs[0]);
					AppApplication.getInstance().sendBroadcast(in);
					
					JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
				}
			}
			else if ("setColltion".equals(pAction)){
				// The argument is forwarded unparsed as "collection".
				Intent in = new Intent();
				in.setAction(JSOperateAction);
				in.putExtra("type", pAction);
				in.putExtra("collection", pArgs[0]);
				AppApplication.getInstance().sendBroadcast(in);
				
				JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
				
			}else if ("setShare".equals(pAction)){
				String data = pArgs[0].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "");
						 
					JSONObject json = new JSONObject(data.substring(1, data.length()-1));
					Intent in = new Intent();
					in.setAction(JSOperateAction);
					in.putExtra("type", pAction);
					Bundle b = new Bundle();
					b.putString("title", json.getString("title"));
					// imageUrl must exist, because getString throws without it, but it is copied
					// only when non-empty. Receivers can therefore see the key missing.
					if(!TextUtils.isEmpty(json.getString("imageUrl"))){
						b.putString("imageUrl", json.getString("imageUrl"));
					}
					b.putString("url", json.getString("url"));
					b.putString("content", json.getString("content"));
					in.putExtras(b);
					AppApplication.getInstance().sendBroadcast(in);
					
					JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
				
			}else if ("openCommentView".equals(pAction)){
				String data = pArgs[0].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "");
				JSONObject json = new JSONObject(data.substring(1, data.length()-1));
				Intent in = new Intent();
				in.setAction(JSOperateAction);
				in.putExtra("type", pAction);
				in.putExtra("evaluateConfigId", json.getString("evaluateConfigId"));
				in.putExtra("courseId", json.getString("courseId"));
				in.putExtra("evaluateWay", json.getString("evaluateWay"));
				AppApplication.getInstance().sendBroadcast(in);
				
				JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
				
			}else if ("bactBtnClick".equals(pAction)){
				// Carries nothing but the type.
				Intent in = new Intent();
				in.putExtra("type", pAction);
				in.setAction(JSOperateAction);
				AppApplication.getInstance().sendBroadcast(in);
				
				JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
				
			}else if ("playLocalVideo".equals(pAction)){
				String data = pArgs[0].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "");
				JSONObject json = new JSONObject(data.substring(1, data.length()-1));
				Intent in = new Intent();
				in.setAction(JSOperateAction);
				in.putExtra("type", pAction);
				Bundle b = new Bundle();
				// When isLocal is false, only isLocal, userId and courseId are sent; the playback
				// fields below are skipped.
				b.putBoolean("isLocal", json.getBoolean("isLocal"));
				b.putString("userId", json.getString("menmberId"));
				b.putString("courseId",json.getString("courseId"));
				if(json.getBoolean("isLocal")){
					b.putString("title", json.getString("title"));
					// The joined path is URL-decoded as a whole, so a stored name such as
					// a%20b.mp4 resolves to a b.mp4, and a literal '+' becomes a space.
					b.putString("url", URLDecoder.decode(DownloadInit.MP4_PATH + "/" + json.getString("url")));
					b.putString("videoId", json.getString("unitId"));
					b.putString("sectionId", json.getString("currentSectionId"));
					b.putString("sourceId", json.getString("sourceId"));
					b.putInt("sourceType", json.getInt("sourceType"));
					b.putString("courseLearnSource", json.getString("courseLearnSource"));
				}
				in.putExtras(b);
				AppApplication.getInstance().sendBroadcast(in);
				JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
				
			}else if ("downloadFinished".equals(pAction)) {
				String data = pArgs[0].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "");
				JSONObject json = new JSONObject(data.substring(1, data.length()-1));
				Intent in = new Intent();
				in.setAction(JSOperateAction);
				in.putExtra("type", pAction);
				Bundle b = new Bundle();
				b.putString("videoId", json.getString("id"));
				// Uses the same path-to-URL conversion as openVideo's ischange case.
				b.putString("videoUrl", PlayerView.localPathToUrl(json.getString("path")));
				in.putExtras(b);
				AppApplication.getInstance().sendBroadcast(in);
				JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
			}else if ("progress".equals(pAction)){
				String data = pArgs[0].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "");
				JSONObject json = new JSONObject(data.substring(1, data.length()-1));
				Intent in = new Intent();
				// Sent under DownloadUpdate rather than JSOperateAction. All five fields below are
				// required strings.
				in.setAction(DownloadUpdate);
				in.putExtra("type", pAction);
				Bundle b = new Bundle();
				b.putString("id", json.getString("id"));
				b.putString("total", json.getString("total"));
				b.putString("current", json.getString("current"));
				b.putString("state", json.getString("state"));
				b.putString("message", json.getString("message"));
				in.putExtras(b);
				AppApplication.getInstance().sendBroadcast(in);
				JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
			}else if ("intentdetails".equals(pAction)) {
				String data = pArgs[0].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "");
				JSONObject json = new JSONObject(data.substring(1, data.length()-1));
				Intent in = new Intent();
				in.setAction(JSOperateAction);
				in.putExtra("type", pAction);
				Bundle b = new Bundle();
				b.putString("userId", json.getString("userId"));
				b.putString("courseId", json.getString("courseId"));
				// courseName is percent-encoded before it goes into the Bundle, so the detail
				// screen receives it encoded.
				b.putString("courseName", URLEncoder.encode(json.getString("courseName")));
				b.putString("color", json.getString("bgColor"));
				b.putString("image", json.getString("image"));
				b.putString("courseType", json.getString("courseType"));
				b.putString("sourceId", json.getString("sourceId"));
				b.putInt("sourceType", json.getInt("sourceType"));
				// unitId and noteTime are optional and copied only when present.
				if(json.has("unitId")){	
					b.putString("unitId", json.getString("unitId"));
				}
				if(json.has("noteTime")){
					b.putString("noteTime", json.getString("noteTime"));
				}
				in.putExtras(b);
				// Starts the course detail activity through executeAction instead of broadcasting.
				executeAction(pAction, in, pWebview);
				JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
			}else if ("remind".equals(pAction)) {
				SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance(AppApplication.getInstance());
				// Needs two arguments: pArgs[1] is the command and pArgs[0] the callback id.
				// "state" replies "0" when reminders are on, which is the default when nothing is
				// stored, and "1" when they are off. This matches the "0" and "1" set commands.
				// Any other value changes nothing.
				if(pArgs[1].equals("state")){
					JSUtil.execCallback(pWebview, pArgs[0], sp.getBoolean("remind", true)?"0":"1", JSUtil.OK, false);
				}else if(pArgs[1].equals("0")){
					sp.setBoolean("remind", true);
				}else if(pArgs[1].equals("1")){
					sp.setBoolean("remind", false);
				}
				
				JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
			}else if ("getPlayPoint".equals(pAction)){
				// Payload-free request; any play-point answer has to come from the receiver.
				Intent in = new Intent();
				in.setAction(JSOperateAction);
				in.putExtra("type", pAction);
				AppApplication.getInstance().sendBroadcast(in);
				JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
			}else if ("getShareInfo".equals(pAction)){
				String data = pArgs[0].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "");
				JSONObject json = new JSONObject(data.substring(1, data.length()-1));
				Intent in = new Intent();
				in.setAction(JSOperateAction);
				in.putExtra("type", pAction);
				Bundle b = new Bundle();
				b.putString("title", json.getString("title"));
				b.putString("content", json.getString("content"));
				b.putString("imageUrl", json.getString("imageUrl"));
				b.putString("url", json.getString("url"));
				in.putExtras(b);
				AppApplication.getInstance().sendBroadcast(in);
				JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
			}else if ("getEvaluateList".equals(pAction)){
				// Only evaluateConfigId and courseId are forwarded, both required.
				String data = pArgs[0].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "");
				JSONObject json = new JSONObject(data.substring(1, data.length()-1));
				Intent in = new Intent();
				in.setAction(JSOperateAction);
				in.putExtra("type", pAction);
				Bundle b = new Bundle();
				b.putString("evaluateConfigId", json.getString("evaluateConfigId"));
				b.putString("courseId", json.getString("courseId"));
				in.putExtras(b);
				AppApplication.getInstance().sendBroadcast(in);
				JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
			}else if ("addEvaluate".equals(pAction)
					||"closeDownload".equals(pAction)
					||"closeEvaluate".equals(pAction)
					||"closeEvaluateList".equals(pAction)
					|| "closeNote".equals(pAction)) {
				// These five actions share one payload-free broadcast that differs only in its
				// type.
				Intent in = new Intent();
				in.setAction(JSOperateAction);
				in.putExtra("type", pAction);
				AppApplication.getInstance().sendBroadcast(in);
				JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
				
			}else if ("openDownload".equals(pAction)){
				// Payload-free broadcast like the group above.
				Intent in = new Intent();
				in.setAction(JSOperateAction);
				in.putExtra("type", pAction);
				AppApplication.getInstance().sendBroadcast(in);
			}else if ("addNote".equals(pAction)) {
				String data = pArgs[0].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "");
				JSONObject json = new JSONObject(data.substring(1, data.length()-1));
				Intent in = new Intent();
				in.setAction(JSOperateAction);
				in.putExtra("type", pAction);
				String partpath="";
				if(json.has("noteId")){
					partpath+="&noteId="+json.getString("noteId");
				}
				if (json.has("orgFieldId")) {
					partpath+="&orgFieldId="+json.getString("orgFieldId");
				}
				if (json.has("orgFieldParentId")) {
					partpath+="&orgFieldParentId="+json.getString("orgFieldParentId");
				}
				if (json.has("noteTime")) {
					partpath+="&noteTime="+json.getString("noteTime");
				}
				if(json.has("shareState")){
					partpath+="&shareState="+json.getString("shareState");
				}
				// Only the leading '&' becomes '?'. For example, noteId=4 and noteTime=12 give
				// ?noteId=4&noteTime=12. With none of the keys, partpath stays empty. Keys always
				// appear in this fixed order.
				if(partpath.startsWith("&")){
					partpath="?"+partpath.substring(1);
				}
				in.putExtra("partpath", partpath);
				AppApplication.getInstance().sendBroadcast(in);
				JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
			}else if ("openPlayLive".equals(pAction)) {
				// Starts PlayerActivity directly, passing only the streamName.
				String data = pArgs[0].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "");
				JSONObject json = new JSONObject(data.substring(1, data.length()-1));
				Intent it = new Intent(pWebview.getActivity(), PlayerActivity.class);
				it.putExtra("streamName",json.getString("streamName"));
				pWebview.getActivity().startActivity(it);
			}else if("openCameraLive".equals(pAction)){
				// Stored first so liveStateChangeg can later run script in this page and close the
				// camera screen.
				liveWebview = pWebview;
				String data = pArgs[0].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "");
				JSONObject json = new JSONObject(data.substring(1, data.length()-1));
				Intent it = new Intent(pWebview.getActivity(), CameraActivity.class);
				it.putExtra("userId",json.getString("userId"));
				it.putExtra("mettingId",json.getString("mettingId"));
				pWebview.getActivity().startActivity(it);
			}else if("playMp4".equals(pAction)){
				String data = pArgs[0].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "");
				JSONObject json = new JSONObject(data.substring(1, data.length()-1));
			    // The path is passed on as given, without the decoding or URL conversion that
			    // openVideo applies.
			    String url = json.getString("path"); //链接
			    String title = json.getString("title");
				Intent intent = new Intent(pWebview.getActivity(),FullscreenPlayerActivity.class); 
				intent.putExtra("path", url);
				intent.putExtra("title", title);
				pWebview.getActivity().startActivity(intent);
			}else if("setShares".equals(pAction)){
				String data = pArgs[0].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "");

				// Parsed without dropping the first and last characters. The cleaned text must
				// already be a bare object, for example [{'title':'t'}] becomes {"title":"t"}.
				JSONObject json = new JSONObject(data);
				Intent in = new Intent();
				in.setAction(JSOperateAction);
				in.putExtra("type", pAction);
				Bundle b = new Bundle();
				b.putString("title", json.getString("title"));
				if(!TextUtils.isEmpty(json.getString("imageUrl"))){
					b.putString("imageUrl", json.getString("imageUrl"));
				}
				b.putString("url", json.getString("url"));
				b.putString("content", json.getString("content"));
				in.putExtras(b);
				// The share sheet is shown directly from here. An empty imageUrl is passed
				// through, and showShare substitutes its default image.
				showShare(json.getString("content"),json.getString("imageUrl"),json.getString("url"),json.getString("title"));
				JSUtil.wrapJsVar("Html5 Plus Plugin Hello1!", true);
			}
			else if("saveToken".equals(pAction)){
				String data = pArgs[0].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "");
				JSONObject json = new JSONObject(data.substring(1, data.length()-1));
				SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance(pWebview.getActivity());
				// The token is URL-decoded before it is stored under "access_token".
				sp.setString("access_token",URLDecoder.decode(json.getString("access_token")));
			}
			else if ("openWkWebViewVC".equals(pAction)){
				String data = pArgs[0].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "");
				JSONObject json = new JSONObject(data.substring(1, data.length()-1));
				// Opens WebViewActivity with the url exactly as it appears in the JSON.
				Intent it = new Intent(pWebview.getActivity(), WebViewActivity.class);
				it.putExtra("url", json.getString("url"));
				pWebview.getActivity().startActivity(it);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The same value is returned for every action, including names that match no branch.
		return "ok";
	}

	@Override
	public void init(AbsMgr pMgr, String pAppId) {
	}
	public void executeAction(String pAction, Intent in,IWebview pWebview) {
		if (pAction.equals("intentdetails")) {
			Intent intent = new Intent(pWebview.getActivity(), CourseDetail3Activity.class);
			// Copies every extra from the prepared intent, including the Bundle built by execute.
			intent.putExtras(in);
			// The detail screen opened from this action gets shareBut set to false.
			intent.putExtra("shareBut", false);
			intent.putExtra("path", pWebview.obtainFullUrl().substring(0, pWebview.obtainFullUrl().indexOf("www")));
			pWebview.getActivity().startActivity(intent);
		}else if ("setFullScreenVide".equals(pAction)){
			Intent intent = new Intent(pWebview.getActivity(), CourseDetailLandActivity.class);
			intent.putExtras(in);
			intent.putExtra("path", pWebview.obtainFullUrl().substring(0, pWebview.obtainFullUrl().indexOf("www")));
			intent.putExtra("data",in.getStringExtra("data"));
			pWebview.getActivity().startActivity(intent);
		}
	}

	/**
	 * State 1 starts the live session in the page with the current stream name. States 2 and 3 end
	 * it in the page and broadcast FINISHCAMERA_ACTION to close the camera screen. State 3 also
	 * shows a long toast. Any other state, or no stored liveWebview, has no effect.
	 */
	public static void liveStateChangeg(int state){
		if(liveWebview==null){
			return;
		}
		if(state == 1){
			// 推流成功
			liveWebview.executeScript("javascript:startLive('"+ CameraActivity.streamName +"')");
		}else if(state == 2 || state == 3) {
			// 如果推流中断或者推流失败，直接退出。
			liveWebview.executeScript("javascript:endLive()");
			Intent it = new Intent();
			it.setAction(CameraActivity.FINISHCAMERA_ACTION);
			liveWebview.getActivity().sendBroadcast(it);
		}
		// Runs after the shared teardown for 2 and 3, so a failed connection ends the stream first
		// and then informs the user.
		if (state == 3) {
			Toast.makeText(liveWebview.getActivity().getApplicationContext(),"直播链接失败",Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 监听网络状态
	 */
	public static void registNetListener() {
		// Does nothing unless linkWebview has stored a page.
		if(loginWebview==null)
			return;
		BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {//注册BroadcastReceiver监听网络变化  
		    @Override  
		    public void onReceive(Context context, Intent intent) {  
		        String action = intent.getAction();  
		  
		        // Only CONNECTIVITY_ACTION is acted on. The Ethernet and Wi-Fi actions added to
		        // the filter still reach onReceive but fail this check.
		        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {  
		            // loginWebview is read when the broadcast arrives, not when the receiver was
		            // registered.
		            ConnectivityManager manager = (ConnectivityManager) loginWebview.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);  
		            NetworkInfo info = manager.getActiveNetworkInfo();  
		            // A null NetworkInfo means there is no active network and is treated like an
		            // unavailable one.
		            if (info != null && info.isAvailable()) {  
		                // 网络可用
		            } else {  
		                // 网络不可用  
		            	showToast("网络已断开");
		            }  
		  
		        }  
		    }  
		};  
		IntentFilter mIntentFilter = new IntentFilter();  
		mIntentFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");  
		mIntentFilter.addAction("android.net.ethernet.STATE_CHANGE");  
		mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  
		mIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");  
		mIntentFilter.addAction("android.net.wifi.STATE_CHANGE");  
		mIntentFilter.addAction("android.net.wifi.STATE_CHANGE");  
		// The receiver is tied to the linked page's activity. Each call registers another
		// instance, so two calls give two toasts per disconnect.
		loginWebview.getActivity().registerReceiver(mBroadcastReceiver, mIntentFilter);
		
	}
	public static void showToast(String str){
		// Uses the application context, so static code can call it without an activity.
		Toast.makeText(AppApplication.getInstance().getApplicationContext(), str,
				Toast.LENGTH_SHORT).show();
	}
	private void showShare( String content,String imgurl,String url,String title) {
		// 在社交分享之前，一定要调用ShareSDK的initSDK方法，具体代码如下：
		ShareSDK.initSDK(AppApplication.getInstance());
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(title);
		oks.setUrl(url);
		// The text is set only when content is non-null and non-empty.
		if (content != null && content.length() > 0) {
			oks.setText(content);
		}
		// A null or empty image URL falls back to a fixed default image.
		if (TextUtils.isEmpty(imgurl)) {
			oks.setImageUrl("https://learning.example/outLogin.jsp");
		}else {
			oks.setImageUrl(imgurl);
		}
		// 启动分享GUI
		oks.show(AppApplication.getInstance());
	}
}
