/*
 * Holds a point-of-interest record: ids, text fields, address, coordinates, rating figures, a code
 * string and a distance. Most members only store and return values. The exception is setId_tipo,
 * which also looks up the matching PoiTypeEnum so that a numeric type from the data gives a string
 * resource, a map-marker drawable and a text label. PoiTypeEnum ids are 1, 2, 3, 4, 6 and 7: there
 * is no 5, and the constants are not declared in id order, so lookups go by getId and not by
 * ordinal.
 */
package com.brironex.kidscitymap.madrid.model;

import com.brironex.kidscitymap.madrid.R;

public class PoiBase {

    int id_ptoInteres;

    int id_tipo;

    /**
     * Derived from id_tipo by setId_tipo, or set directly through setPoiBusinessType. It stays
     * null until an id matches a constant.
     */
    PoiTypeEnum poiBusinessType;

    int id_subtipo;

    int id_zona;

    int id_edad;

    int id_horario_LMXJV;

    int id_horario_SD;

    String nombre;

    String descripcion;

    String contacto;

    String info_adicional;

    String tags;

    String direccion;

    String CP;

    String logo;

    /**
     * Independent of poiBusinessType: setting the type does not fill this field, and the enum's
     * iconResId is a separate drawable id.
     */
    String mapmark;

    double latitud;

    double longitud;

    int num_valoraciones;

    /**
     * Stored as given, and used together with num_valoraciones. No range is enforced here.
     */
    float valoracion_media;

    String qr_code;

    /**
     * Only stored here. Nothing in this class computes it from latitud or longitud.
     */
    float distancia;

    public int getId_ptoInteres() {
        return id_ptoInteres;
    }

    public void setId_ptoInteres(int id_ptoInteres) {
        this.id_ptoInteres = id_ptoInteres;
    }

    public PoiBase() {
    }

    public int getId_tipo() {
        return id_tipo;
    }

    /**
     * Scans every constant and keeps the one whose getId equals the value. For example, 7 gives
     * ACCOMMODATION. An id with no match, such as 5, leaves poiBusinessType at whatever it held
     * before instead of resetting it to null.
     */
    public void setId_tipo(int id_tipo) {
        this.id_tipo = id_tipo;
        for (PoiTypeEnum poiTypeEnum: PoiTypeEnum.values()) {
            if (id_tipo == poiTypeEnum.getId())
                poiBusinessType = poiTypeEnum;
        }
    }

    public PoiTypeEnum getPoiBusinessType() {
        return poiBusinessType;
    }

    /**
     * Setting the enum directly does not change id_tipo, so after this call the two fields can
     * disagree.
     */
    public void setPoiBusinessType(PoiTypeEnum poiBusinessType) {
        this.poiBusinessType = poiBusinessType;
    }

    public int getId_subtipo() {
        return id_subtipo;
    }

    public void setId_subtipo(int id_subtipo) {
        this.id_subtipo = id_subtipo;
    }

    public int getId_zona() {
        return id_zona;
    }

    public void setId_zona(int id_zona) {
        this.id_zona = id_zona;
    }

    public int getId_edad() {
        return id_edad;
    }

    public void setId_edad(int id_edad) {
        this.id_edad = id_edad;
    }

    public int getId_horario_LMXJV() {
        return id_horario_LMXJV;
    }

    public void setId_horario_LMXJV(int id_horario_LMXJV) {
        this.id_horario_LMXJV = id_horario_LMXJV;
    }

    public int getId_horario_SD() {
        return id_horario_SD;
    }

    public void setId_horario_SD(int id_horario_SD) {
        this.id_horario_SD = id_horario_SD;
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

    public String getContacto() {
        return contacto;
    }

    public void setContacto(String contacto) {
        this.contacto = contacto;
    }

    public String getInfo_adicional() {
        return info_adicional;
    }

    public void setInfo_adicional(String info_adicional) {
        this.info_adicional = info_adicional;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMapmark() {
        return mapmark;
    }

    public void setMapmark(String mapmark) {
        this.mapmark = mapmark;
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

    public int getNum_valoraciones() {
        return num_valoraciones;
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

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public float getDistancia() {
        return distancia;
    }

    public void setDistancia(float distancia) {
        this.distancia = distancia;
    }

    /**
     * Maps each numeric type id to a string resource, a map-marker drawable resource and a text
     * label. PoiBase.setId_tipo and PoiSubtype refer to these constants.
     */
    public enum PoiTypeEnum {
        SPARE_TIME          (1, R.string.TXT00010, R.drawable.btn_mapmark_ocio, "Ocio"),
        SERVICES            (2, R.string.TXT00013, R.drawable.btn_mapmark_compras, "Servicios y Compras"),
        HOTEL_INDUSTRY      (3, R.string.TXT00011, R.drawable.btn_mapmark_hosteleria, "Hostelería"),
        HEALTH              (4, R.string.TXT00014, R.drawable.btn_mapmark_salud, "Salud"),
        /**
         * Id 7 is declared before id 6. This causes no problem because lookups compare getId and
         * never use the declaration position.
         */
        ACCOMMODATION       (7, R.string.TXT00012, R.drawable.btn_mapmark_alojamiento, "Alojamiento"),
        CULTURE             (6, R.string.TXT00015, R.drawable.btn_mapmark_cultura, "Cultura Educación");


        int id;
        int stringId;
        int iconResId;
        String wsString;

        PoiTypeEnum(int id, int stringId, int iconResId, String wsString) {
            this.id = id;
            this.stringId = stringId;
            this.iconResId = iconResId;
            this.wsString = wsString;
        }

        public int getId() {
            return id;
        }

        public int getStringId() {
            return stringId;
        }

        public int getIconResId() {
            return iconResId;
        }

        /**
         * Returns the label given as the last constructor argument. Labels such as "Hostelería"
         * and "Servicios y Compras" contain accents and spaces, so any comparison against them
         * must match exactly.
         */
        public String getWsString() {
            return wsString;
        }


    }
}
