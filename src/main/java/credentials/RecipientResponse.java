/*
 * Holds nine decoded values exactly as passed, with no checks. The numbers are boxed Double,
 * Integer and Long, so each can be null, which is how FieldReader's object readers report an empty
 * field. The list, AllResultHolder and CommitData types are the same ones SubscribeCommand
 * carries.
 */
package credentials;

import java.util.List;

/** Built by TypedParcelCreator type 18. */
public final class RecipientResponse {
    public final byte[] pendingKeySign;
    public final Double pendingSerial;
    public final String vanDiscoveredMac;
    public final List<RecipientAttestation> consent;
    public final Integer connecting;
    public final AllResultHolder closing;
    public final String pendingKey;
    public final CommitData verification;
    public final Long autoReconnect;

    /**
     * Each argument is assigned as is, so the byte array and the list stay shared with the caller.
     */
    public RecipientResponse(byte[] pendingKeySign, Double pendingSerial, String vanDiscoveredMac, List<RecipientAttestation> consent, Integer connecting, AllResultHolder closing, String pendingKey, CommitData verification, Long autoReconnect) {
        this.pendingKeySign = pendingKeySign;
        this.pendingSerial = pendingSerial;
        this.vanDiscoveredMac = vanDiscoveredMac;
        this.consent = consent;
        this.connecting = connecting;
        this.closing = closing;
        this.pendingKey = pendingKey;
        this.verification = verification;
        this.autoReconnect = autoReconnect;
    }
}
