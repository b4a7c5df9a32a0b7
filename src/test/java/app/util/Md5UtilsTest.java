package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class Md5UtilsTest {

    /** The upgrade's md5 check compares the downloaded file's digest, leading zeros kept. */
    @Test
    public void fileDigestKeepsLeadingZerosAndSkipsDirectories() throws Exception {
        File f = File.createTempFile("md5", ".bin");
        Files.write(f.toPath(), "363".getBytes("UTF-8"));
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", Md5Utils.INSTANCE.fileMd5(f));
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", Md5Utils.INSTANCE.stringMd5("363"));
        assertNull(Md5Utils.INSTANCE.fileMd5(f.getParentFile()));
    }
}
