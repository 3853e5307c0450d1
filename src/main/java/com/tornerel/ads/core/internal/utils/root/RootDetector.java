/*
 * Decides whether the device looks rooted by running two shell commands. parseResultCode runs the
 * first command and turns a number found between two markers into a code string. isRooted then
 * runs the second command, keeps the output lines that contain that code, and turns the last word
 * of each into a path. It returns true only when more than one of those paths exists. execCommand
 * feeds a command to a process and reads its output through readStream; a missing code or an empty
 * output ends in false.
 */
package com.tornerel.ads.core.internal.utils.root;

import android.text.TextUtils;

import com.tornerel.ads.StringDecoder;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Runs shell commands, derives a code from their output and counts the listed
 * entries that exist as files. More than one match is treated as rooted.
 */
public class RootDetector {
    private static final String TAG = RootDetector.class.getSimpleName();

    public static boolean isRooted() {
        // Without a parsed result code the device is treated as not rooted
        final String resultCode = parseResultCode();
        // A null code from parseResultCode also counts as empty here.
        if (TextUtils.isEmpty(resultCode)) return false;

        final String lastStatus = execCommand(StringDecoder.decode(""));

        // 首先判断 lastStatus 为空
        if (lastStatus == null || lastStatus.isEmpty()) {
            return false;
        }

        // String.split drops trailing empty strings, so output consisting only of newlines gives a
        // zero-length array and false.
        final String[] status = lastStatus.split("\n");
        if (status == null || status.length <= 0) {
            return false;
        }

        int rootCount = 0;
        for (int i = 0; i < status.length; i++) {
            if (status[i].contains(resultCode)) {
                // Takes the text after the last space, or the whole line if there is no space or
                // the only one is at index 0. For example, "a b /x/y" gives "/x/y".
                final String filepath = status[i].substring(status[i].lastIndexOf(" ") > 0 ? status[i].lastIndexOf(" ") + 1 : 0, status[i].length());
                // Locale.getDefault() is passed as a format argument, not as the formatting
                // locale.
                final File file = new File(String.format(StringDecoder.decode(""), filepath, Locale.getDefault()));
                if (file.exists()) {
                    rootCount++;
                }
            }
        }

        // A single existing path is not enough; at least two are required.
        return rootCount > 1;
    }

    private static String execCommand(String command) {
        Process process = null;
        BufferedOutputStream os = null;
        BufferedInputStream is = null;

        try {
            // The decoded program is started first, and the command is sent to its standard input
            // rather than passed as an argument.
            process = Runtime.getRuntime().exec(StringDecoder.decode(""));
            os = new BufferedOutputStream(process.getOutputStream());
            is = new BufferedInputStream(process.getInputStream());
            os.write(command.getBytes());
            os.write('\n');
            os.flush();
            // Closing standard input gives the process end of input so it can finish before
            // waitFor.
            os.close();

            process.waitFor();

            return readStream(is);
        } catch (Exception e) {
            LogUtil.e(TAG, StringDecoder.decode(""));
            // A null result is treated as empty output by both callers.
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, StringDecoder.decode(""));
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, StringDecoder.decode(""));
                }
            }

            if (process != null) {
                process.destroy();
            }
        }
    }


    /**
     * Reads in 512-byte chunks and stops at end of stream or after the first chunk shorter than
     * 512 bytes. If 700 bytes arrive as 512 and then 188, reading stops after the second chunk.
     * Bytes are decoded with the platform default charset.
     */
    private static String readStream(BufferedInputStream is) {
        if (is == null) {
            return "";
        }

        byte[] bytes = new byte[512];
        int len;
        StringBuilder sb = new StringBuilder();

        try {
            while ((len = is.read(bytes)) > 0) {
                sb.append(new String(bytes, 0, len));
                if (len < 512) {
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, StringDecoder.decode(""));
        }

        return sb.toString();
    }

    /**
     * Uses the last occurrence of each marker and skips four characters after the start marker.
     * The text runs up to the end marker, or to the end of the output when the end marker is
     * missing or at index 0. With newlines removed, a digits-only text such as "10123" becomes 123
     * after subtracting 10000, and is then formatted. Digit strings too long for an int throw,
     * which is caught and gives null.
     */
    private static String parseResultCode() {
        final String output = execCommand(StringDecoder.decode(""));

        if (output == null || output.length() == 0) {
            return null;
        }

        final int start = output.lastIndexOf(StringDecoder.decode(""));
        final int end = output.lastIndexOf(StringDecoder.decode(""));
        if (start < 0) return null;

        final String result;
        if (end > 0) {
            result = output.substring(start + 4, end);
        } else {
            result = output.substring(start + 4, output.length());
        }

        try {
            final String r = result.replaceAll("\n", "");
            if (isNumeric(r)) {
                final int resultCode = Integer.valueOf(r);
                return String.format(StringDecoder.decode(""), resultCode - 10000);
            } else {
                return null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, StringDecoder.decode(""));
            return null;
        }
    }

    /**
     * Null or empty input fails, and each character must pass Character.isDigit, so signs and
     * spaces are rejected.
     */
    private static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }

        final int sz = str.length();
        for (int i = 0; i < sz; i++) {
            if (Character.isDigit(str.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }
}
