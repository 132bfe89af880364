package app.ads.consent.cmp.listener;

/**
 * The consent page request: its type, the page url and the consent string it starts from.
 */
public class ConsentListener {
    public ConsentType type;
    public String url;
    public String consentString;

    public ConsentListener(ConsentType type, String url, String consentString) {
        this.type = type;
        this.url = url;
        this.consentString = consentString;
    }
}
