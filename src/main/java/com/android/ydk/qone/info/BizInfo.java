/*
 * Component supplying an app's id, key, secret, token and channel, plus a refresh hook.
 */
package com.android.ydk.qone.info;

import com.android.ydk.qone.component.Component;

/**Biz information interface*/
public interface BizInfo  extends Component {

	String getAppId();
	
	String getAppKey();

	String getSecret();

	String getToken();

    String getChannel();
    
    void refresh();
}
