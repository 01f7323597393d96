/*
 * Plain holder for one event: every field has a setter, but id_tipo, id_zona, id_edad, both
 * id_horario fields, num_valoraciones and tipo_nombre have no getter, so only code in this package
 * reads them back.
 */
package com.brironex.kidscitymap.madrid.model;

/**
 * Event fields as GetEventsSAXParser reads them. They are package-private because Event writes
 * and reads them directly in its Parcel code. fecha keeps the server's "yyyy-MM-dd HH:mm:ss" text.
 */
public class EventBase {

    /**
     * 0 until setId_evento runs, as with every int field here, so a zero id means the setter was
     * never called.
     */
    int id_evento;

    int id_tipo;

    int id_zona;

    int id_edad;

    /**
     * Like the other id fields without a getter, it is written through its setter and read only by
     * code in this package.
     */
    int id_horario_LMXJV;

    int id_horario_SD;

    String direccion;

    String CP;

    String imagen;

    /**
     * Defaults to 0.0 when the setter never runs, and so does longitud; that is a valid
     * coordinate, not a marker of absence.
     */
    double latitud;

    double longitud;

    /**
     * Kept as text, so any date comparison or formatting has to parse it first.
     */
    String fecha;

    int num_valoraciones;

    /**
     * A float, unlike the double coordinates; 0 until set.
     */
    float valoracion_media;

    String nombre;

    String descripcion;

    String tipo_nombre;

    /**
     * False until setFavorito runs, so an event whose setter is never called counts as not a
     * favourite.
     */
    boolean favorito;

    public int getId_evento() {
        return id_evento;
    }

    public void setId_evento(int id_evento) {
        this.id_evento = id_evento;
    }

    public void setId_tipo(int id_tipo) {
        this.id_tipo = id_tipo;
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

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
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

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setNum_valoraciones(int num_valoraciones) {
        this.num_valoraciones = num_valoraciones;
    }

    public float getValoracion_media() {
        return valoracion_media;
    }

    public void setValoracion_media(float valoracion_media) {
        this.valoracion_media = valoracion_media;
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

    public void setTipo_nombre(String tipo_nombre) {
        this.tipo_nombre = tipo_nombre;
    }

    public boolean isFavorito() {
        return favorito;
    }

    public void setFavorito(boolean favorito) {
        this.favorito = favorito;
    }
}
