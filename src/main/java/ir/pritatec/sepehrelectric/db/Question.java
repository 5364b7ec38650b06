/*
 * Plain record of one question with its answer, subject, date, time and int foreign-key IDs; no
 * logic.
 */
package ir.pritatec.sepehrelectric.db;

public class Question {
    public String Date;
    public int FK_User_ID;
    public String Subject;
    public int FK_Status_ID;
    public String Note;
    public String Question;
    public String Answer;
    public int ID;
    public String Time;
    public boolean IsPassed;
    public int FK_User_main_ID;
    public int FK_Ticket_ID;
}
