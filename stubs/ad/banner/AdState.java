// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it): an
// ad's state (a type only).
package ad.banner;

public class AdState {
}
