/* Stand-in for Midas' pay screen APMidasPayProxyActivity (com.tencent.midas, the maker's billing SDK): answers the order and stays until closed. */
package com.tencent.midas.proxyactivity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.midas.api.APMidasPayAPI;

public class APMidasPayProxyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Midas");
        setContentView(text);
        APMidasPayAPI.answer(this);
    }
}
