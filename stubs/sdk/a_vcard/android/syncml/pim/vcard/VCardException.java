// Stand-in for a_vcard (not served): a vCard that cannot be composed.
package a_vcard.android.syncml.pim.vcard;

public class VCardException extends Exception {
    public VCardException(String message) {
        super(message);
    }
}
