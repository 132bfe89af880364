/*
 * Mutable holder pairing a key string with a value string.
 */
package app.library.items;

public class StringPair {
    public String key;
    public String value;

    public StringPair(String key, String value) {
        this.value = value;
        this.key = key;
    }
}
