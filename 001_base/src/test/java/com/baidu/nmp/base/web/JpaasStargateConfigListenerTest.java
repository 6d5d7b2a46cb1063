/*
 * Checks that JpaasStargateConfigListener, on context start, reads port settings from
 * webapps/ROOT/WEB-INF/multi_port.conf beside the run folder named by user.dir. It copies them
 * into the system properties stargate.service.port and telnet.port.
 */
package com.baidu.nmp.base.web;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.ServletContextEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockServletContext;

public class JpaasStargateConfigListenerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void stargatePortsComeFromTheFileBesideTheRunFolder() throws Exception {
        File webInf = new File(folder.getRoot(), "webapps/ROOT/WEB-INF");
        webInf.mkdirs();
        Files.write(new File(webInf, "multi_port.conf").toPath(),
                "RPC_PORT_STARGATE_SERVICE=8101\nRPC_PORT_STARGATE_TELNET=8102\n".getBytes(StandardCharsets.UTF_8));
        String userDir = System.getProperty("user.dir");
        // user.dir points to root/run, whose parent holds webapps, so the file is found one level
        // up.
        System.setProperty("user.dir", new File(folder.getRoot(), "run").getPath());
        try {
            new JpaasStargateConfigListener().contextInitialized(new ServletContextEvent(new MockServletContext()));
            assertEquals("8101", System.getProperty("stargate.service.port"));
            assertEquals("8102", System.getProperty("telnet.port"));
        } finally {
            // Restores user.dir and clears the port properties so later tests in the same JVM are
            // not affected.
            System.setProperty("user.dir", userDir);
            System.clearProperty("stargate.service.port");
            System.clearProperty("telnet.port");
        }
    }
}
