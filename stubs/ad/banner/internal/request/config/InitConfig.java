// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it):
// the SDK's init settings (a type only).
package ad.banner.internal.request.config;

public class InitConfig {
}
