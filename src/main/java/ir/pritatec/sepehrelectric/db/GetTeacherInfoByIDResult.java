/*
 * Plain holder of a profile picture URI, description, status, name and boxed ID.
 */
package ir.pritatec.sepehrelectric.db;

public class GetTeacherInfoByIDResult {
    public String ProfilePicURI;
    public String Description;
    public String Status;
    public String Name;
    public Long ID;
}
