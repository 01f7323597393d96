/*
 * Plain holder for a city's numeric id, its name and a web-service URL string, which are set and
 * read only through getters and setters.
 */
package com.brironex.kidscitymap.madrid.model;

public class City {

    int id_city;
    String url_ws;
    String nombre;

    public int getId_city() {
        return id_city;
    }

    public void setId_city(int id_city) {
        this.id_city = id_city;
    }

    public String getUrl_ws() {
        return url_ws;
    }

    public void setUrl_ws(String url_ws) {
        this.url_ws = url_ws;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
