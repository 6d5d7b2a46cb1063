/*
 * Loads the properties resource once in the constructor, then answers typed lookups by key. A
 * missing or unreadable resource fails construction at once.
 */
package com.baidu.nmp.base.utils.property;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Typed reader over the classpath resource "&lt;name&gt;.properties".
 */
public class PropertyFileReader<K extends Key> {

    private final Properties properties = new Properties();

    public PropertyFileReader(String name) {
        // The leading slash makes the lookup start at the classpath root, not at this class's
        // package.
        String resource = "/" + name + ".properties";
        try (InputStream in = PropertyFileReader.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("can not find " + resource + " in classpath");
            }
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("can not read " + resource, e);
        }
    }

    public String getString(K key) {
        return properties.getProperty(key.key());
    }

    /**
     * The key must be present, because a missing key gives null and trim then throws
     * NullPointerException. A value that is not a number throws NumberFormatException.
     */
    public int getInt(K key) {
        return Integer.parseInt(getString(key).trim());
    }

    /**
     * Only "true" in any case gives true, and every other value gives false.
     */
    public boolean getBoolean(K key) {
        return Boolean.parseBoolean(getString(key).trim());
    }
}
