/*
 * Checks how HybridAD loads pages around the background set-up in AbstractAD. A URL loaded before
 * the set-up finishes is expected to load once it does, and one loaded afterwards to load at once.
 * Each load is read back from log messages under the HybridADPlugin tag in the form "loadUrl
 * <url>".
 */
package com.qq.e.ads.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HybridADTest {
    /**
     * Collects every AdError the ad reports; the happy-path test expects it to stay empty.
     */
    private final List<AdError> errors = new ArrayList<>();

    /**
     * Returns the log messages under the HybridADPlugin tag, oldest first.
     */
    private static List<String> loaded() {
        List<String> urls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HybridADPlugin")) {
            urls.add(item.msg);
        }
        return urls;
    }

    private static void awaitLoaded(int count) throws InterruptedException {
        // Polls at most 100 times with 50 ms pauses, about 5 seconds. It returns silently on
        // timeout and leaves the assertion to fail.
        for (int i = 0; i < 100 && loaded().size() < count; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void loadUrlWaitsForTheSetUpThenAtOnce() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HybridAD ad = new HybridAD(activity, new HybridADSetting(), errors::add);
        // Called right after construction, so the set-up thread has most likely not finished yet.
        ad.loadUrl("http://example.com/early");
        awaitLoaded(1);
        assertEquals(List.of("loadUrl http://example.com/early"), loaded());
        ad.loadUrl("http://example.com/late");
        // No wait here, because once set-up has finished the load is expected to be logged before
        // loadUrl returns.
        assertEquals("loadUrl http://example.com/late", loaded().get(1));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void nullContextReportsTheErrorAndLoadsNothing() throws InterruptedException {
        // A null Context makes AbstractAD report 4001 at once, before any set-up thread starts.
        HybridAD ad = new HybridAD(null, new HybridADSetting(), errors::add);
        ad.loadUrl("http://example.com");
        // Waits long enough that a load arriving late would show up in the log.
        Thread.sleep(200);
        assertEquals(1, errors.size());
        assertEquals(4001, errors.get(0).getErrorCode());
        assertTrue(loaded().isEmpty());
    }
}
