// Stand-in for the Nemo meeting SDK's CreateMeetingParam: the meeting to create.
package com.ainemo.sdk.model;

public class CreateMeetingParam {
    final long startTime;
    final long duration;
    final String meetingName;
    final int maxParticipantCount;
    final boolean requirePassword;

    public CreateMeetingParam(long startTime, long duration, String meetingName, int maxParticipantCount,
                              boolean requirePassword) {
        this.startTime = startTime;
        this.duration = duration;
        this.meetingName = meetingName;
        this.maxParticipantCount = maxParticipantCount;
        this.requirePassword = requirePassword;
    }

    public boolean isRequirePassword() {
        return requirePassword;
    }
}
