// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it):
// log levels.
package ad.banner.debug;

public enum DebugLevel {
    ERROR
}
