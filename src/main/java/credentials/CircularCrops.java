/*
 * Groups eight values fixed at construction: three strings, a byte array and four nested objects,
 * of which fidoOrder is a FidoOrderData, a type that keeps no fields of its own.
 */
package credentials;

/** Built by TypedParcelCreator type 15. */
public final class CircularCrops {
    public final String aadhaarSubmit;
    public final String letterId;
    public final byte[] letterData;
    public final FidoOrderData fidoOrder;
    public final ThirdPartyData thirdWithData;
    public final ThirdPartyResult thirdResult;
    public final ThirdPartyDynamicData thirdDynamic;
    public final String thirdAssignPrivate;

    public CircularCrops(String aadhaarSubmit, String letterId, byte[] letterData, FidoOrderData fidoOrder, ThirdPartyData thirdWithData, ThirdPartyResult thirdResult, ThirdPartyDynamicData thirdDynamic, String thirdAssignPrivate) {
        this.aadhaarSubmit = aadhaarSubmit;
        this.letterId = letterId;
        // The array passed in is stored as is, so later changes to it by the caller show through
        // here.
        this.letterData = letterData;
        this.fidoOrder = fidoOrder;
        this.thirdWithData = thirdWithData;
        this.thirdResult = thirdResult;
        this.thirdDynamic = thirdDynamic;
        this.thirdAssignPrivate = thirdAssignPrivate;
    }
}
