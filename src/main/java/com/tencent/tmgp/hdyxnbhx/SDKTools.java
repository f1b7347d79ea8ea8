/*
 * Singleton that connects the game's StartActivity to the YSDK login and payment APIs. init stores
 * the activity, starts the SDK, builds the login configuration and opens the login UI. A
 * successful login asks the game server for a member id over a Volley POST and then calls
 * activity.enterGame. purchase recharges only the shortfall between price and balance, then
 * payback passes the login credentials as JSON to activity.payCallBack. init must run before any
 * other call, because almost every path reads the stored activity.
 */
package com.tencent.tmgp.hdyxnbhx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKTools {
	private static SDKTools instance;
	private StartActivity activity = null;
	private String memberID = "";
	public String nickName = "";
	private String memberKey;
	private int payStep = 0;
	private String temp_order_id;
	private String pid = "";
	private String temp_user_id;


	private YsdkLoginConfig ysdkLoginConfig;
	/**
	 * Created on the first call and reused afterwards, so every caller shares the same login and
	 * payment state.
	 */
	public static SDKTools getInstance() {
		if (instance == null) {
			instance = new SDKTools();
		}
		return instance;
	}

	public void init(StartActivity _activity) {
		activity = _activity;
		sdkInit();
	}

	/**
	 * The positive button exits the app. The negative button retries SDK startup only when type is
	 * 1; any other type just closes the dialog.
	 */
	private void showDialog(String content,final int type){
		new AlertDialog.Builder(activity,android.R.style.Theme_Material_Light_Dialog_Alert).setMessage(content)
				.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						NHBXApplication.appExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(type == 1){
					//重新连接
					sdkInit();
				}
			}
		}).setCancelable(false).create().show();
	}

	private void showLog(String content){
		Log.d("WSNBB",content);
	}

	private void sdkInit() {
		Log.i("WSNBB","sdkInit");
		YSDKApi.init();
		YSDKApi.start();
		// The configuration must exist before sdkLogin passes it to loginWithUi. It also reads
		// activity's class name, so activity must already be set.
		initLoginConfig();
		checkUpdate();
	}

	private void checkUpdate(){
		sdkLogin();
	}
	private void showAntiadd(){
		// The only button exits the app, and the dialog cannot be cancelled, so the player cannot
		// go back into the game.
		new AlertDialog.Builder(activity,android.R.style.Theme_Material_Light_Dialog_Alert).setMessage("亲爱的陛下，您的身份验证为未成年，根据相关要求，仅可在周五、周六、周日及法定节假日20时至21时进入游戏，请合理安排游戏时间。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 退出APP
						NHBXApplication.appExit();
					}
				}).setCancelable(false).create().show();
	}

	public void sdkLogin() {
		Log.d("WSNBB","pre login ");
		UserBehaviourTools.getInstance().uploadBehaviour(UserBehaviourTools.LaunchSDKLogin,0,"");
		// Results arrive asynchronously through loginCallback.
		YSDKApi.loginWithUi(ysdkLoginConfig,activity,loginCallback);
	}
	public  void signOut(){
		Log.d("WSNBB","signOut");
		// After logging out, the login UI is opened again straight away, so the player is never
		// left without a login prompt.
		YSDKApi.logout();
		sdkLogin();
	}
	private void getMemberID(String openid){
		// Posts the platform openid to the game server. The behaviour codes mark the outcome: 0
		// when the request starts, -1 when the server answers with a nonzero ret, -2 when the
		// reply or the handling after it throws, and -3 on a network error.
		UserBehaviourTools.getInstance().uploadBehaviour(UserBehaviourTools.LaunchRegister,0,"");
		String url = Tools.getInstance().SERVER_ADDRESS() + "/index.php/App/loginAndRegisterOfAndroid";
		StringFormRequest stringRequest = new StringFormRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject response = new JSONObject(s);
							if (response.getInt("ret") == 0) {
								memberID = response.getString("member_id");
								activity.enterGame(memberID,memberKey);
							}else{
								activity.showTips(" login fail : "+response.getString("msg"));
								UserBehaviourTools.getInstance().uploadBehaviour(UserBehaviourTools.LaunchRegister,-1,"");
							}
						} catch (Exception e) {
							e.printStackTrace();
							activity.showTips(" login fail : "+s);
							UserBehaviourTools.getInstance().uploadBehaviour(UserBehaviourTools.LaunchRegister,-2,"");
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						activity.showTips(" login failed "+volleyError.toString());
						UserBehaviourTools.getInstance().uploadBehaviour(UserBehaviourTools.LaunchRegister,-3,"");
					}
				});
		stringRequest.setParams("appType","10");
		stringRequest.setParams("openid",openid);
		// Caching is turned off so each login reaches the server.
		stringRequest.setShouldCache(false);
		// A new Volley queue is created for each login request.
		RequestQueue requestQueue = Volley.newRequestQueue(NHBXApplication.getContext());
		requestQueue.add(stringRequest);
	}
	private void showTips(String tip){
		activity.showTips(tip);
	}
	/**
	 * Expects JSON holding id, price and balance, where price and balance are strings of integers.
	 */
	public void purchase(String data){
		Log.d("WSNBB",data);
		int price = 0;
		int balance = 0;
		pid="";
		try {
			payStep=0;
			JSONObject package_Info = new JSONObject(data);
			pid = package_Info.getString("id");
			price = Integer.valueOf(package_Info.getString("price"));
			balance = Integer.valueOf(package_Info.getString("balance"));
		} catch (JSONException e) {
			e.printStackTrace();
			activity.showTips("订单异常，请稍后再试");
			// On a JSON error, balance becomes 99999, which stops the price > balance test from
			// choosing the recharge path.
			balance = 99999;
		}
		if(!check_tolen_state()){
			showTips("您尚未登录或者之前的登录已过期，请重新登陆");
			// With no login record, the player is sent back through logout and login instead of
			// paying.
			signOut();
		}else{
			if(price>balance){
				// Only the shortfall is recharged. For example, a price of 60 with a balance of 45
				// recharges "15".
				String diff = ""+(price-balance);
				int resId = R.drawable.sample_yuanbao;
				Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
				// 将Bitmap转换为字节数组
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] pngData = baos.toByteArray();
				YSDKApi.recharge("1",diff, false, pngData, "ysdkExt", new PayListener() {
					@Override
					public void OnPayNotify(PayRet payRet) {
						// payback runs only when ret is 0 and payState is 0. Flag 3100 means the
						// login expired and triggers a re-login; every other case only shows a
						// tip.
						if (payRet.ret == 0) {// 其他状态均为支付失败
							switch (payRet.payState) {
								case 0:
									payback();
									break;
								case 1:
									showTips("已取消支付");
									break;
								case 2:
									showTips("支付异常");
									break;
								case -1:
									showTips("支付结果未知，建议查询余额");
									break;
							}
						} else {
							switch (payRet.flag) {
								case 3100:
									showTips("您尚未登录或者之前的登录已过期，请重新登陆");
									signOut();
									break;
								case 4002:
									showTips("支付失败，参数错误");
									break;
								case 4001:
									showTips("已取消支付");
									break;
								default:
									showTips("支付异常");
									break;
							}
						}

					}
				});
			}else{
				payback();
			}
		}
	}
	public void Pause(){
	}
	public void Resume(){
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * On success, this asks the server for the member id, fetches the nickname, and reports the
	 * game login to the SDK. A kick-out or a closed login UI leads straight back to the login UI.
	 * Anti-addiction limits are only logged.
	 */
	public  IYsdkLoginCallback loginCallback = new IYsdkLoginCallback() {
		@Override
		public void onYsdkLoginSuccess(UserLoginRet userLoginRet, IYsdkLoginController controller) {
			Log.d("WSNBB","login success");
				getMemberID(userLoginRet.open_id);
				getUserInfo();
				//游戏登录成功，调用此接口，更新游戏登录态
				controller.onGameLoginSuccess();
		}

		@Override
		public boolean onYsdkLoginFail(UserLoginRet userLoginRet) {
			Log.d("WSNBB","login fail");
			return false;
		}

		@Override
		public void onYsdkLoginKickOut(UserLoginRet userLoginRet) {
			Log.d("WSNBB","login out");
			signOut();
		}

		@Override
		public void onYsdkLoginUiClose(UserLoginRet userLoginRet) {
			Log.d("WSNBB","login success");
			sdkLogin();
			Logger.d("MidasComm<Log>","onLoginUiClose " + userLoginRet.toString());
		}

		@Override
		public void onAntiAddictionLoginLimit(AntiAddictRet antiAddictRet) {
			Log.d("WSNBB","login success");
			Logger.d("MidasComm<Log>","onAntiAddictionLoginLimit " + antiAddictRet.toString());
		}

		@Override
		public void onAntiAddictionTimeLimit(AntiAddictRet antiAddictRet) {
			Log.d("WSNBB","login success");
			Logger.d("MidasComm<Log>","onAntiAddictionTimeLimit " + antiAddictRet.toString());
		}
	};
	private void initLoginConfig(){
		Map<String,String> privacyUrlMap = new HashMap<String,String>();
		privacyUrlMap.put("《服务协议》","https://cdn.example/html/service.html");
		privacyUrlMap.put("《隐私协议》","https://cdn.example/html/privacy.html");
		ysdkLoginConfig = new YsdkLoginConfig.Builder()
				.configCouponViewShownInActivityClassName(activity.getClass().getName())
				.configYsdkAutoLogin(true)			        	// 开启自动登录
				.configPrivacyInfo(privacyUrlMap) //配置隐私保护指引
				.configSkipYsdkAntiAddiction(false)              	// 不跳过YSDK防沉迷
				.configYsdkAntiAddictionDialog(true)				// 开启YSDK防沉迷提示弹窗
				.configLoginPlatform(ePlatform.QQ, ePlatform.WX)
				.configShowCloseButton(false)          					//不展示关闭按钮
				.configShowLoginFailToast(true)
				.configLoginUiOrientation(YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_PORTRAIT)
				.create();
	}

	/**
	 * The player counts as logged in when the stored login record has a non-empty pf.
	 */
	private boolean check_tolen_state(){
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		if (ret.pf.equals("")){
			return false;
		}
		return true;
	}
	//获取平台
	public ePlatform getPlatform(){
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		// A flag of 0 marks a valid login record. Otherwise the platform is reported as None.
		if(ret.flag == 0){
			return ePlatform.getEnum(ret.platform);
		}
		return ePlatform.None;
	}
	private void payback(){
		ePlatform platform = getPlatform();
		// accountSource is 1 for QQ, 2 for WX, and 0 for anything else.
		int accountSource = 0;
		if (ePlatform.QQ == platform){
			accountSource = 1;
		}else if(ePlatform.WX == platform){
			accountSource = 2;
		}
		JSONObject product_info = new JSONObject();
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		try {
			product_info.put("accountSource",accountSource);
			product_info.put("pf", ret.pf);
			product_info.put("pfkey", ret.pf_key);
			product_info.put("openid", ret.open_id);
			product_info.put("openKey", ret.getPayToken());
			product_info.put("zoneid", "1");
			product_info.put("type", "midas");
			product_info.put("id", pid);
		} catch (JSONException e) {
			// A failed put is only logged, and the partly filled JSON is still sent to the
			// activity.
			e.printStackTrace();
		}
		String data = product_info.toString();
		activity.payCallBack(data);
	}
	private void getUserInfo(){
		YSDKApi.queryUserInfo(getPlatform(), new UserRelationListener() {
			@Override
			public void OnRelationNotify(UserRelationRet userRelationRet) {
				// Only the first returned person's nickname is used. An empty or null list leaves
				// nickName unchanged and skips the game callback.
				if (userRelationRet.persons != null && userRelationRet.persons.size() >0) {
					PersonInfo person = userRelationRet.persons.firstElement();
					nickName = person.nickName;
					activity.gameController.loginTypeCallBack();
				}
			}
		});
	}
	public void onDestroy(){}
}
