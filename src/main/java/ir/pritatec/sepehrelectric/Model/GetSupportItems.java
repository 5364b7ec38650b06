package ir.pritatec.sepehrelectric.Model;

/**
 * One support message: the user's question or the answer to it.
 */
public class GetSupportItems {
    public String question;
    public String Answer;
}
