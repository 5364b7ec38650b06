/*
 * Holds two string result fields as public members, one per operation.
 */
package ir.pritatec.sepehrelectric;

public class SMSVerification
{
    public String SendSMSVerificationResult;
    public String RegisterUserResult;

}
