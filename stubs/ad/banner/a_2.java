// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it):
// the ad dimensions.
package ad.banner;

public enum a_2 {
    MEDIUMRECTANGLE, LEADERBOARD, XXLARGE
}
