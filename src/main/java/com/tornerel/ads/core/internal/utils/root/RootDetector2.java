/*
 * Decides whether the device matches fixed string tables read through Strings, in stages that stop
 * at the first positive answer. One matching Build value, or one matching result from a
 * reflectively called String(String) lookup, returns true at once. Otherwise weaker Build matches
 * are scored, the score is cached in a static field and compared with a threshold. If the score is
 * too low, the nested RootChecker singleton runs its own Build tests, then file, file-content,
 * command-output and lookup-rule checks, then an installed-package check. Lookup failures come
 * back as null and count as no match.
 */
package com.tornerel.ads.core.internal.utils.root;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.tornerel.ads.Strings;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static state, the tag and the cached score, so every caller in the process shares the
 * same computed result.
 */
public class RootDetector2 {
    private static final String tag = RootDetector2.class.getSimpleName();
    // Cached score of the Build value checks, -1 until computed
    private static int buildScore = -1;

    /**
     * Checks run cheapest first. hasKnownBuildInfo can return true before any scoring, the scored
     * Build checks run only on the first call that gets past it, and the RootChecker pass runs
     * only when the score is 3 or lower. logBuildInfo runs on every call not already decided by
     * hasKnownBuildInfo.
     */
    public static boolean isRooted(Context context) {
        if (hasKnownBuildInfo(context)) {
            return true;
        }
        // The score depends only on Build constants and one file, so it is computed once and
        // reused; a cached 0 still counts as computed, since only a negative value means not yet.
        if (buildScore < 0) {
            int score = 0;
            // Each of the seven Build groups below adds at most 1, however many of its strings
            // match, so the Build part alone ranges from 0 to 7.
            if (Build.PRODUCT.contains(Strings.get(""))
                    || Build.PRODUCT.contains(Strings.get(""))
                    || Build.PRODUCT.contains(Strings.get(""))
                    || Build.PRODUCT.contains(Strings.get(""))
                    || Build.PRODUCT.contains(Strings.get(""))
                    || Build.PRODUCT.contains(Strings.get(""))
                    || Build.PRODUCT.contains(Strings.get(""))
                    || Build.PRODUCT.contains(Strings.get(""))
                    || Build.PRODUCT.contains(Strings.get(""))
                    || Build.PRODUCT.contains(Strings.get(""))) {
                score++;
            }

            // These groups mix exact equals and substring contains tests, so an equals entry needs
            // the whole value to match while a contains entry matches anywhere inside it.
            if (Build.MANUFACTURER.equals(Strings.get(""))
                    || Build.MANUFACTURER.equals(Strings.get(""))
                    || Build.MANUFACTURER.contains(Strings.get(""))
                    || Build.MANUFACTURER.contains(Strings.get(""))
                    || Build.MANUFACTURER.contains(Strings.get(""))
                    || Build.MANUFACTURER.contains(Strings.get(""))) {
                score++;
            }
            if (Build.BRAND.equals(Strings.get(""))
                    || Build.BRAND.equals(Strings.get(""))
                    || Build.BRAND.equals(Strings.get(""))
                    || Build.BRAND.contains(Strings.get(""))) {
                score++;
            }
            if (Build.DEVICE.contains(Strings.get(""))
                    || Build.DEVICE.contains(Strings.get(""))
                    || Build.DEVICE.contains(Strings.get(""))
                    || Build.DEVICE.contains(Strings.get(""))
                    || Build.DEVICE.contains(Strings.get(""))
                    || Build.DEVICE.contains(Strings.get(""))
                    || Build.DEVICE.contains(Strings.get(""))
                    || Build.DEVICE.contains(Strings.get(""))
                    || Build.DEVICE.contains(Strings.get(""))) {
                score++;
            }
            if (Build.MODEL.equals(Strings.get(""))
                    || Build.MODEL.contains(Strings.get(""))
                    || Build.MODEL.equals(Strings.get(""))
                    || Build.MODEL.contains(Strings.get(""))
                    || Build.MODEL.contains(Strings.get(""))
                    || Build.MODEL.contains(Strings.get(""))
                    || Build.MODEL.equals(Strings.get(""))
                    || Build.MODEL.equals(Strings.get(""))) {
                score++;
            }
            if (
                    Build.HARDWARE.equals(Strings.get(""))
                            || Build.HARDWARE.equals(Strings.get(""))
                            || Build.HARDWARE.contains(Strings.get(""))
                            || Build.HARDWARE.contains(Strings.get(""))) {
                score++;
            }
            if (
                    Build.FINGERPRINT.contains(Strings.get(""))
                            || Build.FINGERPRINT.contains(Strings.get(""))
                            || Build.FINGERPRINT.contains(Strings.get(""))
                            || Build.FINGERPRINT.contains(Strings.get(""))
                            || Build.FINGERPRINT.contains(Strings.get(""))
                            || Build.FINGERPRINT.contains(Strings.get(""))
                            || Build.FINGERPRINT.contains(Strings.get(""))
                            || Build.FINGERPRINT.contains(Strings.get(""))) {
                score++;
            }

            // The file test weighs 10, so on its own it pushes the score past the threshold; a
            // failure while building or testing the path is logged and leaves the score unchanged.
            try {
                if (new File(Environment.getExternalStorageDirectory().toString() + File.separatorChar + Strings.get("") + File.separatorChar + Strings.get("")).exists()) {
                    score += 10;
                }

            } catch (Exception e) {
                LogUtil.e(tag, Strings.get(""));
            }
            buildScore = score;
        }

        logBuildInfo();

        // Example: the PRODUCT, BRAND and MODEL groups match and the file is absent, so the score
        // is 3 and the answer comes from RootChecker; one more group match gives 4 and returns
        // true here.
        if (buildScore > 3) {
            return true;
        }

        // The shared RootChecker is reconfigured on each call, with logging off and the package
        // check on, before checkRoot runs; these settings stay on the singleton for later callers.
        return RootChecker.getInstance(context).setLogEnabled(false)
                .setCheckInstalledApps(true)
                .checkRoot();

    }

