/*
 * Compares the version carried in the Title extra with the installed version. When the incoming
 * version is newer, it starts LoadVerActivity with the incoming Title, Details, DownloadPath and
 * FileName extras; otherwise it sends -1 to PersonalSettingActivity's handler, if one is set.
 */
package monkey.rbtmobile.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import monkey.rbtmobile.LoadVerActivity;
import monkey.rbtmobile.PersonalSettingActivity;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.tools.Utils;

//=================================================
// 说 明：比较收到的版本号，有新版本时打开下载界面
// 
//=================================================
public class VerUpdateMSGReceiver extends BroadcastReceiver { 
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String sTitle = intent.getStringExtra("Title");
		// The default equals the installed version, so a missing or non-numeric Title compares
		// equal and takes the no-update branch.
		double newVersion = GetSysInfor.getInstance().GetSysVersion();
		try{
			newVersion = Double.valueOf(sTitle);
		}catch(Exception ex){}
		double currentVersion = GetSysInfor.getInstance()
				.GetSysVersion();
		// For example, installed 1.2 with Title "1.3" opens the download screen, while Title "1.2"
		// or "abc" does not.
		if (currentVersion < newVersion) {
			
			Intent _intentOfAlarm = new Intent();
			_intentOfAlarm
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_intentOfAlarm.putExtra("Title", intent.getStringExtra("Title"));
			_intentOfAlarm.putExtra("Details", intent.getStringExtra("Details"));
			_intentOfAlarm.putExtra("DownloadPath", intent.getStringExtra("DownloadPath"));
			_intentOfAlarm.putExtra("FileName", intent.getStringExtra("FileName"));			 
			_intentOfAlarm.setClass(context, LoadVerActivity.class);
			context.startActivity(_intentOfAlarm);

		} else if (currentVersion >= newVersion	&& PersonalSettingActivity.handler!=null) {
			Utils.sendHandlerMessage(PersonalSettingActivity.handler, -1,
					null);
		}
	}
}
