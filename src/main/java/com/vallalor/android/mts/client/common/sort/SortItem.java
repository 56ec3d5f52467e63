/*
 * Contract for items that compare two values and supply a sort value.
 */
package com.vallalor.android.mts.client.common.sort;

public interface SortItem<T> {
    public boolean IsLessThan(T p1,T p2);
    public T getSortValue();
}
