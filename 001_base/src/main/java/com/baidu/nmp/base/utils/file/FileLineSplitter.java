/*
 * Reads a text file one line at a time in a given encoding and splits each line by a
 * regular-expression delimiter into a Line holding its 1-based number and its tokens. Callers loop
 * on readLine until it returns null, then call close.
 */
package com.baidu.nmp.base.utils.file;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileLineSplitter {
    /**
     * Holds a line's 1-based number and the tokens it was split into.
     */
    public static class Line {
        private int line;
        private String[] token;

        public Line(int line, String[] token) {
            this.line = line;
            this.token = token;
        }

        public int line() {
            return this.line;
        }

        public String[] token() {
            return this.token;
        }

    }


    private BufferedReader br;
    private String delimeter;
    /**
     * Counts lines returned so far; the first line read becomes 1.
     */
    private int lineNum = 0;

    public FileLineSplitter(String fileName, String encoding, String delimiter) {
        try {
            this.br =
                    new BufferedReader(
                            new InputStreamReader(new FileInputStream(fileName),
                                    encoding));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        this.delimeter = delimiter;
    }

    public Line readLine() {
        String content = null;
        try {
            content = br.readLine();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (content == null) {
            return null;
        }

        // The -1 limit keeps trailing empty tokens: "a,,b," split on "," gives four tokens, the
        // second and last empty.
        String[] token = content.split(delimeter, -1);
        return new Line(++lineNum, token);
    }

    public void close() {
        try {
            br.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
