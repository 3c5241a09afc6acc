/*
 * Reads, writes and caches a device installation ID, kept as the whole content of a file named
 * INSTALLATION in the app's files directory. Every method that touches the cache or writes the
 * file is synchronized on the class.
 */
package nz.co.ralbevel.outages.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class InstallationId {
    private static String cachedId = null;

    public synchronized static String getInstallationId(Context context) {
        // A missing file leaves cachedId null, so every call retries the read until the file
        // exists; I/O errors are rethrown unchecked.
        if (cachedId == null) {
            File installation = getIdFile(context);

            try {
                cachedId = readIdFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return cachedId;
    }

    private synchronized static String readIdFile(File installation) throws IOException {
        String installationId;
        if (!installation.exists()) {
            installationId = null;
        } else {
            RandomAccessFile f = new RandomAccessFile(installation, "r");
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            installationId = new String(bytes);
        }
        return installationId;
    }

    public synchronized static void saveInstallationId(Context context, String id) throws IOException {
        // The file is overwritten rather than appended to, and cachedId is not touched, so a value
        // already read stays in use. The bytes use the platform default charset, as does the read.
        FileOutputStream out = new FileOutputStream(getIdFile(context), false);
        try {
            out.write(id.getBytes());
        } finally {
            out.close();
        }
    }

    public static boolean hasInstallationId(Context context) {
        return getIdFile(context).exists();
    }

    private static File getIdFile(Context context) {
        return new File(context.getFilesDir(), "INSTALLATION");
    }
}
