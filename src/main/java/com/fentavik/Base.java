/*
 * Bridges the native game code and the Android activity through static helpers: device and package
 * queries, dialogs, a redeem-code flow and a remote configuration that is fetched again and again.
 * Building a Base starts a Timer that sends message 1 to b_handler one second later and every two
 * minutes after that. That handler's worker thread fetches a JSON config and writes the static
 * config_* fields, cans, sendurl and downurl, which the native side then reads through the and_*
 * getters. Redeeming runs android_redeem, then BaseHandler message 2 for input, then a worker
 * thread for the signed GET and the reply check, then pay or and_redeemcoin, then message 3 or 4.
 * mActivity must be set before any of this runs, and a Base must be built before anything uses
 * handle_box, iap or ad.
 */
package com.fentavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nearly all state is static, so the whole process shares one configuration and one set of
 * handlers, and each new instance reassigns the static helpers.
 */
public class Base {
	/**
	 * Host activity used as the context for every dialog, intent, package query and system-service
	 * call here. It must be assigned before the first such call, or the calls that catch no
	 * exceptions throw NullPointerException.
	 */
	public static Activity mActivity;

	public LinearLayout layout;
	public EditText msg_edit;
	/**
	 * Goes into the redeem request's query string and is the first piece of the string hashed to
	 * sign that request.
	 */
	public String appid = "ayc2";

	public static int cand = 0;
	public static int cans = 0;
	/**
	 * Assigned only on the same path that sets cans to 1, so it stays null until that happens.
	 */
	public static String sendurl;
	public static String downurl;
	
	public static Fiap iap;
	public static Fad ad;

	public static QudaoUse qudao;

	/**
	 * The config fields below are written by the b_handler worker thread and read from other
	 * threads without locking. They keep these defaults until the first fetch succeeds, no sooner
	 * than about one second after construction.
	 */
	public static String config_ad = "";
	public static String config_fullscreen = "";
	/**
	 * Synchronized because the config thread clears and refills it while getters read its size.
	 * Clearing and refilling are separate steps, so a reader can see it empty in between.
	 */
	public static List<String> config_walls = Collections.synchronizedList(new ArrayList<String>());
	public static boolean config_gl = false;
	/**
	 * Recomputed from the wall count on each and_canshowOw call, not by the config fetch.
	 */
	public static boolean config_boolow = false;
	public static boolean config_update = false;
	public static boolean config_alipay = false;
	public static boolean config_pro = false;
	public static boolean config_dayoff = false;
	public static boolean config_video = false;

	public static boolean config_freecoin = false;
	public boolean pupdata = false;

	
	/**
	 * Amount or result from the last redeem reply. Message 4 reads it for the dialog title and
	 * then resets it to "0".
	 */
	public String result = "0";
	/**
	 * Reward kind from the last parsed redeem reply. It is null until then, and get_result_title
	 * calls equals on it.
	 */
	private String type;

	public TextView tx_phone;

	Timer timer = new Timer();
	
	/**
	 * Each construction schedules one more repeating task on its own Timer and replaces iap, ad,
	 * qudao and handle_box, so two instances mean two config fetches every period.
	 */
	public Base() {
		// 启动后1秒开始，每2分钟拉取一次服务器配置
		timer.schedule(task, 1000, 120000);
		iap = new Fiap();
		ad = new Fad();
		qudao = new QudaoUse();
		// The no-argument Handler constructor binds to the current thread's Looper, so the
		// constructor has to run on a thread that has one, normally the UI thread.
		handle_box = new BaseHandler();
	}
	/**
	 * Always reports false.
	 */
	static boolean isAppInstalled(){
		return false;
	}

	
	
	
	/**
	 *  检查配置文件是否使用官方Sdk的支付渠道的接口
	 * @return 是为true,不是为false
	 */
	public static boolean isUsingSDKPayMethod(){
		// A missing key reads as false from the Bundle. A missing meta-data bundle or a failed
		// package lookup throws, is caught and also gives false.
		boolean isUsingSDK;
		try {
			PackageManager pm = mActivity.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
			isUsingSDK = appInfo.metaData.getBoolean("USING_SDK_PAY_METHOD");
		} catch (Exception e) {
			isUsingSDK = false;
		}
		return  isUsingSDK;
	}
	
	
	
	
	/**
	 *  检查手机SIM卡的类型,这里现在只检查三大的移动
	 * @return 是返回int类型表示，0表示不属于三大之内运营商，1表示中国移动，2表示中国电信，3表示中国联通
	 */
	public static int android_operator(){
         // Exact string matches as listed in the Javadoc, where three codes give 1. An empty or
         // unlisted code, as with no SIM, leaves 0.
         int operatorId=0;
         TelephonyManager telManager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
         String sim_operator = telManager.getSimOperator();
         if (sim_operator != null) {
                 if (sim_operator.equals("46000") || sim_operator.equals("46002") || sim_operator.equals("46007")) {
                         operatorId = 1;
                 } else if (sim_operator.equals("46001")) {
                	 operatorId = 3;
                 } else if (sim_operator.equals("46003")) {
                	 operatorId = 2;
                 }
         }
         return operatorId;
          
 }
	/**
	 * 能够弹出系统对话框，来显示安卓平台的信息
	 * @param content
	 */
	public static void android_alert(final String title,final String content) {
		// Builds and shows the dialog at once, so the caller must be on the UI thread. The OK
		// button has no listener and only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setPositiveButton("确定",null);
		builder.show();
	}

