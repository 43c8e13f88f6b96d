// Stand-in for an unidentified library type used by the live-update plugin (outside this project):
// the result of a task it listens to; only used as a value.
package f4;

public class a_2 {
}
