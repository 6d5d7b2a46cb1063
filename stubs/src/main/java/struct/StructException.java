// Stand-in for the JavaStruct library (package struct), which no registry serves.
package struct;

/**
 * An object that can not be packed or unpacked.
 */
public class StructException extends Exception {

    private static final long serialVersionUID = 1L;

    public StructException(String message) {
        super(message);
    }

    public StructException(String message, Throwable cause) {
        super(message, cause);
    }
}
