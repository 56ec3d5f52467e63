/*
 * Talk-history entry that holds one contact and marks itself with type 1 in the inherited type
 * field.
 */
package com.vallalor.android.mts.client.biz.protocal.entity.talk;

import com.vallalor.android.mts.client.entity.biz.ContactInfo;

public class TalkHistory_Single extends TalkHistory_Base {

    ContactInfo number;

    public TalkHistory_Single() {
        super();
        type = 1;
    }

    public TalkHistory_Single(ContactInfo number) {
        // Chains to the no-argument constructor so type is still set to 1.
        this();
        this.number = number;
    }

    public ContactInfo getNumber() {
        return number;
    }

    public void setNumber(ContactInfo number) {
        this.number = number;
    }

}
