// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it): an
// ad response (a type only).
package ad.banner.core.model;

public class AdResponse {
}
