/*
 * Receives anti-addiction instructions from the server, turns them into web pages, dialogs or
 * listener calls, and tracks play time for the logged-in user. handleInstruction parses
 * instructions, and dispatchInstruction turns each one into a message for a main-looper Handler
 * that does the UI work. TimeLimitCallback sends time-limit messages to the same Handler when a
 * duration report is answered. setGameStart, setGameBackground, resetGameStart and setGameEnd add
 * and remove tasks in DurationTracker and post start (action 11) and end (action 13) reports
 * through RequestDispatcher. gameStarted, gameInBackground and logEnabled are static, so all
 * instances share them.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.AppLifecycle;
import com.tencent.ysdk.shell.framework.YSDKCore;
import com.tencent.ysdk.shell.framework.floatingwindow.AntiAddictDialog;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AntiAddictModule extends BaseModule implements AntiAddictApi, LoginNotifyListener {

  /**
   * Read from config in init. While false, setGameStart refuses to start and handleInstruction
   * drops every instruction.
   */
  private boolean antiAddictSwitch = false;

  /**
   * When true, limit notifications show this module's own dialog instead of calling the public
   * listener, and OnLoginNotify starts timing after login.
   */
  private boolean dialogSwitch;
  /**
   * Stops showAntiAddictDialog from stacking a second dialog; the dialog's dismiss listener clears
   * it.
   */
  private boolean dialogShowing;
  protected int retryCount = 0;
  /**
   * Interval for active-duration tasks. setGameStart sets it from server config, and
   * reportActiveDuration copies it back from the running task, so resetGameStart can rebuild the
   * task with the same value.
   */
  protected int activeReportInterval = 0;
  private AntiRegisterWindowCloseListener windowCloseListener;
  private static boolean logEnabled = false;
  /**
   * Checked together with dialogSwitch: when set, it is notified alongside the built-in dialog and
   * the public listener is skipped.
   */
  private AntiAddictListener innerListener;
  private AntiAddictListener listener;
  private static boolean gameStarted = false;
  private static boolean gameInBackground = false;
  private Handler handler;
  /**
   * Latest dispatched instruction with its control info and callback, reused by
   * resendPendingRequest and onRealNameFinish. Each dispatch overwrites it, so after a loop over
   * several instructions it holds the last one.
   */
  private AntiAddictState pendingRequest;

  /**
   * Starts at 0, so isTimeLimited is true for a started game until a successful time-limit
   * response stores a positive value.
   */
  private int remainingTime;

  public AntiAddictModule() {
    moduleName = "antiAddiction";
  }

  /**
   * Pairs the stat params with an AntiAddictCallback that carries desc as its log label, so the
   * reply can be traced to the scene that produced it.
   */
  ReportRequest buildTask(String desc, ReportParams statBean) {
    AntiAddictCallback cb = new AntiAddictCallback(this, desc, statBean);
    return new ReportRequest(statBean, cb);
  }

  // 游戏活跃时长
  private void reportActiveDuration(int reportType, ReportParams statBean) {
    // reportType 0 is labelled game end (from setGameEnd) and 1 entering background (from
    // setGameBackground); any other value keeps the unknown-scene label.
    String typeDesc = "[未知场景]游戏活跃时长：";
    switch (reportType) {
      case 0:
        typeDesc = "[游戏结束]游戏活跃时长：";
        break;
      case 1:
        typeDesc = "[进入后台]游戏活跃时长：";
        break;
      default:
        break;
    }
    // The active-duration task is read and then removed, so its time is reported once. A second
    // call finds no task and only logs.
    if (isActiveTaskRunning()) {
      GameActiveDurationTask activeTask = (GameActiveDurationTask) getTaskManager().getTask("YSDKGameActiveDuration");
      activeReportInterval = activeTask.getReportIntervalMinutes();
      statBean.duration = activeTask.getCurrentDuration();
      // A fresh id per report keeps two reports from the same session apart.
      statBean.requestId = UUID.randomUUID().toString();
      getTaskManager().removeTask("YSDKGameActiveDuration");
      // A task with zero duration is still removed, but nothing is posted.
      if (statBean.duration > 0) {
        final ReportRequest task = buildTask(typeDesc, statBean);
        RequestDispatcher.getInstance().post(task);
      } else {
        Logger.info("YSDK.AntiAddictModule", "游戏时长统计任务已失效");
      }
    } else {
      Logger.info("YSDK.AntiAddictModule", "游戏时长统计任务未生效");
    }
  }

  /**
   * Creates the main-looper Handler after reading both switches, so every message it handles runs
   * on the UI thread. Instruction dispatch needs init to have run first, because it sends to
   * handler.
   */
  @Override
  public void init() {
    super.init();
    LoginManager.registerListener(this);

    antiAddictSwitch = ConfigReader.getBoolean("YSDK_ANTIADDICTION_SWITCH", false);
    dialogSwitch = ConfigReader.getBoolean("YSDK_ANTIADDICTION_DIALOG_SWITCH", false);
    Logger.info("YSDK.AntiAddictModule", "mAntiAddictionDialogSwitch:" + dialogSwitch);
    // Message codes: 1 opens the real-name page for an AntiAddictState, 2 is a login limit, 3 a
    // time limit, 4 the visitor flow, 5 window close, 6 the guide page. Any other code is ignored.
    handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        Logger.info("YSDK.AntiAddictModule", "handleMessage what:" + msg.what);
        switch (msg.what) {
          case 1:
            if (msg.obj instanceof AntiAddictState) {
              Logger.debug("YSDK", "execute real name");
              AntiAddictState state = (AntiAddictState) msg.obj;
              final AntiAddictRet ret = state.getAntiAddictRet();
              final InstructionCallback callback = state.getCallback();
              final int code = state.getControlInfo().code;
              // 拉起防沉迷webview
              HashMap<String, String> params = new HashMap();
              // Outside close is disabled and the page is forced full screen, so the user cannot
              // dismiss it by tapping around it.
              params.put("webview_outer_close", "false");
              params.put("webview_portrait_height", "100");
              params.put("webview_portrait_width", "100");
              params.put("webview_landscape_height", "100");
              params.put("webview_landscape_width", "100");
              params.put("webview_force_fullscreen", "1");
              params.put("pushId", "YSDKRealNameRegister");
              loadAntiAddictUrl(ret.url, params, new WebBrowser.WebBrowserListener() {
                @Override
                public void onClose(int reason) {
                  // On close, the loading indicator is reset only when an inner listener exists.
                  // The callback then receives the control code captured when the message was
                  // built, not a later value.
                  if (innerListener != null) {
                    LoadingManager.getInstance().reset();
                  }
                  if (callback != null) {
                    callback.onRealNameResult(code);
                  }
                }

                @Override
                public void onPageFinished() {

                }

                @Override
                public void onPageStart() {
                }
              });
              // The execute report is stamped when the open is queued, not when the page finishes.
              reportExecute(ret, System.currentTimeMillis());
            }
            break;
          case 2:
            try {
              if (msg.obj instanceof AntiAddictRet) {
                notifyLoginLimit((AntiAddictRet) msg.obj);
                // Each case catches Throwable and reports it, so a failing notification cannot
                // break later messages on the main looper.
                LoginManager.getInstance().onLimitNotified();
              }
            } catch (Throwable error) {
              GameReporter.reportError(null, error);
            }
            break;
          case 3:
            try {
              if (msg.obj instanceof AntiAddictRet) {
                notifyTimeLimit((AntiAddictRet) msg.obj);
                LoginManager.getInstance().onLimitNotified();
              }
            } catch (Throwable error) {
              GameReporter.reportError(null, error);
            }
            break;
          case 4:
            try {
              if (msg.obj instanceof AntiAddictState) {
                AntiAddictState state = (AntiAddictState) msg.obj;
                String url = state.getControlInfo().visitorUrl;
                InstructionResponse visitorInstructions = state.getControlInfo().visitorInstructions;
                // Visitor instructions take priority: each is delivered as a login limit, and the
                // return leaves handleMessage without opening the visitor page.
                if (visitorInstructions != null && (visitorInstructions.retCode != -1) && visitorInstructions.instructions != null
                    && visitorInstructions.instructions.size() > 0) {
                  for (SingleInstructionModel instruction
                      : (List<SingleInstructionModel>) visitorInstructions.instructions) {
                    final AntiAddictRet addictRet = new AntiAddictRet(instruction, visitorInstructions.traceId);
                    notifyLoginLimit(addictRet);
                  }
                  return;
                }
                // 防沉迷webview
                if (!TextUtils.isEmpty(url)) {
                  HashMap<String, String> params = new HashMap();
                  params.put("webview_outer_close", "false");
                  params.put("pushId", "YSDKVisitorWindow");
                  params.put("webview_showed_delay", "true");
                  loadAntiAddictUrl(url, params, null);
                }
              }
            } catch (Throwable error) {
              GameReporter.reportError(null, error);
            }
            break;
          case 5:
            try {
              // A null close listener makes this a no-op; the message only moves the call onto the
              // main thread.
              if (windowCloseListener != null) {
                windowCloseListener.onWindowClose();
              }
            } catch (Throwable error) {
              GameReporter.reportError(null, error);
            }
            break;
          case 6:
            if (msg.obj instanceof AntiAddictState) {
              // Opens the guide page only when guideUrl is non-empty; a non-state obj is ignored.
              String url = ((AntiAddictState) msg.obj).getControlInfo().guideUrl;
              if (!TextUtils.isEmpty(url)) {
                HashMap<String, String> params = new HashMap();
                params.put("webview_outer_close", "false");
                params.put("pushId", "YSDKVisitorGuideWindow");
                loadAntiAddictUrl(url, params, null);
              }
            }
            break;
          default:
            break;
        }
      }
    };
  }

  /**
   * Reports from a ThreadManager thread so the caller is not delayed. The pushId is added as id
   * only when present, so a null params map still reports url and duration.
   */
  private void reportWebviewBuildCost(long cost, final String url, final HashMap params) {
    ThreadManager.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        Map<String, String> property = new HashMap<>();
        property.put("url", url);
        property.put("duration", String.valueOf(cost));
        if (params != null && params.containsKey("pushId")) {
          property.put("id", (String) params.get("pushId"));
        }
        GameReporter.reportUserEvent("ysdkAntiWebviewBuildCost", 0, "webview build cost", property,
            System.currentTimeMillis(), true);
      }
    });
  }

  /**
   * Schedules a monitor report after 5 minutes by default, 10 for type 2 and 1 for type 3; for
   * example, a type 3 instruction reports after one minute. The login record is read now and again
   * when the task fires, so the report carries both the earlier and the current open id.
   */
  private void scheduleDelayReport(final AntiAddictRet ret) {
    if (ret == null) {
      return;
    }
    int delay = 5;
    if (ret.type == 2) {
      delay = 10;
    } else if (ret.type == 3) {
      delay = 1;
    }
    Logger.debug("YSDK.AntiAddictModule", "addDelayAntiAddictReport ret= " + ret.toString());
    final UserLoginRet lastUser = new UserLoginRet();
    LoginManager.getInstance().getLoginRecord(lastUser);

    // Each call gets its own single-thread scheduler. Calling shutdown right after schedule still
    // lets the delayed task run, because that is the default for a ScheduledThreadPoolExecutor,
    // and the thread ends once the task finishes.
    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    executor.schedule(new Runnable() {
      @Override
      public void run() {
        Logger.debug("YSDK.AntiAddictModule", "report anti execute fail " + ret.type);
        UserLoginRet user = new UserLoginRet();
        LoginManager.getInstance().getLoginRecord(user);
        Map<String, String> properties = new HashMap<>();
        properties.put("Instruction_type", String.valueOf(ret.type));
        properties.put("Instruction_name", ret.getTraceRuleName());
        properties.put("Instruction_rulefamily", ret.ruleFamily);
        properties.put("Instruction_title", ret.title);
        properties.put("Instruction_last_openid", lastUser.open_id);
        properties.put("Instruction_cur_openid", user.open_id);
        GameReporter.reportUserEvent("YSDK_Instruction_execute_monitor", 0,
            "anti addiction instruction", properties, System.currentTimeMillis(), true);
      }
    }, delay, TimeUnit.MINUTES);
    executor.shutdown();
  }

  /**
   * point names where the instruction came from: "login" from dispatchInstruction, "time" from
   * TimeLimitCallback.
   */
  private void reportInstruction(AntiAddictRet ret, String point) {
    if (ret == null) {
      return;
    }
    Map<String, String> properties = new HashMap<>();
    properties.put("Instruction_type", String.valueOf(ret.type));
    properties.put("Instruction_name", ret.getTraceRuleName());
    properties.put("Instruction_rulefamily", ret.ruleFamily);
    properties.put("Instruction_opportunity", point);
    properties.put("Instruction_title", ret.title);
    properties.put("Instruction_content", ret.content);
    properties.put("Instruction_url", ret.url);
    GameReporter.reportUserEvent("YSDK_Instruction_Request", 0,
        "anti addiction instruction", properties, System.currentTimeMillis(), true);
  }

  /**
   * Returns at once while a dialog is shown, so a second limit gets no dialog and does not end
   * timing again. Otherwise it calls setGameEnd before showing, which stops the duration task and
   * posts the end report.
   */
  private void showAntiAddictDialog(AntiAddictRet ret, boolean isTimeLimit) {
    Logger.info("YSDK.AntiAddictModule",
        "showAntiAddictionDialog:" + dialogShowing + ", isTimeLimit:" + isTimeLimit);
    if (dialogShowing) {
      return;
    }
    setGameEnd();
    dialogShowing = true;
    AntiAddictDialog
        dialog =  new AntiAddictDialog(YSDKCore.getInstance().getActivity(), ret, isTimeLimit);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface d) {
        dialogShowing = false;
      }
    });
    TaskExecutor.runOnMain(dialog);
  }

  @Override
  protected void release() {
    super.release();
  }

  UserLoginRet getLoginUser() {
    return LoginManager.getInstance().getLoginRet();
  }

  /**
   * Server timestamps are multiplied by 1000 to compare with System.currentTimeMillis, and both
   * ends count as inside; for example, start 1000 and end 2000 accept any millisecond from
   * 1,000,000 through 2,000,000. A null config or switched-off reporting returns false.
   */
  boolean isInActiveTimeWindow() {
    GameActiveDurationReportConfig config = ServerConfigManager.getInstance().getLoginInfo();
    if (config == null || !config.isReportSwitch()) {
      return false;
    }
    long startTimeInMills = config.getReportStartTimestamp() * 1000L;
    long endTimeInMills = config.getReportEndTimestamp() * 1000L;
    long current = System.currentTimeMillis();
    return current >= startTimeInMills && current <= endTimeInMills;
  }

  /**
   * instanceof is false for a null task, so callers use this as the null check before casting
   * getTask results.
   */
  boolean isActiveTaskRunning() {
    return getTaskManager().getTask("YSDKGameActiveDuration") instanceof GameActiveDurationTask;
  }

  boolean hasDurationTask() {
    return getTaskManager().getTask("YSDKGameDuration") instanceof GameDurationTask;
  }

  RequestDispatcher getTaskQueue() {
    return RequestDispatcher.getInstance();
  }

  DurationTracker getTaskManager() {
    return DurationTracker.getInstance();
  }

  /**
   * With dialogSwitch or an inner listener, the inner listener (if any) is called and the built-in
   * dialog is shown, and the public listener is never called. Otherwise only the public listener
   * is used. The delayed monitor report is scheduled in every case.
   */
  private void notifyLoginLimit(AntiAddictRet ret) {
    Logger.info("YSDK.AntiAddictModule",
        "onAntiAddictListenerLoginLimitNotify mAntiAddictionDialogSwitch:" + dialogSwitch
            + ", antiAddictInnerListener:" + (innerListener != null) + ", mAntiAddictListener:"
            + (listener != null));
    if ((dialogSwitch || innerListener != null)) {
      if (innerListener != null) {
        innerListener.onLoginLimitNotify(ret);
      }
      showAntiAddictDialog(ret, false);
    } else {
      if (listener != null) {
        listener.onLoginLimitNotify(ret);
      } else {
        Logger.info("YSDK.AntiAddictModule", "onAntiAddictListenerLoginLimitNotify but listener is null");
      }
    }
    scheduleDelayReport(ret);
  }

  /**
   * Uses the same routing as notifyLoginLimit, but calls onTimeLimitNotify and opens the dialog in
   * time-limit mode.
   */
  private void notifyTimeLimit(AntiAddictRet ret) {
    if ((dialogSwitch || innerListener != null)) {
      if (innerListener != null) {
        innerListener.onTimeLimitNotify(ret);
      }
      showAntiAddictDialog(ret, true);
    } else {
      if (listener != null) {
        listener.onTimeLimitNotify(ret);
      } else {
        Logger.info("YSDK.AntiAddictModule", "onAntiAddictListenerTimeLimitNotify but listener is null");
      }
    }
    scheduleDelayReport(ret);
  }

  /**
   * Starts timing automatically after login only in dialog mode or with an inner listener;
   * setGameStart's own checks still apply.
   */
  @Override
  public void OnLoginNotify(UserLoginRet loginRet) {
    if (dialogSwitch || innerListener != null) {
      setGameStart();
    }
  }

  @Override
  public void log(String message) {
    if (logEnabled) {
      Log.d("YSDK_AntiAddiction", message);
    }
  }

  /**
   * Type 1 goes to the login-limit path and 2 to the time-limit path; any other type is ignored.
   */
  @Override
  public void notifyListener(int type, AntiAddictRet ret) {
    if (type == 1) {
      notifyLoginLimit(ret);
    }
    if (type == 2) {
      notifyTimeLimit(ret);
    }
  }

  /**
   * Milliseconds are cut to whole seconds for the execute request, for example 1700000123456
   * becomes 1700000123. The user event keeps the millisecond value. A null ret sends nothing.
   */
  @Override
  public void reportExecute(AntiAddictRet antiAddictRet, long time) {
    if (antiAddictRet != null) {
      ExecuteReportParams antiRuleInfo = new ExecuteReportParams();
      antiRuleInfo.traceId = antiAddictRet.getTraceId();
      antiRuleInfo.time = (int) (time / 1000);
      antiRuleInfo.ruleName = antiAddictRet.getTraceRuleName();
      UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
      antiRuleInfo.openId = loginRet.open_id;
      antiRuleInfo.platform = ePlatform.getEnum(loginRet.platform);
      final ExecuteReportRequest request = new ExecuteReportRequest(antiRuleInfo);
      getTaskQueue().post(request);

      Map<String, String> properties = new HashMap<>();
      properties.put("antiAddcitRuleFamily", antiAddictRet.ruleFamily);
      properties.put("antiAddcitRuleName", antiAddictRet.getTraceRuleName());
      properties.put("antiAddcitTraceId", antiAddictRet.getTraceId());
      GameReporter.reportUserEvent("YSDK_Anti_Addiction", 0, "execute antiaddic instruction",
          properties, time, true);
    }
  }

  @Override
  public void setInnerListener(AntiAddictListener l) {
    innerListener = l;
  }

  @Override
  public void setWindowCloseListener(AntiRegisterWindowCloseListener l) {
    windowCloseListener = l;
  }

  /**
   * Goes through the handler so windowCloseListener always runs on the main thread.
   */
  @Override
  public void notifyWindowClose() {
    Message msg = Message.obtain();
    msg.what = 5;
    handler.sendMessage(msg);
  }

  @Override
  public void setLogEnabled(boolean enabled) {
    logEnabled = enabled;
  }

  @Override
  public void setListener(AntiAddictListener l) {
    listener = l;
  }

  /**
   * A null callback returns before any request is built. The query uses the stored login record
   * and answers through the callback when the response arrives.
   */
  @Override
  public void queryCertification(final QueryCertificationCallback callback) {
    if (callback == null) {
      return;
    }
    final UserLoginRet userLoginRet = new UserLoginRet();
    LoginManager.getInstance().getLoginRecord(userLoginRet);
    CertificationRequest request = new CertificationRequest(userLoginRet.getLoginType(), userLoginRet.platform,
        userLoginRet.open_id, userLoginRet.getAccessToken(), new RequestCallback<CertificationResponse>() {
      @Override
      public void onResponse(CertificationResponse resp) {
        callback.onQueryCertification(resp.getResult());
      }
    });
    getTaskQueue().post(request);
  }

  /**
   * Runs only while a game counts as started and no duration task exists, for example after
   * setGameBackground. It posts a new start report and recreates the tasks using the current
   * background flag and the remembered activeReportInterval. Unlike setGameStart, it checks
   * neither the switch, the login nor the foreground state.
   */
  @Override
  public void resetGameStart() {
    if (!gameStarted) {
      return;
    }
    log("resetGameStartFromBackground");
    UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
    if (hasDurationTask()) {
      return;
    } else {
      DurationReportParams durationParams = new DurationReportParams();
      durationParams.action = 11;
      durationParams.platform = ePlatform.getEnum(loginRet.platform);
      durationParams.openId = loginRet.open_id;
      durationParams.background = gameInBackground ? 1 : 0;
      TimeLimitCallback callback = new TimeLimitCallback();
      DurationReportRequest request = new DurationReportRequest(durationParams, callback);
      getTaskQueue().post(request);
      getTaskManager().addTask(new GameDurationTask(callback, gameInBackground));
      if (isInActiveTimeWindow()) {
        Logger.debug("YSDK.AntiAddictModule", "[进入游戏]游戏时长统计任务已开始");
        getTaskManager().addTask(new GameActiveDurationTask(activeReportInterval));
      }
    }
  }

  /**
   * With the switch off, or a response with retCode -1 or no instructions, it clears the
   * background flag and returns false. Otherwise every instruction is dispatched with one shared
   * ControlInfo, and it returns true.
   */
  @Override
  public boolean handleInstruction(JSONObject instructions, JSONObject controlInfo,
      InstructionCallback callback, boolean isGCloudAnti) {
    if (!antiAddictSwitch) {
      setGameInBackground(false);
      return false;
    }
    InstructionResponse response = new InstructionResponse(instructions);
    if ((response.retCode != -1) && response.instructions != null && response.instructions.size() > 0) {
      ControlInfo control = new ControlInfo(controlInfo);
      for (SingleInstructionModel instruction
          : (List<SingleInstructionModel>) response.instructions) {
        final AntiAddictRet addictRet = new AntiAddictRet(instruction, response.traceId);
        dispatchInstruction(addictRet, control, callback, isGCloudAnti);
      }
      return true;
    }
    setGameInBackground(false);
    return false;
  }

  /**
   * pendingRequest is stored before routing so a later resend or onRealNameFinish can reach this
   * callback.
   */
  void dispatchInstruction(AntiAddictRet ret, ControlInfo controlInfo, final InstructionCallback callback,
      boolean isGCloudAnti) {
    // 防沉迷指令记录原始指令信息
    pendingRequest = new AntiAddictState(ret, controlInfo, callback);
    Message msg;
    if (isGCloudAnti) {
      // On this path, only the xg_smrz rule family is handled here. Control code 1 with subCode 0
      // marks the game as in background and opens the visitor flow; any other pair closes the
      // visitor window. Other families fall through to the login-limit handling.
      if (ret.ruleFamily.equals("xg_smrz")) {
        if (controlInfo.code == 1 && controlInfo.subCode == 0) {
          setGameInBackground(true);
          callback.onVisitorInstruction();
          msg = Message.obtain();
          msg.what = 4;
          msg.obj = pendingRequest;
          handler.sendMessage(msg);
        } else {
          notifyWindowClose();
          callback.onVisitorWindowClose();
        }
        return;
      }
    } else {
      String command = ret.ruleFamily;
      switch (command) {
        // Outside that path, xg_smrz asks for real-name registration through message 1 and
        // returns; every other family is treated as a login limit.
        case "xg_smrz":
          callback.onNeedRealName();
          Logger.info("YSDK.AntiAddictModule", "user need register real name");
          msg = Message.obtain();
          msg.what = 1;
          msg.obj = pendingRequest;
          handler.sendMessage(msg);
          reportInstruction(ret, "login");
          return;
        default:
          break;
      }
    }
    // 其余规则按登录限制处理
    callback.onLoginLimit(ret);
    Logger.info("YSDK.AntiAddictModule", "user has login anti-addict limit");
    msg = Message.obtain();
    msg.what = 2;
    msg.obj = ret;
    handler.sendMessage(msg);
    reportInstruction(ret, "login");
  }

  /**
   * Checks run in order: switch, open id, access token, foreground. The first one that fails
   * returns false without touching gameStarted.
   */
  @Override
  public boolean setGameStart() {
    StringBuffer sb = new StringBuffer();
    if (!antiAddictSwitch) {
      sb.append("setGameStart").append(" false").append(": 未开启实名认证开关");
      log(sb.toString());
      return false;
    }

    UserLoginRet loginRet = getLoginUser();
    if (TextUtils.isEmpty(loginRet.open_id)) {
      log("setGameStart false: 用户未登录，游戏时长统计需要用户登录后使用");
      return false;
    }

    if (TextUtils.isEmpty(loginRet.getAccessToken())) {
      log("setGameStart false: 用户未登录，游戏时长统计需要用户登录后使用");
      return false;
    }

    if (!AppLifecycle.isAppForeground()) {
      sb.append("setGameStart").append(" false").append(": 当前应用不在前台，无法设置游戏开始");
      log(sb.toString());
      return false;
    }

    // gameStarted is set before the task check, so a repeated call returns false but leaves the
    // game marked as started.
    gameStarted = true;
    // 启动游戏时长统计任务
    if (!hasDurationTask()) {
      log("setGameStart: success");
      DurationReportParams durationParams = new DurationReportParams();
      durationParams.action = 11;
      durationParams.platform = ePlatform.getEnum(loginRet.platform);
      durationParams.openId = loginRet.open_id;
      durationParams.background = gameInBackground ? 1 : 0;
      TimeLimitCallback callback = new TimeLimitCallback();
      DurationReportRequest request = new DurationReportRequest(durationParams, callback);
      getTaskQueue().post(request);
      getTaskManager().addTask(new GameDurationTask(callback, gameInBackground));
      if (isInActiveTimeWindow()) {
        Logger.debug("YSDK.AntiAddictModule", "[游戏开始]游戏时长统计任务已开始");
        // isInActiveTimeWindow has just returned true, which requires a non-null config from this
        // same getter.
        activeReportInterval = ServerConfigManager.getInstance().getLoginInfo().getMinReportInterval();
        getTaskManager().addTask(new GameActiveDurationTask(activeReportInterval));
      }
    } else {
      log("setGameStart"
          + " false"
          + ": 游戏已调用开始，无需再次调用，如果想结束时长统计，请调用setGameEnd()");
      return false;
    }
    return true;
  }

  /**
   * gameStarted is cleared before any reporting, so a failure below still leaves the game ended.
   * The active duration is reported first, then the duration task is removed and its time is sent
   * as action 13. The result is whether a duration task existed.
   */
  @Override
  public boolean setGameEnd() {
    StringBuffer sb = new StringBuffer();
    if (!gameStarted) {
      sb.append("setGameEnd").append(" false").append(": 未设置游戏开始，无法设置游戏结束");
      Logger.info("YSDK.AntiAddictModule", sb.toString());
      return false;
    }

    UserLoginRet loginRet = getLoginUser();
    if (TextUtils.isEmpty(loginRet.open_id)) {
      sb.append("setGameEnd").append(" false").append(": 用户未登录，无法设置游戏结束");
      Logger.info("YSDK.AntiAddictModule", sb.toString());
      return false;
    }

    gameStarted = false;

    // -->>>>> 游戏时长上报 start  >>>>>--
    final ReportParams statBean = createStatParams(loginRet);
    reportActiveDuration(0, statBean);
    // <<<<<--  游戏时长上报 end --<<<<<--
    final boolean hasTask = hasDurationTask();
    if (hasTask) {
      GameDurationTask task =
          (GameDurationTask) getTaskManager().getTask("YSDKGameDuration");
      final int duration = task.getDuration();
      getTaskManager().removeTask("YSDKGameDuration");
      DurationReportParams durationParams = new DurationReportParams();
      durationParams.action = 13;
      durationParams.platform = ePlatform.getEnum(loginRet.platform);
      durationParams.openId = loginRet.open_id;
      durationParams.duration = duration;
      durationParams.background = gameInBackground ? 1 : 0;
      TimeLimitCallback callback = new TimeLimitCallback();
      DurationReportRequest endRequest = new DurationReportRequest(durationParams, callback);
      getTaskQueue().post(endRequest);
    } else {
      sb.append("setGameEnd").append(" false").append(": 任务未开始，无需设置游戏结束");
      Logger.info("YSDK.AntiAddictModule", sb.toString());
    }
    // The buffer is emptied so the final log carries only the outcome.
    sb.delete(0, sb.length());
    if (hasTask) {
      sb.append("setGameEnd").append(": success");
    } else {
      sb.append("setGameEnd").append(" false").append(": 设置游戏结束失败");
    }
    Logger.info("YSDK.AntiAddictModule", sb.toString());
    return hasTask;
  }

  boolean isDialogEnabled() {
    return dialogSwitch;
  }

  /**
   * True only for a started game whose last reported remaining time is zero or below.
   */
  boolean isTimeLimited() {
    return gameStarted && remainingTime <= 0;
  }

  /**
   * Only logs the value; no state changes.
   */
  void setRealNameRequired(boolean required) {
    log("setRealNameRequired:" + required);
  }

  void setUserId(String userId) {
    log("setUserId:" + userId);
  }

  @Override
  public boolean isInBackground() {
    return gameInBackground;
  }

  /**
   * Always sends message 1, which opens the real-name page, whatever rule family pendingRequest
   * holds. It does nothing before the first dispatch.
   */
  @Override
  public void resendPendingRequest() {
    if (pendingRequest != null) {
      Message msg = Message.obtain();
      msg.what = 1;
      msg.obj = pendingRequest;
      handler.sendMessage(msg);
    }
  }

  @Override
  public int getRemainingTime() {
    return remainingTime;
  }

  /**
   * The flag is sent as background 1 or 0 in later duration reports and is passed to new
   * GameDurationTask instances.
   */
  @Override
  public void setGameInBackground(boolean flag) {
    gameInBackground = flag;
  }

  /**
   * Unlike setGameEnd, this leaves gameStarted set, so resetGameStart can rebuild the tasks on
   * return. The end report has a null callback, so any time-limit instructions in its reply are
   * not handled.
   */
  @Override
  public void setGameBackground() {
    if (!gameStarted) {
      return;
    }
    log("setGameBackground");
    UserLoginRet loginRet = getLoginUser();
    final ReportParams statBean = createStatParams(loginRet);
    reportActiveDuration(1, statBean);

    // -->>>>> 游戏时长上报 start  >>>>>--
    if (hasDurationTask()) {
      GameDurationTask timeTask =
          (GameDurationTask) getTaskManager().getTask("YSDKGameDuration");
      int duration = timeTask.getDuration();
      getTaskManager().removeTask("YSDKGameDuration");
      final UserLoginRet userLoginRet = LoginManager.getInstance().getLoginRet();
      DurationReportParams durationParams = new DurationReportParams();
      durationParams.action = 13;
      durationParams.platform = ePlatform.getEnum(userLoginRet.platform);
      durationParams.openId = userLoginRet.open_id;
      durationParams.duration = duration;
      durationParams.background = gameInBackground ? 1 : 0;
      DurationReportRequest request = new DurationReportRequest(durationParams, null);
      getTaskQueue().post(request);
    }
    // <<<<<--  游戏时长上报 end --<<<<<--
  }

  /**
   * Platform code 7 takes the pay token and all others the access token. ePlatform.WX gets login
   * type 2 and the WX app id as extraToken; any other platform gets type 1 and the QQ app id for
   * ePlatform.QQ, or an empty string otherwise. appId is always the QQ app id.
   */
  private ReportParams createStatParams(UserLoginRet loginRet) {
    ReportParams statBean = new ReportParams();
    final ePlatform platform = ePlatform.getEnum(loginRet.platform);
    final String token = 7 == loginRet.platform ? loginRet.getPayToken()
        : loginRet.getAccessToken();
    String appId;
    int type;
    if (platform == ePlatform.WX) {
      appId = YSDKCore.getInstance().getWxAppId();
      type = 2;
    } else {
      type = 1;
      if (platform == ePlatform.QQ) {
        appId = YSDKCore.getInstance().getQqAppId();
      } else {
        appId = "";
      }
    }
    statBean.platform = platform;
    statBean.token = token;
    statBean.appId = YSDKCore.getInstance().getQqAppId();
    statBean.extraToken = appId;
    statBean.openId = loginRet.open_id;
    statBean.loginType = type;
    return statBean;
  }

  /**
   * The page is opened on the activity's UI queue. The reported cost is the time from startTime
   * until the open has been posted.
   */
  private void loadAntiAddictUrl(String url, HashMap params, WebBrowser.WebBrowserListener listener) {
    Logger.debug("YSDK", "AntiAddictModule loadUrl");
    long startTime = System.currentTimeMillis();
    runWhenActivityResumed(new Runnable() {
      @Override
      public void run() {
        Logger.debug("YSDK", "loadUrlWhenActivityResumed");
        WebLauncher.open(YSDKCore.getInstance().getPluginContext(), url,
            null, 2, params, listener);
      }
    });
    reportWebviewBuildCost(System.currentTimeMillis() - startTime, url, params);
  }

  /**
   * If the activity is missing, finishing or has no window or decor view, the runnable is dropped
   * after a warning and not retried. Otherwise, posting to the decor view runs it later on the
   * main thread.
   */
  private void runWhenActivityResumed(Runnable runnable) {
    Activity activity = YSDKCore.getInstance().getActivity();
    if (activity == null || activity.isFinishing() || activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
      Logger.warn("YSDK", "show real name window fail because cur activity is invalid");
    } else {
      Logger.debug("YSDK", "loadUrlWhenActivityResumed= " + activity.toString());
      activity.getWindow().getDecorView().post(runnable);
    }
  }

  /**
   * Repeats the close path for the stored request: the callback receives the control code saved at
   * dispatch time. It does nothing if no instruction has been dispatched.
   */
  @Override
  public void onRealNameFinish() {
    if (pendingRequest != null) {
      final InstructionCallback callback = pendingRequest.getCallback();
      final int code = pendingRequest.getControlInfo().code;
      if (callback != null) {
        callback.onRealNameResult(code);
      }
    }
  }

  /**
   * Responses with a nonzero retCode are ignored entirely, including remainingTime. Each
   * instruction in a successful reply is posted as message 3 and reported with point "time".
   */
  class TimeLimitCallback implements RequestCallback<TimeLimitResponse> {
    @Override
    public void onResponse(TimeLimitResponse resp) {
      if (resp.retCode == 0) {
        remainingTime = resp.getRemainingTime();
        if ((resp.getInstructions() != null) && (resp.getInstructions().size() > 0)) {
          for (SingleInstructionModel model
              : (List<SingleInstructionModel>) resp.getInstructions()) {
            log("user has time anti-addict limit");
            final AntiAddictRet instruction = new AntiAddictRet(model, resp.getTraceId());
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = instruction;
            handler.sendMessage(msg);
            reportInstruction(instruction, "time");
          }
        }
      }
    }
  }
}
