package com.teltavik.account;

/**
 * Stand-in for the carrier account SDK's UserInfo (see UnipayAccountPlatform): the signed-in user's
 * profile, filled in by the stand-in platform.
 */
public class UserInfo {
    String userType = "";
    String userId = "";
    String account = "";
    String accessToken = "";
    String nickname = "";
    int level;
    String portraitUrl = "";
    int point;
    String imsi = "";
    String gender = "";
    int score;
    String location;
    String birthday;
    String education;
    String company;
    String email;
    String address;

    public String getUserType() {
        return userType;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getNickname() {
        return nickname;
    }

    public int getLevel() {
        return level;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public int getPoint() {
        return point;
    }

    public String getImsi() {
        return imsi;
    }

    public String getGender() {
        return gender;
    }

    public int getScore() {
        return score;
    }

    public String getLocation() {
        return location;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEducation() {
        return education;
    }

    public String getCompany() {
        return company;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }
}
