package xcrash;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for xCrash's tombstone parser: the header lines "key: 'value'" become entries, a
 * section "key:" followed by lines becomes one entry holding those lines, and the emergency text,
 * when given, is kept under its own key.
 */
public final class TombstoneParser {

    public static final String keyCrashType = "Crash type";
    public static final String keyCrashTime = "Crash time";
    public static final String keyAppVersion = "App version";
    public static final String keyThreadName = "java thread name";
    public static final String keyJavaStacktrace = "java stacktrace";
    public static final String keyEmergency = "emergency";

    private TombstoneParser() {
    }

    public static Map<String, String> parse(String logPath, String emergency) throws IOException {
        Map<String, String> map = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new FileReader(logPath))) {
            String line;
            String section = null;
            StringBuilder body = new StringBuilder();
            while ((line = in.readLine()) != null) {
                if (section != null) {
                    if (line.isEmpty()) {
                        map.put(section, body.toString());
                        section = null;
                        body.setLength(0);
                    } else {
                        body.append(line).append('\n');
                    }
                } else if (line.endsWith(":") && !line.contains(": ")) {
                    section = line.substring(0, line.length() - 1);
                } else {
                    int i = line.indexOf(": '");
                    if (i > 0 && line.endsWith("'")) map.put(line.substring(0, i), line.substring(i + 3, line.length() - 1));
                }
            }
            if (section != null) map.put(section, body.toString());
        }
        if (emergency != null) map.put(keyEmergency, emergency);
        return map;
    }
}
