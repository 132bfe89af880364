// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// BoxUser: F() is the login (e-mail).
package c.b.a.a.j;

public class w {
    public final String login;

    public w(String login) {
        this.login = login;
    }

    public String F() {
        return login;
    }
}
