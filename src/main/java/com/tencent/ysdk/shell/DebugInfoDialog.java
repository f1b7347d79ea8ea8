/*
 * Shows a full-screen debug dialog whose layout is loaded from the plugin context. Each label is
 * filled by appending a live value to its existing text: plugin and SDK versions, the okhttpExists
 * and okioExists flags, the MidasConfig platform id, four channel ids, and, when a DebugInfo was
 * given, its account and device fields. onCreate fixes the order: window setup, then content view,
 * then full-screen flags, then view binding. Its buttons exit the process, close the dialog, start
 * the floating debug tool, send a test game event and load OkHttp.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * 游戏调试信息弹窗类
 */
public class DebugInfoDialog extends Dialog {
	/**
	 * Supplies the guid, device id, open id and extra data rows; may be null, in which case those
	 * rows keep only their labels.
	 */
	private DebugInfo info;
	public DebugInfoDialog(Context context, DebugInfo info) {
		super(context);
		// The owner activity is set only for Activity contexts; otherwise getOwnerActivity stays
		// null and the debug-ball button passes null to the floating tool.
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
		this.info = info;
	}
	
	/**
	 * 显示渠道信息
	 */
	private void showChannelIds() {
		// Views are looked up by name through ResourceIds; a missing view or failing getter
		// throws, and the catch logs it and leaves the later channel rows unfilled.
		try {
			TextView sourceChannelView = (TextView) findViewById(ResourceIds
					.getIdId("com_tencent_ysdk_source_apk_channel_id"));
			// The view named for the source APK channel shows getApkChannelId, while the next view
			// shows getChannelId.
			sourceChannelView.setText(sourceChannelView.getText() + YSDKCore.getInstance().getApkChannelId());

			TextView apkChannelView = (TextView) findViewById(ResourceIds
					.getIdId("com_tencent_ysdk_apk_channel_id"));
			apkChannelView.setText(apkChannelView.getText()
					+ YSDKCore.getInstance().getChannelId());

			TextView registerChannelView = (TextView) findViewById(ResourceIds
					.getIdId("com_tencent_ysdk_register_channel_id"));
			registerChannelView.setText(registerChannelView.getText() + YSDKApi.getRegisterChannelId());

			TextView cloudChannelView = (TextView) findViewById(ResourceIds
					.getIdId("com_tencent_ysdk_cloud_channel_id"));
			cloudChannelView.setText(cloudChannelView.getText()
					+ CloudConfig.getInstance().getCloudChannelId());

			
		} catch (Exception e) {

			Logger.warn("YSDK_CG_LOGIN","initChannelIdInfo fail "+e.getMessage());
		}
	}
	
	private void configureWindow(){
		// Both the back key and a tap outside dismiss the dialog.
		this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
		Window window = this.getWindow();
		if (window != null) {
			WindowManager.LayoutParams windowParams = window.getAttributes();
			windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			
			// Opaque grey (alpha FF) window background behind the centred content.
			ColorDrawable dw = new ColorDrawable(0xFFAAAAAA);
			window.setBackgroundDrawable(dw);
			
			// requestFeature must run before any content is set, which is why onCreate calls this
			// method before setContentView; calling it afterwards throws.
			window.requestFeature(Window.FEATURE_NO_TITLE);
			// Stretches the window to the full screen in both directions so the grey background
			// fills it.
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			window.setAttributes(windowParams);

			window.setGravity(Gravity.CENTER);
		}
	}
	
