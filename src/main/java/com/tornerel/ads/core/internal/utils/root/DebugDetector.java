/*
 * Offers independent static checks: whether the platform reports an attached debugger, whether the
 * first line of a text file that starts with a key carries a positive integer, and whether a table
 * file holds a nonzero-inode row in the same group as the first zero-inode row. File paths, the
 * key and the column separator come from StringDecoder. Read or parse failures are logged and end
 * in false rather than being thrown.
 */
package com.tornerel.ads.core.internal.utils.root;

import android.os.Debug;

import com.tornerel.ads.StringDecoder;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Debugger detection
 */
public class DebugDetector {
    /**
     * Logging tag shared by every error path in this class.
     */
    private static String TAG = DebugDetector.class.getName();

    /**
     * Reflects only the moment of the call, so a debugger attached later is not seen.
     */
    public static boolean isDebuggerConnected() {
        return Debug.isDebuggerConnected();
    }

    /**
     * Decoded once when the class loads and reused for every scan in hasPositiveKeyValue.
     */
    private static String lineKey = StringDecoder.decode("");

    public static boolean hasPositiveKeyValue() {
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(StringDecoder.decode(""))), 1000);

            String line = reader.readLine();

            // Find the first line starting with the key and check whether its value is above zero
            while (line != null) {
                // A line must be strictly longer than the key and start with it, ignoring case, so
                // a line equal to the key alone is skipped.
                if (line.length() > lineKey.length() && line.substring(0, lineKey.length()).equalsIgnoreCase(lineKey)) {
                    // Skips exactly one separator character after the key and trims the rest. For
                    // a 5-character key, the line "Abcde:\t 42" yields "42", which is positive.
                    // Integer.decode also accepts a 0x prefix, and non-numeric text throws into
                    // the catch, giving false.
                    int value = Integer.decode(line.substring(lineKey.length() + 1).trim());
                    if (value > 0) return true;
                    return false;
                }
                line = reader.readLine();
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, StringDecoder.decode(""));
        } finally {
            try {
                // If opening the file failed, reader is still null and this throws; that exception
                // is caught and logged here.
                reader.close();
            } catch (Exception ex) {
                LogUtil.e(TAG, StringDecoder.decode(""));
            }
        }
        return false;
    }

    /*
     * Reads a table of entries and reports whether an entry with a non-zero inode
     * shares its group with the first entry whose inode is zero.
     */
    public static boolean hasMatchingEntries() {
        ArrayList<TableEntry> entries = new ArrayList<TableEntry>();
        boolean found = false;

        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(StringDecoder.decode(""))), 1000);
            // skip the first line
            reader.readLine();

            String line = null;
            while ((line = reader.readLine()) != null) {
                // Any line with fewer than 15 tokens makes fromTokens throw, which abandons the
                // whole scan and leaves found false.
                entries.add(TableEntry.fromTokens(line.split(StringDecoder.decode(""))));
            }
            // Closing early is harmless because the finally block closes the reader again.
            reader.close();

            /* find the group of the first entry whose inode is zero */
            int gid = -1;
            for (TableEntry entry : entries) {
                if (entry.inode == 0) {
                    gid = entry.group;
                    break;
                }
            }

            if (gid != -1) {
                /* look for other entries in the same group */
                for (TableEntry entry : entries) {
                    // Rows with inode zero are excluded, so only other rows can match the chosen
                    // group.
                    if (entry.inode != 0 && entry.group == gid) {
                        found = true;
                    }
                }
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, StringDecoder.decode(""));
        } finally {
            try {
                reader.close();
            } catch (Exception ex) {
                LogUtil.e(TAG, StringDecoder.decode(""));
            }
        }
        return found;
    }

    static class TableEntry {

        int slot;
        long inode;
        int group;

        /**
         * Token 0 is ignored and tokens 1 to 3 become slot, inode and group.
         */
        static TableEntry fromTokens(final String[] tokens) {
            return new TableEntry(tokens[1], tokens[2], tokens[3], tokens[4], tokens[5],
                    tokens[6], tokens[7], tokens[8], tokens[9], tokens[10], tokens[11],
                    tokens[12], tokens[13], tokens[14]);
        }

        // Only the first three columns are parsed
        TableEntry(String slot, String inode, String group, String column4, String column5,
                   String column6, String column7, String column8, String column9, String column10,
                   String column11, String column12, String column13, String column14) {
            // All three columns are hexadecimal, so "1a" becomes 26; a bad value throws
            // NumberFormatException to the caller.
            this.slot = Integer.parseInt(slot, 16);
            this.inode = Long.parseLong(inode, 16);
            this.group = Integer.parseInt(group, 16);
        }
    }
}
