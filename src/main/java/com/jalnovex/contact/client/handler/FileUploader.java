package com.jalnovex.contact.client.handler;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Posts one file as multipart/form-data. postUrl is static, so the most recently constructed
 * uploader sets the URL for every instance.
 */
public class FileUploader {

    private static final String TAG = "FileUploader";
    static String boundary = "*****mgd*****";
    static String CRLF = "\r\n";
    static String twoHyphens = "--";
    static String postUrl = "";
    /**
     * Both timeouts are in seconds and are multiplied by 1000 where applied.
     */
    private static final int CONN_TIMEOUT = 10;
    private static final int READ_TIMEOUT = 10;
    private String fileName = null;
    private DataOutputStream dataStream = null;

    public FileUploader(String url) {
        postUrl = url;
    }

    /**
     * Returns noFile when the path is missing. It returns http201 only when the first response
     * chunk contains "uploaded successfully", and http401 for any other body, including an empty
     * one. A bad URL gives http400, an I/O error gives http500, and anything else gives unknown.
     */
    public ReturnCode uploadFile(String filename) {
        fileName = filename;

        File file = new File(fileName);
        if (!file.exists()) {
            return ReturnCode.noFile;
        }

        FileInputStream fileInputStream;

        try {

            fileInputStream = new FileInputStream(file);

            URL url = new URL(postUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONN_TIMEOUT * 1000);
            conn.setReadTimeout(READ_TIMEOUT * 1000);

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            conn.connect();

            dataStream = new DataOutputStream(conn.getOutputStream());

            // The part is always named "log" and typed text/plain. The filename header carries the
            // whole path passed in.
            writeFileField("log", fileName, "text/plain", fileInputStream);

            // The closing "--boundary--" must follow the last part, or the body is incomplete.
            dataStream.writeBytes(twoHyphens + boundary + twoHyphens + CRLF);

            fileInputStream.close();
            dataStream.flush();
            dataStream.close();
            dataStream = null;

            // The response is read only after the output stream is closed, which ends the request
            // body.
            String resp = getResponse(conn);
            conn.getResponseCode();

            // Return
            if (resp.contains("uploaded successfully")) {
                return ReturnCode.http201;
            } else {
                return ReturnCode.http401;
            }

        } catch (MalformedURLException e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
            return ReturnCode.http400;
        } catch (IOException e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
            return ReturnCode.http500;
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
            return ReturnCode.unknown;
        }
    }

    /**
     * Makes a single read of at most 1024 bytes, so the success text must fall in that first
     * chunk. A failure status makes getInputStream throw, which yields "".
     */
    private String getResponse(HttpURLConnection conn) {
        // Get Response
        try {

            DataInputStream inStream = new DataInputStream(conn.getInputStream());
            byte resultBuff[] = new byte[1024];
            int readCnt = inStream.read(resultBuff, 0, 1024);
            inStream.close();
            conn.getResponseCode();
            if (readCnt > 0) {
                // Decodes with the platform default charset.
                return new String(resultBuff, 0, readCnt);
            }

            return "";
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage().toString());
            return "";
        }
    }
    /**
     * Reads the whole stream one byte at a time and casts each byte to a char, so multi-byte text
     * is not decoded.
     */
    private String getResponseOrig(HttpURLConnection conn) {

        InputStream is = null;

        try {
            is = conn.getInputStream();
            int ch;
            StringBuffer b = new StringBuffer();
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }
            return b.toString();
        } catch (Exception e) {
            System.out.println("GeoPictureUploader: biffed it getting HTTPResponse");
            return "";
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Writes one text part. Errors are logged and swallowed, which can leave the body partly
     * written.
     */
    private void writeFormField(String fieldName, String fieldValue) {
        try {
            dataStream.writeBytes(twoHyphens + boundary + CRLF);
            dataStream.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"" + CRLF);
            dataStream.writeBytes(CRLF);
            dataStream.writeBytes(fieldValue);
            dataStream.writeBytes(CRLF);
        } catch (Exception e) {
            Log.e(TAG, "GeoPictureUploader.writeFormField: got: " + e.getMessage());
        }
    }

    /**
     * Writes a file (using multi-part form)
     */
    private void writeFileField(String fieldName, String filename, String type, FileInputStream fis) {
        try {
            dataStream.writeBytes(twoHyphens + boundary + CRLF);
            dataStream.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\";filename=\"" + filename + "\"" + CRLF);
            dataStream.writeBytes("Content-Type: " + type + CRLF);
            dataStream.writeBytes(CRLF);

            // Each chunk is min(available, 1024) bytes. With 2500 bytes available, reads go 1024,
            // 1024, 452, and then a size of 0 ends the loop.
            int bufferSize = 1024;
            int bytesAvailable = fis.available();
            int maxBufferSize = 1024;

            bufferSize = Math.min(bytesAvailable, maxBufferSize);

            // An empty file gives a zero-length buffer, so only the part headers and the trailing
            // CRLF are sent.
            byte[] buffer = new byte[bufferSize];

            // write file
            int len = fis.read(buffer, 0, bufferSize);

            while (len > 0) {

                dataStream.write(buffer, 0, bufferSize);
                bytesAvailable = fis.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                len = fis.read(buffer, 0, bufferSize);

            }
            // This CRLF ends the part's data before the next boundary line.
            dataStream.writeBytes(CRLF);
        } catch (Exception e) {
            Log.e(TAG, "GeoPictureUploader.writeFormField: got: " + e.getMessage());
        }
    }

    /**
     * These are set by uploadFile's own rules, not copied from the server status. uploadFile never
     * returns http403 or http404.
     */
    enum ReturnCode {
        noFile,
        unknown,
        http201,
        http400,
        http401,
        http403,
        http404,
        http500
    }


}
