// Stand-in for a_vcard (not served).
package a_vcard.android.syncml.pim.vcard;

import java.util.ArrayList;
import java.util.List;

// A contact to compose. Phone types are those of ContactsContract's Phone.TYPE_* (1 home, 2 mobile,
// 3 work).
public class ContactStruct {
    public String name;
    public String company;
    final List<Phone> phones = new ArrayList<>();
    final List<Organization> organizations = new ArrayList<>();

    static class Phone {
        int type;
        String data;
        boolean isPrimary;
    }

    static class Organization {
        String companyName;
        String positionName;
    }

    public void addPhone(int type, String data, String label, boolean isPrimary) {
        Phone p = new Phone();
        p.type = type;
        p.data = data;
        p.isPrimary = isPrimary;
        phones.add(p);
    }

    public void addOrganization(int type, String companyName, String positionName, boolean isPrimary) {
        Organization o = new Organization();
        o.companyName = companyName;
        o.positionName = positionName;
        organizations.add(o);
    }
}
