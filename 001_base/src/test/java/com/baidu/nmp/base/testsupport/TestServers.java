/*
 * Builds the database and memcached connection settings from system properties, each with a local
 * default, and hands out free TCP ports.
 */
package com.baidu.nmp.base.testsupport;

import java.io.IOException;
import java.net.ServerSocket;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Where the tests find the servers that .ci/run starts: system properties with 127.0.0.1 defaults.
 */
public final class TestServers {

    private TestServers() {
    }

    public static String jdbcUrl() {
        return "jdbc:mariadb://" + System.getProperty("db.host", "127.0.0.1") + ":"
                + System.getProperty("db.port", "3306") + "/" + System.getProperty("db.name", "nmp_test");
    }

    public static DataSource dataSource() {
        // DriverManagerDataSource opens a fresh connection on every getConnection call and keeps
        // no pool.
        DriverManagerDataSource ds = new DriverManagerDataSource(jdbcUrl(),
                System.getProperty("db.user", "nmp"), System.getProperty("db.password", "nmp"));
        ds.setDriverClassName("org.mariadb.jdbc.Driver");
        return ds;
    }

    /**
     * "host:port" of memcached, as XMemcachedService takes it.
     */
    public static String memcachedAddress() {
        return System.getProperty("memcached.host", "127.0.0.1") + ":"
                + System.getProperty("memcached.port", "11211");
    }

    public static int freePort() {
        // Port 0 lets the operating system pick a port, and the socket is closed before returning,
        // so the caller gets a port that had no listener a moment ago.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            // The checked IOException is wrapped so the method can be used in field initializers
            // such as EmbeddedJetty's port.
            throw new IllegalStateException(e);
        }
    }
}
