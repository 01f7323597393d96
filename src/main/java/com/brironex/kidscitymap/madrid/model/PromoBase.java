/*
 * Plain holder for one promotion: every field has a setter, but id_promocion, id_ptoInteres,
 * id_zona, id_edad and both id_horario fields have no getter, so only code in this package reads
 * them back.
 */
package com.brironex.kidscitymap.madrid.model;

/**
 * Promotion fields as GetPromosSAXParser reads them. They are package-private because Promo
 * writes and reads them directly in its Parcel code.
 */
public class PromoBase {

    /**
     * 0 until setId_promocion runs, as with every int field here, so a zero id means the setter
     * was never called.
     */
    int id_promocion;

    int id_ptoInteres;

    String imagen;

    String titulo;

    String descripcion;

    /**
     * Named as in EventBase, but PromoBase extends nothing, so code that handles both must treat
     * the two classes apart.
     */
    int id_zona;

    int id_edad;

    int id_horario_LMXJV;

    int id_horario_SD;

    String direccion;

    String CP;

    /**
     * Defaults to 0.0 when the setter never runs, as longitud does; that is a valid coordinate,
     * not a marker of absence.
     */
    double latitud;

    double longitud;

    /**
     * Kept apart from titulo; nothing here derives one from the other, so each needs its own
     * setter call.
     */
    String nombre;

    public void setId_promocion(int id_promocion) {
        this.id_promocion = id_promocion;
    }

    public void setId_ptoInteres(int id_ptoInteres) {
        this.id_ptoInteres = id_ptoInteres;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setId_zona(int id_zona) {
        this.id_zona = id_zona;
    }

    public void setId_edad(int id_edad) {
        this.id_edad = id_edad;
    }

    public void setId_horario_LMXJV(int id_horario_LMXJV) {
        this.id_horario_LMXJV = id_horario_LMXJV;
    }

    public void setId_horario_SD(int id_horario_SD) {
        this.id_horario_SD = id_horario_SD;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getCP() {
        return CP;
    }

    public void setCP(String CP) {
        this.CP = CP;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
