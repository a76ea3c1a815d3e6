/*
 * Hosts plugin activities and adds two duties: keeping the plugin package name in step with the
 * application, and receiving NFC tags while in the foreground. A tag's ID becomes an uppercase hex
 * string, sent as message 11014 to the Handler stored under "NFCHandler" in the host global map.
 * Foreground dispatch is enabled in onResume and disabled in onPause, since the platform only
 * allows it while the activity is resumed.
 */
package com.renbenix.obtenix.ui.substitute;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renbenix.plugincommon.HostInterfaceManager;
import com.renbenix.obtenix.MyApplication;
import com.ryg.dynamicload.DLProxyActivity;

public class SafeDLProxyActivity extends DLProxyActivity {
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;

	private IntentFilter[] mFilters;
	private String[][] mTechLists;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("main", "SafeDLProxyActivity onCreate");
		
		Intent intent=getIntent();
		// An intent without "extra.package", such as the one BaseActivity builds, gets the last
		// known plugin package filled in. One that has it updates the stored name. Both happen
		// before super.onCreate runs.
		if ((intent.getStringExtra("extra.package")==null)) {
			intent.putExtra("extra.package", MyApplication.application.getPluginPakageName());
		}else {
			MyApplication.application.setPluginPakageName(intent.getStringExtra("extra.package"));
		}
		super.onCreate(savedInstanceState);
		
		Log.d("main", "SafeDLProxyActivity onCreate end");
		initNFC();
		MyApplication.application.addActivity(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.application.removeActivity(this);
	}
	private void initNFC() {
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// The pending intent targets this class with SINGLE_TOP, so a tag scanned while this
		// activity is on top arrives through onNewIntent instead of creating a new instance.
		pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, SafeDLProxyActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		// 设置一个过滤器
		IntentFilter nt = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        nt.addCategory("*/*");
        mFilters = new IntentFilter[] { nt, };

       // 指定我们意向过滤器要监听的标签技术
        mTechLists = new String[][] { new String[] { MifareClassic.class.getName() },
                                      new String[] { NfcA.class.getName() } };
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Every exception is swallowed, so on a device without NFC, where the adapter is null,
	    // tags simply aren't dispatched.
	    try {
	    	nfcAdapter.enableForegroundDispatch(this, pendingIntent, mFilters, mTechLists);
		} catch (Exception e) {
		}
	    
	}
	@Override
	public void onPause() {
	    super.onPause();
	    try {
	    	nfcAdapter.disableForegroundDispatch(this);
		} catch (Exception e) {
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    //获取到我们刷到的卡的卡号
	    String uid=processIntent(intent);
	    Object handler=HostInterfaceManager.getHostApplicationItf().getGlobalMap().get("NFCHandler");
	    // Only a non-empty ID is forwarded, and only when some Handler has been registered under
	    // "NFCHandler".
	    if(!uid.equals("")&&null!=handler){
    	Message msg=new Message();
    	msg.what=11014;
    	msg.obj=uid;
    	((Handler)handler).sendMessage(msg);
    	}
	}
	
	
	private String processIntent(Intent intent){  
		  String result="";
		  if(intent != null){  
		  // A missing EXTRA_ID leaves the result as the empty string, which onNewIntent ignores.
		  byte[]  bytesId=intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
		  if(null!=bytesId){
			  result=toHexString(bytesId,0,bytesId.length);
		  if(null!=result&&!result.equals("")){
			  return result;
		  } 
		  }
		   }  
		  return result;
		  }
	// bytes to hex
			public static String toHexString(byte[] bytes, int offset, int length) {//返回offset起点开始的length个字节的c字符串
				StringBuilder sb = new StringBuilder();
				// Each byte becomes two uppercase hex digits, high nibble first, and the & 0xf
				// masks undo sign extension: byte -1 gives "FF", and bytes {0x04, 0xA1} give
				// "04A1".
				for (int i = offset, end = offset + length; i < end; i++) {//把bytes[offset]+bytes[end-1]转化为连续的字符串以便之后的输出;
					byte value = bytes[i];
					sb.append(HEX[(value >> 4) & 0xf]);
					sb.append(HEX[value & 0xf]);
				}
				return sb.toString();
			}

			private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6',
					'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
}
