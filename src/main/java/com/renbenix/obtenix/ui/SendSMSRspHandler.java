/*
 * Handles the result of sending an SMS: on success it shows a toast on the current activity, if
 * there is one, and logs; on error it only logs the error code.
 */
package com.renbenix.obtenix.ui;

import android.app.Activity;

import com.renbenix.plugincommon.ResultCallback;
import com.renbenix.obtenix.MyApplication;
import com.renbenix.obtenix.common.Utilities;
import com.renbenix.obtenix.home.R;

public class SendSMSRspHandler extends ResultCallback {

	@Override
	public void processMessage(String result) {
		Activity ac = MyApplication.application.getCurrent();
		if (null != ac) {
			Utilities.showToast(MyApplication.application.getString(R.string.send_sms_ok), ac);
		}
		MyApplication.application.addLog("send sms success ");
	}

	@Override
	public void onError(int error_code) {
		MyApplication.application.addLog("send sms error code:" + error_code);
	}

}
