package nl.jalvotec.android.exception;

/**
 * Exception that is thrown when some sort of data problem occurs.
 */
public class DataProblemException extends Exception {

    /**
     * A fixed serial ID keeps serialized instances readable across builds.
     */
    private static final long serialVersionUID = 7526472291282156L;

    public DataProblemException(String message) {
        super(message);
    }
}
