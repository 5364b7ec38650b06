package ir.pritatec.sepehrelectric.Model;

/**
 * An entry of the profile's network list, which holds no fields yet.
 */
public class GetUserNetworkInformation {
}
