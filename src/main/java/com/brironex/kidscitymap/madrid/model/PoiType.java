/*
 * Pairs a POI type id with its name; with no toString override, an ArrayAdapter would show
 * Object's default text rather than nombre.
 */
package com.brironex.kidscitymap.madrid.model;

/**
 * A point-of-interest type as the server lists it.
 */
public class PoiType {

    int id_tipo;
    String nombre;

    public int getId_tipo() {
        return id_tipo;
    }

    public void setId_tipo(int id_tipo) {
        this.id_tipo = id_tipo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
