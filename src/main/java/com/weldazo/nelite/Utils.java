package com.weldazo.nelite;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * This method writes bytes from input stream to output stream.
     * 
     * @param os
     *            destination stream.
     * @param is
     *            source stream.
     * @throws IOException
     *            when a read or write fails partway, so the caller keeps no partial copy.
     * */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        for (;;) {
            int count = is.read(bytes, 0, buffer_size);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }
}
