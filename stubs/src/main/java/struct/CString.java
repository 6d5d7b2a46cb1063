// Stand-in for the JavaStruct library (package struct), which no registry serves.
package struct;

/**
 * A C string of a fixed width in bytes: packed NUL-padded and cut at the width; a null string
 * packs as zero bytes.
 */
public class CString {

    private final String string;

    private final int length;

    public CString(String string, int length) {
        this.string = string;
        this.length = length;
    }

    int length() {
        return length;
    }

    @Override
    public String toString() {
        return string;
    }
}
