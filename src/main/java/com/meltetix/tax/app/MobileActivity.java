/*
 * Hosts one fragment in R.id.realtabcontent, chosen by the "position" int extra: 2 shows
 * SecondFragment, 3 shows ThirdFragment, and any other value leaves the container empty. It
 * finishes through ScreenSwitch both on the system back key and on backPressed() from
 * ButtonBackInterface, and reports pause and resume to MobclickAgent.
 */
package com.meltetix.tax.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.meltetix.tax.clicklistener.ButtonBackInterface;
import com.meltetix.tax.fragment.SecondFragment;
import com.meltetix.tax.fragment.ThirdFragment;
import com.meltetix.tax.util.ScreenSwitch;
import com.umeng.analytics.MobclickAgent;

public class MobileActivity extends FragmentActivity implements ButtonBackInterface {
	
	private FragmentManager mFm = getSupportFragmentManager();
	private FragmentTransaction mFt;
	
	private SecondFragment mSecondFragment;
	private ThirdFragment mThirdFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobileactivity);
		
		// getExtras() must not be null; the activity expects to be started with a bundle holding
		// "position".
		int position = getIntent().getExtras().getInt("position");
		switch (position) {
		case 2:
			attachTabTwo();
			break;
		case 3:
			attachTabThree();
			break;
		default:
			break;
		}
	}
	
	private void attachTabTwo(){
		mFt = mFm.beginTransaction();
		// The fragment is added the first time and only shown after that; onCreate calls this
		// once, so the add branch is the one taken there.
		if (mSecondFragment == null) {
			mSecondFragment = new SecondFragment();
			mFt.add(R.id.realtabcontent, mSecondFragment);
		} else {
			mFt.show(mSecondFragment);
		}
		mFt.commit();
	}
	
	private void attachTabThree(){
		mFt = mFm.beginTransaction();
		if (mThirdFragment == null) {
			mThirdFragment = new ThirdFragment();
			mFt.add(R.id.realtabcontent, mThirdFragment);
		} else {
			mFt.show(mThirdFragment);
		}
		mFt.commit();
	}
	
	@Override
	public void onBackPressed() {
		ScreenSwitch.finish(this);
		super.onBackPressed();
	}

	@Override
	public void backPressed() {
		ScreenSwitch.finish(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
