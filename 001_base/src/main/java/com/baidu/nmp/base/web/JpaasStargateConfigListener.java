/*
 * On web-application start-up, reads a properties file at a fixed relative path under the parent
 * of the working directory. It copies two port values from it into JVM system properties, whose
 * key names come from BaseConfig and a constant. A missing file, a load failure or an empty value
 * just leaves the related system property unchanged. Shutdown does nothing.
 */
package com.baidu.nmp.base.web;

import com.baidu.nmp.base.utils.BaseConfig;
import com.baidu.nmp.base.utils.BaseConfigKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * event listener to detect stargate port configuration for Jpaas
 */
public class JpaasStargateConfigListener implements ServletContextListener {
    private static final Logger LOG = LoggerFactory.getLogger(JpaasStargateConfigListener.class);

    private static final String STARGATE_SERVICE_PORT_NAME = "RPC_PORT_STARGATE_SERVICE";
    private static final String STARGATE_TELNET_PORT_NAME = "RPC_PORT_STARGATE_TELNET";

    /**
     * Looked up from BaseConfig when the class is loaded, so BaseConfig must be usable by then.
     */
    private static final String STARGATE_SERVICE_PORT_KEY =
            BaseConfig.getInstance().getString(BaseConfigKey.STARGATE_SERVICE_PORT_KEY);
    private static final String STARGATE_TELNET_PORT_KEY = "telnet.port";

    /**
     * Resolved against the parent of user.dir, not against the servlet context.
     */
    private static final String STARGATE_JPASS_CONFIG_FILE_PATH = "webapps/ROOT/WEB-INF/multi_port.conf";

    @Override
    public void contextDestroyed(ServletContextEvent event) {
    }

    @Override
    public void contextInitialized(ServletContextEvent event) {
        LOG.info("Check stargate port configuration");

        String configFilePath = getConfigFilePath();
        LOG.info("checking existense of \"{}\"", configFilePath);
        File configFile = new File(configFilePath);
        boolean existConfigFile = configFile.exists();
        LOG.info("\"{}\" {}", configFilePath, existConfigFile ? "exists" : "does not exist");

        // With no file, no system property is touched.
        if (existConfigFile) {
            Properties properties = new Properties();
            InputStream is = null;
            try {
                is = new FileInputStream(configFile);
                properties.load(is);
            } catch (IOException e) {
                // The error is logged and not rethrown; the properties stay empty, so nothing is
                // set below.
                LOG.error("load stargate port config file failed. filename : " + configFilePath, e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // nothing to do
                    }
                }
            }

            String servicePort = properties.getProperty(STARGATE_SERVICE_PORT_NAME);
            String telnetPort = properties.getProperty(STARGATE_TELNET_PORT_NAME);

            LOG.info("property \"{}\"={}", STARGATE_SERVICE_PORT_NAME, servicePort);
            LOG.info("property \"{}\"={}", STARGATE_TELNET_PORT_NAME, telnetPort);

            // Missing or empty values are skipped, leaving any existing system property in place.
            if ((null != servicePort) && !"".equals(servicePort)) {
                System.setProperty(STARGATE_SERVICE_PORT_KEY, servicePort);
                LOG.info("set system prperty \"{}\"={}", STARGATE_SERVICE_PORT_KEY, servicePort);
            }

            if ((null != telnetPort) && !"".equals(telnetPort)) {
                System.setProperty(STARGATE_TELNET_PORT_KEY, telnetPort);
                LOG.info("set system prperty \"{}\"={}", STARGATE_TELNET_PORT_KEY, telnetPort);
            }
        }
    }

    /**
     * get configuration file of stargate port
     *
     * @return filename and filepath
     */
    private String getConfigFilePath() {
        String path = System.getProperty("user.dir");
        String separator = File.separator;
        // Example: user.dir "/srv/app/bin" gives "/srv/app", so the file is looked for at
        // "/srv/app/webapps/ROOT/WEB-INF/multi_port.conf"; a directory with no separator makes
        // lastIndexOf return -1, and substring throws.
        path = path.substring(0, path.lastIndexOf(separator));

        StringBuilder sb = new StringBuilder();
        sb.append(path).append(separator).append(STARGATE_JPASS_CONFIG_FILE_PATH);

        return sb.toString();
    }

}
