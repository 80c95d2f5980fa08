/*
 * Performs one blocking HTTP request with HttpURLConnection. Callers set the timeouts and an
 * optional sink, call Execute, then read the status code and reason phrase it recorded. The body
 * is copied into the sink in 8 KiB chunks: from the input stream when the status is below 400,
 * from the error stream otherwise. The connection is released whether or not the copy fails.
 */
package ru.pelraro.mrgservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request to url. The response body, of a success or an error, goes to the output
 * stream when one is set.
 */
public class MRGSRestClient {

    public enum RequestMethod {
        GET
    }

    private final String url;
    /**
     * Both timeouts are in milliseconds and stay 0 unless set, which HttpURLConnection treats as
     * no timeout.
     */
    private int connectionTimeout;
    private int socketTimeout;
    private OutputStream outputStream;
    private int responseCode;
    private String errorMessage;

    public MRGSRestClient(String url) {
        this.url = url;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void Execute(RequestMethod method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(socketTimeout);
            // getResponseCode sends the request and blocks until the answer comes. If it throws
            // IOException, both fields keep their earlier values, which on a fresh client are 0
            // and null.
            responseCode = connection.getResponseCode();
            errorMessage = connection.getResponseMessage();

            // A status of 400 or more has its body on the error stream, and getInputStream would
            // throw for it. The error stream can be null when there is no body, so the null check
            // covers that case.
            InputStream body = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (body != null && outputStream != null) {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, and only the count actually read is written.
                // For example, a final short read of 100 bytes writes just those 100 bytes.
                for (int read = body.read(buffer); read != -1; read = body.read(buffer)) {
                    outputStream.write(buffer, 0, read);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
