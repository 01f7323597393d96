package com.brironex.kidscitymap.madrid.model;

/**
 * A zone of the city. toString gives the name, so an ArrayAdapter shows it as it is.
 */
public class Zone {

    int id_zona;
    String nombre;

    public int getId_zona() {
        return id_zona;
    }

    public void setId_zona(int id_zona) {
        this.id_zona = id_zona;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    @Override
    public String toString() {
        return nombre;
    }
}
