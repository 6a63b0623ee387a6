/*
 * Entry screen that starts an update check, routes to the guide, login or main screen, and
 * finishes itself. Routing depends on the first-run flag and on whether a stored token is empty.
 * The update check runs asynchronously: it fetches JSON, parses it into UpdateInfo, and compares
 * the server version with this package's versionCode. Because the response can arrive after this
 * activity has finished, the dialog is shown on whatever activity is current at that time.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.velnodex.healthyfamilyleader.application.MyApplication;
import com.velnodex.healthyfamilyleader.entity.UpdateInfo;
import com.velnodex.healthyfamilyleader.model.DeviceModel;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.utils.EmptyUtil;
import com.velnodex.healthyfamilyleader.utils.GsonUtil;
import com.velnodex.healthyfamilyleader.view.dialog.UpdateDialogFrag;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class TransferActivity extends AppCompatActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Called before routing. Its response arrives later, possibly after finish, which is why
		// popUpdateDialog targets the current activity.
		checkUpdate();
		DeviceModel deviceModelIns = ModelFactory.getInstance(DeviceModel.class);
		boolean isFirstComeToApp = deviceModelIns.getFirstComeToApp();

		// First run goes to the guide regardless of the token.
		if (isFirstComeToApp) {
			readyGoThenKill(GuidanceActivity.class);
		} else {
			MeModel meModelIns = ModelFactory.getInstance(MeModel.class);
			// An empty token counts as a guest and goes to login. getToken must not return null.
			boolean isGuest = meModelIns.getToken().isEmpty();
			if (isGuest){
				readyGoThenKill(LoginActivity.class);
			}else {
				readyGoThenKill(MainActivity.class);
			}
		}


	}

	private void checkUpdate() {
		// The system property hfl.update.url overrides the endpoint, and the default is used when
		// it is unset.
		String url = System.getProperty("hfl.update.url", "https://api.updates.example/API/AdaptAppUpdateInfo?platform=android&client=gov");
		OkHttpUtils.get()
				.url(url)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {

					}
					@Override
					public void onResponse(String response, int id) {
						if (response != null) {
							UpdateInfo updateInfo = GsonUtil.json2Obj(response, UpdateInfo.class);
							// Only a parsed body with status_code 200 goes on to the version
							// check.
							if (updateInfo != null && updateInfo.status_code == 200){

								int localVersion = getVersionCode();
								String netVersionStr = updateInfo.data.version;
								// Numeric comparison: with a server version of "12" and a local
								// version of 11, the dialog is shown; "11" shows nothing. A
								// non-numeric string makes parseInt throw NumberFormatException.
								if (!EmptyUtil.isEmpty(netVersionStr) && Integer.parseInt(netVersionStr)>localVersion){
									popUpdateDialog(updateInfo.data);
								}

							}
						}
					}
				});
	}


	/**
	 * This activity finishes right after routing, so the dialog attaches to the activity that is
	 * current when the response arrives, or to the next screen if that is still this one. Nothing
	 * is shown if there is none or it is finishing.
	 */
	private void popUpdateDialog(final UpdateInfo.Info data) {
		// Answered before the next screen is up: show it there once it is.
		if (MyApplication.getCurrentActivity() == this) {
			// Retries every 100 ms until the current activity is no longer this one. new Handler()
			// binds to the calling thread's Looper.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					popUpdateDialog(data);
				}
			}, 100);
			return;
		}
		UpdateDialogFrag updateDialogFrag = new UpdateDialogFrag();
		Bundle arg = new Bundle();
		// putSerializable requires UpdateInfo.Info to be Serializable.
		arg.putSerializable("UPDATE_INFO",data);
		updateDialogFrag.setArguments(arg);
		// With no current activity, or one that is finishing, the dialog is dropped.
		if (MyApplication.getCurrentActivity() == null || MyApplication.getCurrentActivity().isFinishing())return;
		// The cast requires the current activity to be an AppCompatActivity.
		updateDialogFrag.show(((AppCompatActivity)MyApplication.getCurrentActivity()).getSupportFragmentManager(),"UpdateDialog");
	}


	/**
	 * Finishing after the start keeps this screen out of the back stack.
	 */
	private void readyGoThenKill(Class clz) {
		Intent intent = new Intent(this,clz);
		startActivity(intent);
		finish();
	}

	/**
	 * Returns 0 when the package lookup fails, so any server version above 0 then counts as newer.
	 */
	private int getVersionCode(){
		int versionCode = 0;
		try {
			versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
