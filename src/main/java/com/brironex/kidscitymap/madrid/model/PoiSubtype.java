/*
 * Pairs a point-of-interest subtype's id and name with its parent type's id and name, and also
 * holds the parent as a PoiBase.PoiTypeEnum. Unlike PoiBase.setId_tipo, setting id_tipo here does
 * not look up the enum, so callers must set id_tipo and poiTypeEnum separately to keep them
 * consistent.
 */
package com.brironex.kidscitymap.madrid.model;

public class PoiSubtype {

    int id_subtipo;

    int id_tipo;

    String nombre_subtipo;

    String nombre_tipo;

    PoiBase.PoiTypeEnum poiTypeEnum;

    public int getId_subtipo() {
        return id_subtipo;
    }

    public void setId_subtipo(int id_subtipo) {
        this.id_subtipo = id_subtipo;
    }

    public int getId_tipo() {
        return id_tipo;
    }

    /**
     * Stores only the number. poiTypeEnum is not updated to match.
     */
    public void setId_tipo(int id_tipo) {
        this.id_tipo = id_tipo;
    }

    public String getNombre_subtipo() {
        return nombre_subtipo;
    }

    public void setNombre_subtipo(String nombre_subtipo) {
        this.nombre_subtipo = nombre_subtipo;
    }

    public String getNombre_tipo() {
        return nombre_tipo;
    }

    public void setNombre_tipo(String nombre_tipo) {
        this.nombre_tipo = nombre_tipo;
    }

    public PoiBase.PoiTypeEnum getPoiTypeEnum() {
        return poiTypeEnum;
    }

    public void setPoiTypeEnum(PoiBase.PoiTypeEnum poiTypeEnum) {
        this.poiTypeEnum = poiTypeEnum;
    }
}
