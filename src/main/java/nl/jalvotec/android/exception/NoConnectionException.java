package nl.jalvotec.android.exception;

/**
 * Exception that is thrown when no connection to the Internet can be made.
 */
public class NoConnectionException extends Exception {

    /**
     * A fixed serial ID keeps serialized instances readable across builds.
     */
    private static final long serialVersionUID = 7526472291231237L;

    public NoConnectionException(String message) {
        super(message);
    }
}
