package app.config;

import java.util.HashSet;
import java.util.Set;

/**
 * Which reports the server asked for: none until it says so (enabled false, no keys, no ids).
 */
public class ReportConfig {
    public boolean enabled;
    public final Set<String> enabledKeys = new HashSet<>();
    public final Set<String> allowedIds = new HashSet<>();
    public String channel;
}
