/*
 * Describes one file attached to a point of interest, linked through id_ptoInteres, with its own
 * id, a type id, a size, a name and a description. The nested Size enum gives the lowercase text
 * for each size. All fields are set and read only through getters and setters.
 */
package com.brironex.kidscitymap.madrid.model;

public class PoiFile {

    int id_fichero;
    int id_ptoInteres;
    int id_tipo;
    /**
     * Null until setSize is called. No default size is applied.
     */
    Size size;
    String nombre;
    String descripcion;

    public int getId_fichero() {
        return id_fichero;
    }

    public void setId_fichero(int id_fichero) {
        this.id_fichero = id_fichero;
    }

    public int getId_ptoInteres() {
        return id_ptoInteres;
    }

    public void setId_ptoInteres(int id_ptoInteres) {
        this.id_ptoInteres = id_ptoInteres;
    }

    public int getId_tipo() {
        return id_tipo;
    }

    public void setId_tipo(int id_tipo) {
        this.id_tipo = id_tipo;
    }

    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }


    /**
     * Each constant carries lowercase text ("small", "medium", "large"). This class has no method
     * that turns text back into a Size.
     */
    public enum Size {
        SMALL   ("small"),
        MEDIUM  ("medium"),
        LARGE   ("large");

        String texto;

        Size(String texto){
            this.texto = texto;
        }

        public String getString(){
            return texto;
        }
    }
}
