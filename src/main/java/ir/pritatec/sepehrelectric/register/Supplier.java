/*
 * Generic source of a value of type T, produced by calling get.
 */
package ir.pritatec.sepehrelectric.register;

public interface Supplier<T> {
    T get();
}
