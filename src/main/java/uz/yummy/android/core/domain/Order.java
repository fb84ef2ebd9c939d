/*
 * Collects an order for gson to send: the place, the delivery address, the customer's names,
 * e-mail and phone, the pickup flag and the order lines. Some fields have no getter and are read
 * only by gson's reflection.
 */
package uz.yummy.android.core.domain;

import java.util.List;

/**
 * Order of a place's dishes, sent by gson. Pickup orders carry an empty address.
 */
public class Order {

    private String place;
    private String address;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    /**
     * false until setPickup(true) is called.
     */
    private boolean pickup;
    /**
     * Stores the list that is passed, not a copy; changes made to it after setItems show up in
     * what gson writes.
     */
    private List<OrderItem> items;

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPickup(boolean pickup) {
        this.pickup = pickup;
    }

    public void setItems(List<OrderItem> items) {
        this.items = items;
    }
}
