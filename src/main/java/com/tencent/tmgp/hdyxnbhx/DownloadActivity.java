/*
 * Drives the game's update screen: it reads a JSON payload from the launching intent, then either
 * downloads a full APK and hands it to the system installer, or downloads a chain of zip patches,
 * unzips each into the preload folder and records its version. Background work reports through two
 * handlers. `handler` maps result codes to error text, the wait layer, install or finish.
 * `txtHandler` updates on-screen text. A one-second Timer reads the byte counters that the
 * download thread writes, shows speed and percent, swaps the background image and raises
 * `isThrowException` when the counters stall. The expected order is onCreate, then getDownloadData
 * and showDownloadLayer, then a button click into preStartDownload, which starts the timer and the
 * DownloadAPK task.
 */
package com.tencent.tmgp.hdyxnbhx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadActivity extends Activity {
    private Context context;
    /**
     * Message codes are offsets from SUCCESS; `handler` and `txtHandler` each switch on `what` to
     * pick a branch, so a code only has meaning in the handler it is sent to.
     */
    private static final int SUCCESS = 0x110000;
	private static final int INSTALL_APK = SUCCESS + 1;
	private static final int IO_EXCEPTION = SUCCESS + 2;
	private static final int CONN_SERVER_FAIL = SUCCESS + 3;
	private static final int DOWNLOAD_RES_FAIL = SUCCESS + 4;
	private static final int UN_ZIP_FAIL = SUCCESS + 5;
	private static final int DELETE_JSON_ERROR=SUCCESS+6;
	private static final int REFRESH_TXT = SUCCESS + 7;//下载动态条状图标识
	private static final int UNZIP_ING = SUCCESS + 8;//正在解压
	
	private static final int GO_TO_GAME = SUCCESS + 9;
	private static final int SHOW_TIP_STR = SUCCESS + 0x10;
	private static final int DOWNLOAD_RES_CONN_FAIL = SUCCESS + 0x11;
	private static final int REFRESH_STEP_TXT = SUCCESS + 0x11; // 更新下载更新包的文字部分
	private static final int CHANGE_BACKGROUND = SUCCESS + 0x14; // 切换背景图
	private static final int SHOW_TIP_STR_AFTER_WAIT = SUCCESS + 0x12;
	private static final int EXCEPTION_ERROR=SUCCESS+0x10;
	private MyProgress updateProgressBar;
	private Button updateBtn;//开始更新
	private Button cancelBtn;//取消更新按钮
	private Button ensureBtn;// 确定按钮
	/**
	 * Static default that onCreate replaces with the path from Tools; every preload folder and
	 * up.json path below is built by appending to it.
	 */
	public static String preloadPath="/sdcard/.hdyx/gameres/";
	private TextView apkSizeTxt;

	/**
	 * Set once in onCreate from the heap limit; when false, ticks never post CHANGE_BACKGROUND.
	 */
	private Boolean isCanChangeBg;// 是否切换背景图
	private ImageView background,backgroundImage;
	private String gameDownloadUrl;
	private int downloadType;//下载类型。0:游戏增量补丁，1：主包下载
	private RelativeLayout downloadLayer;//下载界面的layer
	private LinearLayout downloadCountLayer;//下载更新文本的layer
	private RelativeLayout hotFixLayer;//热更新的layer
	private RelativeLayout backgroundView;
	private TextView progressCountTxt;
	private RelativeLayout progressLayer;
	private TextView noticeTxt,downloadSpeedTxt;
	private String packName;
	/**
	 * Version strings paired by position with zipDownloadList; unzip writes
	 * `versionList.get(curDownloadIdx)` after that index's zip is extracted.
	 */
	private ArrayList<String> versionList;
	/**
	 * Shared index into versionList and zipDownloadList, advanced by unzip after each successful
	 * patch.
	 */
	private int curDownloadIdx=0;
	private ArrayList<String> zipDownloadList;
	private static DownloadActivity selfInstance;
	private List<String> deleteList;
	private ImageView downloadBgImageView;
	/**
	 * Pool of drawable names; getDownloadBg removes each name it picks and refills the pool when
	 * it is empty, so all 24 images appear once before any repeats.
	 */
	private ArrayList<String> downloadBgPath;
	private int BUFFER = 4096;
	/**
	 * Cancelled and set to null by stopTxtTimer and GO_TO_GAME; preStartDownload creates a new one
	 * when it finds null.
	 */
	private Timer txtTimer = new Timer();
	private Handler errorTipHandler = new Handler();
	private String downloadErrorTip = "";
	/**
	 * When true, refreshTxtLayer and setBackground do nothing. showTipError, stopTxtTimer and
	 * UNZIP_ING set it; onCreate and downloadGameRes clear it.
	 */
	private boolean isStop = false;
	/**
	 * Carries the text for SHOW_TIP_STR and SHOW_TIP_STR_AFTER_WAIT, because those messages carry
	 * no payload.
	 */
	private String curErrorContent="";
	private LinearLayout waitLayer=null;
	private ProgressBar loadingProgressBar = null;
	/**
	 * 1-based step shown in the "version N of M" text; unzip raises it together with
	 * curDownloadIdx.
	 */
	private int curDownloadStep=1;
	private int totalDownloadStep=1;
	private String apkSize="";

	/**
	 * lastDownloadTotal is the byte count seen at the previous tick, so each tick shows current
	 * minus last as bytes per second.
	 */
	private long lastDownloadTotal = 0;
	/**
	 * Written by the download thread on every read and read by the tick on the UI thread.
	 */
	private long curDownloadTotal = 0;
	/**
	 * Whole-file size used as the divisor for the tick's percent; it stays 0 or negative while
	 * unknown, which makes the tick show the bare text.
	 */
	private long fileTotal = 0;

	/**
	 * Target APK file; downloadApk sets it to null on failure, so openFile skips the install.
	 */
	private File file;

	/**
	 * Posted from getDownloadData when the payload signals an error, so showTipError runs after
	 * onCreate has finished wiring the views.
	 */
	Runnable showErrorRunnable = new Runnable() {

		@Override
		public void run() {
			showTipError(downloadErrorTip);
		}
	};

	private int progress = 0;
	/**
	 * Counts consecutive ticks with no new bytes; after five of them the tick sets
	 * isThrowException and the download loop aborts with ProtocolException.
	 */
	private int slowSpeedCount = 0;
	private boolean isThrowException = false;

	private String[] txt = {"陛下，说来您不信，我昨晚梦到您骑著一条龙上天了...",
			"俺刚从去了趟京城街市，车水马龙的，四海升平，大家都挺好的~",
			"陛下，那个您知道吗，摄政王其实喜欢养小乌龟，噗嗤...",
			"陛下，我给您唱支歌吧~您看这西瓜圆又圆，吃上一口甜又甜~",
			"【认真脸】俺不是个喜欢八卦的人！哎，您知道吗就是那个...",
			"陛下，俗话说心急吃不了热呼呼香喷喷的铁板豆腐吼，别著急~",
			"陛下，做做主线任务既可以提高等级也可以赚点小钱钱哦~",
			"陛下，您说和齐如玉青梅竹马...但您为啥又到处沾花惹草呢...",
			"陛下，皇嗣出生后要好好培养哦，这样才会有好的能力呢~",
			"陛下，咱现在也是兵强马壮，有空去竞技场试试斤两吧！",
			"陛下，您说您当年是看上俺哪点才选俺来伺候您的呐？",
			"陛下，听说摄政王最近又有小动作，咱一定要当心啊！",
			"陛下，为皇嗣们挑选对象的时候一定要看看对方人品啊~",
			"陛下，俺最近还能梦到小野寺谷和李准基呢...哎...",
			"陛下,俺肚子有点疼...能不能请假几天啊，让小凳子伺候您几日"};

	/**
	 * Divides by scaledDensity and rounds half up; for example 26 px at scale 3.0 gives 8.67 + 0.5
	 * = 9.17, which truncates to 9 sp.
	 */
	public int px2sp(float pxValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 动态改变字体大小
	 */
	private void changeTextViewSize() {
		int spSize = px2sp(26);
		downloadSpeedTxt.setTextSize(spSize);
		progressCountTxt.setTextSize(spSize);
	}


	@Override
	protected void onCreate(Bundle	 savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context outlives this Activity; installApk and getDiskCacheDir use it.
		selfInstance = this;
		context=getApplication();
		Tools.getInstance().hideVirtualKeyboard(this);
		setContentView(R.layout.activity_download);
		isStop=false;
		preloadPath= Tools.getInstance().getPreloadPath(context);

		// The order matters: the pool must exist before any getDownloadBg call, and the views must
		// be found before changeTextViewSize and hotFixLayerVisible touch them.
		initDownloadBg();
		initComponent();
		changeTextViewSize();
		hotFixLayerVisible(View.GONE);
		// 可用内存大于90M时才切换背景图
		isCanChangeBg = (float) (Runtime.getRuntime().maxMemory() * 1.0 / 1048576.0) > 90;
		// The payload is read before the click listeners are registered, so gameDownloadUrl and
		// downloadType are set by the time a button can start a download.
		getDownloadData();
		registerBtnClick();
	}

	private void initDownloadBg() {
		downloadBgPath = new ArrayList<>();
		// Builds the names downbg_1 through downbg_24, which getDownloadBg resolves as drawable
		// identifiers.
		int downloadImageCount = 24;
		for (int i = 1; i <= downloadImageCount; i++) {
			String bgPath = "downbg_" + i;
			downloadBgPath.add(bgPath);
		}
	}

	/**
	 * 获取下载的数据
	 */
	private void getDownloadData() {
		Intent intent = getIntent();
		// Expects the keys url, apkSize and downloadType. On a JSONException the fields keep their
		// defaults, so downloadType stays 0 and the patch branch runs.
		String apkData = intent.getStringExtra("apkData");
		try {
			JSONObject json = new JSONObject(apkData);
			gameDownloadUrl = json.getString("url");
			apkSize=json.getString("apkSize");
			downloadType=json.getInt("downloadType");
			// For type 10086 the url field carries an error text to display. The early return
			// skips the size text and showDownloadLayer, and showTipError hides all three buttons.
			if(downloadType==10086){
				downloadErrorTip=gameDownloadUrl;
				errorTipHandler.post(showErrorRunnable);//显示报错信息
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		apkSizeTxt = (TextView) findViewById(R.id.apkSizeTxt);
		String str="（约"+apkSize+"M,建议wifi环境下下载）";
		apkSizeTxt.setText(str);
		showDownloadLayer();
	}


	/**
	 * Setting isStop stops timer text and background swaps, so the error text stays; hiding the
	 * buttons leaves no way to start a download.
	 */
	private void showTipError(String errorTip){
		isStop=true;
		changeTxtTip(errorTip);
		updateBtn.setVisibility(View.GONE);
		cancelBtn.setVisibility(View.GONE);
		ensureBtn.setVisibility(View.GONE);
	}

	/**
	 * 初始化控件
	 */
	private void initComponent() {
		updateProgressBar = (MyProgress) findViewById(R.id.updateProgress);
		updateBtn = (Button) findViewById(R.id.updateBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		ensureBtn = (Button) findViewById(R.id.ensureBtn);
		noticeTxt = (TextView) findViewById(R.id.noticeTxt);
		hotFixLayer= (RelativeLayout) findViewById(R.id.hotFixLayer);
		progressCountTxt = (TextView) findViewById(R.id.progressCountTxt);
		downloadLayer = (RelativeLayout) findViewById(R.id.downloadLayer);
		downloadCountLayer = (LinearLayout) findViewById(R.id.downloadCountLayer);
		progressLayer = (RelativeLayout) findViewById(R.id.progressLayer);

		downloadSpeedTxt = (TextView) findViewById(R.id.downloadSpeedTxt);  // 下载速度文字

		backgroundImage = (ImageView) findViewById(R.id.background);
		packName=getPackageName();
		deleteList=new ArrayList<>();
	}

	private void setBackground() {
		if (isStop) {
			return;
		}
		Bitmap bitmap = getDownloadBg();
		backgroundImage.setImageBitmap(bitmap);
	}

	/**
	 * 根据下载类型显示下载界面
	 */
	private void showDownloadLayer() {
		// Type 0 is patch mode. The step count comes from versionList's size, and both lists must
		// line up index for index because one index walks them together.
		if (downloadType == 0) {
			noticeTxt.setText("启禀陛下,可以更新咯,咱们更新一下吧~");
			Intent intent = getIntent();
			ArrayList intArr = intent.getIntegerArrayListExtra("versionList");
			int versionCount=intArr.size();
			if(versionCount > 0) {
				totalDownloadStep = versionCount;
				setProgressCount();
			}
			versionList=intArr;
			zipDownloadList = (ArrayList<String>) (ArrayList) intent.getIntegerArrayListExtra("zipDownloadList");
			curDownloadIdx=0;
		} else {
			// APK mode shows only the update button, whose click passes gameDownloadUrl to the
			// task.
			updateBtn.setVisibility(View.VISIBLE);
			String str="（约"+apkSize+"M,建议wifi环境下下载）";
			apkSizeTxt.setText(str);
			cancelBtn.setVisibility(View.GONE);
			ensureBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置下载进度条数字
	 */
	private void setProgressCount(){
		// Goes through txtHandler because downloadZip calls this from a background thread, and
		// views may only be changed on the main thread.
		Message msg=Message.obtain();
		msg.what = REFRESH_STEP_TXT;
		txtHandler.sendMessage(msg);//更新文字
	}

	private void changeTxtTip(final String tip) {
		downloadLayerVisible(View.VISIBLE);
		noticeTxt.setText(tip);
	}

	/**
	 * 下载界面的控制
	 */
	private void downloadLayerVisible(int value) {
		downloadLayer.setVisibility(value);
	}

	private void hotFixLayerVisible(int value) {
		hotFixLayer.setVisibility(value);
		downloadCountLayer.setVisibility(value);
		progressLayer.setVisibility(value);
	}

	/**
	 * Three outcomes. If isSetMagLayer is true, it cancels the timer, hides the progress layers
	 * and shows content. For "redownload", it cancels the timer and returns without text, because
	 * the wait layer shows its own text later. Otherwise, it only sets isStop and shows content.
	 */
	private void stopTxtTimer(boolean isSetMagLayer, String content) {
		isStop = true;
		boolean isRedownload = content.equals("redownload");
		if (isSetMagLayer || isRedownload) {
			if (txtTimer != null) {
				txtTimer.cancel();
				txtTimer = null;
			}

			if(isRedownload) {
				return;
			}

			hotFixLayerVisible(View.GONE);

		}

		curErrorContent = content;
		Message msg = Message.obtain();
		msg.what = SHOW_TIP_STR;
		txtHandler.sendMessage(msg);
	}

	/**
	 * Created during Activity construction, so it runs on the main thread; the timer and download
	 * threads reach the views only through it.
	 */
	private Handler txtHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case REFRESH_TXT: {
					// Ticks are one second apart, so the difference is bytes per second. The
					// `lastDownloadTotal > 0` test keeps ticks before the first bytes from
					// counting as stalls. Totals of 100, 100, 100, 100, 100, 100 raise
					// slowSpeedCount to 5 and set the flag.
					long speed = curDownloadTotal - lastDownloadTotal;
					// 连续多次没有下载到数据时，通知下载线程中断
					if (lastDownloadTotal > 0 && speed <= 0) {
						slowSpeedCount++;
						if (slowSpeedCount > 4) {
							isThrowException = true;
							slowSpeedCount = 0;
						}
					} else {
						slowSpeedCount = 0;
					}
					// Decimal units. `speed / unitM` is long division before the float cast, so
					// 2,500,000 bytes shows as "2.0M" and 800,000 bytes shows as "800.0KB".
					long unitM = 1000000;
					String speedTxt;
					if (speed > unitM) {
						speedTxt = (float) (speed / unitM) + "M";
					} else {
						speedTxt = (float) (speed / 1000) + "KB";
					}
					String tip;
					// The `fileTotal > 0` test guards the division. Downloading 30,000,000 of
					// 120,000,000 bytes shows "30M/120M(...) (25%)".
					if (fileTotal > 0) {
						tip = "正在前往上凰国..." + (int) (curDownloadTotal / unitM) + "M/"
								+ (int) (fileTotal / unitM) + "M(" + speedTxt + "/秒) ("
								+ (int) (curDownloadTotal * 100 / fileTotal) + "%)";
					} else {
						tip = "正在前往上凰国...";
					}
					downloadSpeedTxt.setText(tip);
					// Taking the snapshot after display makes the next tick measure only the
					// following second.
					lastDownloadTotal = curDownloadTotal;
					break;
				}

				case SHOW_TIP_STR: {
					changeTxtTip(curErrorContent);
					break;
				}

				// Sent by startLoadingTimer 2.6 s after showWaitLayer; it replaces the wait
				// spinner with the retry text.
				case SHOW_TIP_STR_AFTER_WAIT: {
					hotFixLayerVisible(View.GONE);
					changeTxtTip(curErrorContent);
					loadingProgressBar.setVisibility(View.GONE);
					waitLayer.setVisibility(View.GONE);
					break;
				}
				case UNZIP_ING: {
					// Stops later ticks from overwriting the unzip text while extraction runs on
					// the download thread.
					isStop = true;
					downloadSpeedTxt.setText("正在解压中...本过程不消耗流量");
					break;
				}
				case REFRESH_STEP_TXT: {
					String tip="当前第"+curDownloadStep+"个版本,共需下载"+totalDownloadStep+"个版本";
					progressCountTxt.setText(tip);
					break;
				}
				case CHANGE_BACKGROUND:// 切换背景图
					setBackground();
					break;
			}
		}
	};

	/**
	 * Runs on the Timer thread, so it only posts messages. The count passes 5 on the sixth tick,
	 * so the background swaps about every 6 seconds and the count restarts at 0.
	 */
	private void refreshTxtLayer() {
		if(isStop){
			return;
		}
		txtTimerCount++;
		Message msg = new Message();
		msg.what = REFRESH_TXT;
		txtHandler.sendMessage(msg); // 当前下载进度

		if (isCanChangeBg && txtTimerCount > 5) {
			txtTimerCount = 0;
			Message changeBackgroundMsg = new Message();
			changeBackgroundMsg.what = CHANGE_BACKGROUND;
			txtHandler.sendMessage(changeBackgroundMsg);
		}
	}

	/**
	 * Receives result codes from the APK task, the zip thread and unzip. Error codes end in
	 * stopTxtTimer(true), download failures in the wait layer plus "redownload", and SUCCESS needs
	 * no action. Unknown codes also take the error path with empty text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			boolean isStopTxtTimer = false;
			boolean isReDownload = false;
			String content = "";
			switch (msg.what) {
				case SUCCESS:
					break;
				case INSTALL_APK:
					installApk();
					break;
				case IO_EXCEPTION:
					content = "读取文件失败,请检查您的存储权限";
					isStopTxtTimer = true;
					break;
				case CONN_SERVER_FAIL:
					content = "链接服务器失败,请检查您的网络";
					isStopTxtTimer = true;
					break;
				case DOWNLOAD_RES_CONN_FAIL:
				case DOWNLOAD_RES_FAIL:
					showWaitLayer();
					isReDownload = true;
					break;
				case UN_ZIP_FAIL:
					content = "异常错误,错误码-1004";
					isStopTxtTimer = true;
					break;
				case DELETE_JSON_ERROR:
					content = "异常错误,错误码-1005";
					isStopTxtTimer = true;
					break;
				case EXCEPTION_ERROR:
					content = "异常错误,错误码-1006";
					isStopTxtTimer = true;
					break;
				case GO_TO_GAME:
					// Cancels the timer and clears queued text messages before finish, so no tick
					// refreshes views of the closing Activity.
					if (txtTimer != null) {
						txtTimer.cancel();
						txtTimer = null;
					}

					if (txtHandler != null) {
						txtHandler.removeCallbacksAndMessages(null);
						txtHandler = null;
					}
					finish();
					break;
				default:
					isStopTxtTimer = true;
					break;
			}

			if (isStopTxtTimer) {
				stopTxtTimer(true, content);
			} else if (isReDownload) {
				stopTxtTimer(false, "redownload");
			}
		}
	};



	/**
	 * 注册按钮的监听事件
	 */
	private void registerBtnClick(){
		// ensureBtn passes an empty URL, and only downloadApk reads the URL; patch mode takes its
		// addresses from zipDownloadList.
		updateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preStartDownload(gameDownloadUrl);
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitGame();
			}
		});

		ensureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preStartDownload("");
			}
		});
	}


	/**
	 * Resets the byte counters so the first tick doesn't report a stale speed. A cancelled
	 * java.util.Timer can't schedule again, which is why a null timer is replaced before
	 * scheduling the 0 ms delay, 1000 ms period tick.
	 */
	private void preStartDownload(String downloadUrl) {
		downloadLayerVisible(View.GONE);
		hotFixLayerVisible(View.VISIBLE);
		lastDownloadTotal = 0;
		curDownloadTotal = 0;
		// 重置背景切换计数
		txtTimerCount = 0;
		apkSizeTxt.setVisibility(View.GONE);
		setBackground();
		if (txtTimer == null)
			txtTimer = new Timer();

		txtTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				refreshTxtLayer();
			}
		}, 0, 1000);

		DownloadAPK mDownloadTask = new DownloadAPK(updateProgressBar);
		mDownloadTask.execute(downloadUrl);
	}

	/**
	 * Tick counter for background swaps; preStartDownload resets it so the first swap after a
	 * start waits a full cycle.
	 */
	private int txtTimerCount = 0;



	/**
	 * Kept so the previous image can be recycled before the next one is decoded, which bounds
	 * memory to one background at a time.
	 */
	private Bitmap backgroundBitmap = null;// 背景图

	private int resID = 0;

	/**
	 * Two-pass decode: the first pass with inJustDecodeBounds only fills outWidth and outHeight,
	 * which calculateInSampleSize compares with the display. RGB_565 uses 2 bytes per pixel
	 * instead of 4 for ARGB_8888.
	 */
	private Bitmap getDownloadBg() {
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		int maxSize = downloadBgPath.size();
		int selectIndex = new Random().nextInt(maxSize);
		String str = downloadBgPath.get(selectIndex);
		ApplicationInfo appInfo = this.getApplicationInfo();
		resID = getResources().getIdentifier(str, "drawable", appInfo.packageName);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), resID, options);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		options.inSampleSize = calculateInSampleSize(display.getWidth(), display.getHeight(), options);
		options.inJustDecodeBounds = false;
		backgroundBitmap = BitmapFactory.decodeResource(getResources(), resID, options);

		// Removing by index after use keeps a name from repeating until the pool refills.
		downloadBgPath.remove(selectIndex);
		if (downloadBgPath.size() == 0) {
			initDownloadBg();
		}
		return backgroundBitmap;
	}

    /**
     * Returns 1 when the image fits the screen; otherwise it returns the smaller rounded ratio, so
     * neither side is reduced below about screen size. A 2160x3840 image on a 1080x1920 screen
     * gives ratios 2 and 2, so 2; a 1500x1000 image gives round(1.39) = 1 and round(0.52) = 1, so
     * 1.
     */
    private int calculateInSampleSize(int screenWidth, int screenHeight,
                                      BitmapFactory.Options options) {
        final int width = options.outWidth;
        final int height = options.outHeight;

        if (width <= screenWidth && height <= screenHeight) {
            return 1;
        }
        final int widthRatio = Math.round((float) width / (float) screenWidth);
        final int heightRatio = Math
                .round((float) height / (float) screenHeight);

        return Math.min(widthRatio, heightRatio);
    }

    private void exitGame() {
		NHBXApplication.appExit();
    }

	/**
	 * The first call finds and styles the wait layer; later calls only show it again. Both paths
	 * start the 2.6 s timer that swaps the spinner for the retry text.
	 */
	private void showWaitLayer() {
		if (waitLayer != null) {
			waitLayer.setVisibility(View.VISIBLE);
			loadingProgressBar.setVisibility(View.VISIBLE);
			startLoadingTimer();
		} else {
			waitLayer = (LinearLayout) findViewById(R.id.waitLayer);
			waitLayer.setBackgroundResource(R.color.grayLayer);
			waitLayer.setGravity(Gravity.CENTER_HORIZONTAL);
			waitLayer.setAlpha(0.5f);
			loadingProgressBar = (ProgressBar) findViewById(R.id.loading);
			if (loadingProgressBar != null) {
				loadingProgressBar.setVisibility(View.VISIBLE);
			}
			startLoadingTimer();
		}
	}

	/**
	 * Each call makes a fresh one-shot Timer. The text is set on the timer thread, and the main
	 * thread only reads it once the message arrives.
	 */
	private void startLoadingTimer() {

		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				curErrorContent="由于当前网路不稳定,下载失败..,请重新下载";
				Message msg =Message.obtain();
				msg.what=SHOW_TIP_STR_AFTER_WAIT;
				txtHandler.sendMessage(msg);
			}
		}, 2600);
	}

	/**
	 * 安装应用程序
	 */
	private void installApk() {
		Intent promptInstall = new Intent(Intent.ACTION_VIEW);
		//版本在7.0以上是不能直接通过uri访问的
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri apkURI = FileProvider.getUriForFile(context, packName + ".fileProvider", file);
			promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
			promptInstall.setDataAndType(apkURI, "application/vnd.android.package-archive");
		}else{
			promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			promptInstall.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");//执行的数据类型
		}
		startActivity(promptInstall);
	}

	/**
	 * Uses the external cache when storage is mounted or not removable, otherwise the internal
	 * cache; uniqueName "hdyxnbhx" becomes hdyxnbhx.apk in that folder.
	 */
	private File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();//apk下载到获取getExternalCacheDir
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + uniqueName+".apk");
	}

	/**
	 * Clears pending results and sets handler to null; every background sender checks `handler !=
	 * null`, so results that arrive after destroy are dropped.
	 */
	@Override
	protected void onDestroy() {

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Tools.getInstance().hideVirtualKeyboard(this);
	}

	/**
	 * 下载zip包或apk的异步类
	 */
	private class DownloadAPK extends AsyncTask<String, Integer, String> {
		/**
		 * progressBar gets the percentages from onProgressUpdate on the main thread. folderPath is
		 * the preload folder that up.json deletion paths are resolved against.
		 */
		MyProgress progressBar;
		String folderPath;

		public DownloadAPK(MyProgress progressBar) {
			this.progressBar = progressBar;
			String folderName=getFileDirByUrl("https://cdn.example/game/test/loginh5.html");
			folderPath = preloadPath + folderName;
		}

        @Override
        protected String doInBackground(String... urls) {
			// downloadZip only starts its own thread and returns, so onPostExecute runs before any
			// patch finishes; that is why onPostExecute acts only for downloadType 1.
			if (downloadType == 0) {
				downloadZip();
			} else {
				downloadApk(urls[0]);
			}
            return null;
        }

        /**
         * 下载游戏apk
         */
		private void downloadApk(String url) {
            // Single GET without resume. The result message is sent only on failure; on success
            // file stays set and onPostExecute starts the install.
            BufferedInputStream inputStream = null;
            FileOutputStream outputStream = null;
            HttpURLConnection connection = null;
			Message msg = Message.obtain();
			int successful = SUCCESS;
			try {
				URL urlConnection = new URL(url);
				connection = (HttpURLConnection) urlConnection.openConnection();
				connection.setRequestMethod("GET");
				connection.setConnectTimeout(5000);
				int responseCode = connection.getResponseCode();
				if (responseCode != HttpURLConnection.HTTP_OK) {
					successful = CONN_SERVER_FAIL;
					msg.what = CONN_SERVER_FAIL;
					return;
				}

                int responseLength = connection.getContentLength();
				// Lets the timer ticks show total size and percent for the APK as well.
				fileTotal = responseLength;
                inputStream = new BufferedInputStream(connection.getInputStream());
                file = getDiskCacheDir(context, "hdyxnbhx");
				if (!file.exists()) {
					if (!file.getParentFile().exists())
						file.getParentFile().mkdirs();
					file.createNewFile();
				}

				// FileOutputStream truncates any APK left from an earlier run, so the file always
				// holds only this response.
				outputStream = new FileOutputStream(file);
                byte[] bytes = new byte[BUFFER];

                int estimatedProgress = 0;
                long total = 0;
                int count = 0;
				while ((count = inputStream.read(bytes)) != -1) {
                    total += count;
                    curDownloadTotal = total;
					estimatedProgress = (int) (total * 100 / responseLength);
					publishProgress(estimatedProgress);
					outputStream.write(bytes, 0, count);
					outputStream.flush();
				}
				outputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
				successful = IO_EXCEPTION;
				msg.what = IO_EXCEPTION;
			}finally {
				try {
					if (outputStream != null) {
                        outputStream.close();
                        outputStream = null;
                    }
					if (inputStream != null) {
                        inputStream.close();
                        inputStream = null;
                    }
				} catch (IOException e) {
					e.printStackTrace();
					successful = IO_EXCEPTION;
					msg.what = IO_EXCEPTION;
				}

				// Any failure, including a non-200 response that returned early into this finally,
				// sends the error code and clears file so no install is attempted.
				if (successful != SUCCESS) {// 下载失败就给错误提示
					file = null;
					if (handler != null) handler.sendMessage(msg);
				}
			}
		}

        /**
         * 下载游戏压缩包
         */
        private void downloadZip() {
			// Takes the zip at the current index, names the local file after the URL's last
			// segment, and refreshes the step text before starting the download.
			final String downLoadURL =  zipDownloadList.get(curDownloadIdx);
            String resName = getZipName(downLoadURL);
			setProgressCount();
			preloadGame(downLoadURL,resName);

        }

		/**
		 * The folder must exist before the download thread opens a RandomAccessFile inside it.
		 */
		private void preloadGame(String downLoadURL, String fileName) {
            String preloadFolder = preloadPath + getFileDirByUrl("https://cdn.example/game/test/loginh5.html");
            File dirFile = new File(preloadFolder);
            if(!dirFile.exists()){
                dirFile.mkdirs();
            }

            downloadGameRes(downLoadURL, preloadFolder, fileName);
        }

        /**
         * 断点下载资源
         */
		private void downloadGameRes(final String downLoadURL, final String downLoadFolderPath, final String fileName) {
            // Clears isStop, which UNZIP_ING set for the previous patch, so ticks show progress
            // again, and resets the counters for the new file.
            isStop=false;
            String localPath = downLoadFolderPath + fileName;
            final File localFile = new File(localPath);
			lastDownloadTotal = 0;
			curDownloadTotal = 0;

            // Only a JSON answer carries a resume point. "error" and "downloadSuccess" both leave
            // lastProgress at 0, so the file downloads from the start.
            String curDownloadProgress = curDownloadProgress(fileName);
            long lastProgress=0;
            long totalLength=0;
            if (!curDownloadProgress.equals("error") && !curDownloadProgress.equals("downloadSuccess")) {
                try {
                    JSONObject json = new JSONObject(curDownloadProgress);
                    lastProgress=json.getLong("lastProgress");
                    totalLength=json.getLong("totalLength");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            final long finalLastProgress = lastProgress;
			final long finalTotalLength = totalLength;
			// Runs on its own thread, so one patch is downloaded, unzipped and followed by the
			// next call to downloadZip all off the main thread.
			Runnable downloadRunnable = new Runnable() {
				@Override
				public void run() {
                    int successful = SUCCESS;
					Message msg = Message.obtain();
					long totalProgress = 0;
                    InputStream streamReader = null;
                    HttpURLConnection connection =null;
                    RandomAccessFile randomFile=null;
                    try {
                        randomFile=new RandomAccessFile(localFile,"rwd");
                        URL url = new URL(downLoadURL);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setConnectTimeout(10 * 1000);
                        if(finalLastProgress>0) {
                            // Resuming at 4096 of 10000 bytes sends "bytes=4096-10000" and seeks
                            // the file to 4096 so new bytes land after the saved ones.
                            connection.setRequestProperty("Range", "bytes="+ finalLastProgress +"-"+ finalTotalLength);
                            totalProgress = finalLastProgress;
                            randomFile.seek(totalProgress);
                        }
                        connection.connect();
						long fileLength = connection.getContentLength();
                        int statusCode = connection.getResponseCode();
                        // A 200 reply means the server sent the whole body, so progress restarts
                        // at 0 and the file is truncated; a 206 reply appends from the seek
                        // position.
                        if(statusCode == HttpURLConnection.HTTP_OK ||  statusCode==HttpURLConnection.HTTP_PARTIAL){
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                totalProgress = 0;
                                randomFile.setLength(0);
                            }
                            streamReader =connection.getInputStream();
                        }else{
                            // 资源请求失败
							msg.what = DOWNLOAD_RES_CONN_FAIL;
							Tools.getInstance().saveDownloadResProgress(fileName,totalProgress,fileTotal,true);
                            successful = UN_ZIP_FAIL;
                            return;
                        }

						BufferedInputStream  inputStream = new BufferedInputStream(streamReader);
						byte[] bytes = new byte[BUFFER];



						int estimatedProgress = 0;
						// On a 206 reply the content length covers only the remaining bytes, so
						// the saved total is used instead. Resuming at 4000 of 10000 and then
						// reading 1000 bytes gives 5000*100/10000 = 50%.
						if (totalProgress > 0) {
							fileLength = finalTotalLength;
						}
						fileTotal = fileLength;
                        int count = 0;
                        while ((count = inputStream.read(bytes)) != -1) {
                            totalProgress += count;
                            randomFile.write(bytes,0,count);
							curDownloadTotal = totalProgress;
                            estimatedProgress = (int) (totalProgress * 100 / fileTotal);
							publishProgress(estimatedProgress);
                            // isThrowException is set by the stall check in txtHandler; throwing
                            // lands in the ProtocolException catch, which saves the offset so a
                            // later attempt can resume from it.
                            if(isThrowException){
								isThrowException = false;
                                throw new ProtocolException();
                            }
                        }

                        successful = SUCCESS;
						msg.what = SUCCESS;
					} catch (ProtocolException e) {
                        successful = DOWNLOAD_RES_FAIL;
						msg.what = DOWNLOAD_RES_FAIL;
						Tools.getInstance().saveDownloadResProgress(fileName,totalProgress,fileTotal,false);
                    } catch (Exception e) {
                        e.printStackTrace();
						Tools.getInstance().saveDownloadResProgress(fileName,totalProgress,fileTotal,false);
						msg.what = DOWNLOAD_RES_FAIL;
                        successful = DOWNLOAD_RES_FAIL;
                    } finally {
                        try {
                            if (streamReader != null) {
                                streamReader.close();
                                streamReader=null;
                            }
                            if(connection != null){
                                connection.disconnect();
                                connection=null;
                            }
                            if (randomFile != null) {
                                randomFile.close();
                                randomFile = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
							msg.what = EXCEPTION_ERROR;
                            successful = DOWNLOAD_RES_FAIL;
                            if (handler != null) handler.sendMessage(msg);
                            return;
                        }
                        if (successful != SUCCESS) {// 下载失败就给错误提示
                            if (handler != null) handler.sendMessage(msg);
                            return;
                        }
                    }

                    // Marks the file finished in Tools before unzipping on this same thread; the
                    // final SUCCESS message needs no action in handler.
                    if (successful == SUCCESS) {
                        Tools.getInstance().saveDownloadResProgress(fileName,totalProgress,fileTotal,true);
                        unzip(localFile);
                    }
                    if (handler != null) handler.sendMessage(msg);
                }
            };


            new Thread(downloadRunnable).start();
        }

        /**
         * Turns the Tools record into a resume point.
         * {"finish":false,"fileProgress":4096,"totalLength":10000} becomes
         * {"lastProgress":4096,"totalLength":10000}. A finished record or unparsable content gives
         * "error", which the caller treats as a fresh start.
         */
        private String curDownloadProgress(String fileName) {
            String result=Tools.getInstance().getDownloadContent(fileName);
            boolean hasProgress=false;
            if(result.equals("error")){
                return "error";
            }else if(result.equals("downloadSuccess")){
                return "downloadSuccess";
            }else{
                JSONObject json=new JSONObject();
                try {
                    JSONObject object=new JSONObject(result);
                    boolean isFinish=object.getBoolean("finish");
                    if(!isFinish){
                        long fileProgress=object.getLong("fileProgress");
                        long totalLength=object.getLong("totalLength");
                        json.put("lastProgress",fileProgress);
						json.put("totalLength", totalLength);
                        hasProgress=true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "error";
                }

                if(hasProgress){
                    return json.toString();
                }else{
                    return "error";
                }

            }
        }

        /**
         * 解压缩
         */
		private void unzip(File zipFile) {
			Message txtMsg=Message.obtain();
			txtMsg.what=UNZIP_ING;
			txtHandler.sendMessage(txtMsg);
			String path = zipFile.getParent() + "/";
			Message msg = Message.obtain();
			try {
				FileInputStream fileInputStream = new FileInputStream(zipFile.getAbsolutePath());
				ZipInputStream inZip = new ZipInputStream(new BufferedInputStream(fileInputStream));
				ZipEntry zipEntry = null;

				while ((zipEntry = inZip.getNextEntry()) != null) {
					try {
						byte[] buf = new byte[BUFFER];
						String entryName = zipEntry.getName();
						File itemFile = new File(path + entryName);
						// 防止条目路径跳出解压目录
						String basePath = new File(path).getCanonicalPath();
						String itemPath = itemFile.getCanonicalPath();
						if (!itemPath.equals(basePath) && !itemPath.startsWith(basePath + File.separator)) {
							throw new IOException("Invalid zip entry: " + entryName);
						}
						// Entries ending in "/" are directories. For file entries the parent
						// folders are created first, because zips may list files before their
						// folders.
						if (entryName.endsWith("/")) {
							itemFile.mkdirs();
	                        continue;
	                    }else{
	                        File parent = new File(itemFile.getParent());
	                        if(!parent.exists()){
	                            parent.mkdirs();
	                        }
	                    }

						FileOutputStream out = new FileOutputStream(itemFile);
						BufferedOutputStream outZip = new BufferedOutputStream(out, BUFFER);
						int len = 0;
						while ((len = inZip.read(buf, 0, BUFFER)) != -1) {
							outZip.write(buf, 0, len);
						}

	                    outZip.flush();
						outZip.close();
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = UN_ZIP_FAIL;
						if (handler != null) handler.sendMessage(msg);
						inZip.close();
						zipFile.delete();
						return;
					}
				}
				inZip.close();

			} catch (Exception e) {
				e.printStackTrace();
                msg.what = UN_ZIP_FAIL;
                zipFile.delete();
                if (handler != null) handler.sendMessage(msg);
				return;
			}finally {
				// Runs after the success path and after each return, so the zip is deleted whether
				// extraction worked or not; a re-download starts fresh.
				zipFile.delete(); //不管成功失败都删除zip包
			}

			String version =versionList.get(curDownloadIdx);
			Tools.getInstance().writeVersionToFile(version);

			// Deletion paths build up across all patches and are removed only after the last one.
			addDeleteFile();
            // With 3 versions, indexes 0 and 1 chain to the next download and index 2 ends the
            // chain. GO_TO_GAME is sent before the deletions, which continue on this thread while
            // the Activity finishes.
            if(curDownloadIdx==versionList.size()-1){
				goToGame();
                Tools.getInstance().deleteFile(deleteList);
			}else{
				curDownloadIdx++;
				curDownloadStep++;
				downloadZip();
			}
		}

		/**
		 * 通知进入游戏
		 */
		private void goToGame(){
			Message msg =Message.obtain();
			msg.what = GO_TO_GAME;
			if (handler != null) handler.sendMessage(msg);
		}

		/**
		 * 根据url获取父文件夹名称
         */
		private String getFileDirByUrl(String url){
			String dirPath=url.substring(0,url.lastIndexOf('/')+1);
			String result=dirPath.replaceFirst("://","/");
			result=result.replace(":","#0A");
			return result;
		}

        /**
         * 获取zip包的名字
         */
        private String getZipName(String url){
            // Returns the text after the last '/', so ".../patch/v12.zip" gives "v12.zip"; without
            // any '/', lastIdx is -1 and the whole string is returned.
            int lastIdx=url.lastIndexOf('/');
            int length=url.length();
            String name=url.substring(lastIdx + 1, length);
            return name;
        }

        /**
         * 获取要删除的文件列表
         */
		private void addDeleteFile(){
			// The folder already ends in '/', so the path holds "//", which File tolerates. If the
			// file is missing, or reading fails before sb exists, the method returns without
			// sending anything.
			String path=preloadPath + getFileDirByUrl("https://cdn.example/game/test/loginh5.html")+ "/up.json";
			File file= new File(path);
			Message msg =Message.obtain();
			if(!file.exists()){
				return;
			}

			BufferedReader reader=null;
			StringBuilder sb=null;
			try {
				reader = new BufferedReader(new FileReader(file));
				String lineTxt = reader.readLine();
				sb=new StringBuilder();
                while (lineTxt != null) {
                    sb.append(lineTxt);
                    sb.append("\n");
                    lineTxt = reader.readLine();
                }
				reader.close();
				msg.what= SUCCESS;
			} catch (IOException e) {
				e.printStackTrace();
				msg.what = IO_EXCEPTION;
			}
			if(sb==null){
				return;
			}
			String str=sb.toString();
			try {
				JSONObject object=new JSONObject(str);
				// This return is inside the try, so the finally still sends SUCCESS when "del" is
				// absent.
				if(object.isNull("del")){
					return;
				}

				JSONArray delArray=object.getJSONArray("del");
				for(int i=0;i<delArray.length();i++){
					// Each entry is relative to folderPath and is kept only if it resolves inside
					// that folder.
					String deletePath=folderPath+(String) delArray.get(i);
					if (isInsideFolder(folderPath, deletePath)) {
						deleteList.add(deletePath);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				msg.what = DELETE_JSON_ERROR;
			}finally {
				if (handler != null) handler.sendMessage(msg);
			}
		}

		/**
		 * Requires the path to be strictly inside the folder, so the folder itself is rejected;
		 * canonicalisation resolves ".." first, and an IOException counts as outside.
		 */
		private boolean isInsideFolder(String folder, String path) {
			try {
				String basePath = new File(folder).getCanonicalPath();
				String itemPath = new File(path).getCanonicalPath();
				return itemPath.startsWith(basePath + File.separator);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the percent computed by the download loops, nominally 0 to 100.
            progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
			// Only APK mode ends here; in patch mode the zip thread is still running and reports
			// through handler.
			if (downloadType==1) {
                openFile(file);
            }
        }

        /**
         * 安装APK文件
         */
        private void openFile(File file) {
            // Sends INSTALL_APK instead of installing here, so installApk goes through the same
            // handler as the other results; file is null after a failed download.
            if (file != null) {
                Message msg=Message.obtain();
                msg.what=INSTALL_APK;
				if (handler != null) handler.sendMessage(msg);
			}
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Returning false for back without calling super.onKeyDown means the Activity's default
        // back handling never starts, so back can't leave the update screen.
        if(keyCode== KeyEvent.KEYCODE_BACK){
			return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
