package com.android.ydk.qone.info;

import android.content.Context;

import com.android.ydk.qone.component.Component;

/** SDK information interface*/
public interface SdkInfo extends Component {

	/** Get SDK's context*/
	Context getContext();

	/** Get SDK's version*/
	String getSdkVersion();
}
