/*
 * Lets a point of interest, whose fields live in PoiBase, travel in an Android Parcel.
 * writeToParcel and readFromParcel handle the same fields in the same order, and CREATOR rebuilds
 * instances on the receiving side. poiBusinessType and mapmark are not carried. Also,
 * readFromParcel assigns id_tipo directly instead of calling setId_tipo, so a Poi rebuilt from a
 * parcel has a null poiBusinessType until setId_tipo or setPoiBusinessType is called.
 */
package com.brironex.kidscitymap.madrid.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Poi extends PoiBase implements Parcelable {

    public Poi() {
        super();
    }

    /**
     * Reads every field from the parcel instead of calling the PoiBase constructor's setters, so
     * no value is derived from id_tipo here.
     */
    public Poi(Parcel in) {
        this.readFromParcel(in);
    }

    public static final Parcelable.Creator<Poi> CREATOR = new Parcelable.Creator<Poi>() {
        public Poi createFromParcel(Parcel in) {
            return new Poi(in);
        }

        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };

    /**
     * The read order must match writeToParcel exactly, because values are read back by position
     * only.
     */
    private void readFromParcel(Parcel in) {
        id_ptoInteres = in.readInt();
        id_tipo = in.readInt();
        id_subtipo = in.readInt();
        id_zona = in.readInt();
        id_edad = in.readInt();
        id_horario_LMXJV = in.readInt();
        id_horario_SD = in.readInt();
        nombre = in.readString();
        descripcion = in.readString();
        contacto = in.readString();
        info_adicional = in.readString();
        tags = in.readString();
        direccion = in.readString();
        CP = in.readString();
        logo = in.readString();
        latitud = in.readDouble();
        longitud = in.readDouble();
        num_valoraciones = in.readInt();
        valoracion_media = in.readFloat();
        qr_code = in.readString();
        // The last value is read as a float, matching writeFloat as the final write in
        // writeToParcel.
        distancia = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id_ptoInteres);
        out.writeInt(id_tipo);
        out.writeInt(id_subtipo);
        out.writeInt(id_zona);
        out.writeInt(id_edad);
        out.writeInt(id_horario_LMXJV);
        out.writeInt(id_horario_SD);
        out.writeString(nombre);
        out.writeString(descripcion);
        out.writeString(contacto);
        out.writeString(info_adicional);
        out.writeString(tags);
        out.writeString(direccion);
        out.writeString(CP);
        out.writeString(logo);
        out.writeDouble(latitud);
        out.writeDouble(longitud);
        out.writeInt(num_valoraciones);
        out.writeFloat(valoracion_media);
        out.writeString(qr_code);
        out.writeFloat(distancia);
    }

}
