package ir.pritatec.sepehrelectric.Model;

/**
 * The user's pick in the ticket form: the id of the chosen reason.
 */
public class GetSurveyList {
    public long surveyItemId;
}
