// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it): an
// ad item (a type only).
package ad.banner.internal.items;

public class AdItem {
}
