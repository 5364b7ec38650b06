/*
 * Holds a login reply: a success flag, a message and a verification-code id.
 */
package ir.pritatec.sepehrelectric.modelsList;

public class LoginResponse {
    public boolean IsSuccessful;
    public String Message;
    public int VerificationCodeId;
}
