/*
 * An id and a name, set only in the constructor and read-only afterward.
 */
package com.talrivio.gts.model;

public class IDNameModel {

    private int id;
    private String name;

    public IDNameModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
