/*
 * Provides a base for the app's activities that fixes the creation order: start the application if
 * it is not yet started, then set the layout from setLayout, then call init. A LogoActivity
 * created once the application is already started is finished and replaced by SafeDLProxyActivity,
 * and it returns before the layout or init, so the splash sequence does not run again. Subclasses
 * share one progress dialog slot that showProgressDialog replaces and closeProgressDialog clears.
 */
package com.renbenix.obtenix.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renbenix.obtenix.MyApplication;
import com.renbenix.obtenix.ui.LogoActivity;
import com.renbenix.obtenix.ui.substitute.SafeDLProxyActivity;

public abstract class BaseActivity extends Activity {

    @SuppressWarnings("deprecation")
	protected abstract int setLayout();

    protected abstract void init();
    private ProgressDialog mProgressDialog;
    public void closeProgressDialog() {
        if ( null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void showProgressDialog(String msg) {
        closeProgressDialog();
        // Closing the earlier dialog first keeps only one on screen and the reference pointing at
        // the shown one. The dialog is indeterminate and can't be cancelled by the user.
        mProgressDialog = ProgressDialog.show(this, null, msg, true, false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(MyApplication.application.getAppStatus()==MyApplication.APP_STARTED){
        	if (this instanceof LogoActivity) {
        		finish();
            	Log.i("main",
    					"LogoActivity onCreate,but started already!");
        		Intent intent = new Intent(getApplicationContext(),
    					SafeDLProxyActivity.class);
    			// The intent is built on the application context, and NEW_TASK lets the proxy open
    			// in its own task.
    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			startActivity(intent);
    			return;
        	}
        	
        }else {
        	MyApplication.application.start();
        	
		}
        setContentView(setLayout());
        init();
      
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       
    }
}
