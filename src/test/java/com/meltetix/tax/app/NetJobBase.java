package com.meltetix.tax.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvenor.Ui;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.StandInServer;
import standin.TaxServer;

/** Shared steps of the network job tests: stand-in server, waiting for replies, going offline. */
@RunWith(RobolectricTestRunner.class)
public abstract class NetJobBase {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Before
	public void online() {
		// MyApplication makes its cache folder 2 s after start
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		network(true);
	}

	@After
	public void restore() {
		network(true);
	}

	/** Lets background replies reach the main thread until the condition holds (at most 15 s). */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static final ProxySelector DIRECT = ProxySelector.getDefault();

	/** Network on or off: off, every connection goes to a proxy nobody answers and the device reports no network. */
	static void network(boolean on) {
		ProxySelector.setDefault(on ? DIRECT : new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on ? NetworkInfo.State.CONNECTED
					: NetworkInfo.State.DISCONNECTED));
		}
	}

	/** Runs step while the tax server closes every connection unanswered (its client code ignores the proxy of network(false)). */
	static void taxServerDown(Ui.Step step) throws Exception {
		HttpServer server = ReflectionHelpers.getStaticField(StandInServer.class, "server");
		String[] paths = { "/sj/szzssw/", "/zrsf/szzssw/" };
		for (String path : paths) {
			server.removeContext(path);
			server.createContext(path, HttpExchange::close);
		}
		try {
			step.run();
		} finally {
			for (String path : paths) {
				server.removeContext(path);
				server.createContext(path, ex -> ReflectionHelpers.callStaticMethod(TaxServer.class, "handle",
						ClassParameter.from(HttpExchange.class, ex)));
			}
		}
	}

	/** Scrolls the list to its footer and stops, as a user flinging to the end. */
	static void scrollToEnd(ListView lv, AbsListView.OnScrollListener listener) {
		lv.setSelection(lv.getCount() - 1);
		lv.layout(0, 0, 480, 800);
		listener.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
