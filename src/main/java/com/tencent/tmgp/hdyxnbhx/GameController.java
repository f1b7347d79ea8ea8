package com.tencent.tmgp.hdyxnbhx;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * Hosts the Egret game inside StartActivity: starts the engine on the game that the hot fix unzips,
 * takes the game's calls into Java and hands StartActivity's, SDKTools' and HotFixTools' events to the game.
 * Calls into the game wait until the game says it is ready ("initgame").
 * The game calls: initgame, gameStart (game shown, back asks before exiting), sdkLogin, downloadZip (start or
 * retry the hot fix), payProducts ({id, price, balance}), signOut, showTips, getDownloadVersion,
 * hideVirtualKeyboard. It is called: checkAllLoaded ("size&count", "0&0" when up to date or the check failed), hotfixProcess
 * ("percent&version&MB&totalMB&speed"), gameOperationCb ("code&tag"), unziping, updateEnd, ts_initgame
 * (the account), loginTypeCallBack ("platform|nickname"), payCallBack, paySucc, showLogin, reportRealName,
 * downloadVersion, musicCallBack ("open"/"close").
 */
public class GameController {
	// HotFixTools unzips the game's files into the preload folder of this URL's directory
	static final String GAME_URL = "https://cdn.game.example/gong3/test/loginh5.html";

	private StartActivity activity;
	private EgretNativeAndroid nativeAndroid;
	private boolean enterGame = false;
	private boolean gameReady = false;
	private boolean sdkInited = false;
	private final List<String[]> pendingCalls = new ArrayList<>();

	public void initEngine(StartActivity activity) {
		this.activity = activity;
		nativeAndroid = new EgretNativeAndroid(activity);
		if (!nativeAndroid.checkGlEsVersion()) {
			Toast.makeText(activity, "This device does not support OpenGL ES 2.0.",
					Toast.LENGTH_LONG).show();
			return;
		}
		nativeAndroid.config.showFPS = false;
		nativeAndroid.config.fpsLogTime = 30;
		nativeAndroid.config.disableNativeRender = true;
		nativeAndroid.config.clearCache = false;
		nativeAndroid.config.loadingTimeout = 0;
		nativeAndroid.config.preloadPath = Tools.getInstance().getPreloadPath(activity);
		setExternalInterfaces();

		if (!nativeAndroid.initialize(GAME_URL)) {
			activity.showTipError("陛下,您的网络似乎有问题呐..请检查下您的网络吧");
			return;
		}
		// the game goes under the launch background, which gameStart hides
		ViewGroup parent = (ViewGroup) activity.findViewById(R.id.background).getParent();
		parent.addView(nativeAndroid.getRootFrameLayout(), 0, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void exitGame() {
		if (nativeAndroid == null) {
			return;
		}
		nativeAndroid.exitGame();
		View root = nativeAndroid.getRootFrameLayout();
		if (root.getParent() != null) {
			((ViewGroup) root.getParent()).removeView(root);
		}
		nativeAndroid = null;
		gameReady = false;
		enterGame = false;
		pendingCalls.clear();
	}

	private void setExternalInterfaces() {
		addInterface("initgame", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				gameReady = true;
				for (String[] call : pendingCalls) {
					nativeAndroid.callExternalInterface(call[0], call[1]);
				}
				pendingCalls.clear();
			}
		});
		addInterface("gameStart", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				enterGame = true;
				activity.setBackgroundVisible(false);
			}
		});
		addInterface("sdkLogin", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				if (!sdkInited) {
					sdkInited = true;
					SDKTools.getInstance().init(activity);
				} else {
					activity.sdkLogin();
				}
			}
		});
		addInterface("downloadZip", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				HotFixTools.getInstance().downloadZip();
			}
		});
		addInterface("payProducts", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				SDKTools.getInstance().purchase(message);
			}
		});
		addInterface("signOut", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				SDKTools.getInstance().signOut();
			}
		});
		addInterface("showTips", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				activity.showTips(message);
			}
		});
		addInterface("getDownloadVersion", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				callGame("downloadVersion", Tools.getInstance().getCurVersion());
			}
		});
		addInterface("hideVirtualKeyboard", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				Tools.getInstance().hideVirtualKeyboard(activity);
			}
		});
	}

	// the game's calls are handled on the UI thread
	private void addInterface(String name, final INativePlayer.INativeInterface handler) {
		nativeAndroid.setExternalInterface(name, new INativePlayer.INativeInterface() {
			@Override
			public void callback(final String message) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handler.callback(message);
					}
				});
			}
		});
	}

	private void callGame(final String name, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (nativeAndroid == null) {
					return;
				}
				if (gameReady) {
					nativeAndroid.callExternalInterface(name, message);
				} else {
					pendingCalls.add(new String[] {name, message});
				}
			}
		});
	}

	public void Resume() {
		callGame("musicCallBack", "open");
		if (nativeAndroid != null) {
			nativeAndroid.resume();
		}
	}

	public void Pause() {
		callGame("musicCallBack", "close");
		if (nativeAndroid != null) {
			nativeAndroid.pause();
		}
	}

	public boolean isEnterGame() {
		return enterGame;
	}

	public void enterGame(String account) {
		callGame("ts_initgame", account);
	}

	public void payCallBack(String info) {
		callGame("payCallBack", info);
	}

	public void paySucc(String info, String tag) {
		callGame("paySucc", info + "&" + tag);
	}

	public void loginTypeCallBack() {
		SDKTools sdk = SDKTools.getInstance();
		callGame("loginTypeCallBack", sdk.getPlatform().val() + "|" + sdk.nickName);
	}

	public void checkAllLoaded() {
		HotFixTools hotFix = HotFixTools.getInstance();
		if (!hotFix.isCheckFinish()) {
			return;
		}
		callGame("checkAllLoaded", hotFix.isNeedHotFix() ? hotFix.getUpdateSize() : "0&0");
	}

	public void gameOperationCb(String tip) {
		callGame("gameOperationCb", tip);
	}

	public void hotfixProcess(int progress, int versionIdx, long downloaded, long total, String speed) {
		callGame("hotfixProcess", progress + "&" + versionIdx + "&" + downloaded + "&" + total + "&" + speed);
	}

	public void unziping() {
		callGame("unziping", "");
	}

	public void updateEnd() {
		callGame("updateEnd", "");
	}

	public void showLogin() {
		callGame("showLogin", "");
	}

	public void reportRealName(int isRealName, int isAdult) {
		callGame("reportRealName", isRealName + "&" + isAdult);
	}
}
