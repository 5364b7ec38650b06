package ir.pritatec.sepehrelectric.utilites;

/**
 * The callback that ConnectWIthSocket calls with each reply of the device, on its socket thread.
 */
public interface RunningSocket {
    void Run(String report);
}
