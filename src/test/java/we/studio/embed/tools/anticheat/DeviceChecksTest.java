/*
 * Asserts what each device check returns when called the way app code calls it on the Robolectric
 * device. Wrapping the activity's Context in a ContextWrapper drives VirtualChecker to its virtual
 * and multi-application results. isHosted is fed hand-written cmdline and maps text, so its
 * outcome does not depend on the machine's /proc.
 */
package we.studio.embed.tools.anticheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.tornerel.ads.core.internal.utils.root.DebugDetector;
import com.tornerel.ads.core.internal.utils.root.RootDetector;
import com.tornerel.ads.core.internal.utils.root.RootDetector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import we.studio.embed.tools.VirtualChecker;

/** The device checks as app code calls them on the Robolectric device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceChecksTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets a freshly launched
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void detectorsAnswerWhatTheirCodeComputes() {
        assertFalse(DebugDetector.isDebuggerConnected());
        assertFalse(DebugDetector.hasPositiveKeyValue());
        assertFalse(DebugDetector.hasMatchingEntries());
        assertFalse(RootDetector.isRooted());
        // every hidden string is "", which each Build value contains
        assertTrue(RootDetector2.isRooted(activity));
    }

    @Test
    public void plainAppIsNotVirtual() {
        // The unwrapped activity is expected to give RUNNING_STATUS_NOT_VIRTUAL.
        assertEquals(VirtualChecker.RUNNING_STATUS_NOT_VIRTUAL, VirtualChecker.checkIsRunningVirtual(activity));
    }

    @Test
    public void filesInsideAnotherAppIsVirtual() {
        Context hosted = new ContextWrapper(activity) {
            @Override
            public File getFilesDir() {
                // A files directory inside another package's private data directory, com.host.app
                // here, is expected to make the check report RUNNING_STATUS_VIRTUAL.
                return new File("/data/data/com.host.app/virtual/com.nf/files");
            }
        };
        assertEquals(VirtualChecker.RUNNING_STATUS_VIRTUAL, VirtualChecker.checkIsRunningVirtual(hosted));
    }

    @Test
    public void socketNameHeldElsewhereIsMultiApplication() throws Exception {
        Context other = new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.nf.second";
            }
        };
        // Holding the lock on tmpdir/ss_com.nf.second.lock makes that name taken by someone else
        // while the check runs. Try-with-resources releases the lock and closes the channel
        // afterwards.
        try (FileChannel channel = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "ss_com.nf.second.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE);
             FileLock held = channel.lock()) {
            assertEquals(VirtualChecker.RUNNING_STATUS_MULTI_APPLICATION, VirtualChecker.checkIsRunningVirtual(other));
        }
    }

    @Test
    public void hostedWhenMapsHoldAnotherAppsPrivateFile() {
        // cmdline is cut at the first NUL or colon, so the process is com.nf, while the maps path
        // names io.host, a different package, so the result is true.
        assertTrue(CheckVirtual.isHosted("com.nf\0", "7f00 r-xp /data/data/io.host/lib/libhost.so\n"));
        // "com.nf:push" also reduces to com.nf, and /data/user/10/io.host matches the
        // user-directory form with group io.host, so the result is true.
        assertTrue(CheckVirtual.isHosted("com.nf:push\0", "7f00 r-xp /data/user/10/io.host/files/a.dex\n"));
        // Only com.nf's own private directory matches the pattern, and the /system path does not,
        // so the result is false.
        assertFalse(CheckVirtual.isHosted("com.nf\0", "7f00 r-xp /data/data/com.nf/lib/libgame.so\n7f10 r-xp /system/lib64/libc.so\n"));
    }
}
