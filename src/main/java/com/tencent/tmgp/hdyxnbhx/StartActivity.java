/*
 * Starts the game: onCreate keeps one live instance, sets up the background layout, then waits on
 * a stored user-agreement choice before goToGame checks the network and runs the hot-fix version
 * check and the engine through GameController. A static selfInstance lets static entry points such
 * as goToGame reach the live activity. Most public methods forward straight to gameController or
 * SDKTools, so they need launchEngine to have run first. Lifecycle callbacks pass pause, resume,
 * activity results and new intents on to the SDK and the engine. The no-network message is shown
 * by starting DownloadActivity with a JSON extra.
 */
package com.tencent.tmgp.hdyxnbhx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tmgp.hdyxnbhx.util.SignCheckUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity{
    public static final int UPDATE = 131072;
    public static final int NOT_UPDATE = 131073;
    public static final int EXCEPTION = 131075;
    public static final int GAME_UPDATE = 8196;
    public static final int JSON_EXCEPTION = 8197;
    public static final int MALFORMEDURLEXCEPTION = 8198;
    public static final int IO_EXCEPTION = 8199;
    public static final int CONN_SERVER_FAIL = 8201;
    public static final int NAMENOTFOUNDEXCEPTION = 8200;
    public static final int SERVER_RET_ERROR = 8208;
    public static final int A_2_G_ShowError = 201;
    public static final int A_2_G_ShowException = 202;
    public static final int LOGIN_SUCCESS = 65536;
    public static final int LOGIN_FAIL = 65537;
    public static final int LOGIN_FAIL2 = 65538;
    public static final String LOG_TAG = "WSNBB";

    private Context context;
    /**
     * Set in onCreate only when no other live instance holds it, and cleared in onDestroy only by
     * that same instance, so a duplicate that finishes early leaves the original's reference in
     * place.
     */
    private static StartActivity selfInstance;
    public GameController gameController = null;
    private AlertDialog exit_dialog;
    private boolean hotFixed = false;
    /**
     * These three lists are created empty by initData on each onCreate; this class never fills
     * them.
     */
    public ArrayList<String> versionList;
    public ArrayList<String> zipDownloadList;
    public ArrayList<String> zipSizeList;

    /**
     * Static, and replaced by a new dialog on each startWaiting call.
     */
    public static ProgressDialog mAutoLoginWaitingDlg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second instance finishes before it sets its layout or touches selfInstance, so the
        // running activity stays the one that static calls reach.
        if (selfInstance != null && !selfInstance.equals(this)) {
            Log.d(LOG_TAG, "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            finish();
            return;
        }
        // This must be set before alertUserAgreement, because an earlier acceptance goes straight
        // to the static goToGame, which reads selfInstance.
        selfInstance = this;
        context = StartActivity.this;
        Tools.getInstance().hideVirtualKeyboard(selfInstance);
        initLayer();
        initData();
        alertUserAgreement();

        Log.d(LOG_TAG, "Startactivity onCreate");
    }

    /**
     * 已同意或点击同意时进入游戏
     * 拒绝时退出应用
     */
    private void alertUserAgreement() {
        SharedPreferences sp = this.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
        // The default false makes a first launch, or cleared app data, show the agreement dialog.
        boolean isAgree = sp.getBoolean("userAgreementResult", false);
        if (isAgree) {
            // On the already-agreed path only the launch flag is saved; no behaviour upload is
            // sent.
            UserBehaviourTools.getInstance().saveInfo("deviceInfo", "Launchyhxy","1");
            goToGame();
            return;
        }
        // The upload value is 0 when the dialog is shown, 1 on accept and -1 on refuse, so each
        // launch that shows the dialog sends a 0 and then at most one answer.
        UserBehaviourTools.getInstance().uploadBehaviour(UserBehaviourTools.Launchyhxy,0,"");
        AlertDialog.Builder builder = new AlertDialog.Builder(this,android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setTitle("用户协议隐私政策");
        String content = "    我们依据最新的法律,向您说明本游戏的用户协议及隐私政策特此向您推送提示，请您阅读并充分理解相关条款。<br/><br/>我们承诺：<br/>我们会严格按照《网络安全法》等保护您的个人信息，如果未经您的授权，我们不会使用您的个人信息用于您未授权的其他途径或目的。<br/><br/>您点击同意，即表示您已经阅读并同意更新后的《用户协议》及《隐私政策》。<br/><br/>查看完整版<a href=\"https://cdn.example/html/server.html\">《用户协议》</a>和<a href=\"https://cdn.example/html/privacy.html\">《隐私政策》</a>";
        builder.setMessage(Html.fromHtml(content));
        // The dialog can't be cancelled, so the back key and outside taps can't close it; the user
        // has to accept or refuse.
        builder.setCancelable(false);
        builder.setPositiveButton("同意", (dialog, which) -> {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("userAgreementResult", true);
            // apply writes in the background; the stored true is what skips this dialog on later
            // launches.
            editor.apply();
            dialog.dismiss();
            UserBehaviourTools.getInstance().saveInfo("deviceInfo", "Launchyhxy","1");
            UserBehaviourTools.getInstance().uploadBehaviour(UserBehaviourTools.Launchyhxy,1,"");
            goToGame();
        });

        builder.setNegativeButton("拒绝", (dialog, which) -> {
            UserBehaviourTools.getInstance().uploadBehaviour(UserBehaviourTools.Launchyhxy,-1,"");
            dialog.dismiss();
            NHBXApplication.appExit();
        });
        AlertDialog privacyAlert = builder.create();
        privacyAlert.show();
        // The message view can only be found after show(), and the anchors in the HTML only
        // respond to taps once LinkMovementMethod is set on it.
        TextView alertMessage = (TextView) privacyAlert.findViewById(android.R.id.message);
        alertMessage.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * If the check passes it goes on to goToGame; if it fails it shows a dialog that can't be
     * cancelled and whose only button exits the app.
     */
    public void checkSign() {
        SignCheckUtil checker = new SignCheckUtil(context, "SHA1");
        boolean passCheck = checker.check();
        if (passCheck) {
        	goToGame();
        } else {
        	AlertDialog.Builder noPassCheckDialogBuilder = new AlertDialog.Builder(StartActivity.this,android.R.style.Theme_Material_Light_Dialog_Alert);
    	    noPassCheckDialogBuilder.setMessage("应用签名异常，请前往应用市场下载官方应用");
    	    noPassCheckDialogBuilder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					NHBXApplication.appExit();
				}
			});
    	    AlertDialog noPassCheckDialog = noPassCheckDialogBuilder.setCancelable(false).create();
    	    noPassCheckDialog.show();
        }
	}

    private void initLayer() {
        setContentView(R.layout.activity_start);
        ImageView bgImage = (ImageView) findViewById(R.id.background);
        Tools.getInstance().changeBgShow(bgImage, StartActivity.this);
    }

    private void initData() {
        versionList = new ArrayList<>();
        zipDownloadList = new ArrayList<>();
        zipSizeList = new ArrayList<>();
    }

    /**
     * The version check starts first, and the engine is created straight after it without waiting
     * for the check to finish.
     */
    private void initSDK() {
        HotFixTools.getInstance().checkAllVersion(this);
        launchEngine();
    }

    public void initSDK2() {
        TapDbUtil.init(context);
        UserBehaviourTools.getInstance().checkDeviceExist(true);
    }

    private void launchEngine() {
        gameController = new GameController();
        gameController.initEngine(this);
        Tools.getInstance().hideVirtualKeyboard(this);
    }

    /**
     * The engine is torn down and started again on the UI thread, with the background shown first,
     * and it reuses the existing gameController, so launchEngine must already have run.
     */
    public void launchRealEngine() {
        runOnUiThread(new Runnable() {
            public void run() {
                setBackgroundVisible(true);
                gameController.exitGame();
                gameController.initEngine(StartActivity.this);
            }
        });
    }

    public void enterGame(final String roleId,final String roleInfo) {
        UserBehaviourTools.getInstance().saveMid(roleId);
        // The role id and info are joined with "$", e.g. "1001" and "lv5" become "1001$lv5".
        gameController.enterGame(roleId+"$"+roleInfo);
        Tools.getInstance().hideVirtualKeyboard(this);
    }
    
    public void payCallBack(final String info){
    	gameController.payCallBack(info);
    }

    public void paySucc(final String info,final String tag){
        gameController.paySucc(info,tag);
    }

    /**
     * This is static and reads selfInstance without a null check, so it only works while an
     * onCreate has set it.
     */
    public static void goToGame() {
        if (!selfInstance.isNetworkConnected(selfInstance.context)) {
            selfInstance.showTipError("陛下,您似乎没有可用的网路哦,重新启动后.开始游戏吧~~");
            return;
        }
        Log.d("wsnbb", "goToGame");
        selfInstance.initSDK();
    }

    /**
     * It returns false for a null context or when there is no active network, and otherwise
     * returns that network's availability.
     */
    private boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

	/**
	 * It sends the same apkData extra as apkUpdate, but with the message text under "url" and a
	 * different downloadType value.
	 */
	void showTipError(String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", msg);
            json.put("apkSize", 1);
            json.put("downloadType", 10086);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(StartActivity.this, DownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("apkData", json.toString());
        startActivity(intent);
    }

	public void apkUpdate(String url, String apkSize) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            json.put("apkSize", apkSize);
            json.put("downloadType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(StartActivity.this, DownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("apkData", json.toString());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(LOG_TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are passed to the SDK after the Activity handles them.
        SDKTools.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onRestart() {
        Log.d(LOG_TAG, "onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.d(LOG_TAG, "onResume");
        super.onResume();
        Tools.getInstance().hideVirtualKeyboard(this);
        // gameController stays null until launchEngine runs, so resuming before the agreement is
        // accepted touches neither the engine nor the SDK.
        if (this.gameController != null) {
            this.gameController.Resume();
            SDKTools.getInstance().Resume();
        }
    }
    
    /**
     * true signs out of the SDK; false starts an SDK login directly on the calling thread, unlike
     * sdkLogin, which posts to the UI thread.
     */
    public static void reLogin(boolean isLogout) {
        if (isLogout) {
            SDKTools.getInstance().signOut();
        } else {
            SDKTools.getInstance().sdkLogin();
        }
    }

    public static void destroySelf() {
        NHBXApplication.finishActivity(StartActivity.class);
    }

    public void sdkLogin() {

        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                SDKTools.getInstance().sdkLogin();
            }
        });
    }
    
    @Override
    protected void onPause() {
        Log.d(LOG_TAG, "onPause");
        super.onPause();
        
        if (this.gameController != null) {
            this.gameController.Pause();
            SDKTools.getInstance().Pause();
        }
        
    }

    @Override
    protected void onStop() {
        Log.d(LOG_TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(LOG_TAG, "onDestroy");
        super.onDestroy();
        // The SDK teardown runs only if the engine was started.
        if (gameController != null) {
            SDKTools.getInstance().onDestroy();
        }
        // A duplicate instance being destroyed leaves the original's selfInstance untouched.
        if (selfInstance == this) {
            selfInstance = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(LOG_TAG, "onNewIntent");
        super.onNewIntent(intent);
        // Relaunch intents go to YSDK; setIntent is not called, so getIntent still returns the
        // first intent.
        com.tencent.ysdk.api.YSDKApi.handleIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Tools.getInstance().hideVirtualKeyboard(this);
        }
    }

    public void showTips(final String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(StartActivity.selfInstance, tips, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed; the exit dialog appears only after the game reports it
        // has entered, so before that the back key does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (gameController != null && gameController.isEnterGame()) {
                // The exit dialog is built once and shown again on later back presses.
                if (exit_dialog == null)
                    exit_dialog = new AlertDialog.Builder(StartActivity.this,android.R.style.Theme_Material_Light_Dialog_Alert)
                            .setMessage("陛下,要出宫嘛")
                            .setPositiveButton("出宫", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    NHBXApplication.appExit();
                                }
                            })
                            .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // After the dismissal it calls hideVirtualKeyboard again, as
                                    // onResume and onWindowFocusChanged do.
                                    cancelExitDialog();
                                }
                            }).create();
                exit_dialog.show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void cancelExitDialog() {
        exit_dialog.dismiss();
        Tools.getInstance().hideVirtualKeyboard(StartActivity.this);
    }

    public void setBackgroundVisible(boolean state) {
        ImageView bg = (ImageView) findViewById(R.id.background);
        // GONE also takes the view out of layout, unlike INVISIBLE.
        bg.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    public void checkUpdateFinish() {
        gameController.checkAllLoaded();
    }

    public void gameShowTip(int tipFlag,String tag) {
        // The flag and tag are joined with "&", e.g. 3 and "net" become "3&net".
        gameController.gameOperationCb(tipFlag + "&" + tag);
    }

    public void noticeGameDownPro(int progress, int versionIdx,long downloaded,long total,String speed){
        gameController.hotfixProcess(progress,versionIdx,downloaded,total,speed);
    }

    public void showLogin(){
        gameController.showLogin();
    }

    public void reportRealName(int isRealName,int isAdult){
        gameController.reportRealName(isRealName,isAdult);
    }
    public void updateEnd(){
        gameController.updateEnd();
    }
    public void unziping(){
    	gameController.unziping();
    }
    public boolean isHotFixed() {
        return hotFixed;
    }

    public void startWaiting() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call makes a new static dialog and drops the reference to any earlier one.
                mAutoLoginWaitingDlg	=	new ProgressDialog(StartActivity.this);
                stopWaiting();
                mAutoLoginWaitingDlg.setTitle("登录中...");
                mAutoLoginWaitingDlg.show();
            }
        });
    }
    /**
     * It can be called from any thread; it dismisses the dialog only if one exists and is showing.
     */
    public void stopWaiting() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAutoLoginWaitingDlg	!= null && mAutoLoginWaitingDlg.isShowing()) {
                    mAutoLoginWaitingDlg.dismiss();
                }
            }
        });
    }
}
