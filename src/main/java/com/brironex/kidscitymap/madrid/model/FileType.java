/*
 * Plain holder pairing a numeric file-type id with a path string, which are set and read only
 * through getters and setters.
 */
package com.brironex.kidscitymap.madrid.model;

public class FileType {
    int id_tipo_fichero;
    String path;

    public int getId_tipo_fichero() {
        return id_tipo_fichero;
    }

    public void setId_tipo_fichero(int id_tipo_fichero) {
        this.id_tipo_fichero = id_tipo_fichero;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
