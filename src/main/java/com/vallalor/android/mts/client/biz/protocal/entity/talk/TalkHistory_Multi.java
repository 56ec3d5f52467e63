/*
 * Talk-history entry that holds a list of contacts and marks itself with type 2 in the inherited
 * type field.
 */
package com.vallalor.android.mts.client.biz.protocal.entity.talk;

import com.vallalor.android.mts.client.entity.biz.ContactInfo;

import java.util.List;

public class TalkHistory_Multi extends TalkHistory_Base {

    List<ContactInfo> numbers;

    public TalkHistory_Multi() {
        super();
        type = 2;
    }

    public TalkHistory_Multi(List<ContactInfo> numbers) {
        // Chains to the no-argument constructor so type is still set to 2.
        this();
        this.numbers = numbers;
    }

    public List<ContactInfo> getNumbers() {
        return numbers;
    }

    public void setNumbers(List<ContactInfo> numbers) {
        this.numbers = numbers;
    }

}
