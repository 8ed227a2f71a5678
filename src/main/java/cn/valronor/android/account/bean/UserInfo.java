/*
 * Mutable holder for an account profile that converts to and from a flat JSON object under fixed
 * key names. parseJson builds a new instance from a JSON string, and parseObj writes an instance
 * back to a JSON string. The private key constants are shared by both methods, so renaming one
 * changes both directions at once. isFemale and isPhoneUser compare stored codes with the public
 * code strings declared on the class. The plain getters and setters hold no logic and add no
 * checks.
 */
package cn.valronor.android.account.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    /**
     * JSON key names used by both parseJson and parseObj; the text of each key must match on read
     * and write, or the field is lost on a round trip.
     */
    private static final String USER_TYPE = "userType";
    private static final String ACCOUNT = "account";
    private static final String NICK_NAME = "nickname";
    private static final String LEVEL = "level";
    private static final String ACCESSTOKEN = "accessToken";
    private static final String PORTRAITURL = "portraitUrl";
    private static final String POINT = "point";
    private static final String SCORE = "score";

    /**
     * Code compared with userType by isPhoneUser.
     */
    public static String USERTYPE_PHONE = "10";
    private static final String IMSI = "imsi";
    private static final String USER_ID = "userId";
    private static final String GENDER = "gender";
    private static final String LOCATION = "location";
    private static final String BIRTHDAY = "birthday";
    private static final String EDUCATION = "education";
    private static final String COMPANY = "company";
    private static final String EMAIL = "email";
    private static final String ADDRESS = "address";

    /**
     * Code compared with gender by isFemale; the comparison is exact and case-sensitive.
     */
    public static String GENDER_FEMALE = "11";
    public static String GENDER_MALE = "12";
    /**
     * These defaults hold only for instances built directly; parseJson overwrites every field, so
     * after parsing, an absent string key leaves null (gender leaves "") and an absent number key
     * leaves 0.
     */
    private String userType = "";
    private String userId = "";
    private String account = "";
    private String nickname = "";
    private int level = 0;
    private String accessToken = "";
    private String portraitUrl = "";
    private int point = 0;
    private String imsi = "";
    private String gender = "";
    private int score = 0;
    /**
     * These six fields start as null rather than "", so code reading them on a fresh instance must
     * handle null.
     */
    private String location;
    private String birthday;
    private String education;
    private String company;
    private String email;
    private String address;

    public String getUserType() {
        return this.userType;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getAccount() {
        return this.account;
    }

    public String getNickname() {
        return this.nickname;
    }

    public int getLevel() {
        return this.level;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getPortraitUrl() {
        return this.portraitUrl;
    }

    public String getImsi() {
        return this.imsi;
    }

    public int getPoint() {
        return this.point;
    }

    public String getGender() {
        return this.gender;
    }

    public int getScore() {
        return this.score;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNickname(String nickName) {
        this.nickname = nickName;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public String toString() {
        // Leaves out userType and accessToken; null fields are formatted as the text "null".
        return String.format(
                "UserInfo{userId(%s), nickname(%s), level(%d), point(%d), portraitUrl(%s), "
                        + "imsi(%s), account(%s), gender(%s), score(%d), location(%s), birthday(%s),"
                        + " education(%s), company(%s), email(%s), address(%s)}", userId, nickname,
                level, point, portraitUrl, imsi, account, gender, score,
                location, birthday, education, company, email, address);
    }

    public boolean isFemale() {
        // Calling equals on the constant keeps this false rather than throwing when gender is
        // null.
        return GENDER_FEMALE.equals(gender);
    }

    public boolean isPhoneUser(){
        // Called on the constant, so a null userType gives false instead of throwing.
        return USERTYPE_PHONE.equals(userType);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Fields are read in a fixed order, and a JSONException at any point stops the reading, so
     * earlier fields keep their parsed values and later ones keep the instance defaults. For
     * example, with {"userId":"7","level":"x"}, userType becomes null and userId becomes "7".
     * Account and nickname become null, and then getInt on "x" throws. Level stays 0, accessToken
     * stays "" and location stays null. If the input is malformed, the constructor throws and the
     * result is a fresh default instance. A non-null object is returned in each of these cases, so
     * callers cannot detect a parse failure from the return value.
     */
    public static UserInfo parseJson(String jsonString) {
        UserInfo userInfo = new UserInfo();
        try {
            JSONObject json = new JSONObject(jsonString);
            // When the key is missing, null is stored explicitly, which replaces the "" default.
            String userType = null;
            if (json.has(USER_TYPE)) {
                userType = json.getString(USER_TYPE);
            }
            userInfo.setUserType(userType);
            String userId = null;
            if (json.has(USER_ID)) {
                userId = json.getString(USER_ID);
            }
            userInfo.setUserId(userId);
            String account = null;
            if (json.has(ACCOUNT)) {
                account = json.getString(ACCOUNT);
            }
            userInfo.setAccount(account);
            String nickname = null;
            if (json.has(NICK_NAME)) {
                nickname = json.getString(NICK_NAME);
            }
            userInfo.setNickname(nickname);
            // When a number key is missing, the default is 0; getInt throws if the value cannot be
            // read as an int.
            int level = 0;
            if (json.has(LEVEL)) {
                level = json.getInt(LEVEL);
            }
            userInfo.setLevel(level);
            String accessToken = null;
            if (json.has(ACCESSTOKEN)) {
                accessToken = json.getString(ACCESSTOKEN);
            }
            userInfo.setAccessToken(accessToken);
            String portraitUrl = null;
            if (json.has(PORTRAITURL)) {
                portraitUrl = json.getString(PORTRAITURL);
            }
            userInfo.setPortraitUrl(portraitUrl);
            int point = 0;
            if (json.has(POINT)) {
                point = json.getInt(POINT);
            }
            userInfo.setPoint(point);
            String imsi = null;
            if (json.has(IMSI)) {
                imsi = json.getString(IMSI);
            }
            userInfo.setImsi(imsi);
            // Unlike the other string fields, gender starts from "", so a missing key keeps it
            // non-null.
            String gender = "";
            if (json.has(GENDER)) {
                gender = json.getString(GENDER);
            }
            userInfo.setGender(gender);
            int score = 0;
            if (json.has(SCORE)) {
                score = json.getInt(SCORE);
            }
            userInfo.setScore(score);

            String location = null;
            if (json.has(LOCATION)) {
                location = json.getString(LOCATION);
            }
            userInfo.setLocation(location);
            String birthday = null;
            if (json.has(BIRTHDAY)) {
                birthday = json.getString(BIRTHDAY);
            }
            userInfo.setBirthday(birthday);
            String education = null;
            if (json.has(EDUCATION)) {
                education = json.getString(EDUCATION);
            }
            userInfo.setEducation(education);
            String company = null;
            if (json.has(COMPANY)) {
                company = json.getString(COMPANY);
            }
            userInfo.setCompany(company);
            String email = null;
            if (json.has(EMAIL)) {
                email = json.getString(EMAIL);
            }
            userInfo.setEmail(email);
            String address = null;
            if (json.has(ADDRESS)) {
                address = json.getString(ADDRESS);
            }
            userInfo.setAddress(address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Every key is always written, and null strings become "", so parsing this output gives ""
     * where the source object held null. Passing a null userInfo throws NullPointerException,
     * which this catch does not handle.
     */
    public static String parseObj(UserInfo userInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(USER_TYPE, userInfo.getUserType() == null ? ""
                    : userInfo.getUserType());
            jsonObject.put(USER_ID, userInfo.getUserId() == null ? ""
                    : userInfo.getUserId());
            jsonObject.put(ACCOUNT, userInfo.getAccount() == null ? ""
                    : userInfo.getAccount());
            jsonObject.put(NICK_NAME, userInfo.getNickname() == null ? ""
                    : userInfo.getNickname());
            // Int fields are written as JSON numbers, which parseJson reads back with getInt.
            jsonObject.put(LEVEL, userInfo.getLevel());
            jsonObject.put(ACCESSTOKEN, userInfo.getAccessToken() == null ? ""
                    : userInfo.getAccessToken());
            jsonObject.put(PORTRAITURL, userInfo.getPortraitUrl() == null ? ""
                    : userInfo.getPortraitUrl());
            jsonObject.put(POINT, userInfo.getPoint());
            jsonObject.put(IMSI, userInfo.getImsi() == null ? ""
                    : userInfo.getImsi());
            jsonObject.put(GENDER, userInfo.getGender() == null ? ""
                    : userInfo.getGender());
            jsonObject.put(SCORE, userInfo.getScore());
            jsonObject.put(LOCATION, userInfo.getLocation() == null ? ""
                    : userInfo.getLocation());
            jsonObject.put(BIRTHDAY, userInfo.getBirthday() == null ? ""
                    : userInfo.getBirthday());
            jsonObject.put(EDUCATION, userInfo.getEducation() == null ? ""
                    : userInfo.getEducation());
            jsonObject.put(COMPANY, userInfo.getCompany() == null ? ""
                    : userInfo.getCompany());
            jsonObject.put(EMAIL, userInfo.getEmail() == null ? ""
                    : userInfo.getEmail());
            jsonObject.put(ADDRESS, userInfo.getAddress() == null ? ""
                    : userInfo.getAddress());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
