// Stand-in for the Nemo meeting SDK's User: who joins a call.
package com.ainemo.sdk.model;

public class User {
    private long id;
    private String securityKey;
    private String cellPhone;
    private String displayName;
    private String profilePicture;
    private String externalUserId;

    public void setId(long id) {
        this.id = id;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public void setExternalUserId(String externalUserId) {
        this.externalUserId = externalUserId;
    }
}
