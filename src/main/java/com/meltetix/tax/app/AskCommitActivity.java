/*
 * Shows the result of a submitted consultation. It takes the server's reply text from the "text"
 * extra, cuts out an acceptance number and a query code at fixed offsets after their labels, and
 * shows each one in colour through Html.fromHtml. onCreate sets up the views and then calls
 * onComplete, so the views must be found before the text is parsed. Any exception while parsing is
 * printed, and the screen stays as far as it got.
 */
package com.meltetix.tax.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltetix.tax.util.ScreenSwitch;
import com.umeng.analytics.MobclickAgent;

/**
 * 提交结果页面
 * 
 */
public class AskCommitActivity extends Activity implements OnClickListener {


	private Button btn_left, btn_right;
	private TextView title_tv;
	private TextView tv_commit_slbh, tv_commit_cxm, tv_commint_title;// 受理编号,查询码
	private LinearLayout layou_commit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askcommitactivity);
		Bundle bundle = this.getIntent().getExtras();
		// The intent must carry extras with a "text" string. Without extras, getExtras returns
		// null and this line throws.
		String commit_text = bundle.getString("text");

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);
		tv_commit_slbh = (TextView) findViewById(R.id.tv_commit_slbh);
		tv_commit_cxm = (TextView) findViewById(R.id.tv_commit_cxm);
		tv_commint_title=(TextView) findViewById(R.id.tv_commint_title);
		layou_commit = (LinearLayout) findViewById(R.id.layou_commit);
			btn_left.setOnClickListener(this);
     		// Only the back button is used on this screen, so the right button is hidden.
     		btn_right.setVisibility(View.GONE);
		title_tv.setText("提交成功");
		this.onComplete(commit_text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			ScreenSwitch.finish(this);
			break;
		}
	}

	/**
	 * 返回键关闭页面
	 */
	@Override
	public void onBackPressed() {
		ScreenSwitch.finish(this);
		super.onBackPressed();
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
	
	public void onComplete(String asktext) {
		try {
			// Made visible before parsing, so the result area shows even if extraction fails part
			// way.
			layou_commit.setVisibility(View.VISIBLE);
			// The offset 5 is the length of the label "受理编号：", and the number is taken as the next
			// 15 characters. If the label starts at index 10, the number is characters 15 to 29. A
			// reply too short for this throws, and the catch below handles it.
			String string_slbh = asktext.substring(
					asktext.indexOf("受理编号：") + 5,
					asktext.indexOf("受理编号：") + 20);
			// The label "查询码：" is 4 characters long, and the code is the 6 characters after it.
			String string_cxm = asktext.substring(
					asktext.indexOf("查询码：") + 4,
					asktext.indexOf("查询码：") + 10);
			Html.fromHtml("受理编号：" + "<font color='#0082ce'>"
					+ string_slbh + "</font>");
			tv_commit_slbh
					.setText(Html
							.fromHtml("受理编号：" + "<font color='#0082ce'>" + string_slbh
									+ "</font>"));
			// Each value is wrapped in a font tag so that only the value, not its label, is
			// coloured.
			tv_commit_cxm.setText(Html.fromHtml("查询码：" + "<font color='#0082ce'>"
					+ string_cxm + "</font>"));
			tv_commint_title.setText("谢谢！您的办件已提交系统");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
