// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it): a
// consent purpose (a type only).
package ad.banner.data;

public class PurposeEntry {
}
