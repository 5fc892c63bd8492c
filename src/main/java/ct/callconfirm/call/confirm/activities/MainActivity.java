/*
 * Main settings screen for call confirmation. onCreate loads a banner ad and keeps it hidden until
 * an ad loads or opens. It then restores three on/off checkboxes and a lock-style radio choice
 * from preferences through UtilityHelper. The activity is the listener for both clicks and check
 * changes: it writes each toggle back to its preference key at once, and clicks open the store
 * page, open the developer page or start a CallLockService demo.
 */
package ct.callconfirm.call.confirm.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ct.callconfirm.call.confirm.R;
import ct.callconfirm.call.confirm.helpers.ApplicationHelper;
import ct.callconfirm.call.confirm.helpers.UtilityHelper;
import ct.callconfirm.call.confirm.services.CallLockService;

public class MainActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		final AdView adView = findViewById(R.id.adView);
		// GONE keeps an empty banner from taking layout space; the listener below makes it VISIBLE
		// only once an ad has loaded or opened.
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdOpened() {
				adView.setVisibility(View.VISIBLE);
				super.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		((CheckBox) findViewById(R.id.ckActiveCallConfirm)).setOnCheckedChangeListener(this);
		((CheckBox) findViewById(R.id.ckActiveCallConfirm)).setChecked(UtilityHelper.getBooleanValue(this, "PREF_TURN_CALL_CONFIRM", true));
		((CheckBox) findViewById(R.id.ckActiveCallConfirmOut)).setOnCheckedChangeListener(this);
		((CheckBox) findViewById(R.id.ckActiveCallConfirmOut)).setChecked(UtilityHelper.getBooleanValue(this, "PREF_TURN_CALL_CONFIRM_OUT", true));
		((CheckBox) findViewById(R.id.ckActiveCallConfirmIn)).setOnCheckedChangeListener(this);
		((CheckBox) findViewById(R.id.ckActiveCallConfirmIn)).setChecked(UtilityHelper.getBooleanValue(this, "PREF_TURN_CALL_CONFIRM_IN", true));

		((RadioButton) findViewById(R.id.rbLockIcon)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.rbSingleTouch)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.rbMultiTouch)).setOnCheckedChangeListener(this);

		// 0 = lock icon, 1 = single touch, 2 = multi touch; anything else falls back to the lock icon
		final int pos = UtilityHelper.getIntValue(this, "PREF_TURN_CALL_CONFIRM_LOCK_STYLE", 0);
		// The listeners are attached before the saved style is restored, so checking a button that
		// was not already checked calls onCheckedChanged and saves the style again. For example, a
		// stored 5 falls to default, checks the lock icon and is saved back as 0.
		switch (pos) {
		default:
			((RadioButton) findViewById(R.id.rbLockIcon)).setChecked(true);
			break;
		case 1:
			((RadioButton) findViewById(R.id.rbSingleTouch)).setChecked(true);
			break;
		case 2:
			((RadioButton) findViewById(R.id.rbMultiTouch)).setChecked(true);
			break;
		}

		findViewById(R.id.ivReview).setOnClickListener(this);
		findViewById(R.id.ivMenu).setOnClickListener(this);
		findViewById(R.id.tvDemo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivReview:
			Toast.makeText(this, "Please help us review this app", Toast.LENGTH_LONG).show();
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + getPackageName()));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
				startActivity(intent);
			}
			break;
		case R.id.ivMenu:
			ApplicationHelper.openDevInGooglePlay(this, "CT APPS STUDIO");
			break;
		case R.id.tvDemo:
			// Starts CallLockService directly, with the PREF_DEMO extra set to true.
			Intent intentService = new Intent(this, CallLockService.class);
			intentService.putExtra(CallLockService.PREF_DEMO, true);
			startService(intentService);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checkboxes save every change, both on and off. Radio buttons save only when isChecked is
		// true, so an unchecked event on the previously selected button cannot overwrite the newly
		// chosen style.
		switch (buttonView.getId()) {
		case R.id.ckActiveCallConfirm:
			UtilityHelper.setBooleanValue(this, "PREF_TURN_CALL_CONFIRM", isChecked);
			break;
		case R.id.ckActiveCallConfirmOut:
			UtilityHelper.setBooleanValue(this, "PREF_TURN_CALL_CONFIRM_OUT", isChecked);
			break;
		case R.id.ckActiveCallConfirmIn:
			UtilityHelper.setBooleanValue(this, "PREF_TURN_CALL_CONFIRM_IN", isChecked);
			break;

		case R.id.rbLockIcon:
			if (isChecked) {
				UtilityHelper.setIntValue(this, "PREF_TURN_CALL_CONFIRM_LOCK_STYLE", 0);
			}
			break;
		case R.id.rbSingleTouch:
			if (isChecked) {
				UtilityHelper.setIntValue(this, "PREF_TURN_CALL_CONFIRM_LOCK_STYLE", 1);
			}
			break;
		case R.id.rbMultiTouch:
			if (isChecked) {
				UtilityHelper.setIntValue(this, "PREF_TURN_CALL_CONFIRM_LOCK_STYLE", 2);
			}
			break;

		default:
			break;
		}
	}

}
