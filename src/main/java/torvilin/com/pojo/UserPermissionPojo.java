/*
 * Holds one registered user for the admin lists and is filled once from a user row. Visibility is
 * the only value that can change after building. The constructor's snake_case parameters are
 * stored in camelCase fields: datetime to dateTime, profile_image to profileImage, ans_first to
 * ansFirst, and work to workProfession.
 */
package torvilin.com.pojo;

/**
 * One registered user as the admin screens list them.
 */
public class UserPermissionPojo {

    /**
     * about_us, country and state are stored by the constructor, but this class has no getter for
     * them.
     */
    private String id, about_us, dateTime, name, number, country, state, city, area, profileImage,
            ansFirst, ansSecond, ansThird, workProfession, visibility;

    /**
     * Each value is assigned by name. Callers must still pass the fifteen Strings in this order,
     * because a swap between them compiles silently.
     */
    public UserPermissionPojo(String id, String about_us, String datetime, String name, String number,
                              String country, String state, String city, String area, String profile_image,
                              String ans_first, String ans_second, String ans_third, String work,
                              String visibility) {
        this.id = id;
        this.about_us = about_us;
        this.dateTime = datetime;
        this.name = name;
        this.number = number;
        this.country = country;
        this.state = state;
        this.city = city;
        this.area = area;
        this.profileImage = profile_image;
        this.ansFirst = ans_first;
        this.ansSecond = ans_second;
        this.ansThird = ans_third;
        this.workProfession = work;
        this.visibility = visibility;
    }

    public String getId() {
        return id;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getAnsFirst() {
        return ansFirst;
    }

    public String getAnsSecond() {
        return ansSecond;
    }

    public String getAnsThird() {
        return ansThird;
    }

    public String getWorkProfession() {
        return workProfession;
    }

    public String getVisibility() {
        return visibility;
    }

    /**
     * Changes visibility on the held object, so a list showing it can redraw without building a
     * new row.
     */
    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }
}
