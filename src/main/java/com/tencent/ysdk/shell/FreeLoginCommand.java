/*
 * Decodes the command string once, at construction; execute then stores the result as the cloud
 * login info. Any Throwable from storing is logged, not rethrown.
 */
package com.tencent.ysdk.shell;

public class FreeLoginCommand extends BaseTask {
	private static final String TAG = "YSDK.FreeLoginCommand";

	private String loginInfo;
	public FreeLoginCommand(String cmdInfo){
		super(cmdInfo);
		Logger.info(TAG,"new FreeLoginCommand");
		loginInfo = CodecUtils.decode(cmdInfo);
	}

	@Override
	public void execute(){
		try{

			Logger.info(TAG,"execute");

			CloudConfig.getInstance().setLoginInfo(loginInfo);

			Logger.info(TAG,"execute finish");

		}catch (Throwable e){
			Logger.warn(TAG,"freeLogin fail "+e.getMessage());
		}

		
	}
}
