/*
 * Plain bean with a getter and setter for every field. All values except the numeric id are text,
 * and nothing here validates or parses them, so the dates stay in the form they were received.
 */
package com.talrivio.gts.model;

/**
 * The signed-in user as the server sends it; Session stores it.
 */
public class SessionModel {

    /**
     * Numeric user id, 0 until set. FavoriteTracksActivity sends it as a string in user_id.
     */
    private int id;
    private String username;
    /**
     * Holds the password value exactly as it was set; this class does not transform it.
     */
    private String password;
    private String name;
    /**
     * Address fields, each kept as free text, null until set.
     */
    private String street;
    private String city;
    private String state;
    private String zip;
    private String country;
    private String email;
    /**
     * Registration and last login times as text.
     */
    private String date_registered;
    private String last_login;
    /**
     * Profile image value as received; null when none was set.
     */
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDate_registered() {
        return date_registered;
    }

    public void setDate_registered(String date_registered) {
        this.date_registered = date_registered;
    }

    public String getLast_login() {
        return last_login;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
