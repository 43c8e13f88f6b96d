/*
 * Final subclass of StringPair that only forwards its two strings to the parent constructor.
 */
package app.parcel;

public final class StringPairHolder extends StringPair {

    public StringPairHolder(String t, String e) {
        super(t, e);
    }

}
