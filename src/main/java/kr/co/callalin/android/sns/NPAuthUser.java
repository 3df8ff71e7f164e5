/*
 * Plain mutable holder filled by a provider; NPFacebook sets only memID, name and pictureURL.
 */
package kr.co.callalin.android.sns;

/**
 * A user as an SNS provider reports it.
 */
public class NPAuthUser {
    public String memID;
    public String name;
    public int gender;
    public String pictureURL;
    public int agerangeMin;
    public int agerangeMax;
    public String birthDay;
    public String firstName;
    public String lastName;
}
