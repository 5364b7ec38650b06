package ir.pritatec.sepehrelectric.ItemRecive;

/**
 * An entry of the profile's office list, which holds no fields yet.
 */
public class MyOfficeItem {
}
