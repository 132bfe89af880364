package app.ads.listeners.impl;

/** From API 26 on the platform reader opens paths the same way as before. */
public class ApiOreoMediaIndexer extends LegacyMediaIndexer {
}
