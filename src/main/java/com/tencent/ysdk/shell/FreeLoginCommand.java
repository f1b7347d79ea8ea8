package com.tencent.ysdk.shell;

public class FreeLoginCommand extends BaseTask {
	private static final String TAG = "YSDK.FreeLoginCommand";

	private String loginInfo;
	public FreeLoginCommand(String cmdInfo){
		super(cmdInfo);
		Logger2.info(TAG,"new FreeLoginCommand");
		loginInfo = CodecUtils.decode(cmdInfo);
	}

	@Override
	public void execute(){
		try{

			Logger2.info(TAG,"execute");

			CloudConfig.getInstance().setLoginInfo(loginInfo);

			Logger2.info(TAG,"execute finish");

		}catch (Throwable e){
			Logger2.warn(TAG,"freeLogin fail "+e.getMessage());
		}

		
	}
}
