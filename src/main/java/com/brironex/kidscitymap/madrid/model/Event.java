/*
 * Makes the event fields inherited from EventBase travel in an Android Parcel. writeToParcel
 * writes each field in a fixed order, readFromParcel reads them back in that same order, and
 * CREATOR rebuilds instances and arrays on the receiving side. A Parcel carries no field names, so
 * the two methods must list the same fields, with the same types, in the same order.
 */
package com.brironex.kidscitymap.madrid.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Event extends EventBase implements Parcelable {

    public Event() {
    }

    /**
     * Builds the event only from the parcel. Values come back purely by position, so adding,
     * removing or reordering a field on only one side shifts every later value into the wrong
     * field.
     */
    public Event(Parcel in) {
        this.readFromParcel(in);
    }

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    private void readFromParcel(Parcel in) {
        id_evento = in.readInt();
        id_tipo = in.readInt();
        id_zona = in.readInt();
        id_edad = in.readInt();
        id_horario_LMXJV = in.readInt();
        id_horario_SD = in.readInt();
        direccion = in.readString();
        CP = in.readString();
        imagen = in.readString();
        latitud = in.readDouble();
        longitud = in.readDouble();
        fecha = in.readString();
        num_valoraciones = in.readInt();
        valoracion_media = in.readFloat();
        nombre = in.readString();
        descripcion = in.readString();
        tipo_nombre = in.readString();
        // The boolean travels as an int written as 1 or 0, and any value other than 1 reads back
        // as false.
        favorito = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id_evento);
        out.writeInt(id_tipo);
        out.writeInt(id_zona);
        out.writeInt(id_edad);
        out.writeInt(id_horario_LMXJV);
        out.writeInt(id_horario_SD);
        out.writeString(direccion);
        out.writeString(CP);
        out.writeString(imagen);
        out.writeDouble(latitud);
        out.writeDouble(longitud);
        out.writeString(fecha);
        out.writeInt(num_valoraciones);
        out.writeFloat(valoracion_media);
        out.writeString(nombre);
        out.writeString(descripcion);
        out.writeString(tipo_nombre);
        out.writeInt(favorito ? 1 : 0);
    }
}