    /**
     * True only when lookupValue returns exactly the expected string; a failed lookup yields null,
     * which never equals it, so failures read as no match.
     */
    private static boolean checkLookupFlag(Context context) {
        String result = lookupValue(context, Strings.get(""));
        LogUtil.d(tag, Strings.get("") + result);
        return Strings.get("").equals(result);
    }

    /**
     * Unlike the scored checks in isRooted, one matching string in any group here is enough to
     * return true; groups are tried in order and stop at the first match.
     */
    private static boolean hasKnownBuildInfo(Context context) {

        if (checkLookupFlag(context)) {
            return true;
        }
        if (Build.PRODUCT.contains(Strings.get(""))
                || Build.PRODUCT.contains(Strings.get(""))
                || Build.PRODUCT.contains(Strings.get(""))
                || Build.PRODUCT.contains(Strings.get(""))
                || Build.PRODUCT.contains(Strings.get(""))
                || Build.PRODUCT.contains(Strings.get(""))
                || Build.PRODUCT.contains(Strings.get(""))
                || Build.PRODUCT.contains(Strings.get(""))) {
            return true;
        }
        if (Build.MANUFACTURER.equals(Strings.get(""))
                || Build.MANUFACTURER.contains(Strings.get(""))
                || Build.MANUFACTURER.contains(Strings.get(""))
                || Build.MANUFACTURER.contains(Strings.get(""))) {
            return true;
        }
        if (Build.BRAND.contains(Strings.get(""))) {
            return true;
        }
        if (Build.DEVICE.contains(Strings.get(""))
                || Build.DEVICE.contains(Strings.get(""))
                || Build.DEVICE.contains(Strings.get(""))
                || Build.DEVICE.contains(Strings.get(""))
                || Build.DEVICE.contains(Strings.get(""))) {
            return true;
        }
        if (Build.MODEL.contains(Strings.get(""))
                || Build.MODEL.equals(Strings.get(""))
                || Build.MODEL.contains(Strings.get(""))
                || Build.MODEL.contains(Strings.get(""))
                || Build.MODEL.contains(Strings.get(""))
                || Build.MODEL.equals(Strings.get(""))
                || Build.MODEL.equals(Strings.get(""))) {
            return true;
        }
        if (Build.HARDWARE.equals(Strings.get(""))
                || Build.HARDWARE.contains(Strings.get(""))
                || Build.HARDWARE.contains(Strings.get(""))) {
            return true;
        }
        if (Build.FINGERPRINT.contains(Strings.get(""))
                || Build.FINGERPRINT.contains(Strings.get(""))
                || Build.FINGERPRINT.contains(Strings.get(""))
                || Build.FINGERPRINT.contains(Strings.get(""))
                || Build.FINGERPRINT.contains(Strings.get(""))
                || Build.FINGERPRINT.contains(Strings.get(""))
                || Build.FINGERPRINT.contains(Strings.get(""))) {
            return true;
        }

        return false;
    }


