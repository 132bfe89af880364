// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// BoxEntity: b maps entity type names to their creators.
package c.b.a.a.j;

import java.util.HashMap;
import java.util.Map;

public class j {
    public static class m {
    }

    public static final Map<String, m> b = new HashMap<>();
}
