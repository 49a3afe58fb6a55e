/*
 * One communication row; file holds a nullable integer column, and hasFile reports whether it is
 * set.
 */
package com.valreren.app.model;

public class Communication {

    public String title;
    public String subtitle;
    public Integer file;

    public Communication(String title, String subtitle, Integer file) {
        this.title = title;
        this.subtitle = subtitle;
        this.file = file;
    }

    public boolean hasFile() {
        return file != null;
    }
}
