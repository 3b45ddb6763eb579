/*
 * Test helpers that poll for asynchronous results while running the main looper, read dialogs and
 * view text, and point the app's booking server port at a closed or a recording server for one
 * step.
 */
package com.jalvenor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.shadows.ShadowAlertDialog;

/** 测试用：等后台请求回到主线程，读控件文字 */
public class Ui {

	/** 最多等10秒 */
	public static void await(Callable<Boolean> done) throws Exception {
		// Polls every 50 ms, 200 times at most; idling the main looper runs the callbacks that
		// FSHttpRequest posts there.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}

	/** 最近弹出的提示框的内容 */
	public static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** 做完action后等一个新的提示框弹出且内容为msg */
	public static void awaitAlert(String msg, Runnable action) throws Exception {
		// Keeping the previous dialog means an older dialog with the same message cannot satisfy
		// the wait.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && msg.equals(alert()));
	}

	public interface Step {
		void run() throws Exception;
	}

	/** 把排队服务器的端口指到port做完step，再改回来 */
	private static void onPort(int port, Step step) throws Exception {
		// UrlFactory reads this property on each call, so requests built inside step go to the new
		// port; finally restores it even if step fails.
		String old = System.getProperty("booking.server.port");
		System.setProperty("booking.server.port", "" + port);
		try {
			step.run();
		} finally {
			System.setProperty("booking.server.port", old);
		}
	}

	/** 把排队服务器的端口指到一个关着的端口做完step，再改回来 */
	public static void serverDown(Step step) throws Exception {
		// Port 0 picks a free port, and closing it leaves nothing listening, so connections are
		// refused.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		onPort(socket.getLocalPort(), step);
	}

	/** 把排队服务器指到一个只记下请求（“地址 请求体”）、答404的服务器，做完step、等到n个请求 */
	public static List<String> recorded(int n, Step step) throws Exception {
		final List<String> requests = new CopyOnWriteArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.add(ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			// A 404 makes every recorded request end in requestFail.
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		server.start();
		try {
			onPort(server.getAddress().getPort(), () -> {
				step.run();
				await(() -> requests.size() >= n);
			});
		} finally {
			server.stop(0);
		}
		return requests;
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
