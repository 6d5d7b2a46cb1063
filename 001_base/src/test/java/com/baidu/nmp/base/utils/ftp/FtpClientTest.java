package com.baidu.nmp.base.utils.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.testsupport.TestServers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FtpClientTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FtpServer server;

    /**
     * JUnit builds a new instance per test, so each test picks its own free port, and the listener
     * and the client share it.
     */
    private int port = TestServers.freePort();

    @Before
    public void startServer() throws Exception {
        // Creates home/in; its parent "home" becomes the user's home, so the client's remote dir
        // "in" resolves to this folder.
        File remote = tmp.newFolder("home", "in");
        write(new File(remote, "data.txt"), "hello\n");
        // Checksum line in "digest  name" layout beside the data file; it matches data.txt, so the
        // first download passes the check.
        write(new File(remote, "data.txt.md5"), "b1946ac92492d2347c6235b4d2611184  data.txt\n");

        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        serverFactory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("nmp");
        user.setPassword("secret");
        user.setHomeDirectory(remote.getParent());
        serverFactory.getUserManager().save(user);
        server = serverFactory.createServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void downloadsOverFtpCheckingEachMd5() throws Exception {
        FtpConnectionMetaData meta = meta("in");
        meta.setHost("127.0.0.1");
        meta.setPort(port);
        meta.setUserName("nmp");
        meta.setPassword("secret");
        FtpClient client = new PerFileMD5CheckFtpClient(new EdtFtpClient(meta));

        // Downloads everything under the remote dir into the local dir, the checksum file
        // included; the order is not fixed, hence the sort.
        String[] files = client.getAllFiles();
        Arrays.sort(files);
        assertArrayEquals(new String[] {"data.txt", "data.txt.md5"}, files);
        assertEquals("hello\n", read(new File(meta.getLocalDir(), "data.txt")));

        try {
            // A relative name with ".." would land outside meta.getLocalDir(), and the client must
            // throw FtpException rather than write there.
            client.getOneFile("../in/data.txt");
            fail("names outside the local folder are refused");
        } catch (FtpException expected) {
        }

        // Replaces the server's checksum after the first download, so fetching data.txt again must
        // fail with a message containing "MD5 verify failed".
        write(new File(tmp.getRoot(), "home/in/data.txt.md5"), "00000000000000000000000000000000  data.txt\n");
        try {
            client.getOneFile("data.txt");
            fail("md5 mismatch");
        } catch (FtpException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("MD5 verify failed"));
        }
    }

    @Test
    public void copiesClasspathFilesCheckingMd5WithoutExtension() throws Exception {
        FtpConnectionMetaData meta = meta("/ftp");
        // With "md5" and true, the test expects data.csv to be checked against data.md5, the data
        // name with its own extension swapped, not data.csv.md5.
        FtpClient client = new PerFileMD5CheckFtpClient(new LocalResourceFtpClient(meta), "md5", true);

        // The "/ftp" classpath folder must hold exactly these two files; the array is compared
        // unsorted, so the client's listing order matters here.
        assertArrayEquals(new String[] {"data.csv", "data.md5"}, client.getAllFiles());
        assertEquals("a,1\n", read(new File(meta.getLocalDir(), "data.csv")));
    }

    private FtpConnectionMetaData meta(String remoteDir) throws Exception {
        FtpConnectionMetaData meta = new FtpConnectionMetaData();
        meta.setRemoteDir(remoteDir);
        // Each call makes a fresh empty temporary folder, so local files from different clients
        // never mix.
        meta.setLocalDir(tmp.newFolder().getPath());
        return meta;
    }

    private static void write(File file, String content) throws Exception {
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
