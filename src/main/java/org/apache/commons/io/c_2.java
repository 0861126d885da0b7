package org.apache.commons.io;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.apache.commons.io.output.StringBuilderWriter;

public class c_2 {

    /**
     * The system directory separator character.
     */
    public static final char a = File.separatorChar;

    /**
     * The system line separator string.
     */
    public static final String b;
    static {
        // The separator is captured from what PrintWriter.println actually writes, so it matches
        // this platform's println output. A capacity of 4 covers both "\n" and "\r\n".
        final StringBuilderWriter result = new StringBuilderWriter( 4 );
        final PrintWriter printWriter = new PrintWriter( result );
        printWriter.println();
        b = result.toString();
        printWriter.close();
    }


    /**
     * Closes a <code>Closeable</code> unconditionally, ignoring null and any <code>IOException</code>.
     */
    public static void a(final Closeable closeable) {
        // Only IOException is swallowed. Runtime exceptions thrown by close() still reach the
        // caller.
        if (closeable != null) try {
            closeable.close();
        } catch (final IOException ioe) {
            // ignore
        }
    }


    /**
     * Closes an <code>InputStream</code> unconditionally.
     * 关闭输入流
     *
     * @param input A (possibly null) InputStream
     */
    public static void b(final InputStream input) {
        a(input);
    }

    /**
     * Closes an <code>OutputStream</code> unconditionally.
     *
     * @param output A (possibly null) OutputStream
     */
    public static void c(final OutputStream output) {
        a(output);
    }

    /**
     * Copy bytes from an <code>InputStream</code> to an <code>OutputStream</code>.
     * <p>
     * This method buffers the input internally with a 4096 byte buffer.
     * <p>
     * Large streams (over 2GB) will return a bytes copied value of
     * <code>-1</code> after the copy has completed since the correct
     * number of bytes cannot be returned as an int.
     *
     * @param inputStream   the <code>InputStream</code> to read from
     * @param outputStream  the <code>OutputStream</code> to write to
     * @return the number of bytes copied, or -1 if &gt; Integer.MAX_VALUE
     * @throws IOException          if an I/O error occurs
     */
    public static int d(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        final long count = f(inputStream, outputStream);
        // The full copy has already happened when -1 is returned. For example, a 3 GB stream is
        // copied completely and then reported as -1, while exactly Integer.MAX_VALUE bytes are
        // still returned as that value.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * Copy bytes from a large (over 2GB) <code>InputStream</code> to an
     * <code>OutputStream</code>, using a new buffer of the given size.
     *
     * @param input         the <code>InputStream</code> to read from
     * @param output        the <code>OutputStream</code> to write to
     * @param bufferSize    the buffer size to use for the copy
     * @return the number of bytes copied
     * @throws IOException          if an I/O error occurs
     */
    public static long e(final InputStream input, final OutputStream output, final int bufferSize) throws IOException {
        // A negative bufferSize throws NegativeArraySizeException before anything is read.
        return g(input, output, new byte[bufferSize]);
    }

    /**
     * Copy bytes from a large (over 2GB) <code>InputStream</code> to an
     * <code>OutputStream</code>.
     * <p>
     * The buffer size is 4096 bytes.
     *
     * @param inputStream   the <code>InputStream</code> to read from
     * @param outputStream  the <code>OutputStream</code> to write to
     * @return the number of bytes copied
     * @throws IOException          if an I/O error occurs
     */
    public static long f(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        return e(inputStream, outputStream, 4096);
    }

    /**
     * Copy bytes from a large (over 2GB) <code>InputStream</code> to an
     * <code>OutputStream</code>.
     * <p>
     * This method uses the provided buffer.
     *
     * @param inputStream   the <code>InputStream</code> to read from
     * @param outputStream  the <code>OutputStream</code> to write to
     * @param buffer        the buffer to use for the copy
     * @return the number of bytes copied
     * @throws IOException          if an I/O error occurs
     */
    public static long g(final InputStream inputStream, final OutputStream outputStream, final byte[] buffer)
            throws IOException {
        long count = 0;
        int n;
        // Reads until end of stream. Neither stream is closed here; the caller owns both.
        while (-1 != (n = inputStream.read(buffer))) {
            outputStream.write(buffer, 0, n);
            // The count is a long, so totals beyond 2 GB do not overflow.
            count += n;
        }
        return count;
    }

}
