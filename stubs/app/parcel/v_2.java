// Stand-in for the sign-in credential (shrunk name app.parcel.v_2) handed to GoogleAuthProviderHandler.a:
// a plain type with no members.
package app.parcel;

public class v_2 {
}
