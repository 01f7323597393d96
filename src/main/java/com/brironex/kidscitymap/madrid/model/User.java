package com.brironex.kidscitymap.madrid.model;

/**
 * Registered user: the id the server gave it and the address it signed up with.
 */
public class User {

    int userId;
    String emailAddress;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
