/*
 * Unzips an in-memory zip archive and returns the bytes of its last entry. It returns null when
 * there is no entry or when an exception occurs before any entry is read.
 */
package gz.lifesense.pedometer.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {


    public static byte[] unzip(byte[] compressed) {

        byte result[] = null;
        try {

            ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
            ZipInputStream zip = new ZipInputStream(bais);
            ZipEntry ze = null;
            // Each entry is read to its end and overwrites result, so the bytes of earlier entries
            // are dropped.
            while ((ze = zip.getNextEntry()) != null) {
                byte[] buf = new byte[1024];
                int readLen = 0;

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // read returns -1 at the end of the current entry, not at the end of the archive.
                while ((readLen = zip.read(buf, 0, buf.length)) != -1) {
                    baos.write(buf, 0, readLen);
                }
                result = baos.toByteArray();
                baos.flush();
                baos.close();
            }
            zip.close();
            bais.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }
}
