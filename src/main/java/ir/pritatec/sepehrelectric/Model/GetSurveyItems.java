package ir.pritatec.sepehrelectric.Model;

/**
 * A reason that a support ticket can be sent for.
 */
public class GetSurveyItems {
    public long id;
    public String title;
    public int voteCount;
}
