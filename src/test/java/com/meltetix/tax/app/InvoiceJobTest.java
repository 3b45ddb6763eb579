/*
 * Tests of the invoice check screen FpcxActivity and the feedback form IdeaActivity. open() waits
 * until the captcha image is shown and the static FpcxActivity.cookie contains this screen's
 * session id. query fills the code, number, amount, captcha and date fields, presses query, and
 * returns the intent that was started. rows starts CodeResultActivity with an intent and returns
 * the text of each line it shows. Correct captcha answers come from TaxServer.captcha for the
 * session id.
 */
package com.meltetix.tax.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.TaxServer;

/** Invoice check: typed query, typed bar code, scan; and feedback. */
public class InvoiceJobTest extends NetJobBase {

	static FpcxActivity open() throws Exception {
		final FpcxActivity f = start(FpcxActivity.class, new Intent());
		// The cookie is a static field, so it is not enough for it to be set; it must also carry
		// this screen's sessid.
		await(() -> ((ImageView) f.findViewById(R.id.iv_er_code)).getDrawable() != null && FpcxActivity.cookie != null
				&& FpcxActivity.cookie.getCookies().toString().contains(sessid(f)));
		return f;
	}

	static String sessid(FpcxActivity f) {
		return ReflectionHelpers.getField(f, "sessid");
	}

	/** The rows CodeResultActivity shows for the request the intent describes. */
	static List<String> rows(Intent intent) throws Exception {
		final LinearLayout layout = (LinearLayout) start(CodeResultActivity.class, intent).findViewById(R.id.layout_code);
		// The result screen fills its layout after a response, so at least one line must appear
		// before reading.
		await(() -> layout.getChildCount() > 0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			rows.add(((TextView) layout.getChildAt(i)).getText().toString());
		}
		return rows;
	}

	static Intent query(FpcxActivity f, String yzm) {
		String[][] fields = { { "et_fpdm", "132050000001" }, { "et_fphm", "00012345" }, { "et_kpje", "1060" },
				{ "et_yzm", yzm } };
		for (String[] field : fields) {
			((EditText) f.findViewById(f.getResources().getIdentifier(field[0], "id", f.getPackageName()))).setText(field[1]);
		}
		f.findViewById(R.id.et_kprq).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 10 is November, so the date sent is 2026-11-03.
		d.updateDate(2026, 10, 3);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		f.findViewById(R.id.btn_cx).performClick();
		return shadowOf(f).getNextStartedActivity();
	}

	@Test
	public void typedQuery() throws Exception {
		FpcxActivity f = open();
		TabHost tabs = (TabHost) f.findViewById(R.id.tabs);
		f.findViewById(R.id.radio_two).performClick();
		assertEquals(FpcxActivity.TAB_TWO, tabs.getCurrentTabTag());
		assertEquals(View.VISIBLE, f.findViewById(R.id.view2).getVisibility());
		f.findViewById(R.id.radio_one).performClick();
		assertEquals(FpcxActivity.TAB_ONE, tabs.getCurrentTabTag());

		// Querying an empty form gives the input_err toast.
		f.findViewById(R.id.btn_cx).performClick();
		assertEquals(f.getString(R.string.input_err), ShadowToast.getTextOfLatestToast());
		Intent intent = query(f, TaxServer.captcha(sessid(f)));
		// A typed query is type 4114; a bar code goes as 8242.
		assertEquals(4114, intent.getIntExtra("type", 0));
		assertEquals("2026-11-03", intent.getStringExtra("kprq"));
		// The amount typed as 1060 is shown as 1060.00.
		assertEquals(Arrays.asList("发票代码:132050000001", "发票号码:00012345", "开票日期:2026-11-03", "开票金额:1060.00",
				"销售方:苏州市示例贸易有限公司", "购买方:苏州工业园区样板科技有限公司", "发票状态:正常"), rows(intent));
	}

	@Test
	public void barCodeTypedAndScanned() throws Exception {
		FpcxActivity f = open();
		f.findViewById(R.id.btn_comint).performClick();
		assertEquals(f.getString(R.string.input_err), ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.et_ywm)).setText("13205000000100012346");
		f.findViewById(R.id.btn_comint).performClick();
		Intent typed = shadowOf(f).getNextStartedActivity();
		assertEquals(8242, typed.getIntExtra("type", 0));
		// Row 3 is the amount line for this 20-digit bar code.
		assertEquals("开票金额:250.50", rows(typed).get(3));

		// Each case pairs a scanned text with the last line expected: a voided invoice, an unknown
		// code, and a normal one.
		String[][] scans = { { "23205000000200567890", "发票状态:作废" }, { "99999", "查无此发票信息，请核对后重新查询" },
				{ "13205000000300088888", "发票状态:正常" } };// 购买方名称中有逗号
		for (String[] scan : scans) {
			f.findViewById(R.id.layout_sm).performClick();
			Intent camera = shadowOf(f).getNextStartedActivity();
			assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
			// The scanned text is passed in the result extra.
			CaptureActivity c = start(CaptureActivity.class, camera.putExtra("result", scan[0]));// 相机读出的条码
			List<String> rows = rows(shadowOf(c).getNextStartedActivity());
			assertEquals(scan[1], rows.get(rows.size() - 1));
		}
	}

	/** Captcha and invoice requests the server leaves unanswered are tried three times, then a message. */
	@Test
	public void unansweredRequestsRetriedThenReported() throws Exception {
		final FpcxActivity f = open();
		// Builds the bar-code result request directly, carrying the live session id.
		final Intent typed = new Intent().putExtra("type", 8242).putExtra("result", "13205000000100012346").putExtra("sessid", sessid(f));
		taxServerDown(() -> {
			start(FpcxActivity.class, new Intent());
			await(() -> f.getString(R.string.no_network_connection_toast).equals(ShadowToast.getTextOfLatestToast()));
			// Clearing toasts makes the second wait depend on a new toast, not the first screen's.
			ShadowToast.reset();
			start(CodeResultActivity.class, typed);
			await(() -> f.getString(R.string.no_network_connection_toast).equals(ShadowToast.getTextOfLatestToast())
					&& !ShadowDialog.getLatestDialog().isShowing());
		});
	}

	@Test
	public void wrongCaptchaShowsServerMessage() throws Exception {
		FpcxActivity f = open();
		String code = TaxServer.captcha(sessid(f));
		// Sends a code that surely differs from the real one: 1111 if the real code is 0000,
		// otherwise 0000.
		assertEquals(Arrays.asList("验证码错误，请重新输入"), rows(query(f, code.equals("0000") ? "1111" : "0000")));
	}

	@Test
	public void feedback() throws Exception {
		final IdeaActivity a = start(IdeaActivity.class, new Intent());
		a.findViewById(R.id.btn_comint).performClick();
		// Each empty field in turn is named by a toast: the title first, then the content.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_swjg_title)).setText("办税厅排队时间长");
		a.findViewById(R.id.btn_comint).performClick();
		assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_swjg_content)).setText("建议增加周末服务窗口");
		// Offline, submitting gives the no-network toast; once the network is back the same press
		// succeeds and closes the form.
		network(false);
		a.findViewById(R.id.btn_comint).performClick();
		await(() -> a.getString(R.string.no_network_connection_toast).equals(ShadowToast.getTextOfLatestToast()));
		network(true);
		a.findViewById(R.id.btn_comint).performClick();
		await(() -> "您的意见已经提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(true, a.isFinishing());
	}
}