    /**
     * Builds one line of label-value pairs for the debug log, ending in a newline; the values are
     * read from Build on each call.
     */
    private static String getBuildInfo() {

        String probe = "";
        probe += Strings.get("") + Build.PRODUCT;
        probe += Strings.get("") + Build.MANUFACTURER;
        probe += Strings.get("") + Build.BRAND;
        probe += Strings.get("") + Build.DEVICE;
        probe += Strings.get("") + Build.MODEL;
        probe += Strings.get("") + Build.HARDWARE;
        probe += Strings.get("") + Build.FINGERPRINT;
        probe += Strings.get("") + Build.TAGS + '\n';

        return probe;
    }

    // Calls a static String(String) method of a class loaded by name
    private static String lookupValue(Context context, String key) {
        // Any failure to load the class, find the method or invoke it, including a failed cast of
        // the result, is logged and turned into null, so callers treat it as an absent value.
        try {
            Class lookupClass = context.getClassLoader().loadClass(Strings.get(""));
            Method getMethod = lookupClass.getMethod(Strings.get(""), new Class[]{String.class});
            return (String) getMethod.invoke(lookupClass, new Object[]{key});
        } catch (Exception ex) {
            LogUtil.e(tag, Strings.get(""));
            return null;
        }
    }


    static void logBuildInfo() {
        LogUtil.d(tag, getBuildInfo());
    }


    /**
     * Singleton that runs the staged checks behind isRooted. Its path tables are static and built
     * once when the class loads, while the context, the flags and the watched package names live
     * on the single instance.
     */
    static class RootChecker {
        /**
         * A command-output line must contain this marker as well as one of three other strings to
         * count.
         */
        private static final String marker = Strings.get("");

        private static final String[] primaryPaths = {
                Strings.get(""), Strings.get("")
        };

        private static final String[] fileContentKeywords = {
                Strings.get("")
        };

        private static final String[] fallbackPaths = {
                Strings.get(""),
                Strings.get("")
        };

        // Only checked when enough lookup rules match
        private static final String[] confirmPaths = {
                Strings.get(""),
                Strings.get(""),
                Strings.get(""),
                Strings.get(""),
                Strings.get(""),
                Strings.get(""),
                Strings.get(""),
                Strings.get("")
        };

        private static final String[] secondaryPaths = {
                Strings.get(""),
                Strings.get(""),
        };

        private static final String[] tertiaryPaths = {
                Strings.get(""),
                Strings.get(""),
                Strings.get("")
        };

        /**
         * Fifteen rules for checkLookupRules. A rule with a null expected value matches when the
         * lookup returns any non-null value; a rule with an expected value matches only when the
         * returned value contains it.
         */
        private static final CheckRule[] lookupRules = {
                new CheckRule(Strings.get(""), null),
                new CheckRule(Strings.get(""), null),
                new CheckRule(Strings.get(""), null),
                new CheckRule(Strings.get(""), null),
                new CheckRule(Strings.get(""), null),
                new CheckRule(Strings.get(""), Strings.get("")),
                new CheckRule(Strings.get(""), Strings.get("")),
                new CheckRule(Strings.get(""), Strings.get("")),
                new CheckRule(Strings.get(""), null),
                new CheckRule(Strings.get(""), null),
                new CheckRule(Strings.get(""), Strings.get("")),
                new CheckRule(Strings.get(""), Strings.get("")),
                new CheckRule(Strings.get(""), Strings.get("")),
                new CheckRule(Strings.get(""), Strings.get("")),
                new CheckRule(Strings.get(""), null),
        };

        private Context context;
        /**
         * Created on the first getInstance call and never replaced, so the context captured then
         * is kept for the life of the process.
         */
        private static RootChecker instance;

        // Logging flag
        private boolean logEnabled = false;

        // Check installed packages flag
        private boolean checkInstalledApps = true;
        /**
         * Filled with three package names in the constructor; checkInstalledPackages reports a
         * match if any of them has a launchable activity.
         */
        private List<String> watchedPackages = new ArrayList<>();

        private RootChecker(Context context) {
            this.context = context;
            this.watchedPackages.add(Strings.get(""));
            this.watchedPackages.add(Strings.get(""));
            this.watchedPackages.add(Strings.get(""));
        }

        /**
         * Stores the application context rather than the caller's, so the long-lived singleton
         * does not hold an activity; a null context throws even when the instance already exists.
         */
        static RootChecker getInstance(Context context) {
            if (context == null) {
                throw new IllegalArgumentException(Strings.get(""));
            }
            if (instance == null) {
                instance = new RootChecker(context.getApplicationContext());
            }
            return instance;
        }

        /**
         * Both setters return this for chaining and change the shared instance, so they affect
         * every later checkRoot until they are set again.
         */
        RootChecker setLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        RootChecker setCheckInstalledApps(boolean enabled) {
            checkInstalledApps = enabled;
            return this;
        }