    /**
     * Returns true only when there is an active network that reports connected. A missing service
     * or any thrown exception counts as offline.
     */
    public static boolean is_can_internet(Activity act) {  
        try {  
            ConnectivityManager connectivity = (ConnectivityManager) act  
                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
            if (connectivity != null) {  
                NetworkInfo info = connectivity.getActiveNetworkInfo();  
                if (info != null && info.isConnected()) {  
                    return true;  
                }  
            }  
        } catch (Exception e) {  
        }  
        return false;  
    }  
	/**
	 * A failed lookup, an absent meta-data bundle and a missing key all end as the empty string,
	 * so callers never get null.
	 */
	public static String android_get_umeng_channel(){
		String umeng_channel = "";
		try{
			PackageManager pm = mActivity.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
			umeng_channel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			umeng_channel = "";
		}
		if (umeng_channel == null || umeng_channel.equals("")){
			umeng_channel = "";
		}
		return umeng_channel;
	}
	
	/**
	 * Same lookup and same result as android_get_umeng_channel.
	 */
	public static String android_get_channel(){
		String umeng_channel = "";
		try{
			PackageManager pm = mActivity.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
			umeng_channel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			umeng_channel = "";
		}
		if (umeng_channel == null || umeng_channel.equals("")){
			umeng_channel = "";
		}
		return umeng_channel;
	}

	public static String android_get_game_version(){
		String game_version = "";
		try{
			PackageManager pm = mActivity.getPackageManager(); 
			PackageInfo pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
			game_version = pi.versionName;
			if (game_version != null && !game_version.equals("")){
				// Splitting drops trailing empty pieces, so rejoining keeps "1.2.3" as it is but
				// turns "1.2." into "1.2". A name made only of dots splits into nothing and ends
				// as the empty string.
				String[] parts = game_version.split("\\.");
				String joined = "";
				for (int i = 0; i < parts.length; i++){
					joined += parts[i];
					if (i < parts.length - 1){
						joined += ".";
					}
				}
				game_version = joined;
			}

		} catch (Exception e) {
			game_version = "";
		}
		if (game_version == null || game_version.equals("")){
			game_version = "";
		}
		return game_version;
	}

