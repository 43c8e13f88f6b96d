/*
 * Eleven decoded values kept as passed, with boxed numbers so an empty field leaves null. In the
 * decoder tests, field 2 fills rootSub and field 5 fills the recipientAttestations list. Field 6
 * fills timestamp, field 8 fills cancellation and field 9 fills ver. Field 6 must hold exactly
 * eight bytes, so a four-byte int written there is rejected.
 */
package credentials;

import java.util.List;

/** Built by TypedParcelCreator type 14. */
public final class SubscribeCommand {
    public final Key rootSub;
    public final RecognitionResultsHolder attestation;
    public final byte[] correlation;
    public final List<RecipientAttestationStatementHolder> recipientAttestations;
    public final Double timestamp;
    public final List<RecipientAttestation> crypto;
    public final CancellationData cancellation;
    public final Integer ver;
    public final AllResultHolder replyResp;
    public final String callback;
    public final CommitData commit;

    public SubscribeCommand(Key rootSub, RecognitionResultsHolder attestation, byte[] correlation, List<RecipientAttestationStatementHolder> recipientAttestations, Double timestamp, List<RecipientAttestation> crypto, CancellationData cancellation, Integer ver, AllResultHolder replyResp, String callback, CommitData commit) {
        this.rootSub = rootSub;
        this.attestation = attestation;
        this.correlation = correlation;
        this.recipientAttestations = recipientAttestations;
        this.timestamp = timestamp;
        this.crypto = crypto;
        this.cancellation = cancellation;
        this.ver = ver;
        this.replyResp = replyResp;
        this.callback = callback;
        this.commit = commit;
    }
}
