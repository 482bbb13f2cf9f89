/*
 * Reads whole files and streams into strings. readFile opens and closes its own stream, while
 * readStream leaves closing to the caller, as HttpClientUtil and DataCenter do.
 */
package com.games.gp.sdks.account;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * The file's whole text as is, "" when it is missing or unreadable.
     */
    public static String readFile(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                return readStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure gives "", whether the file is missing or only the close fails.
            return "";
        }
    }

    /**
     * The stream's whole text as UTF-8, read to its end; the caller closes it.
     */
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // Bytes are decoded only after all are read, so a UTF-8 character split across two
        // 4096-byte reads stays intact; an empty stream gives "".
        return out.toString("UTF-8");
    }
}
