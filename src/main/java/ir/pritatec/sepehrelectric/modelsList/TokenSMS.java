/*
 * Holds a token reply: a success flag, a message and a token key.
 */
package ir.pritatec.sepehrelectric.modelsList;

public class TokenSMS {
    public boolean IsSuccessful;
    public String Message;
    public String TokenKey;
}
