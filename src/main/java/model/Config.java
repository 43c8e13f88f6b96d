/*
 * Immutable value of three strings, an int and a boolean, each assigned from the constructor as
 * given; the strings may be null, the primitives cannot.
 */
package model;

public final class Config {
    public final String first;
    public final String second;
    public final String third;
    public final int number;
    public final boolean flag;

    public Config(String first, String second, String third, int number, boolean flag) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.number = number;
        this.flag = flag;
    }
}
