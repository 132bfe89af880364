package app.feed.ads;

/**
 * What the pager knows of one page: its type (0 albums, 1 folders, 2 artists, 3 songs,
 * 4 playlists, 5 online list) and the string of its tab title.
 */
public class PageModel {
    public final int type;
    public final int title;

    public PageModel(int type, int title) {
        this.type = type;
        this.title = title;
    }
}
