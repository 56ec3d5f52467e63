/*
 * Declares an empty public class with no fields or methods.
 */
package com.vallalor.android.mts.client.biz.collectiontask.model;

public class CollectionTaskDataManager {
}
