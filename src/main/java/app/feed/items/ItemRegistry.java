package app.feed.items;

/**
 * The registry of feed item kinds; the feed adapter only needs it to exist.
 */
public class ItemRegistry {
    public static final ItemRegistry INSTANCE = new ItemRegistry();

    public static ItemRegistry getInstance() {
        return INSTANCE;
    }
}
