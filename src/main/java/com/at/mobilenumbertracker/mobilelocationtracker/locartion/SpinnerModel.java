package com.at.mobilenumbertracker.mobilelocationtracker.locartion;

/**
 * One country row of the spinner: its dialing code and its name.
 */
public class SpinnerModel {
    private final String id;
    private final String name;

    public SpinnerModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
