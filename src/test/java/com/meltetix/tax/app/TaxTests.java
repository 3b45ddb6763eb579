package com.meltetix.tax.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Shared steps of the tax screen tests. */
final class TaxTests {

	/** The app makes szds/txt_dir and szds/zip_dir 2 s after start; forget the dirs of an earlier test first. */
	static void appDirs() {
		MyApplication.file_txt = null;
		MyApplication.file_zip = null;
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Runs the main looper until a background thread's answer has arrived. */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("no answer");
	}

	/** The screen the activity opened last; checks its class. */
	static Intent next(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T open(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, next(from, cls)).setup().get();
	}
}
