/*
 * Registration data held as public fields with no accessors, so callers read and write them
 * directly.
 */
package ir.pritatec.sepehrelectric.ItemRecive;

public class RegisterItem {

    public String Email;
    public String Mobile;
    /**
     * A boxed Long, so it is null until assigned.
     */
    public Long ID ;
    public String RegDate;
    public String Name;
    public String LastName;
    public String Password;
    public String SID;
    public String Pic;
    /**
     * Tel, PostalCode, PersonalCode and NationalCode are ints, so they hold whole numbers up to
     * 2147483647 and keep no leading zeros.
     */
    public int Tel;
    public int PostalCode;
    public String Description;
    public int Fk_Language_ID;
    public int Fk_UserLevel_ID;
    public int UserCode;
    public String firstName;
    public boolean IsActive;
    public int Fk_UserGroup_ID;
    public int PersonalCode;
    public int NationalCode;
    public int Fk_province_ID;
    public int Fk_City_ID;
    public String Takhasos;
    public String Tahsilat;
}
