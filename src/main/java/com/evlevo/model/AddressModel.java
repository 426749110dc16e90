/*
 * Holds one postal address as eight strings, set once through the constructor and read back
 * through getters; with no setters, an instance never changes after construction.
 */
package com.evlevo.model;

public class AddressModel {

    private String street = "";
    private String city = "";
    private String country = "";
    private String postCode = "";
    private String addType = "";
    private String state = "";
    private String neighbourHood = "";
    private String poBox = "";


    /**
     * All eight parameters are Strings, so swapping two arguments still compiles; each one
     * overwrites its empty-string default, so a null argument leaves that getter returning null.
     */
    public AddressModel(String street, String city, String country, String postCode, String addType, String state, String neighbourHood, String poBox) {
        this.street = street;
        this.city = city;
        this.country = country;
        this.postCode = postCode;
        this.addType = addType;
        this.state = state;
        this.neighbourHood = neighbourHood;
        this.poBox = poBox;

    }

    public String getAddType() {
        return addType;
    }


    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }


    public String getNeighbourHood() {
        return neighbourHood;
    }


    public String getPoBox() {
        return poBox;
    }


    public String getPostCode() {
        return postCode;
    }


    public String getState() {
        return state;
    }


    public String getStreet() {
        return street;
    }

}
