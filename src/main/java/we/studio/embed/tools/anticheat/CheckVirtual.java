package we.studio.embed.tools.anticheat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckVirtual {
    /** An app's private data directory, /data/data/<package>/ or /data/user/<n>/<package>/. */
    private static final Pattern PRIVATE_DIR = Pattern.compile("/data/(?:data|user/\\d+)/([^/\\s]+)/");

    /** True when this process runs inside another app that hosts it. */
    public static boolean isRunInVirtual() {
        return isHosted(read("/proc/self/cmdline"), read("/proc/self/maps"));
    }

    /** True when maps holds a file from the private directory of an app other than the process's own. */
    static boolean isHosted(String cmdline, String maps) {
        String process = cmdline.split("[\\x00:]")[0].trim();
        Matcher matcher = PRIVATE_DIR.matcher(maps);
        while (matcher.find()) {
            if (!matcher.group(1).equals(process)) {
                return true;
            }
        }
        return false;
    }

    private static String read(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)));
        } catch (IOException e) {
            return "";
        }
    }
}
