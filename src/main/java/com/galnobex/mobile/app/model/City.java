/*
 * Immutable record of one city and its state: the four strings are set only by the constructor,
 * exactly as passed (nulls included), and there are no setters.
 */
package com.galnobex.mobile.app.model;

/**
 * City from the city search, with the ids and name of its state. Set once through the constructor.
 */
public class City {

    private String cityId;
    private String stateId;
    private String cityName;
    private String stateName;

    public City(String cityId, String stateId, String cityName, String stateName) {
        this.cityId = cityId;
        this.stateId = stateId;
        this.cityName = cityName;
        this.stateName = stateName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getStateId() {
        return stateId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getStateName() {
        return stateName;
    }
}
