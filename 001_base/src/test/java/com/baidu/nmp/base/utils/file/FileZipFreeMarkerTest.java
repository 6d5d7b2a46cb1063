/*
 * Tests FileUtils reading and splitting, FileLineSplitter's numbered token lines, ZipUtils
 * unpacking to disk and into memory, and FreeMarkerUtils rendering a template from a directory.
 * All test files are written as UTF-8 under a TemporaryFolder.
 */
package com.baidu.nmp.base.utils.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.utils.file.FileLineSplitter.Line;
import com.baidu.nmp.base.utils.freemarker.FreeMarkerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileZipFreeMarkerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsAndSplitsFiles() throws Exception {
        // Content with Chinese text and a trailing empty field after the last separator on the
        // first line.
        File file = write(tmp.newFile("a.txt"), "1|甲|\n2|乙|c");
        assertArrayEquals(Files.readAllBytes(file.toPath()), FileUtils.readFile(file.getPath()));
        assertArrayEquals(Files.readAllBytes(file.toPath()), FileUtils.readFile(file));
        // The resource path starts with a slash, so it is read from the classpath root.
        assertTrue(new String(FileUtils.readResource(getClass(), "/log4j.properties"), "UTF-8")
                .startsWith("log4j.rootLogger"));
        assertArrayEquals(new String[] {"1|甲|", "2|乙|c"}, FileUtils.splitFile(file.getPath(), "UTF-8", "\n"));

        // The separator is given as an escaped pipe, because an unescaped pipe means alternation
        // in a regular expression.
        FileLineSplitter splitter = new FileLineSplitter(file.getPath(), "UTF-8", "\\|");
        Line line = splitter.readLine();
        assertEquals(1, line.line());
        // "1|甲|" splits into "1", "甲" and "", so a trailing empty token is kept. Line numbers
        // start at 1, and null marks the end of the file.
        assertArrayEquals(new String[] {"1", "甲", ""}, line.token());
        assertEquals(2, splitter.readLine().line());
        assertNull(splitter.readLine());
        splitter.close();
    }

    @Test
    public void unzipsOnDiskAndInMemory() throws Exception {
        File zip = tmp.newFile("a.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // A directory, a file with a Chinese name, and an entry whose path climbs out of the
        // destination. Each file's content is its own name.
        for (String name : new String[] {"d/", "d/报表.txt", "../evil.txt"}) {
            out.putNextEntry(new ZipEntry(name));
            if (!name.endsWith("/")) {
                out.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        out.close();

        File dest = new File(tmp.getRoot(), "out");
        ZipUtils.unzip(zip.getPath(), dest.getPath());
        assertEquals("d/报表.txt", read(new File(dest, "d/报表.txt")));
        assertFalse("entries outside the destination are skipped", new File(tmp.getRoot(), "evil.txt").exists());

        // Every key gets the prefix "p/", and the function turns each entry's bytes into the map
        // value. Two entries come back.
        Map<String, String> contents = ZipUtils.unzipInMemory(Files.readAllBytes(zip.toPath()), "p/",
                bytes -> new String(bytes, StandardCharsets.UTF_8));
        assertEquals(2, contents.size());
        assertEquals("d/报表.txt", contents.get("p/d/报表.txt"));
    }

    @Test
    public void rendersFreeMarkerTemplate() throws Exception {
        write(tmp.newFile("hello.ftl"), "你好, ${name}!");
        Map<String, String> model = Collections.singletonMap("name", "nmp");
        // The first argument is the template directory and the second the template name; a missing
        // template throws a RuntimeException.
        assertEquals("你好, nmp!", FreeMarkerUtils.parse(tmp.getRoot().getPath(), "hello.ftl", model));
        try {
            FreeMarkerUtils.parse(tmp.getRoot().getPath(), "missing.ftl", model);
            fail();
        } catch (RuntimeException expected) {
        }
    }

    private static File write(File file, String content) throws Exception {
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