	/**
	 * Appends each value to the label text from the layout, so a second call would append twice.
	 * One try covers the whole body, so the first failure skips every later row, every button
	 * listener and the channel ids.
	 */
	private void bindViews(){
		try {
			//plugin version
			TextView pluginVersionView = (TextView) findViewById(ResourceIds
					.getIdId("com_tencent_ysdk_plugin_version"));
			String pluginVersion = PluginManager.getInstance().getLoadedPluginVersion();
			pluginVersionView.setText(pluginVersionView.getText().toString()
					+pluginVersion);

			final TextView yybGuid = (TextView) findViewById(ResourceIds
					.getIdId("com_tencent_ysdk_yyb_guid"));

			final TextView deviceId = (TextView) findViewById(ResourceIds
					.getIdId("com_tencent_ysdk_device_id"));

			final TextView openId = (TextView) findViewById(ResourceIds
					.getIdId("com_tencent_ysdk_open_id"));

			final TextView extraData = (TextView) findViewById(ResourceIds
					.getIdId("com_tencent_ysdk_extra_data"));
			// ysdk version
			final TextView ysdkVersion = (TextView) findViewById(ResourceIds
					.getIdId("com_tencent_ysdk_version"));
			ysdkVersion.setText(ysdkVersion.getText().toString()
					+ YSDKCore.getInstance().getSdkVersion());

			// Runs before the okhttpExists and okioExists flags are appended below.
			OkHttpLoader.checkOkhttp();

			final TextView okhttpVersionTextView = (TextView) findViewById(
					ResourceIds.getIdId("com_tencent_game_okhttp"));
			okhttpVersionTextView.setText(okhttpVersionTextView.getText().toString()
					+ OkHttpLoader.okhttpExists);

			final TextView okioVersionTextView = (TextView) findViewById(
					ResourceIds.getIdId("com_tencent_game_okio"));
			okioVersionTextView.setText(okioVersionTextView.getText().toString()
					+ OkHttpLoader.okioExists);

			TextView platformIdview = (TextView) findViewById(ResourceIds
					.getIdId("com_tencent_ysdk_midas_platformid"));
			platformIdview.setText(platformIdview.getText().toString()
					+ MidasConfig.getPlatformId());

			// Without a DebugInfo the four account rows stay bare labels, but the buttons below
			// are still wired.
			if (info != null) {
				yybGuid.setText(yybGuid.getText().toString()
						+ info.getYybGuid());
				deviceId.setText(deviceId.getText().toString()
						+ info.getDeviceId());
				openId.setText(openId.getText().toString()
						+ info.getOpenId());
				extraData.setText(extraData.getText().toString()
						+ info.getExtraData());
			}

			findViewById(ResourceIds.getIdId("com_tencent_ysdk_exit_game"))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Ends the whole process with status 0, not just the dialog.
							System.exit(0);
						}
					});

			findViewById(
					ResourceIds.getIdId("com_tencent_ysdk_icon_confirm_close"))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DebugInfoDialog.this.dismiss();
						}
					});

			findViewById(ResourceIds.getIdId("com_tencent_ysdk_open_debug_ball"))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The owner activity is null when the dialog was built from a
							// non-Activity context.
							DebugToolManager.getInstance().startFloating(getOwnerActivity());
						}
					});


			findViewById(ResourceIds.getIdId("com_tencent_send_msg_2_yyb"))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CloudConfig.getInstance().sendGameEvent("testGameEvent");
						}
					});

			findViewById(ResourceIds.getIdId("com_tencent_dynamic_load_okhhtp"))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OkHttpLoader.prepareOkhttp();
						}
					});

			// showChannelIds catches its own exceptions, so a failure there is logged under its
			// own tag and never reaches the outer catch.
			showChannelIds();

		} catch (Exception e) {
			Logger.warn("YSDK", e.getMessage());
		}
	}
	
	/**
	 * Any exception here is swallowed, leaving the window as configureWindow left it.
	 */
	private void configureFullScreen(){
		try {
			Window window = getWindow();

			if (window != null) {
				window.setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
				);

				window.getDecorView().setPadding(0, 0, 0, 0);
				
				WindowManager.LayoutParams params = window.getAttributes();
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = WindowManager.LayoutParams.MATCH_PARENT;
				
				// Only on API 28 and up: lets content extend into the display cutout on the short
				// edges, and lays it out as if the status bar were hidden while keeping stable
				// insets.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					WindowManager.LayoutParams lp = window.getAttributes();
					lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
					window.setAttributes(lp);
					window.getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				}
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		configureWindow();
		
		// The layout is inflated with the plugin context and found by name through ResourceIds;
		// because the parent is null, the layout params are passed to setContentView instead.
		LayoutInflater inflator = LayoutInflater.from(YSDKCore.getInstance().getPluginContext());
		int layoutId = ResourceIds.getLayoutId("com_tencent_ysdk_cg_debug_view");
		
		View view = inflator.inflate(layoutId, null);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT
		);
		layoutParams.gravity = Gravity.CENTER;
		this.setContentView(view, layoutParams);
		
		configureFullScreen();
		
		// Binding comes last because findViewById finds views only after the content view is set.
		bindViews();
	}
}
