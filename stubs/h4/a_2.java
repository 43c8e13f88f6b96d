// Stand-in for an unidentified library interface used by the live-update plugin (outside this
// project): a marker with no methods.
package h4;

public interface a_2 {
}
