// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it):
// the received banner: success, or an error message and code.
package ad.banner;

public class z {
    private final String errorMessage;
    private final ErrorCode errorCode;

    public z(String errorMessage, int errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = new ErrorCode(errorCode);
    }

    /** true when a banner came */
    public boolean a() {
        return errorMessage == null;
    }

    /** error message */
    public String b() {
        return errorMessage;
    }

    /** error code */
    public ErrorCode l() {
        return errorCode;
    }

    public static class ErrorCode {
        public final int a;

        ErrorCode(int a) {
            this.a = a;
        }
    }
}
