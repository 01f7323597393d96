package com.brironex.kidscitymap.madrid.widget;

/**
 * One row of a FiltersView list: the id reported back when it is picked, the text shown and
 * whether its tick is visible.
 */
public class FiltersViewRow {

    int id;
    String name;
    boolean checked;

    public FiltersViewRow(int id, String name, boolean checked) {
        this.id = id;
        this.name = name;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
