/*
 * A document row's URL, with its suffix taken from the URL's last path segment.
 */
package com.valreren.app.model;

public class Document implements Openable {

    public String url;

    public Document(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getSuffix() {
        int dot = url.lastIndexOf('.');
        // Only a dot after the last slash counts: ".../target/served.bin" gives "bin", while
        // ".../a.b/file" gives null.
        return dot > url.lastIndexOf('/') ? url.substring(dot + 1) : null;
    }
}
