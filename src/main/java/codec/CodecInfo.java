package codec;

/**
 * What the codec probe tells of a file: a result code (above 0 when an audio stream was read), a
 * readable description and the codec's name. The callers read the code as status or resultCode,
 * and the description as text or info.
 */
public class CodecInfo {
    public final int status;
    public final int resultCode;
    public final String text;
    public final String info;
    public final String codecName;

    public CodecInfo(int resultCode, String info, String codecName) {
        this.status = resultCode;
        this.resultCode = resultCode;
        this.text = info;
        this.info = info;
        this.codecName = codecName;
    }
}
