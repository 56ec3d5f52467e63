// Stand-in for a_vcard (not served).
package a_vcard.android.syncml.pim.vcard;

// Composes the vCard text of a ContactStruct. Type 1 is vCard 2.1, type 2 is vCard 3.0.
public class VCardComposer {
    private static final String CRLF = "\r\n";

    public String createVCard(ContactStruct contact, int vcardType) throws VCardException {
        if (vcardType != 1 && vcardType != 2) {
            throw new VCardException("unknown vCard type " + vcardType);
        }
        boolean v30 = vcardType == 2;
        StringBuilder b = new StringBuilder("BEGIN:VCARD").append(CRLF);
        b.append("VERSION:").append(v30 ? "3.0" : "2.1").append(CRLF);
        String name = escape(contact.name, v30);
        b.append("FN:").append(name).append(CRLF);
        b.append("N:").append(name).append(CRLF);
        boolean hasOrg = false;
        for (ContactStruct.Organization o : contact.organizations) {
            if (o.companyName != null && o.companyName.length() > 0) {
                b.append("ORG:").append(escape(o.companyName, v30)).append(CRLF);
                hasOrg = true;
            }
            if (o.positionName != null && o.positionName.length() > 0) {
                b.append("TITLE:").append(escape(o.positionName, v30)).append(CRLF);
            }
        }
        if (!hasOrg && contact.company != null && contact.company.length() > 0) {
            b.append("ORG:").append(escape(contact.company, v30)).append(CRLF);
        }
        for (ContactStruct.Phone p : contact.phones) {
            String type = p.type == 1 ? "HOME" : p.type == 2 ? "CELL" : p.type == 3 ? "WORK" : "VOICE";
            if (p.isPrimary) {
                type += v30 ? ",PREF" : ";PREF";
            }
            b.append("TEL;").append(v30 ? "TYPE=" : "").append(type).append(':').append(p.data).append(CRLF);
        }
        b.append("END:VCARD").append(CRLF);
        return b.toString();
    }

    private static String escape(String value, boolean v30) {
        if (value == null) {
            return "";
        }
        String s = value.replace("\\", "\\\\").replace(";", "\\;");
        return v30 ? s.replace(",", "\\,") : s;
    }
}
