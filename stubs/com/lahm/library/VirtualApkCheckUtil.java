// Stand-in for an outside library that no registry serves: a small working replacement with just
// the virtual-run checks that VirtualChecker calls. Each reads the real process state and calls
// findSuspect() on a hit.
package com.lahm.library;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VirtualApkCheckUtil {
    private static final Pattern PACKAGE = Pattern.compile("[a-zA-Z]\\w*(\\.[a-zA-Z]\\w*)+");
    /** The package of an APK installed under /data/app, as /data/app/[~~x/]<package>-<suffix>/….apk. */
    private static final Pattern INSTALLED_APK = Pattern.compile("/data/app/(?:~~[^/]+/)?([\\w.]+)-[^/\\s]*/\\S*\\.apk");
    private static final Pattern UID = Pattern.compile("(?m)^Uid:\\s+(\\d+)");
    private static final VirtualApkCheckUtil instance = new VirtualApkCheckUtil();
    private final Map<String, FileLock> heldNames = new HashMap<>();

    public static VirtualApkCheckUtil getSingleInstance() {
        return instance;
    }

    /** Another app-like process runs under this process's uid. */
    public boolean checkByHasSameUid(VirtualCheckCallback callback) {
        File[] processes = new File("/proc").listFiles();
        if (processes == null) {
            return false;
        }
        String self = String.valueOf(Process.myPid());
        for (File process : processes) {
            if (!process.getName().matches("\\d+") || process.getName().equals(self)) {
                continue;
            }
            String name = read(new File(process, "cmdline").getPath()).split("[\\x00:]")[0].trim();
            Matcher uid = UID.matcher(read(new File(process, "status").getPath()));
            if (PACKAGE.matcher(name).matches() && uid.find() && Integer.parseInt(uid.group(1)) == Process.myUid()) {
                return suspect(callback);
            }
        }
        return false;
    }

    /** The APKs of more than one package are mapped into this process. */
    public boolean checkByMultiApkPackageName(VirtualCheckCallback callback) {
        Set<String> packages = new HashSet<>();
        Matcher matcher = INSTALLED_APK.matcher(read("/proc/self/maps"));
        while (matcher.find()) {
            packages.add(matcher.group(1));
        }
        return packages.size() > 1 && suspect(callback);
    }

    /** The APK this app runs from is not the one the package manager holds for its package. */
    public boolean checkByOriginApkPackageName(Context context, VirtualCheckCallback callback) {
        try {
            String installed = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).sourceDir;
            return !context.getPackageCodePath().equals(installed) && suspect(callback);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The app's files directory lies inside the directory of another app. */
    public boolean checkByPrivateFilePath(Context context, VirtualCheckCallback callback) {
        for (String segment : context.getFilesDir().getPath().split("/")) {
            if (PACKAGE.matcher(segment).matches() && !segment.equals(context.getPackageName())) {
                return suspect(callback);
            }
        }
        return false;
    }

    /**
     * Takes the name, as a lock on a file under the temp directory, for as long as this process
     * runs; a hit when another instance already holds it.
     */
    public boolean checkByCreateLocalServerSocket(String name, VirtualCheckCallback callback) {
        if (heldNames.containsKey(name)) {
            return false;
        }
        try {
            FileChannel channel = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), name + ".lock"),
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            FileLock lock = null;
            try {
                lock = channel.tryLock();
            } catch (OverlappingFileLockException e) {
                // another part of this process holds the name
            }
            if (lock != null) {
                heldNames.put(name, lock);
                return false;
            }
            channel.close();
        } catch (IOException e) {
            return false;
        }
        return suspect(callback);
    }

    private static boolean suspect(VirtualCheckCallback callback) {
        callback.findSuspect();
        return true;
    }

    private static String read(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)));
        } catch (IOException e) {
            return "";
        }
    }
}
