package com.seldabex.common.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Finds files on the class path or on the file system <br/>
 */
public class FileLoader {

    /**
     * Opens a class path resource, or else a plain file of that path
     * @param name resource name or file path, e.g. "conf/app.xml" or "/path/to/config.xml"
     * @return the stream, or null when nothing is found
     */
    public static InputStream getResourceAsInputStream(String name) {
        InputStream is = ResourceLoader.getClassLoader(FileLoader.class).getResourceAsStream(stripSlash(name));
        if (is != null) return is;
        try {
            File file = new File(name);
            return file.isFile() ? new FileInputStream(file) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Finds a class path resource that is a file of the file system
     * @param name resource name
     * @return the file, or null when the resource is not found or not a plain file
     */
    public static File findFileInClassPath(String name) {
        URL url = ResourceLoader.getClassLoader(FileLoader.class).getResource(stripSlash(name));
        try {
            return (url != null && "file".equals(url.getProtocol())) ? new File(url.toURI()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String stripSlash(String name) {
        return name.startsWith("/") ? name.substring(1) : name;
    }
}
