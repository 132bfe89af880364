package app.storage;

/**
 * Settings of the support mail; the drawer header's mail action only needs it to exist.
 */
public class EmailConfig {
    public static final EmailConfig INSTANCE = new EmailConfig();

    public static EmailConfig getInstance() {
        return INSTANCE;
    }
}
