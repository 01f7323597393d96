package com.brironex.kidscitymap.madrid.model;

/**
 * A type of event. toString gives the name, so an ArrayAdapter shows it as it is.
 */
public class EventType {

    int id;
    String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