        /**
         * Three stages run in order, each only if the earlier ones found nothing: Build value
         * tests, file and system indicators, then installed packages; the first true result ends
         * the run.
         */
        boolean checkRoot() {
            boolean result = checkBuildFingerprint() || checkBuildBoard();
            logMessage(Strings.get("") + result);

            if (!result) {
                result = checkFileIndicators();

                logMessage(Strings.get("") + result);
            }

            if (!result) {
                result = checkInstalledPackages();
                logMessage(Strings.get("") + result);
            }

            return result;
        }

        /**
         * 检查Build值
         */
        private boolean checkBuildBoard() {


            // Returns true when any one of six Build values equals its configured string exactly;
            // compareTo gives 0 only for equal strings.
            String board = Build.BOARD;
            String brand = Build.BRAND;
            String device = Build.DEVICE;
            String hardware = Build.HARDWARE;
            String model = Build.MODEL;
            String product = Build.PRODUCT;

            if (board.compareTo(Strings.get("")) == 0 || brand.compareTo(Strings.get("")) == 0
                    || device.compareTo(Strings.get("")) == 0 || model.compareTo(Strings.get("")) == 0
                    || product.compareTo(Strings.get("")) == 0 || hardware.compareTo(Strings.get("")) == 0) {
                return true;
            }

            return false;
        }

        private boolean checkBuildFingerprint() {
            // Mixes exact, prefix, substring and lower-cased substring tests; the lower-cased
            // tests match regardless of the case of the Build value.
            boolean result = Build.FINGERPRINT.startsWith(Strings.get(""))
                    || Build.MODEL.contains(Strings.get(""))
                    || Build.MODEL.toLowerCase().contains(Strings.get(""))
                    || Build.MODEL.contains(Strings.get(""))
                    || Build.MODEL.contains(Strings.get(""))
                    || Build.MANUFACTURER.contains(Strings.get(""))
                    || Build.HARDWARE.equals(Strings.get(""))
                    || Build.HARDWARE.equals(Strings.get(""))
                    || Build.PRODUCT.equals(Strings.get(""))
                    || Build.PRODUCT.equals(Strings.get(""))
                    || Build.PRODUCT.equals(Strings.get(""))
                    || Build.PRODUCT.equals(Strings.get(""))
                    || Build.BOARD.toLowerCase().contains(Strings.get(""))
                    || Build.BOOTLOADER.toLowerCase().contains(Strings.get(""))
                    || Build.HARDWARE.toLowerCase().contains(Strings.get(""))
                    || Build.PRODUCT.toLowerCase().contains(Strings.get(""))
                    || Build.SERIAL.toLowerCase().contains(Strings.get(""));
            if (result) return true;
            // The BRAND and DEVICE prefixes must both match; one alone is not enough.
            result |= Build.BRAND.startsWith(Strings.get("")) && Build.DEVICE.startsWith(Strings.get(""));
            if (result) return true;
            // The configured string is the receiver, so a null PRODUCT gives false here rather
            // than an exception.
            result |= Strings.get("").equals(Build.PRODUCT);
            return result;
        }

        private boolean checkFileIndicators() {
            // The || chain stops at the first true check. Because && binds tighter than ||,
            // confirmPaths is tested only after checkLookupRules passes, and both must hold for
            // that last term.
            return (checkPathsExist(primaryPaths, Strings.get(""))
                    || checkPathsExist(secondaryPaths, Strings.get(""))
                    || checkPathsExist(tertiaryPaths, Strings.get(""))
                    || checkFileContent()
                    || checkPathsExist(fallbackPaths, Strings.get(""))
                    || checkCommandOutput()
                    || checkLookupRules()
                    && checkPathsExist(confirmPaths, Strings.get("")));
        }

