// Stand-in for the Nemo meeting SDK's Meeting: a meeting room's number and password.
package com.ainemo.sdk.model;

public class Meeting {
    private final String meetingNumber;
    private final String password;

    public Meeting(String meetingNumber, String password) {
        this.meetingNumber = meetingNumber;
        this.password = password;
    }
}
