/*
 * Measures play time since the object was created and reports it as a game-time event each time
 * refresh runs. Sessions under 600 seconds are reported every minute and longer ones every 5
 * minutes: getTotal returns the interval the last refresh chose.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

public class GameTimeTask extends DurationTask
{
    private long durationSeconds = 0L;
    private long startTime       = System.currentTimeMillis() / 1000;
    private int reportIntervalMinutes = 1;

    public GameTimeTask()
    {
        super("YSDKDuration");
    }

    @Override
    public int getTotal()
    {
        return reportIntervalMinutes;
    }

    @Override
    protected int getOffset()
    {
        return 1;
    }

    @Override
    public void refresh()
    {
        // Whole seconds since construction. For example, a start at 1000 and a refresh at 1725
        // give 725, so the interval becomes 5.
        durationSeconds = System.currentTimeMillis() / 1000 - startTime;
        if (durationSeconds < 600)
        {
            reportIntervalMinutes = 1;
        }
        else
        {
            reportIntervalMinutes = 5;
        }
        Logger.info("YSDKDuration", "Game time Duration :" + durationSeconds);
        HashMap paramsMap = new HashMap();
        paramsMap.put("gameType", String.valueOf(5));
        paramsMap.put("gameTime", String.valueOf(durationSeconds));
        paramsMap.put("localTime", String.valueOf(startTime));
        UserLoginRet session = LoginManager.getInstance().getLoginRet();
        GameReporter.reportEvent("YSDK_Game_GameTime", 0, "", session.platform, session.open_id, paramsMap,
                System.currentTimeMillis(), false);
    }
}
