package ir.pritatec.sepehrelectric.ItemRecive;

/**
 * The server's last status of a device: the fixed-width status text and its description.
 */
public class GetItemServerStatus {
    public String data;
    public String description;
}
