/*
 * Wraps one GetTeacherInfoByIDResult, which stays null until assigned because no constructor sets
 * it.
 */
package ir.pritatec.sepehrelectric.db;

public class GetTeacher {
    public GetTeacherInfoByIDResult GetTeacherInfoByIDResult;
}
