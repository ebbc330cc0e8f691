package ua.valdeza.models;

/**
 * The user sent to the login call; the answer carries the user's villagerId.
 * JSON field names are the field names.
 */
public class User {

    private long villagerId;
    private String email;
    private String name;
    private String surname;
    private String phoneNumber;
    private String token;

    public long getVillagerId() {
        return villagerId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
