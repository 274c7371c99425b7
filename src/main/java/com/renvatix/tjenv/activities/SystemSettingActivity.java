/*
 * Shows a settings screen with a back button, an option that opens an info dialog, and a version
 * row. On creation it compares a version name kept under "NewVersionNum" in the "data" shared
 * preferences with the installed package's versionName, using isNewer. If the stored version is
 * newer, it shows a notice and sets a flag; otherwise it shows the current version. Tapping the
 * version row opens the stored download URL only when that flag is set. The activity finishes
 * whenever it stops, so each visit rebuilds it and reads the preferences again.
 */
package com.renvatix.tjenv.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SystemSettingActivity extends Activity implements View.OnClickListener{
	
	private RelativeLayout btn_back;
	private RelativeLayout btn_option1;
	private RelativeLayout btn_option2;
	
	private TextView newVersionNotice;
	private TextView VersionInfo;
	
	/**
	 * Set only in onCreate; it gates the download action in onClick.
	 */
	private boolean hasNewVersion = false;

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_setting_activity);
		btn_back = (RelativeLayout) findViewById(R.id.system_setting_activity_title_btn_back);
		btn_back.setOnClickListener(this);
		btn_option1 = (RelativeLayout) findViewById(R.id.system_setting_activity_setting_option_1);
		btn_option1.setOnClickListener(this);
		btn_option2 = (RelativeLayout) findViewById(R.id.system_setting_activity_setting_option_2);
		btn_option2.setOnClickListener(this);
		
		newVersionNotice = (TextView) findViewById(R.id.system_setting_activity_setting_option_2_notice);
		VersionInfo = (TextView) findViewById(R.id.system_setting_activity_setting_option_2_info);
		
		// The default "0" is never newer than any real installed version, so no notice shows until
		// a version has been stored.
		String newVersionNum = getSharedPreferences("data", 0).getString("NewVersionNum", "0");
		PackageManager pm = getPackageManager();
		PackageInfo pi;
		// Stays "0" if the package lookup fails, so any stored version above 0 then counts as
		// newer.
		String name = "0";
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
			name = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(isNewer(newVersionNum, name)){
			newVersionNotice.setVisibility(View.VISIBLE);
			newVersionNotice.setText("新版本" + getSharedPreferences("data", 0).getString("NewVersionNum", "0"));
			hasNewVersion = true;
		}
		else{
			VersionInfo.setVisibility(View.VISIBLE);
			VersionInfo.setText(getResources().getString(R.string.system_setting_options_2_info) + name);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.system_setting_activity_title_btn_back:
			this.finish();
			break;
		case R.id.system_setting_activity_setting_option_1:
			openDialog();
			break;
		case R.id.system_setting_activity_setting_option_2:
			// Without a newer version, tapping this row does nothing.
			if(hasNewVersion){
				Intent it = new  Intent("android.intent.action.VIEW",
						Uri.parse(getSharedPreferences("data", 0).getString("NewVersionDownloadUrl", "http://www.baidu.com")));
				startActivity(it);
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Compares dotted version names part by part as whole numbers, so "1.10" is newer than "1.9"
	 * and "1.0.1" newer than "1.0". A part that is not a number throws.
	 */
	static boolean isNewer(String version, String than){
		String[] a = version.split("\\."), b = than.split("\\.");
		for(int i = 0; i < Math.max(a.length, b.length); i++){
			// A missing part counts as 0, so "2.0" and "2" compare as equal.
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if(x != y){
				return x > y;
			}
		}
		// All parts are equal, so the versions are the same and the first is not newer.
		return false;
	}

	@SuppressLint("NewApi")
	private void openDialog(){
		View menuView = View.inflate(this, R.layout.app_data_info_dialog, null);
		// The dialog holds only the inflated layout, with no buttons; touching outside it closes
		// it.
		AlertDialog app_data_info_Dialog = new AlertDialog.Builder(this).create();
		
		app_data_info_Dialog.setView(menuView);
		app_data_info_Dialog.setCanceledOnTouchOutside(true);
		app_data_info_Dialog.show();
	}
	
	protected void onStop(){
		// Finishing here means leaving the screen destroys it, so returning runs onCreate and the
		// version check again.
		this.finish();
		super.onStop();
	}

}
