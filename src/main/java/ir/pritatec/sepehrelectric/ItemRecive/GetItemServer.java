package ir.pritatec.sepehrelectric.ItemRecive;

/**
 * The server's reply to RegisterName: {"data":{"ID":...,...}}, the registered user.
 */
public class GetItemServer {
    public RegisterItem data;
}
