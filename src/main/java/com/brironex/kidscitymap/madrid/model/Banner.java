/*
 * Holds one advertising banner: its section type, image URL list, link list, repetition rule and
 * display counters. Callers ask shouldShowBanner with the section being shown, which first
 * compares the type and then applies the repetition rule in isRep. No method in this class changes
 * timesShowed or nextUrlToShow, so callers must update them through their setters for a limited
 * repetition count to take effect.
 */
package com.brironex.kidscitymap.madrid.model;

import com.brironex.kidscitymap.madrid.util.UtilsJava;

import java.util.List;

public class Banner {

    /**
     * A rep value that means no limit: isRep returns true without looking at timesShowed.
     */
    public static final int REP_INDEFINIDAMENTE = 0;
    /**
     * A rep value that makes isRep decide at random on each call instead of counting showings.
     */
    public static final int REP_ALEATORIO = -1;

    Type tipo;
    int urlsCantidad;
    List<String> urls;
    List<String> links;
    int rep;
    int nextUrlToShow = 0;
    int timesShowed = 0;

    /**
     * Compares enum identity. If setTipo(String) matched nothing, tipo stays null, and then only a
     * null request matches.
     */
    public boolean shouldShowBanner(Type tipoPedido) {
        return (tipo == tipoPedido && isRep());
    }

    /**
     * For rep 0 it returns true. For rep -1 it returns true only when UtilsJava.getRandom(0, 1)
     * returns 1. Any other rep is a limit checked with a strict greater-than, so rep 3 gives true
     * for timesShowed 0, 1, 2 and 3 and false from 4 on.
     */
    private boolean isRep() {
        boolean resultado = true;
        if (rep != REP_INDEFINIDAMENTE) {
            if (rep == REP_ALEATORIO) {
                if (UtilsJava.getRandom(0, 1) != 1) {
                    resultado = false;
                }
            } else {
                if (timesShowed > rep) {
                    resultado = false;
                }
            }
        }
        return resultado;
    }

    /**
     * Matches the text exactly and case-sensitively against each Type's getString, so "Ocio" gives
     * OCIO but "ocio" gives nothing. When nothing matches, tipo keeps its previous value.
     */
    public void setTipo(String valor) {
        for (Type type: Type.values()) {
            if (type.getString().equals(valor)) {
                this.tipo = type;
            }
        }
    }

    public Type getTipo() {
        return tipo;
    }

    public void setTipo(Type tipo) {
        this.tipo = tipo;
    }

    public int getUrlsCantidad() {
        return urlsCantidad;
    }

    public void setUrlsCantidad(int urlsCantidad) {
        this.urlsCantidad = urlsCantidad;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getLinks() {
        return links;
    }

    public void setLinks(List<String> links) {
        this.links = links;
    }

    public int getRep() {
        return rep;
    }

    public void setRep(int rep) {
        this.rep = rep;
    }

    public int getNextUrlToShow() {
        return nextUrlToShow;
    }

    public void setNextUrlToShow(int nextUrlToShow) {
        this.nextUrlToShow = nextUrlToShow;
    }

    public int getTimesShowed() {
        return timesShowed;
    }

    public void setTimesShowed(int timesShowed) {
        this.timesShowed = timesShowed;
    }

    public enum Type {
        INICIO      ("Inicio"),
        OCIO        ("Ocio"),
        HOSTELERIA  ("Hosteleria"),
        ALOJAMIENTO ("Alojamiento"),
        COMPRAS     ("Compras"),
        SALUD       ("Salud"),
        CULTURA     ("Cultura"),
        MAPA        ("Mapa"),
        CERCA       ("Cerca"),
        TEINTERESA  ("Teinteresa"),
        PLANES      ("Planes")
        ;

        String texto;
        Type(String texto){
            this.texto = texto;
        }
        public String getString(){
            return texto;
        }
    }
}
