/*
 * Offers four text sizes, 16, 19, 22 and 25. onCreate highlights the label that matches the saved
 * size. Each click saves the chosen size, moves the highlight from the label held in tView to the
 * clicked label, and passes the size to the static setTextSize of the reader activity chosen by
 * type. A touch that no child view consumes closes the screen.
 */
package com.meltetix.tax.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meltetix.tax.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

public class SetTextActivity extends Activity implements View.OnClickListener {

	private TextView tv_small, tv_m, tv_b, tv_l;
	/**
	 * The currently highlighted label, kept so the next click can restore its normal color; it
	 * stays null when the saved size matched none of the four.
	 */
	private TextView tView;

	/**
	 * Read from the intent, with -1 as the default. Only 1, 2 and 3 forward the size to a reader
	 * activity; any other value just saves it.
	 */
	private int type = -1;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settextactivity);
		type = getIntent().getIntExtra("type", -1);
		float f = ToolUtil.getTextSize(this);
		tv_small = (TextView) findViewById(R.id.tv_small);
		tv_m = (TextView) findViewById(R.id.tv_m);
		tv_b = (TextView) findViewById(R.id.tv_b);
		tv_l = (TextView) findViewById(R.id.tv_l);
		tv_small.setOnClickListener(this);
		tv_m.setOnClickListener(this);
		tv_b.setOnClickListener(this);
		tv_l.setOnClickListener(this);
		// The cast truncates, so 19.0 becomes 19; a stored 18.5 would become 18, match no case and
		// leave nothing highlighted.
		switch ((int) f) {
		case 16:
			tv_small.setTextColor(getResources().getColor(R.color.lanse));
			tView = tv_small;
			break;
		case 19:
			tv_m.setTextColor(getResources().getColor(R.color.lanse));
			tView = tv_m;
			break;
		case 22:
			tv_b.setTextColor(getResources().getColor(R.color.lanse));
			tView = tv_b;
			break;
		case 25:
			tv_l.setTextColor(getResources().getColor(R.color.lanse));
			tView = tv_l;
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event not consumed by the labels, including the first down event, ends the
		// activity at once.
		this.finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_small:
			// The size is saved before it is forwarded, so the preference persists even when type
			// matches no reader activity.
			ToolUtil.saveTextSize(16, this);
			tv_small.setTextColor(getResources().getColor(R.color.lanse));
			if (tView != null) {
				tView.setTextColor(getResources().getColor(R.color.today_color));
			}
			tView = tv_small;
			if (type == 2) {
				NewsInfoPActivity.setTextSize(16);
			} else if (type == 1) {
				NewsInfoActivity.setTextSize(16);
			} else if (type == 3) {
				NewsPaperInfoActivity.setTextSize(16);
			}
			break;
		case R.id.tv_m:
			ToolUtil.saveTextSize(19, this);
			tv_m.setTextColor(getResources().getColor(R.color.lanse));
			if (tView != null) {
				tView.setTextColor(getResources().getColor(R.color.today_color));
			}
			tView = tv_m;

			if (type == 2) {
				NewsInfoPActivity.setTextSize(19);
			} else if (type == 1) {
				NewsInfoActivity.setTextSize(19);
			} else if (type == 3) {
				NewsPaperInfoActivity.setTextSize(19);
			}
			break;
		case R.id.tv_b:
			ToolUtil.saveTextSize(22, this);
			tv_b.setTextColor(getResources().getColor(R.color.lanse));
			if (tView != null) {
				tView.setTextColor(getResources().getColor(R.color.today_color));
			}
			tView = tv_b;
			if (type == 2) {
				NewsInfoPActivity.setTextSize(22);
			} else if (type == 1) {
				NewsInfoActivity.setTextSize(22);
			} else if (type == 3) {
				NewsPaperInfoActivity.setTextSize(22);
			}
			break;
		case R.id.tv_l:
			ToolUtil.saveTextSize(25, this);
			tv_l.setTextColor(getResources().getColor(R.color.lanse));
			if (tView != null) {
				tView.setTextColor(getResources().getColor(R.color.today_color));
			}
			tView = tv_l;
			if (type == 2) {
				NewsInfoPActivity.setTextSize(25);
			} else if (type == 1) {
				NewsInfoActivity.setTextSize(25);
			} else if (type == 3) {
				NewsPaperInfoActivity.setTextSize(25);
			}
			break;
		default:
			break;
		}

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
