/*
 * Checks the hex MD5 digests MD5Sum gives for strings and for files.
 */
package com.baidu.nmp.base.utils.verify;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MD5SumTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void md5OfStringsAndFilesAsMd5sumPrintsIt() throws Exception {
        assertEquals("7eca689f0d3389d9dea66ae112e5cfd7", MD5Sum.string2MD5("你好"));
        assertEquals("5d41402abc4b2a76b9719d911017c592", MD5Sum.produceHh("hello"));

        File file = tmp.newFile();
        Files.write(file.toPath(), "你好".getBytes(StandardCharsets.UTF_8));
        // The file holds the UTF-8 bytes of the same text, so matching string2MD5 shows the string
        // is hashed as UTF-8 bytes.
        assertEquals("7eca689f0d3389d9dea66ae112e5cfd7", MD5Sum.file2MD5(file.getPath()));
        // produceHash gives the same digest for the same path.
        assertEquals("7eca689f0d3389d9dea66ae112e5cfd7", MD5Sum.produceHash(file.getPath()));
    }
}
