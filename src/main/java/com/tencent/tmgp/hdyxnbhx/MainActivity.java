/*
 * Hosts an Egret native player that runs the game page and bridges it to the YSDK login and
 * payment SDK. onCreate checks GL support and the "account" extra, then initializes the player; on
 * failure it hands a JSON payload to DownloadActivity. On success it registers named external
 * interfaces that the game script calls, such as payProducts, signOut and initgame, and results go
 * back to the script through callExternalInterface. A timer-driven loading overlay with a progress
 * bar, dots and hint text stays up until the script calls gameStart. Lifecycle callbacks are
 * forwarded to YSDK and to the player.
 */
package com.tencent.tmgp.hdyxnbhx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	public static final String LOG_TAG = "YSDK DEMO";
	public static final String LOCAL_ACTION = "com.tencent.ysdkdemo";

	/**
	 * Message codes handled by payHandler, in a block starting at 65536, apart from the REFRESH_*
	 * codes at 131073 and up that progressHandler uses.
	 */
	public static final int PAY_SUCCESS = 65536;
	public static final int PAY_FAIL = 65537;
	public static final int PAY_TIME_OUT = 65538;
	public static final int PAY_ORDER_ERROR = 65539;
	public static final int PAY_PARM_ERROR = 65540;
	public static final int PAY_RE_QUERY = 65541;

	/**
	 * Set in onCreate only after the GL and account checks pass; switchMemberID, destroySelf and
	 * payHandler reach the player through it, so they need onCreate to have reached that point
	 * first.
	 */
	private static MainActivity selfInstance = null;

	private EgretNativeAndroid nativeAndroid;
	private Context context;
	protected static int platform = ePlatform.None.val();

	private AlertDialog exit_dialog;
	private String user_account;
	private ImageView image = null;
	private Handler imageHandler = new Handler();
	/**
	 * Set only by hideBg once the script reports gameStart; until then onKeyDown swallows the back
	 * key.
	 */
	private boolean isLoadFinish = false;

	private int lastmoney = 0;
	/**
	 * Product id of the latest payProducts request; payback copies it into the JSON it sends, so a
	 * newer request overwrites it before an older one reports.
	 */
	private String id = "";
	/**
	 * Created on the main thread, so it turns results posted by checkOrder's worker thread into
	 * script callbacks or a toast on that thread; PAY_RE_QUERY schedules another query instead of
	 * reporting.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PAY_SUCCESS:
				selfInstance.nativeAndroid.callExternalInterface("payCallBack","mxfs");
				break;
			case PAY_FAIL:
				Toast.makeText(MainActivity.selfInstance,
						"当前网络不佳,请稍后再试", Toast.LENGTH_LONG).show();
				break;
			case PAY_TIME_OUT:
				selfInstance.nativeAndroid.callExternalInterface("payCallBack",
						"订单超时");
				break;
			case PAY_ORDER_ERROR:
				selfInstance.nativeAndroid.callExternalInterface("payCallBack",
						"订单不存在");
				break;
			case PAY_PARM_ERROR:
				selfInstance.nativeAndroid.callExternalInterface("payCallBack",
						"参数错误");
				break;
			case PAY_RE_QUERY:
				queryTimer();
				break;
			default:
				break;
			}
		}


	};
	/**
	 * Counts PAY_RE_QUERY retries across checkOrder calls; once it reaches 40, a pending status
	 * becomes PAY_TIME_OUT.
	 */
	private int payStep = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.nativeAndroid = new EgretNativeAndroid(this);
		// Without GL ES 2.0 the method returns before selfInstance, the content view or any
		// interface is set.
		if (!nativeAndroid.checkGlEsVersion()) {
			Toast.makeText(this, "This device does not support OpenGL ES 2.0.",
					Toast.LENGTH_LONG).show();
			return;
		}

		selfInstance = this;
		context = this;
		user_account = getIntent().getStringExtra("account");

		
		// An empty account stops setup here with a toast, before the player is initialized.
		if (user_account.equals("")) {
			Toast.makeText(selfInstance, "請求遊戲sta失敗,請重新登錄遊戲", Toast.LENGTH_LONG)
					.show();
			return;
		}

		String preloadPath = Tools.getInstance().getPreloadPath(context);
		nativeAndroid.config.showFPS = false;
		nativeAndroid.config.fpsLogTime = 30;
		nativeAndroid.config.disableNativeRender = true;
		nativeAndroid.config.clearCache = false;
		nativeAndroid.config.loadingTimeout = 0;

		nativeAndroid.config.preloadPath = preloadPath;
		Tools.getInstance().hideVirtualKeyboard(this);
		String url = "http://test.game-host.example/gong3_micro/test/tw_android/index.html";

		// If the page cannot be initialized, a JSON payload with a network message, apkSize 1 and
		// downloadType 10086 is passed as the "apkData" extra to DownloadActivity instead of
		// showing the game.
		if (!nativeAndroid.initialize(url)) {
			JSONObject data = new JSONObject();
			try {
				data.put("url", "陛下,您的网络似乎有问题呐..请检查下您的网络吧");
				data.put("apkSize", 1);
				data.put("downloadType", 10086);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent aIntent = new Intent(this, DownloadActivity.class);
			aIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			aIntent.putExtra("apkData", data.toString());
			startActivity(aIntent);
		} else {
			// The player root becomes the content view first; initLayout then adds the loading
			// overlay on top with addContentView, so it covers the game until hideBg hides it.
			setContentView(this.nativeAndroid.getRootFrameLayout());
			initSDK();
			addListener();
			initLayout();
		}
	}

	private void initSDK() {
		YSDKApi.onCreate(this);
	}

	private void initLayout() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_main,
				null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		this.addContentView(view, params);
		image = (ImageView) findViewById(R.id.background);
		initProgressBar();
	}

	/**
	 * Registers every name the script can call; each one is set on nativeAndroid, so these calls
	 * need initialize to have succeeded.
	 */
	private void addListener() {
		addGameStartListener();
		addSignOutListener();
		addPayListener();
		addBugReportListener();
		addFaceBookShareListener();
		addStoreReviewListener();
		addHideVirtualKeyboard();
		setExternalInterfaces();
		addVersionListener();
	}

	private void addGameStartListener() {
		nativeAndroid.setExternalInterface("gameStart",
				new INativePlayer.INativeInterface() {
					@Override
					public void callback(String message) {
						if (image != null) {
							// hideBg is posted to imageHandler rather than run here, so the view
							// changes run on the main thread that created the handler, whatever
							// thread the player calls back on.
							imageHandler.post(hideBg);
						}
					}
				});
	}

	/**
	 * Sends "<platform val>|<nickname>", so a platform whose val() is 2 with nickname "abc" gives
	 * "2|abc"; without a successful login record getPlatform yields None.
	 */
	private void loginTypeCallBack() {
		ePlatform eplatform = getPlatform();
		String result = eplatform.val() + "|"
				+ SDKTools.getInstance().nickName;
		selfInstance.nativeAndroid.callExternalInterface("loginTypeCallBack",
				result);
	}

	/**
	 * Tears down the loading overlay: marks loading finished, hides background, bar, hint text and
	 * dots, and cancels dotTimer so no more REFRESH_PROGRESS messages are queued; nulling it lets
	 * onDestroy skip a second cancel.
	 */
	Runnable hideBg = new Runnable() {
		public void run() {
			isLoadFinish = true;
			if (image != null) {
				image.setVisibility(View.GONE);
			}

			if (myProgressBar != null) {
				myProgressBar.setVisibility(View.GONE);
				myProgressBar.setProgress(100);
			}

			if (dotTimer != null) {
				dotTimer.cancel();
				dotTimer = null;
			}

			if (txt_textview != null) {
				txt_textview.setVisibility(View.GONE);
			}

			// txtList holds the three dot views filled in by initProgressBar.
			for (int i = 0; i < txtList.size(); i++) {
				if (txtList.get(i) != null) {
					txtList.get(i).setVisibility(View.GONE);
				}
			}

		}
	};

	private void addSignOutListener() {
		nativeAndroid.setExternalInterface("signOut",
				new INativePlayer.INativeInterface() {
					@Override
					public void callback(String message) {
						signOut();
					}
				});
	}

	private void addPayListener() {
		nativeAndroid.setExternalInterface("payProducts",
				new INativePlayer.INativeInterface() {
					@Override
					public void callback(String message) {
						payProducts(message);
					}
				});
	}

	private void addBugReportListener() {
		nativeAndroid.setExternalInterface("bugReport",
				new INativePlayer.INativeInterface() {
					@Override
					public void callback(String message) {
						bugReport(message);
					}
				});
	}

	private void addFaceBookShareListener() {
		nativeAndroid.setExternalInterface("facebookShare",
				new INativePlayer.INativeInterface() {
					@Override
					public void callback(String message) {
						facebookShare();
					}
				});
	}

	private void addVersionListener() {
		nativeAndroid.setExternalInterface("getDownloadVersion",
				new INativePlayer.INativeInterface() {
					@Override
					public void callback(String message) {
						String version = Tools.getInstance().getCurVersion();
						nativeAndroid.callExternalInterface("downloadVersion",
								version);
					}
				});
	}

	private void addStoreReviewListener() {
		nativeAndroid.setExternalInterface("storeReview",
				new INativePlayer.INativeInterface() {
					@Override
					public void callback(String message) {
						storeReview();
					}
				});
	}

	private void addHideVirtualKeyboard() {
		nativeAndroid.setExternalInterface("hideVirtualKeyboard",
				new INativePlayer.INativeInterface() {
					@Override
					public void callback(String message) {
						hideVirtualKeyboard();
					}
				});
	}

	private void hideVirtualKeyboard() {
		// Asks for a full-screen layout with hidden navigation; API 19 and up adds sticky
		// immersive mode, older versions fall back to low profile.
		int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		} else {
			flag |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		getWindow().getDecorView().setSystemUiVisibility(flag);
	}

	private void storeReview() {
	}

	private void facebookShare() {

	}

	/**
	 * Parses the message as JSON and reads server_id and user_name as strings; malformed JSON or a
	 * missing key is caught and only printed.
	 */
	private void bugReport(String message) {
		try {
			JSONObject bug_info = new JSONObject(message);
			String server_id = bug_info.getString("server_id");
			String account_id = bug_info.getString("user_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void signOut() {
		Log.d("WSNBB", "signOut");
		StartActivity.reLogin(true);
	}

	/**
	 * Static entry that forwards a member id to the script as its decimal string, for example 42
	 * becomes "42"; selfInstance must already be set.
	 */
	public static void switchMemberID(int memberid) {
		Log.d("WSNBB", "switchMemberID");
		Log.d("WSNBB", "" + memberid);
		selfInstance.nativeAndroid.callExternalInterface("switch_memberID",
				memberid + "");
	}

	/* 充值 */
	private void payProducts(String message) {

		// id is cleared first, and price and balance start at 0 and 99999, so if parsing fails
		// price 0 is not above balance and the flow goes straight to payback.
		id = "";
		int price = 0;
		int balance = 99999;
		try {
			JSONObject paymentData = new JSONObject(message);
			id = paymentData.getString("id");
			price = Integer.valueOf(paymentData.getString("price"));
			balance = Integer.valueOf(paymentData.getString("balance"));
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "订单异常，请稍后再试", Toast.LENGTH_SHORT).show();
		}
		// A login record with an empty pf counts as not logged in: the user is told and sent back
		// through relogin.
		if (!check_tolen_state()) {
			showToastTips("您尚未登录或者之前的登录已过期，请重新登陆");
			signOut();
		} else {

			// Only the shortfall is recharged: price 120 with balance 100 gives saveValue "20";
			// when balance covers the price, payback reports at once.
			if (price > balance) {
				String zoneId = "1";
				String saveValue = "" + (price - balance);
				boolean isCanChange = false;
				// The bundled icon is PNG-encoded at quality 100 and the bytes are passed to
				// recharge as appResData.
				Bitmap bmp = BitmapFactory.decodeResource(
						MainActivity.this.getResources(),
						R.drawable.sample_yuanbao);
				// 请根据游戏自己的需求生成自己应用的图标信息
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

				byte[] appResData = baos.toByteArray();
				String ysdkExt = "ysdkExt";

				final MainActivity activity = this;

				// The listener maps the outcome: ret 0 dispatches on payState, where only
				// PAYSTATE_PAYSUCC leads to payback; flag 3100 shows the expired-login message and
				// relogs; 4001, 4002 and any other flag only show a toast.
				YSDKApi.recharge(zoneId, saveValue, isCanChange, appResData,
						ysdkExt, new PayListener() {

							@Override
							public void OnPayNotify(PayRet ret) {

								if (ret.ret == 0) {
									switch (ret.payState) {
									case PayRet.PAYSTATE_PAYSUCC:
										// 的确是调用成功的
										activity.payback();
										break;
									case PayRet.PAYSTATE_PAYERROR:
										activity.sendResult("支付异常");
										break;
									case PayRet.PAYSTATE_PAYCANCEL:
										activity.sendResult("已取消支付");
										break;
									case PayRet.PAYSTATE_PAYUNKOWN:
										activity.sendResult("支付结果未知，建议查询余额");
										break;
									default:
										break;
									}
								} else if (ret.flag == 3100) {
									activity.sendResult("您尚未登录或者之前的登录已过期，请重新登陆");
									StartActivity.reLogin(true);
								} else {
									if (ret.flag == 4001)
										activity.sendResult("已取消支付");
									else if (ret.flag == 4002)
										activity.sendResult("支付失败，参数错误");
									else
										activity.sendResult("支付异常");
								}
							}
						});
			} else {
				this.payback();
			}
		}
	}

	/**
	 * Fills a fresh UserLoginRet from the stored login record and returns false only when its pf
	 * is empty.
	 */
	private boolean check_tolen_state() {
		boolean check = true;
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);

		if (ret.pf.equals("")) {
			check = false;
		}

		return check;
	}

	/**
	 * Maps QQ to accountSource 1, WX to 2 and anything else to 0, then sends the login record's
	 * pf, pf_key, open_id and pay token with zone "1", type "midas" and the current id as
	 * payCallBack; a JSONException is only printed, so a partly filled object is still sent.
	 */
	private void payback() {
		ePlatform platformtype = getPlatform();
		int accountSource = 0; /* accountSource 是帐号类型，0指匿名，1指qq登录，2指微信登录 */
		if (ePlatform.QQ == platformtype)
			accountSource = 1;
		else if (ePlatform.WX == platformtype)
			accountSource = 2;

		JSONObject jsonObject = new JSONObject();
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);

		try {
			jsonObject.put("accountSource", accountSource);
			jsonObject.put("pf", ret.pf);
			jsonObject.put("pfkey", ret.pf_key);
			jsonObject.put("openid", ret.open_id);
			jsonObject.put("openKey", ret.getPayToken());
			jsonObject.put("zoneid", "1");
			jsonObject.put("type", "midas");
			jsonObject.put("id", id);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String s = jsonObject.toString();

		selfInstance.nativeAndroid.callExternalInterface("payCallBack", s);
	}

	/**
	 * Stores both ids so queryTimer can repeat the query, then on a new thread POSTs them as form
	 * fields, reads the whole body as an integer status and maps it to a PAY_* code posted to
	 * payHandler.
	 */
	private void checkOrder(final String order_id, final String user_id) {
		Log.d("WSNBB", " checkOrder ");
		temp_order_id = order_id;
		temp_user_id = user_id;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				Message message = Message.obtain();
				try {
					URL url = new URL("http://api.game-host.example/gong3_micro/Android/index.php/Pay/pb_log");
					JSONObject paymentData = new JSONObject();

					paymentData.put("user_id", user_id);
					paymentData.put("order_id", order_id);

					String payInfo = "order_id=" + order_id + "&" + "user_id="
							+ user_id;

					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Content-type",
							"application/x-www-form-urlencoded");

					connection.setDoOutput(true);
					connection.setUseCaches(false);
					OutputStream out = connection.getOutputStream();
					out.write(payInfo.getBytes());

					// The return still runs the finally block, so PAY_FAIL is posted and the
					// connection is closed.
					if (connection.getResponseCode() != 200) {
						Log.d("WSNBB", " contction fail ");
						message.what = PAY_FAIL;
						return;
					}
					InputStream inputStream = connection.getInputStream();
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream, "UTF-8"));
					String response = "";
					String line;
					while ((line = bufferedReader.readLine()) != null) {
						response = response + line;
					}

					bufferedReader.close();
					int r = Integer.parseInt(response);

					// Status 5 means success, 3 means pending and asks for a retry until the
					// 40-step cap, 2 is an order error and 1 a parameter error; any other value
					// leaves what at 0, which payHandler ignores.
					switch (r) {
					case 5:
						message.what = PAY_SUCCESS;
						break;
					case 3:
						// order still pending: query again, up to 40 times
						if (payStep < 40) {
							payStep++;
							message.what = PAY_RE_QUERY;
						} else {
							message.what = PAY_TIME_OUT;
						}
						break;
					case 2:
						message.what = PAY_ORDER_ERROR;
						break;
					case 1:
						message.what = PAY_PARM_ERROR;
						break;
					default:
						break;
					}

					Log.d("WSNBB", " response " + response);

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs on every path: the connection is closed and the message is always
					// posted, and after a caught exception what stays 0, which payHandler's
					// default case ignores.
					if (connection != null) {
						connection.disconnect();
					}
					payHandler.sendMessage(message);
				}
			}
		}).start();
	}

	private String temp_order_id;
	private String temp_user_id;

	/**
	 * Schedules a single checkOrder 1600 ms later on a new Timer thread, reusing the stored ids;
	 * with the 40-step cap a pending order is polled at most 40 more times, about 64 s plus
	 * request time.
	 */
	public void queryTimer() {
		Timer timer = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				checkOrder(MainActivity.this.temp_order_id,
						MainActivity.this.temp_user_id);
			}
		};

		timer.schedule(tt, 1600);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each denied entry shows the same settings dialog; the dialog is built once and reused.
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				boolean show_request_permission = ActivityCompat
						.shouldShowRequestPermissionRationale(this,
								permissions[i]);
				if (show_request_permission) {
					showPermissionDialog();
				} else {
					showPermissionDialog();
				}
			}
		}
	}

	private AlertDialog permission_dialog;

	/**
	 * The positive button opens this package's app details settings page; the negative one tears
	 * everything down through destroyAll.
	 */
	private void showPermissionDialog() {
		if (permission_dialog == null) {
			permission_dialog = new AlertDialog.Builder(this,
					android.R.style.Theme_Material_Light_Dialog_Alert)
					.setMessage("陛下,这样我们就进不去皇宫啦")
					.setPositiveButton("设置",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									permission_dialog.dismiss();
									Uri packageURI = Uri
											.parse("package:com.tencent.tmgp.hdyxnbhx");
									Intent intent = new Intent(
											Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
											packageURI);
									startActivity(intent);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									cancelPermissionDialog();
								}
							}).create();
		}
		permission_dialog.show();
	}

	private void cancelPermissionDialog() {
		destroyAll();
	}

	/**
	 * Finishes StartActivity, exits the game, finishes this activity, then ends the process with
	 * System.exit(0).
	 */
	private void destroyAll() {
		StartActivity.destroySelf();
		nativeAndroid.exitGame();
		this.finish();
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while loading; after that it shows the exit confirmation, built once,
		// instead of the default back action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isLoadFinish) {
				return true;
			}
			if (exit_dialog == null) {
				exit_dialog = new AlertDialog.Builder(this,
						android.R.style.Theme_Material_Light_Dialog_Alert)
						.setMessage("陛下,要出宫嘛")
						.setPositiveButton("出宫",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										destroyAll();
									}
								})
						.setNegativeButton("再想想",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										cancelExitDialog();
									}
								}).create();
			}
			exit_dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void cancelExitDialog() {
		exit_dialog.dismiss();
		Tools.getInstance().hideVirtualKeyboard(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			Tools.getInstance().hideVirtualKeyboard(this);
		}
	}

	private void setExternalInterfaces() {
		// When the script signals initgame it first gets loginTypeCallBack, then ts_initgame with
		// the account from the launching intent, in that order.
		this.nativeAndroid.setExternalInterface("initgame",
				new INativePlayer.INativeInterface() {
					public void callback(String message) {
						loginTypeCallBack();
						nativeAndroid.callExternalInterface(
								"ts_initgame",
								user_account);
					}
				});
	}

	/*
	 *  进度条模块 start
	 */

	private int currentDot = 0;
	/**
	 * Created with the field; initProgressBar schedules a 100 ms repeating task on its thread that
	 * only posts messages, so all view changes happen in progressHandler.
	 */
	private Timer dotTimer = new Timer();
	private TextView txt_dot_textView1;
	private TextView txt_dot_textView2;
	private TextView txt_dot_textView3;
	private final String TAG = "MainActivity";
	private MyProgress myProgressBar;
	private ArrayList<TextView> txtList;
	private int txt_random = 0;
	private int current_progress = 1;
	private TextView txt_textview;

	private void initProgressBar() {
		Random random = new Random();
		// Picks a random starting hint; refresh_dot later cycles from this index.
		txt_random = random.nextInt(txt.length);
		myProgressBar = (MyProgress) findViewById(R.id.progress);
		txt_textview = (TextView) findViewById(R.id.txt_textview);
		txt_textview.setText(txt[txt_random]);
		txt_dot_textView1 = (TextView) findViewById(R.id.txt_dot_textview1);
		txt_dot_textView2 = (TextView) findViewById(R.id.txt_dot_textview2);
		txt_dot_textView3 = (TextView) findViewById(R.id.txt_dot_textview3);
		txtList = new ArrayList<TextView>();
		txtList.add(txt_dot_textView1);
		txtList.add(txt_dot_textView2);
		txtList.add(txt_dot_textView3);

		for (int i = 0; i < txtList.size(); i++) {
			txtList.get(i).setText(".");
		}

		if (dotTimer != null) {
			dotTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					refreshHintLayer();
				}
			}, 0, 100);
		}
	}

	private int calculate_count = 0;

	/**
	 * Runs on the timer thread each tick and posts REFRESH_PROGRESS to progressHandler, since
	 * views cannot be touched from that thread.
	 */
	private void refreshHintLayer() {
		calculate_count++;
		Message msg = new Message();
		msg.what = REFRESH_PROGRESS;
		progressHandler.sendMessage(msg);

	}

	public static final int REFRESH_DOT = 131073;

	public static final int REFRESH_PROGRESS = 131074;

	private int refresh_txt_count = 0;
	private String txt[] = { "陛下,一会回到宫中了,先来碗燕窝漱漱口吧", "陛下!我隐隐约约看到皇城的朱红色大门了",
			"陛下,推开车窗看看吧,这些都是您的江山呐", "陛下,车驾正在狂奔中,车夫说皇宫快要到了" };

	/**
	 * Cycles currentDot through 1, 2, 3, 0 and shows that many dots; every fifth call moves to the
	 * next hint, wrapping from index 3 back to 0.
	 */
	private void refresh_dot() {

		currentDot++;
		if (currentDot > 3) {
			currentDot = 0;
		}
		for (int i = 0; i < txtList.size(); i++) {
			if (i < currentDot) {
				txtList.get(i).setVisibility(View.VISIBLE);
			} else {
				txtList.get(i).setVisibility(View.INVISIBLE);
			}
		}
		refresh_txt_count++;
		if (refresh_txt_count > 4) {
			refresh_txt_count = 0;
			txt_random++;
			if (txt_random > 3) {
				txt_random = 0;
			}
			txt_textview.setText(txt[txt_random]);
		}
	}

	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_DOT:
				refresh_dot();
				break;

			// Each tick adds 0 to 4 to the progress; past 100 it restarts at 0, so 98 + 4 = 102
			// becomes 0 and the bar loops until hideBg. At an average of 2 per 100 ms tick, one
			// pass takes about 5 s.
			case REFRESH_PROGRESS:
				Random random = new Random();
				int random_count = random.nextInt(5);
				current_progress = current_progress + random_count;

				if (current_progress > 100) {
					current_progress = 0;
				}

				myProgressBar.setProgress(current_progress);
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 进度条模块 end
	 */

	public void showDiffLogin() {
		// Builds the dialog on the UI thread so it can be called from any thread; "本地账号" calls
		// switchUser(false) and "拉起账号" switchUser(true), and either logs out if the call returns
		// false.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle("异账号提示");
				builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
				builder.setPositiveButton("本地账号",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								showToastTips("选择使用本地账号");

								if (!YSDKApi.switchUser(false)) {
									letUserLogout();
								}
							}
						});

				builder.setNeutralButton("拉起账号",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								showToastTips("选择使用拉起账号");

								if (!YSDKApi.switchUser(true)) {
									letUserLogout();
								}
							}
						});

				builder.show();
			}
		});

	}

	/**
	 * Reads the stored login record and logs its flag and platform; any ret other than eFlag.Succ
	 * shows an error toast and logs out.
	 */
	public void letUserLogin() {

		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		Log.d(LOG_TAG, "flag: " + ret.flag);
		Log.d(LOG_TAG, "platform: " + ret.platform);

		/** 请根据具体的flag退出 **/
		if (ret.ret == eFlag.Succ) {
		} else {
			showToastTips("UserLogin error!!!");
			Log.d(LOG_TAG, "UserLogin error!!!");
			letUserLogout();
		}
	}

	public void letUserLogout() {
		YSDKApi.logout();
	}

	public void showToastTips(final String tips) {
		Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
	}

	public void sendResult(final String tips) {
		Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns None unless the stored record's flag is eFlag.Succ, in which case the record's
	 * platform value is mapped to its enum.
	 */
	public ePlatform getPlatform() {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);

		ePlatform platform = ePlatform.None;

		if (ret.flag == eFlag.Succ) {
			platform = ePlatform.getEnum(ret.platform);
		}

		return platform;
	}

	/**
	 * Static entry that finishes the activity through selfInstance, so onCreate must have set it.
	 */
	public static void destroySelf() {
		selfInstance.finish();
	}

	@Override
	public void finish() {
		// Every finish, including destroySelf and destroyAll, goes through here and uses anim_no
		// for the exit transition.
		super.finish();
		overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(LOG_TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		YSDKApi.onRestart(this);
	}

	@Override
	protected void onResume() {
		// Tells the script to resume music and resumes the player; if Tools reports a missing
		// permission it resets and requests the storage permission again.
		super.onResume();
		YSDKApi.onResume(this);
		this.nativeAndroid.callExternalInterface("musicCallBack", "open");
		nativeAndroid.resume();

		boolean havePermission = Tools.getInstance().isHavePermission();
		if (!havePermission) {
			Tools.getInstance().resetPermission();
			Tools.getInstance().verifyStoragePermission(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		YSDKApi.onPause(this);
		this.nativeAndroid.callExternalInterface("musicCallBack", "close");
		nativeAndroid.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		YSDKApi.onStop(this);
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer and drops queued messages and runnables on each handler before nulling
		// them, so nothing touches the views after the activity is destroyed.
		if (dotTimer != null) {
			dotTimer.cancel();
			dotTimer = null;
		}

		if (imageHandler != null) {
			imageHandler.removeCallbacksAndMessages(null);
			imageHandler = null;
		}

		if (payHandler != null) {
			payHandler.removeCallbacksAndMessages(null);
			payHandler = null;
		}

		if (progressHandler != null) {
			progressHandler.removeCallbacksAndMessages(null);
			progressHandler = null;
		}

		super.onDestroy();
		YSDKApi.onDestroy(this);
		Log.d(LOG_TAG, "onDestroy");
	}
}
