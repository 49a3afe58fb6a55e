package com.valreren.app.model;

/** A file to store and open: its url, and its suffix, which gives its type. */
public interface Openable {

    String getUrl();

    String getSuffix();
}
