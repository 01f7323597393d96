/*
 * Lets a promotion, whose fields live in PromoBase, travel in an Android Parcel. writeToParcel
 * writes each field in a fixed order, readFromParcel reads them back in that order, and CREATOR
 * rebuilds instances and arrays. Any field added to PromoBase is not carried unless both methods
 * add it at the same position.
 */
package com.brironex.kidscitymap.madrid.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Promo extends PromoBase implements Parcelable {

    public Promo() {
    }

    public Promo(Parcel in) {
        this.readFromParcel(in);
    }

    public static final Parcelable.Creator<Promo> CREATOR = new Parcelable.Creator<Promo>() {
        public Promo createFromParcel(Parcel in) {
            return new Promo(in);
        }

        public Promo[] newArray(int size) {
            return new Promo[size];
        }
    };

    /**
     * Values are read back purely by position, so this sequence must mirror writeToParcel line for
     * line. A missing or swapped read would shift every value after it into the wrong field.
     */
    private void readFromParcel(Parcel in) {
        id_promocion = in.readInt();
        id_ptoInteres = in.readInt();
        imagen = in.readString();
        titulo = in.readString();
        descripcion = in.readString();
        id_zona = in.readInt();
        id_edad = in.readInt();
        id_horario_LMXJV = in.readInt();
        id_horario_SD = in.readInt();
        direccion = in.readString();
        CP = in.readString();
        latitud = in.readDouble();
        longitud = in.readDouble();
        // Read last because writeToParcel writes nombre last.
        nombre = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id_promocion);
        out.writeInt(id_ptoInteres);
        out.writeString(imagen);
        out.writeString(titulo);
        out.writeString(descripcion);
        out.writeInt(id_zona);
        out.writeInt(id_edad);
        out.writeInt(id_horario_LMXJV);
        out.writeInt(id_horario_SD);
        out.writeString(direccion);
        out.writeString(CP);
        out.writeDouble(latitud);
        out.writeDouble(longitud);
        out.writeString(nombre);
    }
}