	public static String android_get_game_code(){
		String game_code = "";
		try{
			PackageManager pm = mActivity.getPackageManager(); 
			PackageInfo pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
			// versionCode written in decimal, so 12 becomes "12". A failed lookup gives the empty
			// string.
			game_code = String.valueOf(pi.versionCode);
		} catch (Exception e) {
			game_code = "";
		}
		if (game_code == null || game_code.equals("")){
			game_code = "";
		}
		return game_code;
	}
	public static String android_get_only_id(){
		Context ctx = mActivity.getWindow().getContext();
		String android_id = "";
		// Both branches run the same ANDROID_ID query, so the result does not depend on the
		// platform version. Settings.Secure returns null when the setting is absent.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
			android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		else{
			android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return android_id;
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
	 * characters, two for each of the 16 digest bytes. A null input throws inside the try, and the
	 * method returns null.
	 */
	public static String md5(final String ss) {
		final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {  
            byte[] strTemp = ss.getBytes();  
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");  
            mdTemp.update(strTemp);  
            byte[] md = mdTemp.digest();  
            int j = md.length;  
            char str[] = new char[2 * j];  
            int k = 0;  
            for (int i = 0; i < j; i++) {  
                byte byte0 = md[i];  
                // The byte is sign-extended to int, and >>> binds tighter than &. For byte 0xAB
                // (-85): 0xFFFFFFAB >>> 4 is 0x0FFFFFFA, and & 0xf leaves 10, which gives 'a'. The
                // next line's low nibble 11 gives 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];  
                str[k++] = hexDigits[byte0 & 0xf];  
            }  
            return new String(str);  
        }  
        catch (Exception e) {  
            return null;  
        } 
	}
    public static void c2d_showMoreGames() {
		try{
			// Opens the page in any app that handles VIEW. If no app does, the catch shows a
			// message through Fiap instead of crashing.
			Uri uri = Uri.parse("http://games.studio.example/google_play/");// 调用系统浏览器
			Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
			mActivity.startActivity(mIntent);
		}catch(ActivityNotFoundException exception){
			Fiap.showMessage("提示", "无内容！");
		}
    }

	 public String get_result_title(final String re) {
		 // The text comes from the type field, not from the argument. Type "0" puts the result
		 // field in as a coin count, so result "50" reads as 50 coins, and any unknown type gives
		 // the empty string.
		 if (type.equals("0")){
			 return "获得了" + result + "金币!";
		 }else if (type.equals("1")){
			 return "获得了打工双倍金币!";
		 }else if (type.equals("2")){
			 return "获得了“去掉广告”!";
		 }else if (type.equals("3")){
			 return "获得了“庆典礼包”!";
		 }else if (type.equals("4")){
			 return "获得了“CP礼包”!";
		 }else if (type.equals("5")){
			 return "获得了“古装礼包”!";
		 }else if (type.equals("6")){
			 return "获得了“伯爵礼包”!";
		 }else if (type.equals("7")){
			 return "获得了“解锁男生版”!";
		 }else if (type.equals("8")){
			 return "获得了“巡音装”!";
		 }else if (type.equals("9")){
			 return "获得了“人鱼装”!";
		 }else if (type.equals("10")){
			 return "获得了“绷带装”!";
		 }else if (type.equals("11")){
			 return "获得了“燕尾服礼包”!";
		 }else if (type.equals("12")){
			 return "获得了“男生版庆典礼包”!";
		 }else if (type.equals("13")){
			 return "获得了“男生版COS礼包”!";
		 }else if (type.equals("14")){
			 return "泳装大礼包!";
		 }else if (type.equals("15")){
			 return "新1元礼包";
		 }else if (type.equals("16")){
			 return "终极结局大礼包";
		 }else if (type.equals("17")){
			 return "新春大礼包!";
		 }else{
			 return "";
		 }
	 }

	/**
	 * Static, but each constructor call assigns it. android_redeem and the redeem thread post to
	 * it, so both throw NullPointerException until some Base exists.
	 */
	private static BaseHandler handle_box;

	private static EditText text_name;
	private EditText et;

	/**
	 * Only what == 2 has an effect, a long toast. It is created during class initialization, so it
	 * binds to the Looper of the thread that loads Base.
	 */
	public static Handler wxHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if (msg.what == 2){
				Toast.makeText(mActivity, "您的设备不支持分享到朋友圈！", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Drives the redeem UI on the Looper it was created on: 1 shows msg_title and msg_txt, 2 asks
	 * for a code and starts the check, 3 reports failure and 4 reports success. It is an inner
	 * class so the thread it starts can write the outer result and type fields.
	 */
	class BaseHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(msg_title);
				builder.setMessage(msg_txt);
				builder.setPositiveButton("确定",null);
				builder.show();
				break;
			case 2:
		        // A new layout and edit box are made for each request and kept in instance fields.
		        // The click handler and the worker thread both read the code from msg_edit, so a
		        // second dialog opened meanwhile replaces the box they read.
		        layout = new LinearLayout(mActivity);  
				layout.setOrientation(LinearLayout.VERTICAL);
				msg_edit = new EditText(mActivity);  
				layout.addView(msg_edit);
		        new AlertDialog.Builder(mActivity)
		        .setTitle(msg_title)
		        .setIcon(android.R.drawable.ic_dialog_info)
		        .setView(layout)
		        .setPositiveButton("确定", new DialogInterface.OnClickListener() {    
		            public void onClick(DialogInterface dialog, int which) {
		            	String name_st = msg_edit.getText().toString();
		            	// An empty code just closes the dialog, with no request and no message.
		            	if ((name_st != null) && (!name_st.equals(""))){
							final BA_dialog loading = new BA_dialog();
							loading.loading_no_title(mActivity, "请稍候 ...");
							// The request runs on a new thread because getData blocks for up to
							// ten seconds per timeout. Results reach the UI only as handle_box
							// messages.
							new Thread(new Runnable() {
								public void run() {
									String code = msg_edit.getText().toString();
									List<NameValuePair> params = new ArrayList<NameValuePair>();
									// The millisecond timestamp is sent with the request and used
									// again to check the reply, which ties the reply to this
									// request.
									String ts = String.valueOf(System.currentTimeMillis());
									String udid = android_get_only_id();
									// hash拼装：appid + code + udid + ts + 密钥
									String hash = md5(String.format("%s%s%s%s%s", appid, code, udid, ts,
											"REDEEM_SECRET_PLACEHOLDER"));

									params.add(new BasicNameValuePair("hash", hash));
									params.add(new BasicNameValuePair("ts", ts));
									params.add(new BasicNameValuePair("code", code));
									params.add(new BasicNameValuePair("udid", udid));
									params.add(new BasicNameValuePair("appid", appid));
									String req_st = "http://redeem.studio.example/redeemcode.php?appid=" + appid
											+ "&code="+code+"&udid="+udid+"&ts="+ts+"&hash="+hash;
									// B_send.send makes a GET of req_st through getData, which has
									// ten-second connect and read timeouts and returns null on any
									// failure.
									String json = B_send.send(req_st, params, 10000);
									System.out.println("发送连接为：" + req_st);
									// The spinner is closed before the reply is examined, so every
									// exit below finds it already dismissed.
									loading.close();
									System.out.println("返回json为：" + json);
									
									// Null covers any network failure. The exact body "key wrong"
									// counts as a rejected code.
									if ((json == null) || json.equals("key wrong")){
										handle_box.sendEmptyMessage(3); // 兑换码错误
										return ;
									}
									//解析json结果
									try{
										// Parses the body as a flat map of strings. A body that is
										// not a JSON object throws and falls through to the error
										// message.
										Map<String, String> map = JSON.parseObject(json, 
												new TypeReference<HashMap<String, String>>() {});
										result = map.get("result");
										type = map.get("type");
										String zip = map.get("zip");
										// result and zip must be non-empty. type is not checked
										// here, but if it is null an equals call below throws,
										// which also ends in message 3.
										if ((result == null) || 
												(zip == null) || 
												(result.equals("")) || 
												(zip.equals(""))){
											handle_box.sendEmptyMessage(3); // 兑换码错误
											return ;
										}
										// 验证hash
										String my_hash = md5(String.format("%s%s%s%s%s", type, result, ts,
												"REDEEM_SECRET_PLACEHOLDER", hash));
										System.out.println("返回来的数据加密为：" + my_hash);
										if (my_hash.equals(zip)){
											// 兑换成功
											if (type.equals("1")){
												pay(7);
											}else if (type.equals("2")){
												pay(8);
											}else if (type.equals("3")){
												pay(10);
											}else if (type.equals("4")){
												pay(11);
											}else if (type.equals("5")){
												pay(12);
											}else if (type.equals("6")){
												pay(13);
											}else if (type.equals("7")){
												pay(14);
											}else if (type.equals("8")){
												pay(96);
											}else if (type.equals("9")){
												pay(97);
											}else if (type.equals("10")){
												pay(98);
											}else if (type.equals("11")){
												pay(15);
											}else if (type.equals("12")){
												pay(16);
											}else if (type.equals("13")){
												pay(17);
											}else if (type.equals("14")){
												pay(18);
											}else if (type.equals("15")){
												pay(19);
											}else if (type.equals("16")){
												pay(20);
											}else if (type.equals("17")){
												pay(21);
											}else if (type.equals("0")){
												and_redeemcoin(Integer.valueOf(result));
											}
											else if(type.equals("16"))
											{
												pay(100);
												and_redeemcoin(Integer.valueOf(result));
											}
											
											handle_box.sendEmptyMessage(4); // 兑换码成功
											return ;
										}
									} catch (Exception e) {}
									// Reached when the hashes differ, or when parsing, number
									// conversion or granting throws.
									handle_box.sendEmptyMessage(3); // 兑换码错误
								}
							}).start();
		            	}
		            }    
		        })
		        .setNegativeButton("取消", null)            
		        .show();
				break;
			case 3:
				AlertDialog.Builder builder3 = new AlertDialog.Builder(mActivity);
				builder3.setMessage("兑换码错误!");
				builder3.setPositiveButton("确定",null);
				builder3.show();
				break;
			case 4:
				AlertDialog.Builder builder4 = new AlertDialog.Builder(mActivity);
				// The title is computed from result before the next line resets it to "0". In the
				// other order a coin reward would read as 0.
				builder4.setMessage(get_result_title(result));
				result = "0";
				builder4.setPositiveButton("确定",null);
				builder4.show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Text shared by BaseHandler messages 1 and 2. It is set before the message is sent and read
	 * when the message is handled.
	 */
	static String msg_title = "";
	static String msg_txt = "";
	/**
	 * Safe to call from any thread in the sense that it touches no views directly: the offline
	 * dialog goes through runOnUiThread and the input dialog through handle_box.
	 */
	public static void android_redeem() {
		if (! is_can_internet(mActivity)){
			mActivity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			    	new AlertDialog.Builder(mActivity)
					.setTitle("提示")
					.setMessage("连接不到网络。")
					.setPositiveButton("确定",null)
					.create()
					.show();
			    }
			});
			return;
		}
		msg_title = "请输入兑换码";
		handle_box.sendEmptyMessage(2);
	}

	/**
	 * Does nothing while offline. Otherwise QudaoUse checks the purchases.
	 */
	public static void android_restore() {
		if (is_can_internet(mActivity)){
			QudaoUse.checkPay();
		}
	}

   public static Bitmap getImageFromAssetsFile(String fileName)
   {
	   // Returns null when the asset cannot be opened, and also when BitmapFactory cannot decode
	   // it.
	   Bitmap image = null;
	   AssetManager am = mActivity.getResources().getAssets();
	   try{
		   InputStream is = am.open(fileName);
		   image = BitmapFactory.decodeStream(is);
		   is.close();
	   }catch (IOException e){
		   e.printStackTrace();
	   }
	   return image;
   }

    public static String buildTransaction(final String type) {  
        // Current milliseconds with an optional prefix: null gives just the digits, and "img"
        // gives "img" followed by the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()):  
        	type + System.currentTimeMillis();  
    }  
    
    /**
     * 更多游戏
     */
	public static void and_mgame(){
		c2d_showMoreGames();
 	}
	
	/**
	 * 弹出评论对话框
	 */
	public static void and_comment() {
		 // Posts to b_handler instead of showing the dialog directly, so native code on another
		 // thread can call it.
		 b_handler.sendEmptyMessage(7);
	}

	public static void and_exit_game (){
		QudaoUse.qudao_exit_game();
	}

	/**
	  * 返回可用墙的数量，提供给C++调用
	  */
	public static int and_howManyQiang(){
		return config_walls.size();
	}
	
	 /**
	  * Returns 1 exactly when config_video is set, which happens once a non-empty videoAd value
	  * has arrived.
	  */
	 public static int and_canShowQiang()
	 {
		 if (config_video)
		 {
			 return 1;
		 }
		 else
		 {
			 return 0;
		 }
	 }
	 
	/**
	 * 提供c++是否能够评论
	 * @return
	 */
	public static boolean and_canComment(){
		// Being able to comment means only being online; nothing else is checked.
		return is_can_internet(mActivity);
	}
	
	public static int and_canShowGBA(){
		// Logs the current cans and sendurl each time the native side asks.
		Log.e("GBA_VALUE", "cans:"+cans);
		Log.e("GBA_VALUE_sendurl", "sendurl:"+sendurl);
		return cans ;
	}
	
	/**
	 * Makes a blocking GET with ten-second connect and read timeouts and decodes the whole body
	 * with the platform default charset. It returns null on any exception, including the one
	 * getInputStream throws for HTTP error statuses.
	 */
	public static String getData(Context context,String url1){
		try {
			URL url = new URL(url1);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len = 0;
			byte[] buffer = new byte[1024 * 10];
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			InputStream is = conn.getInputStream();
			int timeout = conn.getConnectTimeout();
			if(timeout > 10000){
				return "0";
			}else{
				// Reads 10 KB chunks until the end of the stream, so the whole body is held in
				// memory.
				while((len=is.read(buffer))!=-1){
					baos.write(buffer, 0, len);
				}
				is.close();
				String result = new String(baos.toByteArray());
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Wraps one spinner dialog. close must follow loading_no_title on the same instance, because
	 * dialog stays null until then.
	 */
	public class BA_dialog {
		private ProgressDialog dialog;

		public void loading_no_title(Context con, String mag) {
			dialog = new ProgressDialog(con);
			// requestWindowFeature has to come before show, which builds the dialog's window
			// content.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setMessage(mag);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setIndeterminate(true);
			dialog.show();
		}

		public void close() {
			dialog.dismiss();
		}
	}

	public static class B_send {
		public static String send(String url, List<NameValuePair> nvps,
				int time_out) {
			try {
				// Goes through getData with the shared activity, so the request is a plain GET of
				// the whole URL and any failure becomes null.
				return getData(mActivity,url);
			} catch (Exception e) {
			}
			return null;
		}

		/**
		 * Reads the stream as UTF-8 line by line and joins the lines with no separators, so "a\nb"
		 * becomes "ab". It closes both the reader and the stream in every case and returns null on
		 * read errors.
		 */
		private static String generateString(InputStream stream) {
			StringBuilder sb = new StringBuilder();
			String line;
			InputStreamReader isr = null;
			try {
				isr = new InputStreamReader(stream, "utf-8");
				BufferedReader reader = new BufferedReader(isr);
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				return sb.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

    /** 
     * 检查SD卡是否存在,是否可用
     * @return 
     */  
  static public  boolean checkSDCard() {  
        // True only in the MEDIA_MOUNTED state, which means mounted for read and write. Read-only
        // mounts and every other state give false.
        boolean flag = false;
        if (Environment.getExternalStorageState().equals(
                         Environment.MEDIA_MOUNTED)) {  
                	
             flag = true;  
        }else{
        	flag  =  false;
        }
        return flag;  
        
    }
    

    /**
     * Created during class initialization, so it runs on the Looper of the thread that loads Base,
     * and the dialog cases rely on that being the UI thread. Message 1 comes from the Timer, 2 and
     * 3 chain the update prompt, 5 comes from equalsName, 7 from and_comment and 9 from
     * showDayPopBox.
     */
    public static Handler b_handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
            switch (msg.what){
            case 1:
            	//实现判断网络是否可用
            	if (! Base.is_can_internet(mActivity)){
            		return ;
            	}
            	
				new Thread(new Runnable() // 多线程
				{
					public void run() {
						try {
							// Query values are added unencoded and end with a trailing '&'.
							String request_url = "http://config.studio.example/deploy/aac.php?";
							
							String packageName = mActivity.getPackageName();
					        String version_number = android_get_game_version();
					        String code_number = android_get_game_code();
					        String channel_code = android_get_umeng_channel();
					        // The channel sent is this fixed literal, which replaces the manifest
					        // value read just above.
					        channel_code = "taptap";
					        request_url += "package_name=" + packageName + "&version_number="
					        		+ version_number + "&code_number=" + code_number
					        		+ "&channel_code=" + channel_code + "&"; 
					        
					        Log.e("config_request_url:", "config_request_url：" + request_url);
					        
					        
							// A null response makes the JSONObject constructor throw, so the outer
							// catch skips every update and also skips the update prompt.
							String response = getData(mActivity,request_url);
					        
							//获取json数据,调用aac.php的返回值
					        Log.e("Parser :", response + ":response");

							JSONObject jsonObj1 = new JSONObject(response);
							Log.e("Parser :", jsonObj1.length() + "");

							// Each key is parsed in its own try, so a missing or malformed entry
							// resets only that setting and the rest still apply.
							try {
								// Only the exact string "1" turns this on. A missing key resets it
								// to false.
								if (jsonObj1.getString("alipay")
										.equals("1")) {
									config_alipay = true;
								} else {
									config_alipay = false;
								}
								Log.e("config_alipay",
										"config_alipay:"
												+ config_alipay);
							} catch (Exception e) {
								Log.e("Parser",
										"config_alipay failed");
								config_alipay = false;
								Log.e("config_alipay",
										"config_alipay:"
												+ config_alipay);
							}

							try { 
								// 处理广告标识
								String value = jsonObj1.getString("Ad");
								// An empty value leaves the previous config_ad as it was, while a
								// missing key clears it. fullscreenAd below works the same way.
								if (value != null && value != ""
										&& !value.equals("")) {
									config_ad = value;
								}
							} catch (Exception e) {
								Log.e("Parser", "ad failed");
								config_ad = "";
							}
							
							try { 
								// 处理全屏广告
								String value = jsonObj1.getString("fullscreenAd");
								if (value != null && value != ""
										&& !value.equals("")) {
									config_fullscreen = value;
								}
							} catch (Exception e) {
								Log.e("Parser", "fullscreen failed");
								config_fullscreen = "";
							}
							
							
							try { 
								//处理视频广告
								String value = jsonObj1.getString("videoAd");
								// This can only switch config_video on. An empty value keeps the
								// previous state, and only a missing key turns it off. freecoin
								// below works the same way.
								if (value != null && value != ""
										&& !value.equals("")) {
									config_video = true;
									 Log.e("Parser", "config_video true");
								}
							} catch (Exception e) {
								 Log.e("Parser", "config_video failed");
								 config_video = false;
							}
							
							 
							 
							 try {
							        String value = jsonObj1.getString("freecoin");
							        if (value != null && value != "" && !value.equals("")){
							         config_freecoin = true;
							         Log.e("Parser", "config_freecoin true");
							        }
							       } catch (Exception e) {
							         Log.e("Parser", "config_freecoin failed");
							         config_freecoin = false;
							       }

							 
							try {
								// 重置前清除上次的列表
								if (config_walls.size() > 0){
									config_walls.clear();
								}
								JSONArray walls = jsonObj1.getJSONArray("OfferWalls");
								for (int i = 0; i < walls.length(); i++){// 保存每个墙的标识
									String wall = walls.getString(i);
									if (wall != null && wall != ""
											&& !wall.equals("")) {
										config_walls.add(wall);
									}
								}
								Log.e("config_walls",
										"config_walls:"
												+ config_walls.size());
							} catch (Exception e) {
								Log.e("Parser",
										"config_walls failed");
							}

							
							try {
								String url = jsonObj1.getString("gonglue"); // 输出攻略
								if (url == "" || url.equals("")
										|| url == null) {
									cans = 0;
								} else {
									if (url.startsWith("http://")) {
										sendurl = url;
										cans = 1;
									}
								}
								Log.e("cans", "cans:" + cans);
								Log.e("sendurl", "sendurl:"
										+ sendurl);
							} catch (Exception e) {
								cans = 0;
								Log.e("Parser", "gonglue failed");
							}
							
							

							try { // 判断是否需要弹出升级通知
								if (jsonObj1.getString(
										"requireUpdate")
										.equals("1")) {
									config_update = true;
								} else {
									config_update = false;
								}
								Log.e("config_update",
										"config_update:"
												+ config_update);
							} catch (Exception e) {
								Log.e("Parser",
										"config_irequireUpdate failed");
								config_update = false;
								Log.e("config_update",
										"config_update:"
												+ config_update);
							}

							try { // 读取更新下载地址
								String url = jsonObj1.getString(
										"downurl");
								if (url == "" || url.equals("")
										|| url == null) {
									downurl = url;
								} else {
									if (url.startsWith("http://")) {
										downurl = url;
									}
								}
								Log.e("downurl", "downurl:"
										+ downurl);
							} catch (Exception e) {
								Log.e("Parser", "downurl failed");
								downurl = "";
							}
							// Posted after downurl is parsed and before promote and
							// dailyPromotion. Because it follows every successful fetch, a set
							// requireUpdate flag brings the prompt back every two minutes.
							b_handler.sendEmptyMessage(2); // 提示升级
							
							try { // 判断是否显示促销弹框
								if (jsonObj1.getString(
										"promote")
										.equals("1")) {
									config_pro = true;
								} else {
									config_pro = false;
								}
								Log.e("config_pro",
										"config_pro:"
												+ config_pro);
							} catch (Exception e) {
								Log.e("Parser",
										"config_pro failed");
								config_pro = false;
							}
							
							try { // 判断是否显示每日特价
								if (jsonObj1.getString(
										"dailyPromotion")
										.equals("1")) {
									config_dayoff = true;
								} else {
									config_dayoff = false;
								}
								Log.e("config_dayoff",
										"config_dayoff:"
												+ config_dayoff);
							} catch (Exception e) {
								Log.e("Parser",
										"config_dayoff failed");
								config_dayoff = false;
								Log.e("config_dayoff",
										"config_dayoff:"
												+ config_dayoff);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Parser", "parse failed");
						}
					}
				}).start();
            	break;
            case 2:
				if (config_update){
					new AlertDialog.Builder(mActivity)
						.setTitle("提示")
						.setMessage("系统检测到有最新版本的游戏可用，如需升级请点击确认下载。")
						.setPositiveButton("确认",new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								b_handler.sendEmptyMessage(3);
							}
						})
						.setNegativeButton("取消", null)
						.create()
						.show();
				}
				break;
            case 3: // 打开下载地址
				// Opens whatever downurl holds when OK is clicked, which a later fetch may have
				// changed since the prompt appeared.
				Intent downIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downurl));
				mActivity.startActivity(downIntent);
				break;
            case 4: // 提示不能退出
				new AlertDialog.Builder(mActivity)
				.setTitle("提示")
				.setMessage("下载中，请勿退出游戏！")
				.setPositiveButton("确定", null)
				.create()
				.show();
				break;
            case 5: // 敏感词汇
            	Toast.makeText(mActivity, "您输入的内容含敏感词汇请修改！", Toast.LENGTH_LONG).show();
				break;
            case 6: // 弹出,确认退出游戏
				new AlertDialog.Builder(mActivity)  
				.setTitle("提示")  
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("您确定要离开了吗？")
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {      
		                    public void onClick(DialogInterface dialog,int which) {
		                    	// Kills the process at once, without finishing activities or
		                    	// running their lifecycle callbacks.
		                    	android.os.Process.killProcess(android.os.Process.myPid());
		                    }
		    	})          
				.setNegativeButton("取消", null)
				.create()
				.show();
				break;
            case 7: // 弹出,评论
				 new AlertDialog.Builder(mActivity)
				 .setTitle("提示")
				 .setIcon(android.R.drawable.ic_dialog_info)
				 .setMessage("现在不评论还要等到什么时候呢～")
				 .setNegativeButton("取消", null).
				 setPositiveButton("评论",new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog,int which) {
		                        Uri uri = Uri.
		                          parse("https://play.google.com/store/apps/details?id=cn.actcap.ayc2");
		                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
		                        mActivity.startActivity(intent);
		                    }
		    	})          
				.create()
				.show();
				 break;
            case 8: // 弹出,提示此版本不支持该功能
				new AlertDialog.Builder(mActivity)  
				.setTitle("提示")  
				.setIcon(android.R.drawable.ic_dialog_info)  
				.setMessage("此版本暂不支持此功能！")  
				.setPositiveButton("确定",null).show();
				break;
            case 9:// 弹出时间限定
				// Goes through runOnUiThread, so the popup appears on the UI thread whatever
				// thread the handler runs on. Confirming starts the iap purchase.
				mActivity.runOnUiThread(new Runnable() {
				    @Override
				    public void run() {
				    	 new AlertDialog.Builder(mActivity)  
							 .setTitle("提示")  
							 .setIcon(android.R.drawable.ic_dialog_info)  
							 .setMessage("消费0.1元即可购买限时特惠，点击确定购买！")  
							 .setPositiveButton("确定",new DialogInterface.OnClickListener() {      
					                    public void onClick(DialogInterface dialog,int which) {
					                    	iap.BuytimeBox();
					                    }  })
							.setNegativeButton("取消", null).create().show();
				    }
				});
				break;
            default:
				break;
            }
    	}
    };
    		
    /**
     * Runs on the Timer's background thread and only posts message 1. The network work happens in
     * the thread that b_handler starts.
     */
    TimerTask task = new TimerTask() {
		@Override
		public void run() {
				Log.e("Timertask", "Timertaskstart");
				b_handler.sendEmptyMessage(1);
		}
	};
	
    public static long get_round(int min, int max){
        double r = Math.random();
        // Math.random is in [0,1), so rounding gives an integer in [min, max], where each end is
        // half as likely as the values between. get_round(1111, 9999) with r = 0.5 gives 0.5 *
        // 8888 + 1111 = 5555.
        return Math.round(r * (max - min) + min);
    }

	public static String get_order_id() {
		String myid = "";
		String chname = android_get_umeng_channel();
		// The channel, "_", four random digits, the milliseconds and four more digits. An empty
		// channel gives something like "_5555" + millis + "1234".
		myid = chname + "_" + String.valueOf(get_round(1111, 9999)) +
				String.valueOf(System.currentTimeMillis()) + String.valueOf(get_round(1111, 9999));
		return myid;
	}

	/**
	 * 判断用户名是否有敏感字符
	 */
	public static boolean equalsName(String sName) {
		// Starts as allowed and turns false on any match. A null name throws inside the try and is
		// returned as allowed. If the word file cannot be read, there are no words and every name
		// passes.
		boolean allowed = true;
		Log.e("Username", "" + sName);
		// 读取文件内容
		try {
			Map<Integer, String> words = readTxtFile();
			// Indexes 0 to size-1 work because readTxtFile numbers the words one after another
			// from 0. Matching is a case-insensitive substring test, so the word "abc" rejects the
			// name "xABCy".
			for (int i = 0; i < words.size(); i++) {
				if (sName.toLowerCase().contains(words.get(i).toLowerCase())) {
					allowed = false;
				}
			}
			if (! allowed){
				// The toast goes through b_handler, so this can be called off the UI thread.
				b_handler.sendEmptyMessage(5);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return allowed;
	}

	// 读取文件
	public static Map<Integer, String> readTxtFile() {
		// Keys run from 0 upward in file order. Each non-empty line keeps only the text before its
		// first '+', so "foo+bar" stores "foo", and a line that begins with '+' stores an empty
		// word, which every name contains. Reading uses the platform default charset, and after an
		// error the words read so far are returned.
		Map<Integer, String> words = new HashMap<Integer, String>();
		try {
			InputStream instream = mActivity.getAssets().open("sensitive.txt");
			InputStreamReader inputreader = new InputStreamReader(instream);
			BufferedReader buffreader = new BufferedReader(inputreader);
			String line;
			int index = 0;
			//分行读取
			while ((line = buffreader.readLine()) != null) {
				if (!"".equals(line)) {
					String[] strings = line.split("\\+");
					String word = strings[0];
					words.put(index, word);
					index++;
				}
			}
			inputreader.close();
			buffreader.close();
		} catch (Exception e) {
			Log.e("读取文件内容出错", "读取文件内容出错");
			e.printStackTrace();
		}
		return words;
	}
	
	
	/**
	 * 是否可以每日特价
	 * @return
	 */
	public static boolean and_canEveryDay(){
		// True only after the last successful fetch gave dailyPromotion exactly "1".
		return config_dayoff;
	}
	
	public static void showDayPopBox(){
		// Posted to b_handler, which shows the offer through runOnUiThread.
		b_handler.sendEmptyMessage(9);
	}
	/**
	 * 能够显示促销弹框
	 * @return
	 */
	public static boolean canShowPopBox(){
		return config_pro;
	}
	
	
	//支付
	
	
	public static void pay(final int payId){
		// Passes the id to native cpay and discards its int result.
		cpay(payId);
	}
	
	public static boolean isWifiEnabled(Context context){
		// The result comes from the location service: true when the list of enabled providers is
		// non-empty.
		final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	    // 获取可用的位置提供器
	    List<String> providers = locationManager.getProviders(true);
	    if (providers != null && providers.size() > 0) {
	    	return true;
	    }else{
	    	return false;
	    }
	}
	
	 public static boolean isWifi(Context context){
		  ConnectivityManager cm = (ConnectivityManager) context
		                   .getSystemService(Context.CONNECTIVITY_SERVICE);  
		         NetworkInfo wifiInfo = cm
		                    .getActiveNetworkInfo();
		         // True only when the active network is Wi-Fi. No active network gives false.
		         if (wifiInfo != null&&wifiInfo.getType() == ConnectivityManager.TYPE_WIFI) {
		             return true;
		         } else {
		             return false;
		         }
	 }  
	 
	 /**
	  * 插页广告
	  */
	 public static void showfull() {
			// Shows an interstitial only after the config supplied a non-empty fullscreenAd value,
			// and otherwise only logs.
			if (config_fullscreen != null && config_fullscreen != "" && !config_fullscreen.equals("")){
				ad.and_ShowInterstitialAd();
			}else{
				Log.e("can show config_fullscreen ?", "can't show config_fullscreen");
			}
	}
	 
	 public static boolean csfree(){
	    if (config_freecoin){
	     return true;
	    }else{
	     return false;
	    }
	   }
	
	/**
	 * 打开隐私政策页面
	 */
	public static void android_goYinSi(){
		// Unlike c2d_showMoreGames, this has no catch, so a missing browser throws
		// ActivityNotFoundException to the caller.
		Uri uri = Uri.parse("http://www.studio.example/website/privacy_guide_hw.html?game=%u7231%u517B%u62102&name=Example%20Studio");// 调用系统浏览器
		Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
		mActivity.startActivity(mIntent);
	}
	
	/**
	 * JNI methods from the app's native library. That library must be loaded before they are
	 * called, or the calls throw UnsatisfiedLinkError.
	 */
	static native int cpay(int payId);
	static native void redeemcoin(int redeemCoin);
	static native void cTvCallBack();
	public static void and_redeemcoin(int redeemcoin){
		redeemcoin(redeemcoin);
	}
	public static void tvCallBack(){
		cTvCallBack();
	}
	

	/**
	 * Both overloads return without doing anything.
	 */
	public static void android_goShare(){
		return ;
	}

	public static void android_goShare(int channel) {
	}

	public static void android_open_ow() {
		ad.and_ShowOfferWall();
	}
	
	/**
	 * Refreshes config_boolow from the current wall count on each call, so the answer follows the
	 * latest config fetch.
	 */
	public static boolean and_canshowOw(){
		//能否显示强，返回值是给C++接口来使用
		Log.e("can show qiang","" + config_walls.size());
		if (config_walls.size() > 0){
			config_boolow = true;
		}else{
			config_boolow = false;
		}
		
		Log.e("config_boolow:+and_canshoeOw","and_canshoeOw is :" + config_boolow);	
		return config_boolow;
	}


	
	
	public static boolean and_canshowTV()
	{
		Log.e("boolean and_canshowTV()","boolean and_canshowTV() :" + config_video);	
		return config_video;
	}

	public static void and_facebookAttention() {}
	/**
	 * 打开攻略页面
	 */
	public static void and_showGBA() {
		// sendurl is set only when the config sets cans to 1, so and_canShowGBA returning 1 means
		// there is an address here.
		Uri uri = Uri.parse(sendurl);// 调用系统浏览器
		Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
		mActivity.startActivity(mIntent);
	}
 	public static void and_goContact() {}
}
