package ru.pelraro.mrgservice;

/**
 * An error code with its text, handed to the callbacks of every request.
 */
public class MRGSError {
    private final int errorCode;
    private final String errorText;

    public MRGSError(int errorCode, String errorText) {
        this.errorCode = errorCode;
        this.errorText = errorText;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorText() {
        return errorText;
    }

    @Override
    public String toString() {
        return "MRGSError " + errorCode + ": " + errorText;
    }
}
