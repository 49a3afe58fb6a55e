/*
 * One category row: its id links communications to it, and its title heads them.
 */
package com.valreren.app.model;

public class Category {

    public int id;
    public String title;

    public Category(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