        private boolean checkInstalledPackages() {
            // Returns false without touching the package manager when the check is switched off or
            // no names are watched.
            if (!checkInstalledApps || watchedPackages.isEmpty()) {
                return false;
            }

            PackageManager pm = context.getPackageManager();
            Intent tryIntent;
            for (String packageName : watchedPackages) {
                // A package counts only if it has a launch intent and that intent resolves to at
                // least one activity under MATCH_DEFAULT_ONLY; a missing package gives a null
                // intent and is skipped.
                tryIntent = pm.getLaunchIntentForPackage(packageName);
                if (tryIntent != null) {
                    List<ResolveInfo> list = pm.queryIntentActivities(tryIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (!list.isEmpty()) {
                        return true;
                    }
                }
            }
            return false;
        }

        private boolean checkFileContent() {
            File[] files = {new File(Strings.get("")), new File(Strings.get(""))};
            for (File currentFile : files) {
                if (currentFile.exists() && currentFile.canRead()) {
                    // Only a single read into a 1024-byte buffer is inspected, so a keyword
                    // further into the file is not seen; bytes that are not read stay zero.
                    byte[] buf = new byte[1024];
                    try {
                        InputStream is = new FileInputStream(currentFile);
                        is.read(buf);
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If the read threw, the buffer keeps what it already held, so the keyword
                    // test still runs on it; decoding uses the platform default charset.
                    String check = new String(buf);
                    for (String string : fileContentKeywords) {
                        if (check.contains(string)) {
                            logMessage(Strings.get(""));
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        // region Helper Methods

        private boolean checkPathsExist(String[] paths, String tag) {
            // Returns at the first existing path in the given array; the tag only labels the log
            // message and does not affect the result.
            for (String path : paths) {
                if (new File(path).exists()) {
                    logMessage(Strings.get("") + tag + Strings.get(""));
                    return true;
                }
            }
            return false;
        }

        private boolean checkLookupRules() {
            int matchCount = 0;
            // Each rule makes a fresh reflective call, so all fifteen lookups run every time, even
            // after the threshold has been reached.
            for (CheckRule rule : lookupRules) {
                String value = lookupValue(context, rule.name);
                if (rule.expectedValue == null && value != null) {
                    matchCount++;
                }
                if (rule.expectedValue != null && value != null && value.contains(rule.expectedValue)) {
                    matchCount++;
                }
            }
            // Example: four rules with a null expected value return non-null and one returned
            // value contains its expected string, giving 5, which passes; four matches fail.
            if (matchCount >= 5) {
                logMessage(Strings.get(""));
                return true;
            }
            return false;
        }

        private boolean checkCommandOutput() {
            // Without the permission the command is not started and the check reports no match.
            if (ContextCompat.checkSelfPermission(context, Strings.get("")) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            String[] cmd = {Strings.get("")};
            StringBuilder result = new StringBuilder();
            Process process = null;
            InputStream is = null;
            try {
                ProcessBuilder builder = new ProcessBuilder(cmd);
                builder.directory(new File(Strings.get("")));
                // Merging the error stream into standard output lets one read loop drain the
                // process, and error text is then searched as well.
                builder.redirectErrorStream(true);
                process = builder.start();
                is = process.getInputStream();
                byte[] buf = new byte[1024];
                int len;
                // Reads to the end of the stream before waitFor, so the process is not left
                // blocked on a full output pipe.
                while ((len = is.read(buf)) != -1) {
                    result.append(new String(buf, 0, len));
                }
                process.waitFor();
            } catch (Exception e) {
                // On failure, the output read so far is kept and still searched below.
                LogUtil.e(tag, Strings.get(""));
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        LogUtil.e(tag, Strings.get(""));
                    }
                }
                // Destroyed in finally so the process does not outlive the check, whether or not
                // it finished.
                if (process != null) {
                    process.destroy();
                }
            }
            String check = result.toString();
            logMessage(Strings.get("") + check);
            if (!TextUtils.isEmpty(check)) {
                // Each output line is tested on its own, so the marker and one of the three
                // strings must appear on the same line.
                String[] values = check.split("\n");
                for (String value : values) {
                    if ((value.contains(Strings.get("")) || value.contains(Strings.get("")) || value.contains(Strings.get(""))) && value.contains(marker)) {
                        logMessage(Strings.get(""));
                        return true;
                    }
                }
            }
            return false;
        }


        /**
         * Same reflective lookup as the outer class's lookupValue, returning null on any failure;
         * checkLookupRules relies on null meaning the key produced nothing.
         */
        private String lookupValue(Context context, String key) {
            try {
                Class lookupClass = context.getClassLoader().loadClass(Strings.get(""));
                Method getMethod = lookupClass.getMethod(Strings.get(""), new Class[]{String.class});
                return (String) getMethod.invoke(lookupClass, new Object[]{key});
            } catch (Exception ex) {
                LogUtil.e(tag, Strings.get(""));
                return null;
            }
        }

        private void logMessage(String message) {
            // Messages are dropped unless logging was enabled on the shared instance; isRooted
            // turns it off before each run.
            if (logEnabled) {
                LogUtil.d(this.getClass().getName(), message);
            }
        }

        // endregion

        private static class CheckRule {
            /**
             * Key passed to lookupValue; a null expectedValue means any non-null result matches.
             */
            String name;
            String expectedValue;

            CheckRule(String name, String expectedValue) {
                this.name = name;
                this.expectedValue = expectedValue;
            }
        }

    }
}
